/*
 * Hosts the forum screen: an "all" tab and a "latest" tab in a ViewPager, plus header buttons for
 * the user profile and for search. The tab pages are child fragments, and the pager adapter
 * records each live page by its position. A local broadcast receiver is registered on attach and
 * removed on detach; when the forum-data update action arrives, it walks those records and calls
 * execute on every page that implements SimpleCallback. Selecting a page or clicking a header
 * button each reports a statistics event. The avatar is reloaded from UserManager on resume and
 * whenever the fragment becomes visible to the user.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.SimpleCallback;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.BBSSearchActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.UserProfilesActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.utils.AppHelper;

import java.util.Properties;

public class MainBBSFragment extends BaseFragment<MainActivity> implements ViewPager.OnPageChangeListener {

    @BindView(R.id.home_bbs_navigation)
    SlidingTabLayout mNavigation;

    @BindView(R.id.home_bbs_viewpager)
    ViewPager mViewPaper;
    @BindView(R.id.home_bbs_navigation_mine_aiv)
    AsyncImageView mHeaderView;
    @BindView(R.id.home_bbs_navigation_search_aiv)
    ImageView mSearchAiv;

    /**
     * Created in initViewPager. The receiver checks it for null because a broadcast can arrive
     * after attach but before the view is built.
     */
    private FragmentsPagerAdapter pagerAdapter;
    /**
     * Non-null exactly while registered. registerReceiver2 and unregisterReceiver2 use it as the
     * flag, so registration happens at most once per attach.
     */
    private BroadcastReceiver bbsDataReceiver;

    //全部在前,最新在后
    private final int TAB_ALL_INDEX = 0;
    /**
     * These positions must match the order of titles and the cases in getItem and onPageSelected.
     * As final fields with constant initializers they are constant expressions, which lets them
     * serve as switch labels.
     */
    private final int TAB_LATEST_INDEX = 1;

    public MainBBSFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout params are not resolved against
        // the container. The host activity's inflater is used rather than the one passed in.
        RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.activity_home_bbs, null);
        // Binding has to run before initTabs and initViewPager, because both use mNavigation and
        // mViewPaper.
        ButterKnife.bind(this, rootLayout);
        initTabs();
        initViewPager();
        return rootLayout;
    }

    private void initTabs() {
        mNavigation.setCustomTabView(R.layout.view_bbs_sliding_tabbar, R.id.bbs_sliding_tab_title_tv);
        mNavigation.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    private void initViewPager() {
        // Tab fragments go into the manager returned by getChildFragmentManager, owned by this
        // fragment.
        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager());
        mViewPaper.setAdapter(pagerAdapter);
        mNavigation.setViewPager(mViewPaper);
        // Page changes reach onPageSelected through the tab strip's listener, not through a
        // listener set on the pager itself.
        mNavigation.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * tab页的切换事件, 上报所选tab
     */
    @Override
    public void onPageSelected(int position) {
        int res;
        // Position 1 reports the latest title, while 0 and any other position fall to the all
        // title, so even an unexpected position sends an event. For example, swiping to the second
        // page sends qqcar_bbs_tab_click with tab set to the text of bbs_latest.
        switch (position) {
            case TAB_LATEST_INDEX:
                res = R.string.bbs_latest;
                break;

            case TAB_ALL_INDEX:
            default:
                res = R.string.bbs_all;
                break;
        }
        String title = activity.getString(res);
        Properties properties = new Properties();
        properties.put("tab", title);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_tab_click", properties);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both header views reach this method through the generated binding. The profile click passes
     * its intent to AppHelper.startLoginRedirectWithIntent, while search starts its activity
     * directly without that step.
     */
    @OnClick({R.id.home_bbs_navigation_mine_aiv, R.id.home_bbs_navigation_search_aiv})
    protected void onTopViewClick(View view) {
        switch (view.getId()) {
            case R.id.home_bbs_navigation_mine_aiv:
                Intent intent = new Intent(activity, UserProfilesActivity.class);
                AppHelper.startLoginRedirectWithIntent(activity, null, intent);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_personalcenter_click");
                break;
            case R.id.home_bbs_navigation_search_aiv:
                startActivity(new Intent(activity, BBSSearchActivity.class));
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_search_btn_click");
                break;
        }
    }

    /**
     * 当fragment有分类时使用
     */
    class FragmentsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The two titles fix the page count at two through getCount. The getString calls run when
         * the adapter is constructed, so the fragment must already be attached at that point; here
         * it is created inside onCreateView.
         */
        private final String[] titles = {getString(R.string.bbs_all), getString(R.string.bbs_latest)}; //全部在前,最新在后
        /**
         * Keyed by page position, this holds the live page fragments, made or restored, so the
         * broadcast receiver can reach them.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();

        public FragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the live array rather than a copy, and the receiver iterates it in place.
         */
        public SparseArray<Fragment> getFragments() {
            return fragments;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the superclass drops the fragment, so the receiver never
            // calls execute on a page the adapter has torn down.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Only positions 0 and 1 produce a fragment. Any other position returns null and
            // records nothing.
            switch (position) {
                case TAB_ALL_INDEX: //全部
                    fragment = Fragment.instantiate(activity, BBSAllFragment.class.getName(), null);
                    break;
                case TAB_LATEST_INDEX: //最新
                    fragment = Fragment.instantiate(activity, BBSLatestFragment.class.getName(), null);
                    break;
            }
            if (fragment != null) {
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            // Pages the superclass already holds, such as ones restored from saved state, skip
            // getItem. Recording here as well keeps the array complete in that case.
            fragments.put(position, (Fragment) object);
            return object;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading the avatar here and in onResume covers both a pager-driven switch to this
        // fragment and a return from another activity. The mHeaderView check matters because this
        // hint can arrive before the view is bound.
        if (isVisibleToUser) {
            if (mHeaderView != null && UserManager.getInstance().getUserInfo() != null) {
                mHeaderView.setImageUrl(UserManager.getInstance().getUserInfo().getAvatar(), R.drawable.ic_setting_qq_avatar);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration follows attach and detach rather than the view, so broadcasts are still
        // handled after onDestroyView for as long as the fragment stays attached.
        registerReceiver2();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterReceiver2();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderView != null && UserManager.getInstance().getUserInfo() != null) {
            mHeaderView.setImageUrl(UserManager.getInstance().getUserInfo().getAvatar(), R.drawable.ic_setting_qq_avatar);
        }
    }


    private void registerReceiver2() {
        // The guard keeps a repeated onAttach from registering a second receiver.
        if (bbsDataReceiver == null) {
            bbsDataReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //收到数据更新广播, 更新所有tab页
                    if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
                        // Every recorded fragment that implements SimpleCallback gets execute;
                        // the others are skipped.
                        int count = pagerAdapter.getFragments().size();
                        // valueAt walks stored entries by index, not by position key. If only page
                        // 1 has been recorded, count is 1 and valueAt(0) returns that page.
                        for (int i = 0; i < count; i++) {
                            Fragment fragment = pagerAdapter.getFragments().valueAt(i);
                            if (fragment != null && fragment instanceof SimpleCallback) {
                                ((SimpleCallback) fragment).execute();
                            }
                        }
                    }
                }
            };
            // Only this action string triggers the refresh. Senders must broadcast it through
            // LocalBroadcastManager, since a local receiver does not see system-wide broadcasts.
            IntentFilter intentFilter = new IntentFilter("com.tencent.qqcar.action.bbs_data_update_notify");
            LocalBroadcastManager.getInstance(CarApplication.getInstance()).registerReceiver(bbsDataReceiver, intentFilter);
        }
    }

    private void unregisterReceiver2() {
        if (bbsDataReceiver != null) {
            LocalBroadcastManager.getInstance(CarApplication.getInstance()).unregisterReceiver(bbsDataReceiver);
            // Clearing the field lets a later attach register again.
            bbsDataReceiver = null;
        }
    }
}
