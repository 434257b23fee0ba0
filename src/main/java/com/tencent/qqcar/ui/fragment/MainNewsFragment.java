/*
 * Drives the news home screen: a top bar with city, weather and limit-number views, and a tab
 * strip over a ViewPager of news categories. onCreateView posts a background task that loads
 * categories from CarDataCache into conditionItems and then messages a main-thread Handler. On
 * success the Handler builds NewsPagerAdapter, which maps each category id to a page fragment
 * class; on failure it hides the tabs. The same load step opens the city chooser when no valid
 * city is stored; otherwise it checks in the background whether the located city differs and
 * offers a switch dialog. City changes refresh the recommendation page through the adapter's
 * recorded home fragment. That fragment is given this one as its CityCueListener, whose
 * onCityCueSelected fills the weather and limit views.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.CityCueListener;
import com.tencent.qqcar.listener.PageSelectListener;
import com.tencent.qqcar.config.ConfigUtils;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CityCue;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainNewsFragment extends BaseFragment<MainActivity> implements ViewPager.OnPageChangeListener, CityCueListener, PageSelectListener {

    private View rootView;

    private SlidingTabLayout tabLayout;

    private ViewPagerEx newsViewPager;

    private NewsPagerAdapter pagerAdapter;

    /**
     * Written on a background thread by loadNewsTypes and read on the main thread by the adapter
     * and reportTabClick. It is cleared and refilled only when the cache returns at least one
     * item.
     */
    private ArrayList<ConditionItem> conditionItems = new ArrayList<ConditionItem>();

    private String lastCityId;

    @BindView(R.id.home_top_city_tv)
    protected TextView mTopCityTv;

    @BindView(R.id.home_top_weather_iv)
    protected AsyncImageView mTopWeatherIv;

    @BindView(R.id.home_top_weather_tv)
    protected TextView mTopWeatherTv;

    @BindView(R.id.home_top_limit_number_one_tv)
    protected TextView mTopLimitNumberOneTv;

    @BindView(R.id.home_top_limit_number_two_tv)
    protected TextView mTopLimitNumberTwoTv;

    @BindView(R.id.home_top_limit_number_line)
    protected View mTopLimitNumberLine;

    public MainNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_main_news, null);
        // Binding must come before loadNewsTypes, which writes mTopCityTv.
        ButterKnife.bind(this, rootView);
        initViews();
        loadNewsTypes();
        return rootView;
    }



    private void initViews() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.news_sliding_tabs);
        newsViewPager = (ViewPagerEx) rootView.findViewById(R.id.news_viewpager);
        tabLayout.setCustomTabView(R.layout.view_news_sliding_tabbar, R.id.news_sliding_tab_title_tv);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
        // The strip reports both swipes, through onPageSelected, and tab taps, through
        // onPageSelected2 from PageSelectListener. Both send the same tab event.
        tabLayout.setOnPageChangeListener(this);
        tabLayout.setOnTabClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // A null token removes every pending callback and message, so queued load or
            // city-check results are not handled after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadNewsTypes() {
        // Reported each time the view is created, because loadNewsTypes runs from onCreateView.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newslist_pv");
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // 加载新闻类型
                List<ConditionItem> cacheitems = CarDataCache.loadNewsTypes();
                // A null or empty cache result counts as failure and leaves conditionItems as it
                // was.
                if (null != cacheitems && cacheitems.size() > 0) {
                    conditionItems.clear();
                    conditionItems.addAll(cacheitems);
                    handler.obtainMessage(MSG_LOAD_NEWS_TYPES_SUCCESS).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_LOAD_NEWS_TYPES_FAILED).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return MainNewsFragment.class.getSimpleName() + ".load news types";
            }
        });
        // The city name is shown straight away, without waiting for the category task.
        mTopCityTv.setText(AppConfig.getInstance().getCurrentCityName());
        // Without a valid saved city the user is sent to choose one and the located-city check is
        // skipped. Otherwise the check runs in the background.
        if (!AppConfig.getInstance().isCurrentCityValid()) {
            startSwitchCityActivity();
        } else {
            checkCityChanged();
        }
    }

    @Override
    public void onPageSelected2(int position) {
        reportTabClick(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reportTabClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCityCueSelected(CityCue cityCue) {
        updateCityCue(cityCue);
    }

    /**
     * With a cue, the weather text gets a ℃ suffix ("25" shows as "25℃", an empty value shows
     * empty), and the icon updates only when a URL is given. A null cue clears the weather views
     * and then falls through to hideLimitNumber, as does an empty limit value.
     */
    private void updateCityCue(CityCue cityCue) {
        try {
            if (null != cityCue) {
                mTopWeatherTv.setText(TextUtils.isEmpty(cityCue.getWeather()) ? "" :
                        cityCue.getWeather() + "℃");
                if (!TextUtils.isEmpty(cityCue.getWeatherPic())) {
                    mTopWeatherIv.setImageUrl(cityCue.getWeatherPic(), 0);
                }
                if (!TextUtils.isEmpty(cityCue.getLimitNumber())) {
                    try {
                        String[] tmps = cityCue.getLimitNumber().split(",");
                        // The limit value must split on commas into exactly two parts. "1,6" shows
                        // the tip text followed by " 1" in the first view and "6" in the second,
                        // with the limit line made visible. Any other part count returns and
                        // leaves the limit views as they were.
                        if (tmps.length == 2) {
                            String tmpStr = getResources().getString(R.string.home_limit_number_tip) + " " + tmps[0];
                            SpannableString styledText = new SpannableString(tmpStr);
                            // The span covers only the last character, so for a first part of "1"
                            // just that digit is coloured and bold.
                            int start = tmpStr.length() - 1;
                            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_title_text_color)), start, tmpStr.length(), 0);
                            styledText.setSpan(new StyleSpan(Typeface.BOLD), start, tmpStr.length(), 0);
                            mTopLimitNumberLine.setVisibility(View.VISIBLE);
                            mTopLimitNumberOneTv.setText(styledText);
                            mTopLimitNumberTwoTv.setText(tmps[1]);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil.handleException(e, false, "");
                    }
                }
            } else {
                mTopWeatherTv.setText("");
                mTopWeatherIv.setImageUrl("", 0);
            }
            hideLimitNumber();
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private void hideLimitNumber() {
        mTopLimitNumberOneTv.setText("");
        mTopLimitNumberTwoTv.setText("");
        mTopLimitNumberLine.setVisibility(View.GONE);
    }

    @OnClick({R.id.home_top_search_btn})
    protected void startSearchCarActivity() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_searchbutton_click");
        startActivity(new Intent(activity, SearchCarActivity.class));
    }

    @OnClick({R.id.home_top_city_tv})
    public void startSwitchCityActivity() {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        // REORDER_TO_FRONT brings an existing chooser activity forward instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("is_save_city", true);
        // onActivityResult matches request code 1 and ignores the result code, so a cancelled
        // chooser is checked too.
        startActivityForResult(intent, 1);

        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_location_click");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The home page refreshes only when a current city exists and its id differs from
            // lastCityId.
            if (AppConfig.getInstance().getCurrentCity() != null
                    && !TextUtils.equals(lastCityId, AppConfig.getInstance().getCurrentCityId())) {
                mTopCityTv.setText(AppConfig.getInstance().getCurrentCityName());
                if (pagerAdapter != null) {
                    MainNewsHomeFragment newsHomeFragment = pagerAdapter.getHomeFragment();
                    if (newsHomeFragment != null) {
                        newsHomeFragment.refresh(false);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is passed on only to the recorded current fragment, which setPrimaryItem sets
        // only for the price-list page.
        if (getView() != null && isVisibleToUser && pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    private void reportTabClick(int position) {
        // A position for which ListUtils.getItem gives no item reports nothing.
        ConditionItem item = ListUtils.getItem(conditionItems, position);
        if (null != item) {
            Properties prop = new Properties();
            prop.put("tag", item.getName());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newslist_tab_click", prop);
        }
    }

    /**
     * These are the what codes the Handler switches on; they only need to be distinct from one
     * another.
     */
    private static final int MSG_LOAD_NEWS_TYPES_SUCCESS = 111;
    private static final int MSG_LOAD_NEWS_TYPES_FAILED = 110;
    private static final int MSG_CLICK_CITY = 258;
    /**
     * The Handler uses the looper of the thread that constructs the fragment, normally the main
     * thread. Posting messages from background tasks therefore moves their results onto that
     * thread.
     */
    private Handler handler = new Handler(new MessageCallback());

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // A load or city check that ends after the fragment left has nothing to show.
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case MSG_LOAD_NEWS_TYPES_SUCCESS:
                    if (conditionItems.size() > 0) {
                        // 设置新闻类别
                        tabLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built on every success message, using the child
                        // fragment manager so category pages belong to this fragment.
                        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
                        newsViewPager.setAdapter(pagerAdapter);
                        newsViewPager.setCurrentItem(0);
                        pagerAdapter.notifyDataSetChanged();
                        tabLayout.setViewPager(newsViewPager);
                    }
                    break;
                case MSG_LOAD_NEWS_TYPES_FAILED:
                    tabLayout.setVisibility(View.GONE);
                    break;
                case MSG_CLICK_CITY:
                    // obj carries the located city sent by checkCityChanged.
                    CarCity loc_city = (CarCity) msg.obj;
                    if (loc_city != null) {
                        showSwitchCityDialog(loc_city);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 检测定位城市和当前城市是否一致
     */
    private void checkCityChanged() {
        TaskHelper.postToPool(new NamedRunnable() {

            @Override
            public void execute() {
                CarCity loc_city = ConfigUtils.readLocCity();
                // Runs in a thread pool. Only a located city with a non-empty id that differs from
                // the current one posts MSG_CLICK_CITY. For example, located id "a" against
                // current id "b" shows the dialog, while "a" against "a" posts nothing.
                if (loc_city != null) {
                    String loc_cityname = loc_city.getCityid();
                    if (!TextUtils.isEmpty(loc_cityname)
                            && !TextUtils.equals(loc_cityname, AppConfig
                            .getInstance().getCurrentCityId())) {
                        Message msg = handler
                                .obtainMessage(MSG_CLICK_CITY, loc_city);
                        msg.sendToTarget();
                    }
                }
            }

            @Override
            public String getThreadName() {
                return MainNewsHomeFragment.class.getSimpleName() + ".checkCityIsChanged";
            }
        });
    }

    private void showSwitchCityDialog(final CarCity loc_city) {
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        // Touching outside does not dismiss the dialog, so the user must choose one of the
        // buttons.
        dialog.setCancelOnTouchOutside(false);
        dialog.setMessage(String.format(getString(R.string.home_swich_city), loc_city.getCityname()));
        dialog.setConfirmButton(getString(R.string.app_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
                // 保存当前的定位城市
                DeviceUtils.saveCity(loc_city);
                // The label is re-read from AppConfig after DeviceUtils.saveCity runs, then the
                // home page is refreshed if one has been recorded.
                mTopCityTv.setText(AppConfig.getInstance()
                        .getCurrentCityName());
                if (pagerAdapter != null) {
                    MainNewsHomeFragment homeFragment = pagerAdapter.getHomeFragment();
                    if (homeFragment != null) {
                        homeFragment.refresh(false);
                    }
                }
            }
        });
        dialog.setCancelButton(getString(R.string.app_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissSafely();
            }
        });
        dialog.showSafely();
    }


    class NewsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Set only in setPrimaryItem. Until a price-list page becomes primary it stays null, and
         * afterwards it keeps pointing to the last such page.
         */
        private Fragment currentFragment;

        /**
         * Set only when a MainNewsHomeFragment becomes the primary page. Until then, city changes
         * cannot refresh it.
         */
        private MainNewsHomeFragment homeFragment;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public MainNewsHomeFragment getHomeFragment() {
            return homeFragment;
        }

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ConditionItem item = ListUtils.getItem(conditionItems, position);
            if (item != null) {
                return item.getName();
            }
            return "";
        }

        @Override
        public int getCount() {
            return ListUtils.size(conditionItems);
        }

        @Override
        public Fragment getItem(int position) {
            ConditionItem item = ListUtils.getItem(conditionItems, position);
            // Each page receives its category item and position in the bundle. A position with no
            // item returns null.
            if (item != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("type", item);
                bundle.putInt("current_position", position);
                // The category id picks the page class: hangqing, tuijian and pic each have their
                // own, and every other id gets NewsListFragment.
                if ("hangqing".equals(item.getId())) {
                    return Fragment.instantiate(activity, NewsPriceListFragment.class.getName(), bundle);
                } else if ("tuijian".equals(item.getId())) {
                    return Fragment.instantiate(activity, MainNewsHomeFragment.class.getName(), bundle);
                } else if ("pic".equals(item.getId())) {
                    return Fragment.instantiate(activity, NewsPictureListFragment.class.getName(), bundle);
                } else {
                    return Fragment.instantiate(activity, NewsListFragment.class.getName(), bundle);
                }
            }
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof MainNewsHomeFragment) {
                homeFragment = (MainNewsHomeFragment) object;
                // Each time the recommendation page becomes primary, this fragment is set again as
                // its CityCueListener.
                homeFragment.setCityCueListener(MainNewsFragment.this);
            }
            if (object instanceof NewsPriceListFragment) {
                currentFragment = (Fragment) object;
            }
        }

    }
}
