/*
 * Hosts two ranking pages, one by anchor and one by video, in a ViewPager driven by a sliding tab
 * bar. onCreate binds the views first, then sets up the tabs and adapter and links the tab bar to
 * the pager, then adds the page-change and back-button listeners; each step uses views bound by
 * the step before. The selected tab position decides whether setSlidingEnabled is on.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.fragment.LiveRankingByAnchorFragment;
import com.tencent.qqcar.ui.fragment.LiveRankingByVideoFragment;
import com.tencent.qqcar.ui.view.SlidingTabLayout;

/**
 * 主播排行榜和视频热度榜页面.
 */
public class LiveRankingActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {


    @BindView(R.id.live_ranking_back_iv)
    ImageView mBackIv;
    @BindView(R.id.live_ranking_navigation)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.live_ranking_viewpager)
    ViewPager mViewPager;

    /**
     * Supplies exactly two pages; getItem builds a new fragment each time the pager asks and
     * records it in fragmentCache under its position, and destroyItem removes that entry before
     * the base class releases the fragment.
     */
    class RankingPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 yield null; with getCount fixed at 2 only those two are
            // requested.
            Fragment ret = null;
            switch (position) {
                case 0:
                    ret = Fragment.instantiate(LiveRankingActivity.this, LiveRankingByAnchorFragment.class.getName(), null);
                    break;
                case 1:
                    ret = Fragment.instantiate(LiveRankingActivity.this, LiveRankingByVideoFragment.class.getName(), null);
                    break;
                default:
                    break;
            }

            fragmentCache.put(position, ret);
            return ret;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String ret;
            // Position 0 gets the anchor title and every other position the video title.
            if (position == 0) {
                ret = getString(R.string.live_ranking_by_anchor);
            } else {
                ret = getString(R.string.live_ranking_by_video);
            }
            return ret;
        }
    }

    private void getNewsId() {
        mSlidingTabLayout.setCustomTabView(R.layout.view_livelist_sliding_tabbar, R.id.livelist_sliding_tab_title_tv);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
        // The adapter is set on the pager before setViewPager links the tab bar to it.
        RankingPagerAdapter pagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * 绑定监听.
     */
    private void bindListeners() {
        // The page-change listener is registered on the tab layout rather than on the pager
        // itself.
        mSlidingTabLayout.setOnPageChangeListener(this);
        mBackIv.setOnClickListener(this);
    }

    private void initEmpty() {
    }

    @Override
    public void onClick(View v) {
        // Only the back image closes the activity.
        if (v.getId() == R.id.live_ranking_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ranking);
        ButterKnife.bind(this);
        getNewsId();
        bindListeners();
        initEmpty();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Sliding back works only on the first page.
        if (position != 0) {
            // Any tab after the first enables sliding; the first tab disables it.
            setSlidingEnabled(true);
        } else {
            setSlidingEnabled(false);
        }
    }
}
