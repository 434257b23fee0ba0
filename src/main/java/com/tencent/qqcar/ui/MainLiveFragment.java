/*
 * Shows four list pages under a sliding tab bar, with tabs switched either by touch or by an
 * EventBus message. onCreateView binds the views, configures the tab bar, registers this fragment
 * as page-change listener on the tab bar and only then attaches the adapter. Each page change
 * updates the host activity's full-screen setting, notifies the selected child fragment and
 * reports a statistics event. The fragment is subscribed to the default EventBus only between
 * onStart and onStop, so ValueHolder messages switch tabs only in that span.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.holder.ValueHolder;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.fragment.LiveAlbumFragment;
import com.tencent.qqcar.ui.fragment.LiveAttentionFragment;
import com.tencent.qqcar.ui.fragment.LiveRecommendFragment;
import com.tencent.qqcar.ui.fragment.LiveSelectedFragment;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.ViewPagerEx;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainLiveFragment extends BaseFragment<MainActivity>
        implements ViewPager.OnPageChangeListener {

    private View rootView;

    @BindView(R.id.show_list_sliding_tabs)
    protected SlidingTabLayout mSlidingTabView;

    @BindView(R.id.show_list_viewpager)
    protected ViewPagerEx mViewPager;

    /**
     * One title per page; their count, 4, matches getCount and the bound in selectTab.
     */
    private String[] tabTitles = new String[]{
            "精选", "推荐", "专辑", "关注"
    };

    private int currentTab;

    private LiveListPagerAdapter pagerAdapter;

    private void setupTabs() {
        // Keeps up to two pages on each side of the current one: from tab 0 or tab 3 the page
        // three steps away is dropped, while from tabs 1 and 2 all four pages stay alive.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabView.setCustomTabView(
                R.layout.view_livelist_sliding_tabbar,
                R.id.livelist_sliding_tab_title_tv);
        mSlidingTabView.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    private void registerPageListener() {
        // Page changes reach onPageSelected through the tab layout rather than through a listener
        // on the pager itself; this listener is set before setViewPager below.
        mSlidingTabView.setOnPageChangeListener(this);
    }

    private void setupPagerAdapter() {
        pagerAdapter = new LiveListPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mSlidingTabView.setViewPager(mViewPager);
    }

    public void selectTab(int tabIndex) {
        // Indexes outside 0 to 3 are ignored, and the jump is not animated.
        if (tabIndex >= 0 && tabIndex < 4) {
            mViewPager.setCurrentItem(tabIndex, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the host activity with no parent; ButterKnife then fills the @BindView
        // fields, which every setup call after it needs.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.activity_show_list, null);
        ButterKnife.bind(this, rootView);

        setupTabs();
        registerPageListener();
        setupPagerAdapter();

        // Reported each time the view is created.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_pv");

        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        currentTab = position;
        // Tab 0 turns the activity's full-screen mode off, and any other tab turns it on.
        activity.setFullScreen(position != 0);
        // The child fragment comes from the adapter cache and may be null, for example when it was
        // not created through getItem, so it is checked first.
        BaseFragment<MainActivity> fragment = (BaseFragment<MainActivity>) pagerAdapter
                .getFragment(currentTab);
        if (fragment != null) {
            fragment.onLoadEnd();
        }

        // The tab index goes under the key tag as an Integer value.
        Properties props = new Properties();
        props.put("tag", position);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_tab_changed", props);
    }

    class LiveListPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled only in getItem and cleared in destroyItem; getFragment reads from it.
         */
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public LiveListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getFragment(int index) {
            return fragments.get(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = Fragment.instantiate(activity, LiveSelectedFragment.class.getName(), null);
                    break;
                case 1:
                    fragment = Fragment.instantiate(activity, LiveRecommendFragment.class.getName(), null);
                    break;
                case 2:
                    fragment = Fragment.instantiate(activity, LiveAlbumFragment.class.getName(), null);
                    break;
                case 3:
                    fragment = Fragment.instantiate(activity, LiveAttentionFragment.class.getName(), null);
                    break;
            }

            fragments.put(index, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the last title give an empty string.
            if (position < tabTitles.length && tabTitles[position] != null) {
                return tabTitles[position];
            }
            return "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionMessage(ValueHolder holder) {
        if (holder != null) {
            selectTab(holder.getValue());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop bracket the span in which onPositionMessage
        // can be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }
}
