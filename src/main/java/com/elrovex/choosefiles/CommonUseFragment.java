/*
 * Hosts a three-page ViewPager of recent-file lists with three text tabs above it. onViewCreated
 * finds the pager and tabs. initData creates the three list fragments once, binds them with their
 * titles through AdapterVpComUse on the child fragment manager, and links tabs and pager in both
 * directions: tapping a tab moves the pager, and each page change recolors the tabs so only the
 * selected one is blue. setUserVisibleHint passes visibility on to the current page so its rows
 * are redrawn. initData needs the views from onViewCreated to be found already.
 */
package com.elrovex.choosefiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovex.choosefiles.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonUseFragment extends BaseFragment {

    public static CommonUseFragment newInstance() {
        return new CommonUseFragment();
    }

    private TextView tvTabAll;
    private TextView tvTabWechat;
    private TextView tvTabQq;
    /**
     * Order is fixed: positions 0, 1 and 2 match the three tabs, the title list and the cases in
     * onPageSelected.
     */
    private List<Fragment> fragments;
    private AdapterVpComUse adapterVpComUse;
    private ViewPager vpComUse;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_common_use, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vpComUse = view.findViewById(R.id.vp_com_use);
        tvTabAll = view.findViewById(R.id.tv_tab_all);
        tvTabWechat = view.findViewById(R.id.tv_tab_wechat);
        tvTabQq = view.findViewById(R.id.tv_tab_qq);
    }

    /**
     * Hands the hint on to the current recent page, so its check marks are redrawn when this page
     * is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && fragments != null) {
            // fragments is null until initData runs, so earlier hints are not passed on; the index
            // comes from the pager's current item.
            fragments.get(vpComUse.getCurrentItem()).setUserVisibleHint(true);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The pages are made once; a second initData, after the view is recreated, reuses them.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new ComUseAllFragment());
            fragments.add(new ComUseWechatFragment());
            fragments.add(new ComUseQqFragment());
        }
        List<String> mTitles = new ArrayList<>();
        mTitles.add("所有");
        mTitles.add("微信");
        mTitles.add("QQ");

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        adapterVpComUse = new AdapterVpComUse(getChildFragmentManager(), fragments, mTitles);

        vpComUse.setAdapter(adapterVpComUse);

        vpComUse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected page's tab gets text_blue01 and the other two get text_black01.
                // Example: selecting page 1 turns the second tab blue and the first and third
                // black. Any other position leaves the colors unchanged.
                switch (position) {
                    case 0:
                        tvTabAll.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue01));
                        tvTabWechat.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        tvTabQq.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        break;
                    case 1:
                        tvTabAll.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        tvTabWechat.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue01));
                        tvTabQq.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        break;
                    case 2:
                        tvTabAll.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        tvTabWechat.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black01));
                        tvTabQq.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue01));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvTabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly to the page; the pager's page-change callback then recolors the
                // tabs, so the click handlers set no colors themselves.
                vpComUse.setCurrentItem(0,true);
            }
        });

        tvTabWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpComUse.setCurrentItem(1,true);
            }
        });

        tvTabQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpComUse.setCurrentItem(2,true);
            }
        });
    }

}
