/*
 * Hosts the file picker: a ViewPager with a common-use page and an internal-storage page, kept in
 * step with a spinner. The static listSelectedFiles list is shared with the pages and holds the
 * chosen paths. Local broadcasts with the action "receiver_action_data_callback" replace that list
 * and refresh the total size label and the send button. The send button returns the list to the
 * caller under "respond". onDestroy unregisters the receiver and empties the list, so the next
 * launch starts with nothing selected.
 */
package com.elrovex.choosefiles;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrovex.choosefiles.base.BaseActivity;
import com.elrovex.choosefiles.model.ParamEntity;
import com.elrovex.choosefiles.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private ViewPager vpMain;
    private List<Fragment> listMainFragments;
    private TextView tvCurSelecteds;
    private Button btnSend;
    private ImageView ivBack;
    private Spinner spFileFrom;
    private LinearLayout llSpanChoose;
    private ParamEntity mParamEntity;
    /**
     * Static, so it outlives any one activity instance; the data receiver may replace it with a
     * new list object.
     */
    public static List<String> listSelectedFiles = new ArrayList<String>();
    private FileSelectedBroadcastReceiver fileSelectedBroadcastReceiver;

    /**
     * 加载布局文件
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_main_file;
    }

    /**
     * 获取Intent传值
     * 初始化控件
     * 初始化Fragment
     * 为控件添加事件
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mParamEntity = getIntent().getParcelableExtra("extra_options");
        if (listSelectedFiles == null) {
            listSelectedFiles.clear();
        }
        llSpanChoose = findViewById(R.id.ll_span_choose);
        ivBack = findViewById(R.id.toolbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvCurSelecteds = findViewById(R.id.tv_cur_selecteds);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listSelectedFiles != null && listSelectedFiles.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("respond", (ArrayList) listSelectedFiles);
                    setResult(ChooseFilesModule.REQUEST_CODE, intent);
                    MainActivity.this.finish();
                }
            }
        });
        // The bar with the spinner and the send button is shown in multi mode, or when no options
        // were passed; single mode hides it.
        if (getIntent().getParcelableExtra("extra_options") != null) {
            if (!((ParamEntity) getIntent().getParcelableExtra("extra_options")).isMutilyMode()) {
                llSpanChoose.setVisibility(View.GONE);
            } else {
                llSpanChoose.setVisibility(View.VISIBLE);
            }
        } else {
            llSpanChoose.setVisibility(View.VISIBLE);
        }
        // Draws the empty label and the disabled button before any broadcast arrives.
        updataSelectedView();
        initReceiver();
        initViewPage();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before clearing the list, so a late broadcast cannot refill it.
        if (fileSelectedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fileSelectedBroadcastReceiver);
            fileSelectedBroadcastReceiver = null;
        }
        if (listSelectedFiles != null) {
            listSelectedFiles.clear();
        }
        super.onDestroy();
    }

    private void initReceiver() {
        // The receiver is created only once, but it is registered on every call.
        if (fileSelectedBroadcastReceiver == null) {
            fileSelectedBroadcastReceiver = new FileSelectedBroadcastReceiver();
            fileSelectedBroadcastReceiver.setOnDataChangedListener(new FileSelectedBroadcastReceiver.OnDataChangedListener() {
                @Override
                public void onDataChanged(List<String> data) {
                    // Null data keeps the current list, but the label is still redrawn.
                    if (data != null) {
                        listSelectedFiles = data;
                    }
                    updataSelectedView();
                }
            });
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_action_data_callback");
        LocalBroadcastManager.getInstance(this).registerReceiver(fileSelectedBroadcastReceiver, filter);
    }


    /**
     * 更新选择的数据
     */
    private void updataSelectedView() {
        if (listSelectedFiles == null) {
            return;
        }
        // The same total that the max size check uses.
        tvCurSelecteds.setText(FileUtils.getReadableFileSize01(FileUtils.getTotalFileSize()));

        // The label reads base text, the count and the maximum. With no maximum set it shows 30,
        // so 3 files with a maximum of 0 read "（3/30）". The button is enabled only while the list
        // is non-empty.
        if (listSelectedFiles.size() > 0) {
            btnSend.setEnabled(true);
            String text = "发送（";
            int maxNum = 30;
            if (mParamEntity != null && !TextUtils.isEmpty(mParamEntity.getBtnText())) {
                text = mParamEntity.getBtnText() + "（";
            }
            if (mParamEntity != null && mParamEntity.getMaxNum() > 0) {
                maxNum = mParamEntity.getMaxNum();
            }
            btnSend.setText(text + listSelectedFiles.size() + "/" + maxNum + "）");
        } else {
            String text = "发送（";
            int maxNum = 30;
            if (mParamEntity != null && !TextUtils.isEmpty(mParamEntity.getBtnText())) {
                text = mParamEntity.getBtnText() + "（";
            }
            if (mParamEntity != null && mParamEntity.getMaxNum() > 0) {
                maxNum = mParamEntity.getMaxNum();
            }
            btnSend.setText(text + listSelectedFiles.size() + "/" + maxNum + "）");
            btnSend.setEnabled(false);
        }
    }

    /**
     * Page 0 is CommonUseFragment and page 1 is InnerSdcardFragment; spinner positions map to the
     * same indices.
     */
    private void initViewPage() {
        vpMain = findViewById(R.id.vp_main);
        spFileFrom = findViewById(R.id.sp_file_from);
        if (listMainFragments == null) {
            listMainFragments = new ArrayList<>();
        }
        listMainFragments.add(CommonUseFragment.newInstance());
        listMainFragments.add(InnerSdcardFragment.newInstance());

        vpMain.setAdapter(new AdapterVpMain(getSupportFragmentManager(), listMainFragments));
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the spinner in step when the user swipes between pages.
                if (position == 0) {
                    spFileFrom.setSelection(0);
                } else if (position == 1) {
                    spFileFrom.setSelection(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        spFileFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the spinner index directly as the page index, with a smooth scroll.
                vpMain.setCurrentItem(i, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


}
