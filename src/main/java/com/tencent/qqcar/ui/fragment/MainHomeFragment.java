/*
 * Builds and drives the app's home screen: a pull-to-refresh news list whose header holds an ad
 * carousel and several content sections, plus a weather and traffic-restriction bar and a floating
 * operation image. Loading starts in initData, which either opens the city picker or calls
 * loadCityData. loadCityData clears the screen, shows cached data for the city from a background
 * task, and requests home data, promotions and a personal switch from the network. Home data,
 * promotion results and the located-city check reach the views only as numbered messages to a
 * Handler, whose callback applies them. cityId, serialId and carList are shared between the main
 * thread and background tasks.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.references.CloseableReference;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.listener.PageItemClickListener;
import com.tencent.qqcar.manager.CarCompareManager;
import com.tencent.qqcar.manager.HomeDataCacheManager;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CityCue;
import com.tencent.qqcar.model.HomeSalesPromotion;
import com.tencent.qqcar.model.HomeV7DataModel;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.PersonalSwitch;
import com.tencent.qqcar.model.Promotion;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.CheckInActivity;
import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.PromotionActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;
import com.tencent.qqcar.ui.adapter.MainNewsAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.CycleViewPager;
import com.tencent.qqcar.ui.view.HomeBrandStoreView;
import com.tencent.qqcar.ui.view.HomeFavorView;
import com.tencent.qqcar.ui.view.HomeHistoryView;
import com.tencent.qqcar.ui.view.HomeLiveView;
import com.tencent.qqcar.ui.view.HomeNavigationView;
import com.tencent.qqcar.ui.view.HomePercentView;
import com.tencent.qqcar.ui.view.LiveListPage;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MainHomeFragment extends LiveListPage<MainActivity>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The first header of this list is the inflated top layout, so item positions are offset by
     * the header count (see onItemClick).
     */
    private PullRefreshListView listView;

    private CycleViewPager adViewPager;

    private HomeNavigationView navigationView;
    private HomeBrandStoreView brandStoreView;
    private HomeLiveView liveView;
    private HomeHistoryView historyView;
    private HomeFavorView favorView;
    private HomePercentView percentView;

    private View hotNewsTitleLayout;
    private TextView hotNewsTitleTv;

    /**
     * Holds the ads behind the carousel pages in the same order as the picture URLs handed to the
     * carousel, so a page position indexes this list directly.
     */
    private ArrayList<Ad> adList;
    /**
     * Backing list shared with newsAdapter. After initData it is only cleared and appended to,
     * never replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<News> newsList;

    private MainNewsAdapter newsAdapter;
    /** 运营位图片 */
    private Bitmap operationBitmap;

    /**
     * Bound to the looper of the thread that creates the fragment, so MessageCallback runs there.
     * Codes: 0 home data, 2 home request failed, 3 city switch, 256 promotion, 257 operation image
     * ready, 258 located city differs.
     */
    private Handler handler = new Handler(new MessageCallback());

    /**
     * Id of the city whose data is on screen. It is set in loadCityData and read by background
     * tasks to load and save the cache and to build the home request.
     */
    private String cityId;

    // 页面是否处于暂停状态
    private boolean paused;

    // 运营图片的放大动效
    private Animation scaleAnimation;
    private ImageView operationImage;
    /**
     * Last promotion response; onClick reads its operation entry when the floating image is
     * tapped.
     */
    private HomeSalesPromotion salesPromotion;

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

    /**
     * Image-pipeline reference behind operationBitmap. It is released when a newer image replaces
     * it and in onDetach.
     */
    private CloseableReference bitmapReference;

    //查询推荐接口使用
    private volatile List<Car> carList = new ArrayList<Car>();

    /**
     * Serial id sent with the home request, filled by loadCarList just before the request is
     * built. It is the first compared car's id when one or two cars are compared, and empty
     * otherwise.
     */
    private String serialId;

    /**
     * Applies each posted result. Any exception is logged and swallowed so one bad payload cannot
     * crash the screen, and returning true marks the message as handled.
     */
    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: //首页请求数据成功
                        // The refresh indicator is stopped even when data is null, so the pull
                        // gesture does not stay spinning.
                        listView.finishRefresh(true);
                        HomeV7DataModel data = (HomeV7DataModel) msg.obj;
                        if (data != null) {
                            // Clearing first is needed because updateAds and appendNews add to the
                            // existing lists. Cached data is posted and then network data follows;
                            // without the clear, every ad and news item would appear twice.
                            clearData();
                            updateAds(data);
                            updateCityCue(data.getCityCue());
                            navigationView.setData(data.getHomeNavigation(), data.getLivereddot());
                            liveView.setData(data.getLive());
                            // Runs after clearData; historyView receives the compared cars plus
                            // any merged recommendations.
                            updateRecommendCars(data.getHistoryCompetition());
                            percentView.setData(data.getMiddleNavigation());
                            favorView.setData(data.getHotSaleList());
                            brandStoreView.setData(data.getBrandShopList());
                            if (!TextUtils.isEmpty(data.getNewsTitle())) {
                                hotNewsTitleTv.setText(data.getNewsTitle());
                            } else {
                                hotNewsTitleTv.setText(getString(R.string.home_hot_news));
                            }
                            // Appending last lets appendNews set the title row's visibility from
                            // the final list size.
                            appendNews(data.getNewsList());
                        }
                        break;
                    case 2: //首页请求数据失败走到这儿来
                        listView.finishRefresh(true);
                        // Content from an earlier load stays visible; the title row is hidden only
                        // when the list is empty.
                        if (newsList.size() <= 0) {
                            hotNewsTitleLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 3: //首页切换城市走到这儿来
                        // Posted by loadCityData, so the title row stays hidden until appendNews
                        // shows it again for the new city.
                        hotNewsTitleLayout.setVisibility(View.GONE);
                        break;
                    case 256: //显示促销
                        salesPromotion = (HomeSalesPromotion) msg.obj;
                        if (salesPromotion != null) {
                            showPromotion(salesPromotion.getPromotion());
                            showOperation(salesPromotion.getOperation());
                        } else {
                            // Only an animation that is still running is cancelled; the image is
                            // then hidden whether or not it ran.
                            if (scaleAnimation != null && scaleAnimation.hasStarted() && !scaleAnimation.hasEnded()) {
                                scaleAnimation.cancel();
                                operationImage.clearAnimation();
                            }
                            operationImage.setVisibility(View.GONE);
                        }
                        break;
                    case 257: //显示运营图片
                        operationBitmap = (Bitmap) msg.obj;
                        // A recycled bitmap cannot be drawn, so it is skipped rather than shown.
                        if (operationBitmap != null && !operationBitmap.isRecycled()) {
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_chrismas_show");
                            showOperationAnimation();
                        }
                        break;
                    case 258: //显示切换城市提示框
                        CarCity newCity = (CarCity) msg.obj;
                        if (newCity != null) {
                            showSwitchCityDialog(newCity);
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            return true;
        }
    }

    /**
     * Order matters here. ButterKnife.bind fills the top-bar fields that loadCityData writes to,
     * and initTopLayout creates the header views used by bindListeners and initData. initData then
     * starts loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup unused,
                             Bundle savedInstanceState) {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_pv");

        RelativeLayout mainView = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.activity_home_new, null);
        ButterKnife.bind(this, mainView);

        initTopLayout(mainView);
        bindListeners();
        initData();

        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        try {
            ImageLoader.getInstance().releaseImage(bitmapReference);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        setAdPlaying(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        setAdPlaying(true);

        if (navigationView != null) {
            navigationView.refresh();
        }

        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the carousel when the page becomes visible to the user and stops it when the page is
     * hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setAdPlaying(isVisibleToUser);
    }

    /**
     * 开始或停止广告轮播
     * 当广告条没出现在屏幕时，停止轮播。提高性能
     */
    private void setAdPlaying(boolean play) {
        // adViewPager is null until initTopLayout runs, so lifecycle calls that arrive earlier do
        // nothing.
        if (adViewPager != null) {
            if (play) {
                adViewPager.startAutoPlay();
            } else {
                adViewPager.stopAutoPlay();
            }
        }
    }

    /**
     * 保存首页数据到数据库
     */
    private void saveHomeDataToCache(final HomeV7DataModel data) {
        // The database write runs on a background task so it does not block the caller.
        TaskManager.execute(new NamedRunnable() {
            @Override
            public void execute() {
                HomeDataCacheManager.saveHomeData(cityId, data);
            }

            @Override
            public String getThreadName() {
                return MainHomeFragment.class.getSimpleName() + ".saveHomeDataToCache";
            }
        });
    }

    @Override
    public void onRequestError(HttpRequest httpRequest, HttpCode httpCode, State state) {
        // Only a failure of the home request reaches the UI; promotion and switch failures are
        // ignored.
        if (HttpTagDispatch.HttpTag.HOMEV7_DATA.equals(httpRequest.getTag())) { // 首页接口
            handler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public void onRequestSuccess(HttpRequest httpRequest, Object data) {
        // The home data is cached under the current city before it is posted, so a later
        // loadCachedData for that city finds it.
        if (HttpTagDispatch.HttpTag.HOMEV7_DATA.equals(httpRequest.getTag()) && data != null) { // 刷新首页数据
            HomeV7DataModel homeData = (HomeV7DataModel) data;
            saveHomeDataToCache(homeData);
            handler.obtainMessage(0, homeData).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.HOME_SALES_PROMOTION.equals(httpRequest.getTag())) { // 首页促销业务
            // Posted even when data is null; the 256 branch then hides the operation image.
            handler.obtainMessage(256, data).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.PERSONAL_SWITCH.equals(httpRequest.getTag())
                && data != null) { // 个人中心查询是否开启抽奖
            PersonalSwitch personalSwitch = (PersonalSwitch) data;
            AppConfig.getInstance().setLotteryEnabled(personalSwitch.isLottery());
        }
    }

    /**
     * 首页下拉刷新
     */
    public void refreshData() {
        Properties props = new Properties();
        props.put("type", "homepage");
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action", props);
        requestHomeData();
        requestSalesPromotion();
        requestPersonalSwitch();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows count toward position. With one header, a tap on position 1 reads newsList
        // index 0, and the header itself gives -1.
        int headerCount = listView.getHeaderViewsCount();
        int truePosition = position - headerCount;
        News news = ListUtils.getItem(newsList, truePosition);
        if (news != null) {
            com.tencent.qqcar.config.AppConfig.markNewsRead(news.getNewsId());
            // 22222 marks the trailing item that appendNews adds, so tapping it switches the
            // activity to page 3 instead of opening an article.
            if (news.getType() == 22222) {
                activity.selectPage(3);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_news_load_more_btn_click");
            } else {
                // Items with a URL open as web pages and skip history and click reporting. All
                // other items open by id in a detail screen chosen by type: 1 and 101 have their
                // own screens, and any other type uses the default one.
                if (!TextUtils.isEmpty(news.getUrl())) {
                    NavigationHelper.openWebPageFrom(activity, news.getUrl(), "", WebViewEntity.FromType.FROM_KUAIBAO);
                } else {
                    NewsHistoryManager.getInstance().addHistory(news);
                    Properties props = new Properties();
                    props.put("title", news.getTitle());
                    props.put("position", truePosition);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_news_item_click", props);
                    if (news.getType() == 1) {
                        Intent intent = new Intent(activity, ImageTextDetailActivity.class);
                        intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                        startActivity(intent);
                    } else if (news.getType() == 101) {
                        Intent intent = new Intent(activity, VideoAlbumListActivity.class);
                        intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, NewsDetailsActivity.class);
                        intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
                        intent.putExtra("tencent.intent.extra.from", "new_from_home");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches startSwitchCityActivity. Data reloads only when the chosen city
        // differs from the one on screen, so picking the same city keeps the current content.
        if (requestCode == 1 && AppConfig.getInstance().getCurrentCity() != null) { // 从选择城市页面回来
            if (!TextUtils.equals(cityId, AppConfig.getInstance().getCurrentCityId())) {
                loadCityData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_operation_iv: // 运营位点击事件
                if (salesPromotion != null && salesPromotion.getOperation() != null) {
                    Promotion operation = salesPromotion.getOperation();
                    Properties props = new Properties();
                    props.put("url", operation.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_chrismas_btn_click", props);
                    // Lottery URLs open the check-in screen; any other URL opens a web page that
                    // carries the operation's share fields.
                    if (operation.getUrl().startsWith("qqcar://lottery")) {
                        Intent intent = new Intent(activity, CheckInActivity.class);
                        startActivity(intent);
                    } else {
                        WebViewEntity.Builder builder = new WebViewEntity.Builder();
                        builder.setUrl(operation.getUrl());
                        ShareModel share = new ShareModel();
                        share.setShareContent(operation.getShareContent());
                        share.setShareTitle(operation.getShareTitle());
                        share.setShareUrl(operation.getShareUrl());
                        share.setShareImage(operation.getShareImage());
                        builder.setShareModel2(share);
                        NavigationHelper.openWebEntity(activity, builder.build());
                    }
                }
                break;
        }
    }

    private void initTopLayout(View rootView) {
        // The header is inflated on its own and added to the list so that it scrolls with the
        // news. The operation image and the list come from the root layout instead.
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_home_top_layout, null);
        // 轮播广告
        adViewPager = (CycleViewPager) headerLayout.findViewById(R.id.home_ad_aiv);
        adViewPager.setAutoPlay(true);
        adViewPager.setDefaultImageResource(R.drawable.ad_default_bg);
        adViewPager.setIndicatorAlignment(14);
        // 首页运营图片
        operationImage = (ImageView) rootView.findViewById(R.id.home_operation_iv);
        // The operation image stays hidden until showOperationAnimation has a bitmap to show.
        operationImage.setVisibility(View.GONE);
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_scale);
        // 首页导航
        navigationView = (HomeNavigationView) headerLayout.findViewById(R.id.home_navigation);
        // 品牌店
        brandStoreView = (HomeBrandStoreView) headerLayout.findViewById(R.id.home_brand_store_view);
        brandStoreView.setVisibility(View.GONE);
        // 直播列表
        liveView = (HomeLiveView) headerLayout.findViewById(R.id.home_live_view);
        liveView.setVisibility(View.GONE);
        // 历史对比
        historyView = (HomeHistoryView) headerLayout.findViewById(R.id.home_history_view);
        historyView.setVisibility(View.GONE);
        // 热销车型
        favorView = (HomeFavorView) headerLayout.findViewById(R.id.home_favor_view);
        favorView.setVisibility(View.GONE);
        // 中部导航
        percentView = (HomePercentView) headerLayout.findViewById(R.id.home_percent_view);
        percentView.setVisibility(View.GONE);
        // 热门资讯标题
        hotNewsTitleLayout = headerLayout.findViewById(R.id.home_hot_news_title_layout);
        hotNewsTitleTv = (TextView) headerLayout.findViewById(R.id.home_hot_news_title_tv);
        // 资讯列表
        listView = (PullRefreshListView) rootView.findViewById(R.id.home_listview);
        // The header is added as not selectable, so it is not handled as a clickable list item.
        listView.addHeaderView(headerLayout, null, false);
    }

    private void bindListeners() {
        adViewPager.setOnClickListener(this);
        operationImage.setOnClickListener(this);

        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops, the carousel keeps playing only while its visible
                // rectangle's top is below the screen top. Once it is scrolled up, top is 0 or
                // less and play stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Rect rect = new Rect();
                    adViewPager.getGlobalVisibleRect(rect);
                    setAdPlaying(rect.top > 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        adViewPager.setOnPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onPageItemClick(View view, int position) {
                // position indexes adList because the carousel received its pictures in adList
                // order.
                Ad ad = ListUtils.getItem(adList, position);
                if (ad != null && !TextUtils.isEmpty(ad.getAdUrl())) {
                    Properties props = new Properties();
                    props.put("url", ad.getAdUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homePage_ad_click", props);
                    // 上报各城市广告点击数量
                    if (!StringUtils.isEmpty(AppConfig.getInstance().getCurrentCityName())) {
                        Properties properties = new Properties();
                        properties.put("cityname", AppConfig.getInstance().getCurrentCityName());
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_advertisement_detail_enter", properties);
                    }
                    // URLs starting with qqcar go to the in-app router; other URLs open a web page
                    // with the ad attached for sharing.
                    if (ad.getAdUrl().startsWith("qqcar")) {
                        UrlRouter.getInstance().handleUrl(ad.getAdUrl());
                    } else {
                        WebViewEntity.Builder builder = new WebViewEntity.Builder();
                        builder.setShareAd(ad, R.mipmap.ic_launcher);
                        builder.setUrl(ad.getAdUrl());
                        builder.setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR);
                        NavigationHelper.openWebEntity(activity, builder.build());
                    }
                }
            }
        });

        // 中部导航条目点击事件
        percentView.setItemClickListener(new HomePercentView.ItemClickListener() {

        });
    }

    /**
     * On a background task, compares the located city with the current one. If the located id is
     * non-empty and different, it posts 258 so the user is asked whether to switch.
     */
    private void checkCityChanged() {
        TaskManager.execute(new NamedRunnable() {
            @Override
            public void execute() {
                CarCity newCity = com.tencent.qqcar.config.AppConfig.getLocationCity();
                if (newCity != null && !TextUtils.isEmpty(newCity.getCityid())
                        && !TextUtils.equals(newCity.getCityid(), AppConfig.getInstance().getCurrentCityId())) {
                    handler.obtainMessage(258, newCity).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return MainHomeFragment.class.getSimpleName() + ".checkCityIsChanged";
            }
        });

    }

    /**
     * Without a valid current city, the city picker opens and loading waits for onActivityResult.
     * Otherwise the city's data loads and the located city is checked.
     */
    private void initData() {
        adList = new ArrayList<Ad>();
        newsList = new ArrayList<News>();
        newsAdapter = new MainNewsAdapter(activity, newsList);
        listView.setAdapter(newsAdapter);

        if (!AppConfig.getInstance().isCurrentCityValid()) {
            startSwitchCityActivity();
        } else {
            loadCityData();
            checkCityChanged();
        }
    }

    /**
     * The scale animation is started only once; later calls reattach the already started animation
     * together with the new bitmap.
     */
    private void showOperationAnimation() {
        try {
            if (operationBitmap != null && operationImage != null) {
                if (!scaleAnimation.hasStarted()) {
                    scaleAnimation.start();
                }
                operationImage.setVisibility(View.VISIBLE);
                operationImage.setImageBitmap(operationBitmap);
                operationImage.setAnimation(scaleAnimation);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Empties the lists and section views and scrolls to the top. It runs before each home-data
     * message is applied and on every city load, because updateAds and appendNews only add.
     */
    private void clearData() {
        adList.clear();
        newsList.clear();
        listView.smoothScrollToPosition(0);
        updateCityCue(null);
        brandStoreView.setData(null);
        historyView.setData(null);
        liveView.setData(null);
        favorView.setData(null);
        newsAdapter.notifyDataSetChanged();
    }

    private void loadCityData() {
        // cityId must be set before loadCachedData, whose background task reads it. Message 3 is
        // queued, so the title row is hidden only after this method returns.
        handler.sendEmptyMessage(3);
        cityId = AppConfig.getInstance().getCurrentCityId();
        clearData();
        mTopCityTv.setText(AppConfig.getInstance().getCurrentCityName());
        // 异步取出该城市数据库缓存数据，立即显示，之后继续请求网络
        loadCachedData();
        requestSalesPromotion();
        requestPersonalSwitch();
    }

    /**
     * 异步从数据库取出首页数据
     */
    private void loadCachedData() {
        TaskManager.execute(new NamedRunnable() {
            @Override
            public void execute() {
                HomeV7DataModel data = HomeDataCacheManager.loadHomeData(cityId, true);
                if (data != null) {
                    // The threshold is 5 * 60 * 1000 = 300000 ms. Every branch requests the
                    // network; only a cache younger than that is also shown. For example, a record
                    // saved 3 minutes ago appears at once, while one saved 6 minutes ago is not
                    // shown until the network answers.
                    if (System.currentTimeMillis() - data.getCreateTime() > (long) 5 * 60 * 1000) { // 大于5分钟
                        // 请求网络
                        requestHomeData();
                    } else { // 小于5分钟，
                        // 先显示缓存，然后请求网络更新
                        requestHomeData();
                        handler.obtainMessage(0, data).sendToTarget();
                    }
                } else {
                    requestHomeData(); // 请求网络更新
                }
            }

            @Override
            public String getThreadName() {
                return MainHomeFragment.class.getSimpleName() + ".load data from cache";
            }
        });
    }

    /**
     * 查询个人中心开关
     */
    private void requestPersonalSwitch() {
        HttpRequest httpRequest = ApiRequests.createPersonalSwitchRequest();
        sendRequest(httpRequest, this);
    }

    /**
     * 查询促销活动和首页运营位
     */
    private void requestSalesPromotion() {
        HttpRequest httpRequest = ApiRequests.createSalesPromotionRequest();
        sendRequest(httpRequest, this);
    }

    /**
     * 通过网络查询最新数据
     */
    private void requestHomeData() {
        // Nothing is requested without a city id, for example before a city has been chosen.
        if (!TextUtils.isEmpty(cityId)) {
            TaskManager.executeHttp(new NamedRunnable() {
                @Override
                public void execute() {
                    // loadCarList runs first on this same thread because it sets serialId, which
                    // the request is built with, and carList, which updateRecommendCars reads
                    // later.
                    loadCarList();
                    HttpRequest httpRequest = HttpRequestFactory.createHomeDataRequest(cityId, serialId);
                    sendRequest(httpRequest, MainHomeFragment.this);
                }

                @Override
                public String getThreadName() {
                    return MainHomeFragment.class.getSimpleName() + ".requestHomeData";
                }
            });
        }
    }

    /**
     * 读取车型对比列表
     * 车型对比为空或多于两个车型时不传车型，否则传第一个车型的id
     */
    private void loadCarList() {
        List<Car> carCompareList = CarCompareManager.getInstance().getCompareCarList();
        // Runs on the request thread: a new list is filled and then handed over, so the list the
        // main thread reads and appends to is never changed here.
        List<Car> cars = new ArrayList<Car>();
        if (carCompareList != null && carCompareList.size() > 0) {
            cars.addAll(carCompareList);
            // If the first entry is null, serialId is empty even with one or two compared cars.
            if (carCompareList.size() <= 2 && carCompareList.get(0) != null) {
                serialId = carCompareList.get(0).getSerialId();
            } else {
                serialId = "";
            }
        } else {
            //如果车型对比为空，则不传车型
            serialId = "";
        }
        carList = cars;
    }

    @OnClick(R.id.home_top_search_btn)
    protected void startSearchCarActivity() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_searchbutton_click");
        Intent intent = new Intent(activity, SearchCarActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.home_top_city_tv)
    public void startSwitchCityActivity() {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("is_save_city", true);
        startActivityForResult(intent, 1);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_location_click");
    }

    /** 显示促销 */
    private void showPromotion(final Promotion promotion) {
        // The picture is fetched first. The promotion page opens, and the id is marked shown, only
        // if the fetch succeeds while the page is not paused. A load finished while paused leaves
        // the id unmarked, so a later response can try again.
        if (promotion != null && !TextUtils.isEmpty(promotion.getId())) {
            if (!com.tencent.qqcar.config.AppConfig.isPromotionShown(promotion.getId())) {
                ImageLoader.getInstance().loadImage(getActivity(), promotion.getPic(), true, new ImageLoadListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess(Bitmap bmp, CloseableReference bitmapReference) {
                        // The bitmap itself is not used here, so its reference is closed at once;
                        // the promotion page receives the Promotion object instead.
                        bitmapReference.close();
                        if (!paused) {
                            Intent intent = new Intent(getActivity(), PromotionActivity.class);
                            intent.putExtra("param_promotion", promotion);
                            startActivity(intent);
                            com.tencent.qqcar.config.AppConfig.markPromotionShown(promotion.getId());
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示首页运营位
     */
    private void showOperation(final Promotion promotion) {
        if (promotion != null && !TextUtils.isEmpty(promotion.getUrl())) {
            ImageLoader.getInstance().loadImage(getActivity(), promotion.getPic(), true, new ImageLoadListener() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(Bitmap bmp, CloseableReference bitmapReference) {
                    // The previous image is released before the new reference is kept, so one
                    // operation image reference is held at a time. The bitmap is then posted as
                    // message 257 so the view is updated on the handler's thread.
                    ImageLoader.getInstance().releaseImage(MainHomeFragment.this.bitmapReference);
                    MainHomeFragment.this.bitmapReference = bitmapReference;
                    handler.obtainMessage(257, bmp).sendToTarget();
                }
            });
        } else {
            // Without a URL there is nothing to open on tap, so any running animation is cancelled
            // and the image is hidden.
            if (scaleAnimation != null
                    && scaleAnimation.hasStarted()
                    && !scaleAnimation.hasEnded()) {
                scaleAnimation.cancel();
                operationImage.clearAnimation();
            }
            operationImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示切换城市对话框
     */
    private void showSwitchCityDialog(final CarCity newCity) {
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        // The dialog is not cancelable, so the user must choose OK or Cancel.
        dialog.setCancelable(false);
        dialog.setMessage(String.format(getString(R.string.home_swich_city), newCity.getCityname()));
        dialog.setConfirmButton(getString(R.string.app_ok), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saves the located city and then reloads; loadCityData takes the city id and name
                // from AppConfig at that point.
                DeviceUtils.saveCity(newCity);
                loadCityData();
            }
        });
        dialog.setCancelButton(getString(R.string.app_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 更新天气与限行信息 */
    private void updateCityCue(CityCue cityCue) {
        // A null cue clears the weather and the restriction numbers; clearData uses this to blank
        // the bar.
        try {
            if (cityCue != null) { // 更新天气与限行数据
                if (!TextUtils.isEmpty(cityCue.getWeather())) {
                    mTopWeatherTv.setText(cityCue.getWeather() + "");
                } else {
                    mTopWeatherTv.setText("");
                }
                if (!TextUtils.isEmpty(cityCue.getWeatherPic())) {
                    mTopWeatherIv.setImageUrl(cityCue.getWeatherPic(), 0);
                }
                if (!TextUtils.isEmpty(cityCue.getLimitNumber())) {
                    try {
                        // The string must split into exactly two parts. For example, "1,6" shows
                        // the tip plus 1 in the first label and 6 in the second. Any other count
                        // leaves both labels as they were.
                        String[] limitNumberArray = cityCue.getLimitNumber().split(",");
                        if (limitNumberArray.length == 2) {
                            SpannableString spanText = new SpannableString(getResources().getString(
                                    R.string.home_limit_number_tip)
                                    + " " + limitNumberArray[0]);
                            // Only the last character is colored and bolded. With tip + " 1", that
                            // is the whole value "1"; a longer first value would have only its
                            // final character styled.
                            int len = spanText.length();
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.common_title_text_color)), len - 1, len,
                                    0);
                            spanText.setSpan(new StyleSpan(Typeface.BOLD), len - 1, len,
                                    0);

                            mTopLimitNumberLine.setVisibility(View.VISIBLE);
                            mTopLimitNumberOneTv.setText(spanText);
                            mTopLimitNumberTwoTv.setText(limitNumberArray[1]);

                        }
                    } catch (Exception e) {
                        LogUtil.logException(e, false, "");
                        resetLimitNumber();
                    }
                } else {
                    resetLimitNumber();
                }
            } else { // 清空天气与限行数据
                mTopWeatherTv.setText("");
                mTopWeatherIv.setImageUrl("", 0);
                resetLimitNumber();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void resetLimitNumber() {
        mTopLimitNumberOneTv.setText("");
        mTopLimitNumberTwoTv.setText("");
        mTopLimitNumberLine.setVisibility(View.GONE);
    }

    /**
     * 更新轮播推荐数据
     */
    private void updateAds(HomeV7DataModel data) {
        // 广告
        try {
            // Ads are appended, which relies on clearData having emptied adList. A missing or
            // empty ad list leaves the carousel with whatever it already had.
            if (data.getAds() != null
                    && data.getAds().size() > 0) {
                adList.addAll(data.getAds());
                ArrayList<String> adStrings = new ArrayList<String>();
                for (Ad ad : adList) {
                    adStrings.add(ad.getAdPic());
                }
                adViewPager.setData(adStrings);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 更新与推荐车型相关的数据
     */
    private void updateRecommendCars(ArrayList<Car> list) {
        try {
            // Recommendations are merged only when one or two cars are compared, and cars whose
            // serial id is already present are skipped. For example, compared [A] and recommended
            // [A, B] give [A, B] with B marked as recommended. With no compared cars, or three or
            // more, carList is passed on unchanged.
            if (carList != null && carList.size() > 0 && carList.size() < 3 && list != null && list.size() > 0) {
                ArrayList<String> serialIds = new ArrayList<String>();
                for (Car car : carList) {
                    serialIds.add(car.getSerialId());
                }
                for (Car car : list) {
                    if (car != null) {
                        if (serialIds.contains(car.getSerialId())) {
                            continue;
                        } else {
                            car.setRecommed(true); // 设置推荐性质为true
                            carList.add(car);
                        }
                    }
                }
            }
            historyView.setData(carList);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            historyView.setData(null);
        }

    }

    /**
     * 添加新闻数据
     */
    private void appendNews(List<News> list) {

        try {
            // Each non-empty batch ends with a News of type 22222, the row that onItemClick
            // handles as the load-more item.
            if (list != null && list.size() > 0) {
                newsList.addAll(list);
                News newsMore = new News();
                newsMore.setType(22222);
                newsList.add(newsMore);
                newsAdapter.notifyDataSetChanged();
            }
            // The title row shows whenever the list has anything, including items from an earlier
            // load.
            if (newsList.size() > 0) {
                hotNewsTitleLayout.setVisibility(View.VISIBLE);
            } else {
                hotNewsTitleLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException(e, false, "");
            // On failure, the title row is hidden only if nothing was added.
            if (newsList.size() == 0) {
                hotNewsTitleLayout.setVisibility(View.GONE);
            }
        }
    }

}
