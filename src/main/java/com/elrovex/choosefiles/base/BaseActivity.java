package com.elrovex.choosefiles.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrovex.choosefiles.model.ParamEntity;

/**
 * Applies the theme of the options under "extra_options", shows the layout that initView returns,
 * then hands over to initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without options the manifest's theme stays.
        ParamEntity options = getIntent().getParcelableExtra("extra_options");
        if (options != null) {
            // Must come before super.onCreate and setContentView, or the window and views are
            // built with the old theme.
            setTheme(options.getTheme());
        }
        super.onCreate(savedInstanceState);
        // initView returns a layout resource id, not a view.
        setContentView(initView(savedInstanceState));
        initData(savedInstanceState);
    }

    public abstract int initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);
}
