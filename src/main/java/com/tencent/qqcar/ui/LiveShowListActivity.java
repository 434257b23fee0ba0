/*
 * Shows live-broadcast channels as swipeable tabs, each page a LiveListFragment. The channel list
 * comes from AppConfig; if it is empty, null or any entry lacks an id or name, one fixed channel
 * is used and the tab strip is hidden. The adapter receives this activity and is set on the
 * ViewPager, which is then bound to the tab layout. Page selection updates currentTab, which the
 * title tap uses to scroll that page's fragment to the top; it also switches sliding and reports a
 * stat event.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.LiveChannel;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.model.WebViewEntity.FromType;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LiveListFragment;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 
 * @ClassName: LiveShowListActivity 
 * @Description: 直播列表
 *
 */
public class LiveShowListActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {

    private TitleBar titleBar;
    
    private SlidingTabLayout tabLayout;
    
    private ViewPagerEx viewPager;
    
    /**
     * Filled in loadChannels before the adapter that receives this activity is created.
     */
    List<LiveChannel> channels;
    
    private ChannelPagerAdapter pagerAdapter;
    
    /**
     * Index of the selected page, set only in onPageSelected; it starts at 0, the first page.
     */
    private int currentTab;
    
    /**
     * True only for a non-empty list in which every entry is non-null with a non-empty category id
     * and name. One bad entry rejects the whole list, e.g. [("1","A"), ("2","")] gives false.
     */
    private boolean areChannelsValid(ArrayList<LiveChannel> channels) {
        if (channels != null && channels.size() > 0) {
            for (LiveChannel channel : channels) {
                if (channel == null || TextUtils.isEmpty(channel.getCategoryId()) || TextUtils.isEmpty(channel.getCategoryName())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.show_list_title_bar);
        titleBar.setRightImageResource(R.drawable.ic_title_help);
        tabLayout = (SlidingTabLayout) findViewById(R.id.show_list_sliding_tabs);
        viewPager = (ViewPagerEx) findViewById(R.id.show_list_viewpager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setCustomTabView(R.layout.view_livelist_sliding_tabbar, R.id.livelist_sliding_tab_title_tv);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }


    private void bindListeners() {
        // Page changes reach onPageSelected through the tab layout.
        tabLayout.setOnPageChangeListener(this);
        titleBar.setTopClickListener(this);
        titleBar.setBackClickListener(this);
        titleBar.setRightClickListener(this);
    }

    private void loadChannels() {
        ArrayList<LiveChannel> reservedChannels = AppConfig.getInstance().getLiveChannels();
        channels = new ArrayList<LiveChannel>();
        if (areChannelsValid(reservedChannels)) {
            channels.addAll(reservedChannels);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Fallback single channel with id "1"; the tab strip is hidden since there is only one
            // page.
            channels.add(new LiveChannel("1", "购车直播"));
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new ChannelPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Called after the adapter is attached to the ViewPager.
        tabLayout.setViewPager(viewPager);        
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBackButton()) {
            finish();
        } else if (v == titleBar.getTitleTv() && pagerAdapter != null) {
            // The fragment for the current tab may not exist yet, hence the null check.
            LiveListFragment fragment = (LiveListFragment) pagerAdapter.getFragment(currentTab);
            if (fragment != null) {
                fragment.scrollToTop();
            }
        } else if (v == titleBar.getRightImage()) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_introduction_click");
            if (!TextUtils.isEmpty("file:///android_asset/html/page.live.html")) {
                NavigationHelper.openWebEntity(LiveShowListActivity.this, new WebViewEntity.Builder().setUrl("file:///android_asset/html/page.live.html").setFrom(FromType.FROM_COMMON).build());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        initViews();
        bindListeners();
        loadChannels();
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_pv");
    }
    
    /**
     * Skips super, so no activity or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        // Sliding is off on the first page and on for every other page.
        if (position == 0) {
            setSlidingEnabled(false);
        } else {
            setSlidingEnabled(true);
        }
        Properties properties = new Properties();
        // "tag" carries the page index, e.g. selecting the third tab reports 2.
        properties.put("tag", position);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_tab_changed", properties);
    }

}
