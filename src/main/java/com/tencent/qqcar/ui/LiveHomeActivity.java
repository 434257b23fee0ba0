/*
 * Shows the live-video home screen as four swipeable tabs, each a fragment held by a
 * FragmentStatePagerAdapter under a sliding tab strip. onCreate runs initViews, bindListeners and
 * setupViewPager in that order, because listeners and the adapter need the views found first. Page
 * changes reach onPageSelected, which stores currentPosition, switches sliding on or off, tells
 * the newly shown page it is visible and logs a stat event. A click on the title is forwarded to
 * the page at currentPosition. Both paths find pages through the adapter's SparseArray of live
 * fragments.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.fragment.LiveAlbumFragment;
import com.tencent.qqcar.ui.fragment.LiveAttentionFragment;
import com.tencent.qqcar.ui.fragment.LiveRecommendFragment;
import com.tencent.qqcar.ui.fragment.LiveSelectedFragment;
import com.tencent.qqcar.ui.view.LiveListPage;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

import java.util.Properties;

/**
 * 直播首页
 */
public class LiveHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TitleBar titleBar;

    private SlidingTabLayout tabLayout;

    /**
     * The length of this array sets the page count. setCurrentTab also hard-codes 4, which matches
     * it.
     */
    private String[] tabTitles = {"精选", "推荐", "专辑", "关注"};

    private ViewPagerEx viewPager;

    private LiveTabPagerAdapter tabAdapter;

    /**
     * Updated only in onPageSelected, and starts at 0, the first page.
     */
    private int currentPosition;

    /**
     * Set in setupViewPager before the adapter exists, because getItem uses it to create
     * fragments.
     */
    private Context context;

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.show_list_title_bar);
        tabLayout = (SlidingTabLayout) findViewById(R.id.show_list_sliding_tabs);
        viewPager = (ViewPagerEx) findViewById(R.id.show_list_viewpager);
        // Two pages are kept alive on each side of the current one. From tab 0, tabs 1 and 2 stay
        // live while tab 3 may be destroyed.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setCustomTabView(R.layout.view_livelist_sliding_tabbar, R.id.livelist_sliding_tab_title_tv);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    private void bindListeners() {
        // The listener is registered on the tab layout rather than directly on the pager.
        tabLayout.setOnPageChangeListener(this);
        titleBar.setTopClickListener(this);
        titleBar.setBackClickListener(this);
    }

    /**
     * The adapter is attached to the pager before the pager is handed to the tab layout.
     */
    private void setupViewPager() {
        context = this;
        tabAdapter = new LiveTabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Indexes outside 0 to 3 are ignored, and false jumps to the tab without a smooth-scroll
     * animation.
     */
    public void setCurrentTab(int tabNum) {
        if (tabNum >=0 && tabNum < 4) {
            viewPager.setCurrentItem(tabNum, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBackButton()) {
            finish();
        } else if (v == titleBar.getTitleTv()) {
            // Guards against a title click before setupViewPager has created the adapter.
            if (tabAdapter == null) return;
            // The cast requires every tab fragment to implement LiveListPage. The lookup returns
            // null when that page is not currently instantiated.
            LiveListPage fragment = (LiveListPage)tabAdapter.getFragment(currentPosition);
            if (fragment != null) {
                fragment.onTitleClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);

        initViews();
        bindListeners();
        setupViewPager();

        // The page-view event is sent once for each creation of the activity.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_pv");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        currentPosition = i;
        // Sliding back is enabled only on the first tab.
        if (i == 0) {
            setSlidingEnabled(false);
        } else {
            setSlidingEnabled(true);
        }

        // The lookup can be null if the page has not been instantiated yet, so onPageShow is
        // skipped in that case.
        LiveListPage fragment = (LiveListPage)tabAdapter.getFragment(currentPosition);
        if (fragment != null) {
            fragment.onPageShow();
        }
        Properties properties = new Properties();
        // Properties extends Hashtable, so the tab index is stored as an Integer object rather
        // than a string.
        properties.put("tag", i);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_tab_changed", properties);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 直播TAB的适配器
     */
    class LiveTabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to its live fragment. getItem fills it for new fragments, and
         * instantiateItem also covers fragments the superclass restores from saved state without
         * calling getItem.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();

        public LiveTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null for any position without a live fragment.
         */
        public Fragment getFragment(int pos) {
            return fragments.get(pos);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either reuses an existing or restored fragment or calls getItem to
            // make a new one.
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed so that getFragment never returns a fragment the pager has
            // released.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0 to 3 matches no case, so null is stored and returned.
            Fragment newFragment = null;
            switch (position) {
                case 0:
                    // Each fragment is built by reflection from its class name with no arguments.
                    newFragment = Fragment.instantiate(context, LiveSelectedFragment.class.getName(), null);
                    break;
                case 1:
                    newFragment = Fragment.instantiate(context, LiveRecommendFragment.class.getName(), null);
                    break;
                case 2:
                    newFragment = Fragment.instantiate(context, LiveAlbumFragment.class.getName(), null);
                    break;
                case 3:
                    newFragment = Fragment.instantiate(context, LiveAttentionFragment.class.getName(), null);
                    break;

            }
            fragments.put(position, newFragment);
            return newFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty string when the position is past the end of the array or its title
            // is null.
            if (position < tabTitles.length && tabTitles[position] != null) {
                return tabTitles[position];
            }
            return "";
        }
    }
}
