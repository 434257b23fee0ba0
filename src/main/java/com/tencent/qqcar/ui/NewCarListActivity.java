/*
 * Builds a month-by-month car list: a background task derives month items from the system time,
 * then a ViewPager gets one HotListFragment per month with a tab strip above it. The task only
 * stores dateItems and posts a message; DateHandlerCallback on the main thread creates the pager
 * adapter, links the tabs and titles the bar with the first month's year. Page and tab changes
 * update currentPosition and the title, and the title bar's top click scrolls the fragment at
 * currentPosition, found through the adapter's position-to-fragment map.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.DateItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.fragment.HotListFragment;
import com.tencent.qqcar.ui.view.NavigationBar;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 车市列表页
 */
public class NewCarListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewBoundsListener,
        NavigationBar.OnNavigationListener {

    private ViewPager viewPager;

    private DatePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private TitleBar titleBar;
    private List<DateItem> dateItems;
    private int currentPosition;
    private Handler handler = new Handler(new DateHandlerCallback());

    /**
     * Does not call super, so no inherited state saving runs, fragment state included.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        initViews();
        initListeners();
        loadDateList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued so the callback does not touch views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.hotlist_title_bar);
        tabLayout = (SlidingTabLayout) findViewById(R.id.hotlist_sliding_tabs);
        viewPager = (ViewPagerEx) findViewById(R.id.hotlist_viewpager);
        // Keeps up to four pages on each side of the current one alive, and so in the adapter's
        // fragment map.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setCustomTabView(R.layout.view_hotlist_sliding_tabbar, R.id.hotlist_sliding_tab_title_tv);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    private void initListeners() {
        tabLayout.setOnPageChangeListener(this);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCarListActivity.this.finish();
            }
        });

        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    // The map holds only live fragments, so the lookup can be null; the cast
                    // relies on getItem building only HotListFragment pages.
                    HotListFragment fragment = (HotListFragment) pagerAdapter.getFragment(currentPosition);
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                }
            }
        });
    }

    @Override
    public void onBoundsChanged(View view, int left, int top, int right, int bottom) {
    }


    /**
     * 根据系统时间生成月份数据
     */
    private void loadDateList() {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                handler.sendEmptyMessage(3);
                // dateItems is assigned before message 111 is sent, and the adapter is created
                // only when that message is handled.
                dateItems = StringUtils.getMonthItems(AppConfig.getInstance().getSysTime());
                // A null or empty list sends 110, which hides the tabs and leaves the pager
                // without an adapter.
                if(dateItems != null && dateItems.size()>0){
                    handler.sendEmptyMessage(111);
                }else{
                    handler.sendEmptyMessage(110);
                }
            }

            @Override
            public String getThreadName() {
                return NewCarListActivity.class.getSimpleName();
            }
        });
    }

    @Override
    public void onTabSelected(int position) {
        DateItem item = ListUtils.getItemAt(this.dateItems, position);
        if (item != null) {
            // Switches pages without animation; an out-of-range position gives a null item and
            // changes nothing.
            viewPager.setCurrentItem(position, false);
            titleBar.setTitleText(getString(R.string.newcar_title_txt,item.getYear()));
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Recorded for the title bar's top click.
        currentPosition = position;
        // Calls setSlidingEnabled with false only on the first page and with true on every other
        // page.
        if(position == 0){
            setSlidingEnabled(false);

        }else{
            setSlidingEnabled(true);
        }
        DateItem item = ListUtils.getItemAt(this.dateItems, position);
        if (item != null) {
            titleBar.setTitleText(getString(R.string.newcar_title_txt,item.getYear()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 月份数据提供器
     */
    class DatePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position-to-fragment map of the pages currently instantiated.
         */
        SparseArray<Fragment> fragments;

        public DatePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new SparseArray<>();
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Recording here as well as in getItem also covers fragments the base class returns
            // without calling getItem.
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the base class destroys the page, so getFragment returns null for
            // pages that are gone.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return ListUtils.size(dateItems);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets is_new_car true, its DateItem under time and its position; an
            // out-of-range position returns null.
            DateItem item = ListUtils.getItemAt(dateItems, position);
            if (item != null) {
                Bundle args = new Bundle();
                args.putBoolean("is_new_car", true);
                args.putParcelable("time", item);
                args.putInt("current_position", position);
                Fragment fragment = Fragment.instantiate(NewCarListActivity.this, HotListFragment.class
                        .getName(), args);
                fragments.put(position, fragment);
                return fragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DateItem item = ListUtils.getItemAt(dateItems, position);
            if (item != null) {

                // Tab titles come from the month item; an out-of-range position gets an empty
                // title.
                return item.getTitle();
            }
            return "";
        }
    }

    private class DateHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    tabLayout.setVisibility(View.VISIBLE);
                    // The adapter is created only here, after dateItems is set, and the tabs are
                    // linked only after the adapter is set on the pager.
                    pagerAdapter = new DatePagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    if (dateItems != null && dateItems.size() > 0 && dateItems.get(0) != null) {
                        // Starts on the first month and titles the bar with its year, as
                        // onPageSelected does for later pages.
                        titleBar.setTitleText(getString(R.string.newcar_title_txt,dateItems.get(0).getYear()));
                    }
                    break;
                case 110:
                    // No month data: the tab strip is removed from the layout.
                    tabLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            return true;
        }
    }

}
