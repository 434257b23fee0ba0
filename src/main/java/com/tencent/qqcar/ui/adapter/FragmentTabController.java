/*
 * Switches the visible Fragment of a tabbed page. setupWithLayout runs first: it adds every
 * fragment to the container in one transaction, shows index 0 and registers this object as the
 * layout's tab listener. Each later onTabSelected uses a new transaction to hide every fragment
 * but the chosen one. It calls the pause and stop callbacks on the old fragment and the start and
 * resume callbacks on the new one by hand, records the tab-click statistic and commits.
 * currentIndex is the shared state: showSelected sets it and getCurrentFragment reads it.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tencent.qqcar.listener.TabSelectListener;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.SerialSingleLayout;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;

/**
 * 选项卡 Fragment 切换控制器
 */
public class FragmentTabController implements TabSelectListener {

    /** 存放选项卡中各Fragment 的集合 */
    private List<Fragment> fragments;

    /** 选项卡所在父 Activity 对象 */
    private FragmentActivity activity;

    /** 当前选择索引 */
    private int currentIndex = -1;

    /** 放置 Fragment 的 View Id */
    private int containerId;

    /**
     * 创建Fragment 切换控制器
     * @param activity  选项卡所在的 activity
     * @param fragments 选项卡所在的 Fragment 集合
     * @param containerId Fragment 所在的 container view
     */
    public FragmentTabController(FragmentActivity activity, List<Fragment> fragments, int containerId) {
        this.fragments = fragments;
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * 显示选中的fragment
     */
    private void showSelected(FragmentTransaction transaction, int selectIndex) {
        // Null entries are skipped, so they are neither shown nor hidden.
        for (int  i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (null == f) {
                continue;
            }

            if (selectIndex == i) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        // Set while the transaction is still uncommitted; onTabSelected reads the old fragment
        // before calling this.
        currentIndex = selectIndex;
    }

    /**
     * 上传统计项点击
     */
    private void reportTabClick(int selectTabIndex) {
        // Indices 0 to 2 each send their own event; any other index sends none.
        switch (selectTabIndex) {
            case 0:
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_searchResultTabClick_carSerial");
                break;
            case 1:
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_searchResultTabClick_discnt");
                break;
            case 2:
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_searchResultTabClick_news");
                break;
        }
    }

    public Fragment getCurrentFragment() {
        // Returns null before the first selection, while currentIndex is still -1, or when the
        // index no longer fits the list.
        if (null != fragments && fragments.size() > 0 && currentIndex >= 0 && currentIndex < fragments.size()) {
            return fragments.get(currentIndex);
        }
        return null;
    }

    /**
     * 选项卡点击事件
     * @param selectTabIndex 选项卡索引，从0开始
     */
    @Override
    public void onTabSelected(int selectTabIndex) {
        // Any exception during the switch goes to LogUtil.handleException instead of propagating.
        try {
            if (null != fragments && selectTabIndex >= 0 && selectTabIndex < fragments.size()) {
                // Reselecting the tab already shown does nothing, so there are no duplicate
                // lifecycle calls or statistics.
                if (selectTabIndex == currentIndex) {
                    return;
                }

                if (fragments.get(selectTabIndex) == null) {
                    return;
                }

                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                Fragment newFragment = fragments.get(selectTabIndex);

                // Must come before showSelected; afterwards getCurrentFragment would already
                // return the new fragment.
                if (getCurrentFragment() != null) {
                    getCurrentFragment().onPause();
                    getCurrentFragment().onStop();
                }

                // Hidden fragments stay added, so their lifecycle callbacks are called directly to
                // mirror the switch; a fragment not yet added is added to the container instead.
                if (newFragment.isAdded()) {
                    newFragment.onStart();
                    newFragment.onResume();
                } else {
                    transaction.add(containerId, newFragment);
                }

                //显示选中视图
                showSelected(transaction, selectTabIndex);

                // 上传tab切换统计
                reportTabClick(selectTabIndex);

                transaction.commit();
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
    }

    /**
     * Fragment 和 选项卡布局绑定
     */
    public void setupWithLayout(SerialSingleLayout layout) {
        try {
            // Without an activity, a layout and at least one fragment nothing happens, and the tab
            // listener is not registered either.
            if (null != activity && null != layout && null != fragments && fragments.size() > 0) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                //加入所有fragment
                for (int i = 0; i < fragments.size(); i++) {
                    // All fragments go into the one container in a single transaction;
                    // showSelected then hides every one but index 0 before the commit.
                    transaction.add(containerId, fragments.get(i));
                }

                //选择默认视图
                showSelected(transaction, 0);

                transaction.commit();

                //绑定选项卡事件
                layout.setOnTabChangedListener(this);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }

    }
}
