/*
 * Shows a titled, tabbed pager whose pages come from BBSMinePagerAdapter, with tabs drawn by a
 * sliding tab layout. onCreate inflates the layout, binds the views, attaches listeners and then
 * builds the adapter, so views exist before any listener or adapter touches them. Page changes
 * reach onPageSelected through the tab layout, which records the page, toggles the activity's
 * sliding gesture and reports a stat event.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ScrollChangedListener;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

/**
 * 我的车圈
 */

public class BBSMineActivity extends BaseActivity  implements ViewPager.OnPageChangeListener, ScrollChangedListener {
    @BindView(R.id.hotlist_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.hotlist_viewpager)
    ViewPagerEx mViewPager;

    @BindView(R.id.hotlist_sliding_tabs)
    SlidingTabLayout mSlidingTabView;

    int currentPage;

    BBSMinePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        initViews();
        bindListeners();
        initPager();
    }

    private void initViews() {
        ButterKnife.bind(this);
        mTitleBar.setTitleText(R.string.bbs_mine_title);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabView.setCustomTabView(R.layout.view_bbs_sliding_tabbar, R.id.bbs_sliding_tab_title_tv);
        mSlidingTabView.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    private void bindListeners() {
        mSlidingTabView.setOnPageChangeListener(this);
        mTitleBar.setBackClickListener(new BBSMineBackClickListener(this));
        mTitleBar.setTopClickListener(new BBSMineTopClickListener(this));
    }

    private void initPager() {
        pagerAdapter = new BBSMinePagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Called after the adapter is set, so the tab layout is given a pager that already has its
        // pages.
        mSlidingTabView.setViewPager(mViewPager);
    }

    /**
     * Because super is not called, the activity writes no view or fragment state into the bundle,
     * and a recreated activity starts from a fresh pager.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //空实现，不调用super，不保存状态
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 turns the sliding gesture off and any other page turns it on. Each selection
        // also reports which tab was chosen.
        currentPage = position;
        if (position == 0) {
            setSlidingEnabled(false);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_mine_publish_click");
        } else {
            setSlidingEnabled(true);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_mine_reply_click");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onScrollChanged(View view, int scrollX, int scrollY, int oldX, int oldY) {
    }
}
