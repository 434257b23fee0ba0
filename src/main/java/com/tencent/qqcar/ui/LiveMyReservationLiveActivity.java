/*
 * Presents two swipeable tabs, followed anchors and reserved lives, with a SlidingTabLayout above
 * a ViewPager and a back button that closes the screen. onCreate styles the tab strip, then gives
 * the pager a state-saving fragment adapter and links the strip to it. The activity is registered
 * as the page listener, so selecting a tab changes the base activity's sliding setting.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.fragment.LiveMyAttentionAnchorFragment;
import com.tencent.qqcar.ui.fragment.LiveMyOrderListFragment;
import com.tencent.qqcar.ui.view.SlidingTabLayout;

/**
 * 我的預約直播列表
 */
public class LiveMyReservationLiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @BindView(R.id.my_reservation_live_navigation)
    SlidingTabLayout mNavigation;

    @BindView(R.id.my_reservation_live_viewpager)
    ViewPager mViewPaper;

    @BindView(R.id.my_reservation_live_navigation_back_iv)
    ImageView mBackIV;

    /**
     * Builds each tab's fragment from its class name; getCount, pageTitles and the switch in
     * getItem must agree on the same two positions.
     */
    class ReservationPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The titles are read from resources when the adapter is constructed, which happens in
         * onCreate after the activity has a context.
         */
        private final String [] pageTitles = new String [] {
                getString(R.string.live_attention_anchor),
                getString(R.string.live_reservation_live)
        };

        public ReservationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Class<? extends Fragment> cls = null;
            switch (position) {
                case 0:
                    cls = LiveMyAttentionAnchorFragment.class;
                    break;
                case 1:
                    cls = LiveMyOrderListFragment.class;
                    break;
            }
            // A position other than 0 or 1 leaves cls null, and null is returned instead of a
            // fragment.
            return cls == null ? null : Fragment.instantiate(LiveMyReservationLiveActivity.this, cls.getName(), null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Sets the tab item layout, its title view and the indicator colour; it runs before
     * initViewPager links the pager to the strip.
     */
    private void getNewsId() {

        // 设置自定义的标签样式和指示器颜色
        mNavigation.setCustomTabView(R.layout.view_my_reservationlive_sliding_tabbar, R.id.my_reservation_live_sliding_tab_title_tv);
        mNavigation.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
    }

    /**
     * 绑定Pager和Navigation
     */
    private void initViewPager() {
        ReservationPagerAdapter adapter = new ReservationPagerAdapter(getSupportFragmentManager());
        mViewPaper.setAdapter(adapter);

        mNavigation.setViewPager(mViewPaper);
        // The page listener is set on the strip, not directly on the pager.
        mNavigation.setOnPageChangeListener(this);
    }

    private void initBackButton() {
        mBackIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation_live);
        ButterKnife.bind(this);

        getNewsId();
        initViewPager();
        initBackButton();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes false on the first tab and true on any other.
        setSlidingEnabled(position != 0);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
