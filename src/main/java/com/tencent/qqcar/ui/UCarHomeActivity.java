/*
 * Runs the used-car home screen: a pull-to-refresh list whose single header view holds the banner,
 * body-level and price shortcuts, hot brands, newest cars, value picks, quality picks and an
 * evaluation entry. initData and onActivityResult start a load for the current city id. The load
 * first tries CarDataCache on a TaskHelper worker and falls back to an HTTP request whose reply
 * comes back through onSuccess2 or onError2. Each outcome becomes a numbered message for
 * HomeHandler, which runs on the main thread, sets the loading, list, empty or error state and, on
 * success, rebuilds the header from homeModel. Clicks on header parts open detail, result, search,
 * city or web pages, and returning from them reloads only if the located city has changed.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ConditionItemListener;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.listener.ViewIndexListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCarHomeModel;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CityAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.BrandItemLayout;
import com.tencent.qqcar.ui.view.CycleRollView;
import com.tencent.qqcar.ui.view.CycleViewPager;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PriceItemLayout;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.UCValuableView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车首页
 */
public class UCarHomeActivity extends BaseActivity implements View.OnClickListener, ConditionItemListener,
        ItemLongClickListener, ViewIndexListener, CycleRollView.OnCycleRollItemClickListener,
        CycleViewPager.OnDispatchTouchListener {

    /**
     * City whose data is shown; it keys both the cache lookups and the HTTP requests, and
     * onActivityResult compares against it to decide whether to reload.
     */
    private String cityId = "";
    private String cityName = "";

    private ImageView backButton;
    private TextView cityTextView;
    private DrawableCenterTextView searchEdit;

    /**
     * Created with the activity, so it is bound to the main thread's looper; worker tasks and
     * network callbacks post here so that views are only touched on that thread.
     */
    private Handler handler = new Handler(new HomeHandler());
    /**
     * Backs the list below the header; updateHomeViews calls notifyDataSetChanged on it after
     * rewriting the header.
     */
    private BaseAdapter homeAdapter;
    private PushListViewFrameLayout refreshLayout;
    private PullRefreshListView homeListView;

    private CycleViewPager adViewPager; //焦点图
    private PriceItemLayout levelItemView; //车身级别
    private PriceItemLayout priceItemView; //价格
    private BrandItemLayout brandItemView; //品牌
    private View newestLineView; //新上好车线
    private CycleRollView newestRollView; //新上好车
    private View valuableHeaderLayout; //超值推荐头部
    private View valuableMoreButton; //超值推荐更多
    private UCValuableView valuableView;
    private View findGoodsHeadLayout; //寻选好物头部
    private View findGoodsMoreButton; //寻选好物更多
    private AverageGridLayout findGoodsGrid; //寻选好物列表
    private View testLayout;

    /**
     * Last legal home data; it is null while a load for a new city is pending, which is what lets
     * HomeHandler show the empty or error states.
     */
    private UCarHomeModel homeModel;
    private CarCity currentCity;
    private boolean autoRefresh = true;

    /**
     * Message codes: 0 shows data, 1 an illegal or empty response, 2 no connection or timeout, 3
     * loading, 6 any other error; every case ends the pull-to-refresh first.
     */
    private class HomeHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {

            // Messages can still arrive from worker tasks or requests after finish(), and touching
            // views then is skipped.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case 0:
                    homeListView.finishRefresh(true);
                    refreshLayout.setStateType(LoadingView.ShowType.LIST);
                    updateHomeViews();
                    break;
                case 1:
                    homeListView.finishRefresh(true);
                    // Cases 1, 2 and 6 change the state only when no legal data is held; e.g. a
                    // pull-to-refresh that times out while data is on screen only ends the
                    // refresh, while the same timeout on a first load, with homeModel null,
                    // switches to NETWORK_ERROR.
                    if (homeModel == null || !homeModel.isLegal()) {
                        refreshLayout.setStateType(LoadingView.ShowType.EMPTY);
                    }
                    break;
                case 2:
                    homeListView.finishRefresh(true);
                    if (homeModel == null || !homeModel.isLegal()) {
                        refreshLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    }
                    break;
                case 3:
                    homeListView.finishRefresh(true);
                    // Sent before each fresh load and by the retry button, so the loading view
                    // covers the old or error content.
                    refreshLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case 6:
                    homeListView.finishRefresh(true);
                    if (homeModel == null || !homeModel.isLegal()) {
                        refreshLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

        /**
         * 更新界面
         */
        private void updateHomeViews() {

            // Only message 0 calls this, and that message is sent after a legal model is stored,
            // but the check keeps a cleared or illegal model from reaching the views.
            if (homeModel == null || !homeModel.isLegal()) {
                return;
            }

            // 焦点图
            if (homeModel.getBanner() != null && homeModel.getBanner().size() > 0) {
                // Pictures are taken in banner order with one entry per Ad, so a page position
                // maps to the same index in getBanner() in onItemSelected.
                adViewPager.setData(extractAdPics(homeModel.getBanner()));
            } else {
                // With no banners the pager keeps only the default picture.
                adViewPager.setDefaultImageResource(R.drawable.ad_default_bg);
            }

            // 车身级别 -- 按价格
            levelItemView.setConditionItems(homeModel.getLevel(), "level");
            // The string keys "level" and "price" are handed to each layout along with its item
            // list.
            priceItemView.setConditionItems(homeModel.getPrice(), "price");

            // 品牌
            brandItemView.setData(homeModel.getHotBrand());

            // 新上好车
            List<String> texts = StringUtils.toStringList(homeModel.getNewestList());
            // The divider line and the rolling text are hidden together when there is nothing to
            // roll.
            if(texts != null && texts.size() != 0){
                newestLineView.setVisibility(View.VISIBLE);
                newestRollView.setVisibility(View.VISIBLE);
                newestRollView.setData(texts);
            } else {
                newestLineView.setVisibility(View.GONE);
                newestRollView.setVisibility(View.GONE);
            }

            // 超值推荐
            boolean isValuable = homeModel.getTodayRecmd() != null && homeModel.getTodayRecmd().size() > 0;
            // Header and content share one flag, so a section title never shows without its cars.
            valuableHeaderLayout.setVisibility(isValuable ? View.VISIBLE : View.GONE);
            valuableView.setVisibility(isValuable ? View.VISIBLE : View.GONE);
            if(isValuable){
                valuableView.setData(homeModel.getTodayRecmd());
            }

            // 寻选好物
            boolean isFindGood = homeModel.getQualityRecmd() != null && homeModel.getQualityRecmd().size() > 0;

            findGoodsHeadLayout.setVisibility(isFindGood ? View.VISIBLE : View.GONE);
            findGoodsGrid.setVisibility(isFindGood ? View.VISIBLE : View.GONE);

            if (isFindGood) {
                // Each success message rebuilds the grid, so old cells are removed first; without
                // this a refresh would append a second set of cells.
                findGoodsGrid.removeAllViews();
                for (int i = 0; i < homeModel.getQualityRecmd().size(); i++) {

                    // Null entries are skipped and get no cell, so cell positions fall behind list
                    // indices once a null appears.
                    final UsedCar car = homeModel.getQualityRecmd().get(i);
                    if (car == null) {
                        continue;
                    }

                    // Inflated with no parent; the grid takes ownership in addView below.
                    View itemView = LayoutInflater.from(UCarHomeActivity.this).inflate(R.layout.layout_usedcar_item, null);

                    AsyncImageView itemImageView = (AsyncImageView) itemView.findViewById(R.id.usedcar_item_serial_pic);
                    // Pictures keep a 1.4 width-to-height ratio.
                    itemImageView.setAspectRatio(1.4f);
                    itemImageView.setImageUrl(car.getPic(), R.drawable.small_default_car);

                    TextView itemName = (TextView) itemView.findViewById(R.id.usedcar_item_serial_name);
                    itemName.setText(car.getName());

                    TextView itemDate = (TextView) itemView.findViewById(R.id.usedcar_item_date_mileage);
                    // The licensed date and the mileage fill the two format arguments of the
                    // string resource.
                    itemDate.setText(getString(R.string.uchome_recmd_date_mileage, car.getLicensedDate(), car.getMileage()));

                    TextView itemPrice = (TextView) itemView.findViewById(R.id.usedcar_item_serial_price);
                    String price = getString(R.string.uchome_prcie, car.getPrice());
                    // The formatted price is passed to StringUtils.truncate with a limit of 12.
                    int maxLength = 12;
                    price.length();
                    itemPrice.setText(StringUtils.truncate(price, maxLength));

                    // Keyed, because the grid sets the plain tag to the cell's position.
                    itemView.setTag(R.string.tag_obj, car);
                    findGoodsGrid.addView(itemView);
                }
            }

            //查看测试
            if(homeModel.getEvaluation() != null && homeModel.getEvaluation().isValid()){
                // The evaluation row shows only for a non-null entry that reports itself valid;
                // onClick still checks for null before using it.
                testLayout.setVisibility(View.VISIBLE);
            } else {
                testLayout.setVisibility(View.GONE);
            }

            // Tells the list to redraw after the header was rewritten above.
            homeAdapter.notifyDataSetChanged();
        }

        /**
         * 提取广告图
         *
         * @return 广告图列表
         */
        private List<String> extractAdPics(List<Ad> ads) {
            // Returns an empty list, never null, when ads is null; an Ad with a null picture still
            // adds an entry, which keeps the index match with the banner list.
            List<String> pics = new ArrayList<String>();
            if (ads != null) {
                for (Ad ad : ads) {
                    pics.add(ad.getAdPic());
                }
            }
            return pics;
        }
    }

    /**
     * Looks up the views; it must run after setContentView and before bindListeners and initData,
     * which use these fields.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.search_btn_back);
        searchEdit = (DrawableCenterTextView) findViewById(R.id.search_edit);
        cityTextView = (TextView) findViewById(R.id.search_city_tv);

        refreshLayout = (PushListViewFrameLayout) findViewById(R.id.uchome_refresh_pfl);

        // All home content sits in this single list header; the list rows themselves come from
        // homeAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_uchome, null);

        adViewPager = (CycleViewPager) headerView.findViewById(R.id.uchome_ad_cvp);

        //焦点图
        adViewPager.setAutoPlay(true);
        adViewPager.setDefaultImageResource(R.drawable.ad_default_bg);
        adViewPager.setIndicatorAlignment(11);

        //查看车型
        levelItemView = (PriceItemLayout) headerView.findViewById(R.id.uchome_level_view);
        priceItemView = (PriceItemLayout) headerView.findViewById(R.id.uchome_price_view);

        //品牌
        brandItemView = (BrandItemLayout) headerView.findViewById(R.id.uchome_brand_view);

        //新上好车
        newestLineView = headerView.findViewById(R.id.uchome_newest_line);
        newestRollView = (CycleRollView) headerView.findViewById(R.id.uchome_newest_view);

        //超值推荐
        valuableHeaderLayout = headerView.findViewById(R.id.uchome_valuable_header_layout);
        valuableMoreButton = headerView.findViewById(R.id.uchome_valuable_more_btn);
        valuableView = (UCValuableView) headerView.findViewById(R.id.uchome_valuable_viewpager);

        //寻选物品
        findGoodsHeadLayout = headerView.findViewById(R.id.uchome_find_goods_head_layout);
        findGoodsMoreButton = headerView.findViewById(R.id.uchome_find_goods_more_btn);
        findGoodsGrid = (AverageGridLayout) headerView.findViewById(R.id.uchome_find_goods_view);

        //查看测试
        testLayout = headerView.findViewById(R.id.uchome_test_layout);

        // The list is owned by refreshLayout, which also draws the loading, empty and error
        // states.
        homeListView = refreshLayout.getPullToRefreshListView();
        homeListView.addHeaderView(headerView);

        homeAdapter = new CityAdapter(this);
        homeListView.setAdapter(homeAdapter);
    }

    /**
     * The activity itself is the listener for button clicks, condition picks, rolling text, banner
     * pages, banner touches and grid items.
     */
    private void bindListeners() {

        //返回，搜索按钮设置监听器
        backButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        cityTextView.setOnClickListener(this);

        valuableMoreButton.setOnClickListener(this);
        findGoodsMoreButton.setOnClickListener(this);

        testLayout.setOnClickListener(this);

        newestRollView.setOnCycleRollItemClickListener(this);
        adViewPager.setOnPageItemClickListener(this);
        adViewPager.setOnDispatchTouchListener(this);
        levelItemView.setOnConditionItemClickListener(this);
        priceItemView.setOnConditionItemClickListener(this);
        brandItemView.setOnConditionItemClickListener(this);
        findGoodsGrid.setOnItemClickListener(this);

        //重试监听器
        refreshLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view and goes straight to the network, skipping the
                // cache.
                handler.sendEmptyMessage(3);
                requestHomeData();
            }
        });

        //刷新监听
        homeListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull goes straight to the network without the loading view; the list stays up
                // until the reply message ends the refresh.
                requestHomeData();
            }
        });
    }

    /**
     * Shows loading, reads the city, then starts the recommend and home loads, both on worker
     * tasks.
     */
    private void initData() {
        handler.sendEmptyMessage(3);

        DeviceUtils.ensureValidCity(AppConfig.getInstance().getCurrentCity());

        // The city shown and used for requests is AppConfig's location city.
        currentCity = AppConfig.getInstance().getLocationCity();
        cityId = currentCity.getCityid();
        cityName = currentCity.getCityname();
        cityTextView.setText(cityName);

        loadRecommendData(); //推荐数据
        loadHomeData(); //首页数据
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        // Cleared on the calling thread before the worker runs, so an error reply for the new city
        // finds no model and shows its error state instead of leaving the former city's views up.
        homeModel = null;

        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Runs on a TaskHelper worker; a cached model is used only when it exists and is
                // legal, otherwise the request is sent from that same worker.
                CacheModel<UCarHomeModel> cacheModel = CarDataCache.loadUcarHome(cityId);
                if (cacheModel != null && cacheModel.getData() != null && cacheModel.getData().isLegal()) {
                    homeModel = cacheModel.getData();
                    // The cached model goes through the same message 0 path as a network result,
                    // so the views are updated on the main thread.
                    handler.sendEmptyMessage(0);
                } else {
                    requestHomeData();
                }
            }

            @Override
            public String getThreadName() {
                return UCarHomeActivity.class.getSimpleName() + ".loadHomeData";
            }
        });
    }

    /**
     * 加载推荐数据
     */
    private void loadRecommendData() {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Only a null cache result triggers a request; any cached entry, whatever its
                // content, counts as enough.
                if (CarDataCache.loadUcarRecommend(cityId) == null) {
                    requestRecommendData();
                }
            }

            @Override
            public String getThreadName() {
                return UCarHomeActivity.class.getSimpleName() + ".loadUCRecommendData";
            }
        });
    }

    /**
     * 请求首页数据
     */
    private void requestHomeData() {
        // The activity is passed as the callback, so the reply arrives in onSuccess2 or onError2.
        sendRequest(ApiRequests.createUcHomeRequest(cityId), this);
    }

    /**
     * 请求推荐数据
     */
    private void requestRecommendData() {
        sendRequest(ApiRequests.createUcHotSearchListRequest(cityId), this);
    }

    /**
     * Tap on a rolling newest-car line; position is used as an index into getNewestList().
     */
    @Override
    public void onItemClick(int position) {
        if (homeModel == null || isFinishing()) {
            return;
        }

        UsedCar usedCar = ListUtils.getItem(homeModel.getNewestList(), position);
        if (usedCar != null) {
            Intent intent = new Intent(UCarHomeActivity.this, UCarDetailActivity.class);
            intent.putExtra("ucar_id", usedCar.getId());
            // Request code 100 is shared by all child screens; onActivityResult ignores it and
            // only compares cities.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

        if (null != homeModel && null != homeModel.getQualityRecmd()) {
            // Tracked whenever quality data exists, even when the tapped cell carries no car.
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_quality_rcmd_car");

            // The car shown in the tapped cell; null entries get no cell, so position is no
            // index into getQualityRecmd().
            UsedCar usedCar = (UsedCar) view.getTag(R.string.tag_obj);
            if (usedCar != null && !isFinishing()) {
                Intent intent = new Intent(UCarHomeActivity.this, UCarDetailActivity.class);
                intent.putExtra("ucar_id", usedCar.getId());
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void onConditionSelected(View view, ConditionItem item) {
        // A null item is ignored before any tracking.
        if (item == null) {
            return;
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_quick_option_car");
        Intent intent = new Intent();

        // "param_more" opens the result screen with no condition; any other item is passed as
        // "find_condition" so the result screen starts from it.
        if ("param_more".equals(item.getType())) {
            intent.setClass(UCarHomeActivity.this, UCarResultActivity.class);
        } else {
            intent.setClass(UCarHomeActivity.this, UCarResultActivity.class);
            intent.putExtra("find_condition", item);
        }
        startActivityForResult(intent, 100);
    }


    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // Only home-page errors are handled; no-connection and timeout map to message 2,
        // everything else, including a null code, maps to 6.
        if (HttpTagDispatch.HttpTag.UC_HOME.equals(request.getTag())) {
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        super.onSuccess2(request, result);

        // Replies whose tag is not UC_HOME get nothing in this class beyond super.onSuccess2.
        if (HttpTagDispatch.HttpTag.UC_HOME.equals(request.getTag())) {
            UCarHomeModel homeModel = (UCarHomeModel) result;
            // A reply that is null or not legal sends 1, which shows the empty state only when no
            // legal data is already held.
            if (homeModel != null && homeModel.isLegal()) {
                // The local variable shadows the field, so this. is needed to store it.
                this.homeModel = homeModel;
                handler.obtainMessage(0).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * Banner item click.
     */
    @Override
    public void onItemSelected(View cycleItemView, int position) {
        if (homeModel == null || null == homeModel.getBanner()) {
            return;
        }

        // position indexes getBanner() directly, since extractAdPics keeps one picture per Ad, in
        // order.
        Ad tempAd = ListUtils.getItem(homeModel.getBanner(), position);
        // Only valid ads open, with the launcher icon as the share image.
        if (tempAd != null && tempAd.isValid() && !isFinishing()) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_focus_click");

            WebViewEntity.Builder builder = new WebViewEntity.Builder();
            builder.setUrl(tempAd.getAdUrl());
            builder.setShareAd(tempAd, R.mipmap.ic_launcher);
            NavigationHelper.openWebEntity(UCarHomeActivity.this, builder.build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after every child started here; a reload happens only when the located city id is
        // non-empty and differs from cityId, so returning from a detail page with the city
        // unchanged does nothing.
        CarCity locationCity = AppConfig.getInstance().getLocationCity();
        if (locationCity != null && !TextUtils.isEmpty(locationCity.getCityid())
                && !locationCity.getCityid().equals(cityId)) { // 城市发生变化
            currentCity = locationCity;
            cityId = currentCity.getCityid();
            cityName = currentCity.getCityname();
            cityTextView.setText(cityName);

            // Same sequence as initData: loading state, recommend load, then the home load, which
            // clears homeModel.
            handler.sendEmptyMessage(3);
            loadRecommendData(); //推荐数据
            loadHomeData(); //首页数据
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled in per case; the back and default cases leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.search_btn_back:
                finish();
                break;

            case R.id.search_edit:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_searchbox_click");
                intent.setClass(UCarHomeActivity.this, UCSearchActivity.class);
                intent.putExtra("ucar_search_from", 1);
                startActivityForResult(intent, 100);
                break;

            case R.id.search_city_tv:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_citybutton");
                intent.setClass(UCarHomeActivity.this, ChooseUCarCityActivity.class);
                startActivityForResult(intent, 100);
                break;

            case R.id.uchome_valuable_more_btn: {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_quick_option_car");
                intent.setClass(UCarHomeActivity.this, UCarResultActivity.class);
                // Both more buttons open the result screen and differ only in the extra key they
                // set, each with an empty value.
                intent.putExtra("tag_value", "");
                startActivityForResult(intent, 100);
                break;
            }

            case R.id.uchome_find_goods_more_btn: {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_quick_option_car");
                intent.setClass(UCarHomeActivity.this, UCarResultActivity.class);
                intent.putExtra("sort_new", "");
                startActivityForResult(intent, 100);
                break;
            }

            case R.id.uchome_test_layout: {
                // Returns before tracking when there is no evaluation entry to open.
                if (homeModel == null || homeModel.getEvaluation() == null) {
                    return;
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_home_evaluation_car");

                WebViewEntity.Builder builder = new WebViewEntity.Builder();
                // The evaluation entry serves both as the share payload and as the source of the
                // URL, opened as a common web page.
                builder.setShareAd(homeModel.getEvaluation(), R.mipmap.ic_launcher);
                builder.setUrl(homeModel.getEvaluation().getAdUrl());
                builder.setFrom(WebViewEntity.FromType.FROM_COMMON);
                NavigationHelper.openWebEntity(UCarHomeActivity.this, builder.build());
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are looked up, then listeners attached, then data loading starts,
        // since loading posts messages that touch these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uchome);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the newest-car roller so it does not keep running after the activity is gone.
        if(newestRollView != null){
            newestRollView.stopRolling();
        }
        super.onDestroy();
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        // Sliding back is off only for ACTION_DOWN and ACTION_MOVE, and on again for every
        // other action, such as UP or CANCEL.
        boolean action = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        // true is passed for ACTION_DOWN and ACTION_MOVE, and false for UP, CANCEL and any other
        // action.
        setSlidingEnabled(action);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it instead of the one that started
        // the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner autoplay runs only while the activity is in the foreground; onResume restarts it
        // each time, including on the first display after setAutoPlay(true) in initViews.
        if (adViewPager != null) {
            adViewPager.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewPager != null) {
            adViewPager.startAutoPlay();
        }
    }
}
