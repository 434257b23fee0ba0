/*
 * Home screen: a header with a city picker, search, four entry buttons and an ad banner sits above
 * a pull list of followed car series. Loading is driven from onResume through cityChanged. When
 * AppParam's city differs from mCityId, fillHomeData runs on a TaskManager runnable and uses the
 * cached HomeDataModel for that city if the cache has an ad and a non-empty attention list;
 * otherwise it sends the home-data request. onHttpRecvOK caches the response, updates mAd and
 * mAttentionData, and posts code 0, while onHttpRecvError posts 2. mHandler maps codes 0, 2 and 3
 * to the list, network-error and loading states, and maps 109 to opening the city chooser.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.DataCacheManager;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.manager.QQCar;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.HomeDataModel;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.HomeAttentionAdapter;
import com.tencent.qqcar.ui.view.AsyncBgImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 首页Activity
 */

@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the city chooser. onActivityResult does not act on it, and a new city is
     * picked up from AppParam in onResume.
     */
    private final static int REQUEST_CITY_CODE = 1;
    public static final int REQUEST_SERIAL_DETAIL_CODE = 3;

    // 顶部布局
    private LinearLayout mTopLayout;
    // 选择城市文本框
    private TextView mCityTv;
    // 城市ID
    private String mCityId;
    // 广告Aiv
    private AsyncBgImageView mAdaiv;
    private RelativeLayout mSearchLayout;
    // 加载试图
    private LoadingView mLoadingView;
    // 关注列表
    private PullRefreshListView mAttentionListView;
    // 关注列表适配器
    private HomeAttentionAdapter mAttentionAdapter;
    private LinearLayout mBrandBtn, mCondtionBtn, mSaleBtn, mDiscountBtn;
    /**
     * The same list object is held by mAttentionAdapter. It is refilled in place with clear and
     * addAll so the adapter sees new items after notifyDataSetChanged.
     */
    private List<Car> mAttentionData;
    private Ad mAd;
    private AppParam mAppParams = AppParam.getInstance();
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Inflated with no parent and then added as the list's header, which shifts every item's
        // list position by one.
        mTopLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_home_top_layout, null);
        mCityTv = (TextView) findViewById(R.id.home_city_tv);
        mSearchLayout = (RelativeLayout) findViewById(R.id.home_search_layout);
        mBrandBtn = (LinearLayout) mTopLayout.findViewById(R.id.home_brand_tv);
        mCondtionBtn = (LinearLayout) mTopLayout.findViewById(R.id.home_condition_tv);
        mSaleBtn = (LinearLayout) mTopLayout.findViewById(R.id.home_attention_tv);
        mDiscountBtn = (LinearLayout) mTopLayout.findViewById(R.id.home_discount_tv);
        mAdaiv = (AsyncBgImageView) mTopLayout.findViewById(R.id.home_ad_aiv);
        setADParams();
        mLoadingView = (LoadingView) findViewById(R.id.home_loadingview);
        mAttentionListView = (PullRefreshListView) findViewById(R.id.list_view);
        // Adding the header as not selectable makes position 0 the header in the item click
        // handler.
        mAttentionListView.addHeaderView(mTopLayout, null, false);
        mAttentionListView.setHeaderDividersEnabled(false);
    }

    /**
     * 设置广告尺寸
     */
    private void setADParams() {
        // The ad width is the screen width minus twice the right padding, and the height keeps a
        // 3.625 ratio plus twice the top padding. For example, a 1080 px screen with 10 px padding
        // gives (1080 - 20) / 3.625 = 292, so the height is 312.
        int adw = mAdaiv.getPaddingRight() * 2;
        int adh = (int) (((mAppParams.screenWidth - adw) / 3.625));
        ViewGroup.LayoutParams adParmas = mAdaiv.getLayoutParams();

        adParmas.height = adh + mAdaiv.getPaddingTop() * 2;
        mAdaiv.setLayoutParams(adParmas);
    }

    private void initListener() {
        mCityTv.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mBrandBtn.setOnClickListener(this);
        mCondtionBtn.setOnClickListener(this);
        mSaleBtn.setOnClickListener(this);
        mDiscountBtn.setOnClickListener(this);
        mAdaiv.setOnClickListener(this);
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry shows the loading state and reruns fillHomeData, which tries the cache
                // before the network.
                mHandler.sendEmptyMessage(3);
                fillHomeData();
            }
        });
        mAttentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 第0项是顶部布局
                if (0 != position) {
                    // Converts the list position to a data index past the header. For example,
                    // position 1 reads mAttentionData item 0.
                    position = position - 1;
                    Properties tProperties = new Properties();
                    tProperties.put("serialname", mAttentionData.get(position).getSerialName());
                    StatService.trackCustomKVEvent(HomeActivity.this, "qqcar_hot_carserial_selection", tProperties);
                    Intent intent = new Intent();
                    intent.putExtra("serial_id", mAttentionData.get(position).getSerialId());
                    intent.putExtra("serial_name", mAttentionData.get(position).getSerialName());
                    intent.setClass(HomeActivity.this,
                            CarseriesDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        setEnableFling(false);
    }

    private void initData() {
        locationManager = LocationManager.getInstance();
        // If any of city id, name or province is missing, code 109 opens the chooser. No data
        // loads here either way, because loading waits for cityChanged in onResume.
        if (TextUtils.isEmpty(mAppParams.cityId)
                || TextUtils.isEmpty(mAppParams.cityName)
                || TextUtils.isEmpty(mAppParams.provinceid)) {

            mHandler.sendEmptyMessage(109);
        } else {
            mCityTv.setText(mAppParams.cityName);
        }
        // The list and adapter exist before onResume, which runs after onCreate and may start
        // filling them.
        mAttentionData = new ArrayList<Car>();
        mAttentionAdapter = new HomeAttentionAdapter(this, mAttentionData);
        mAttentionListView.setAdapter(mAttentionAdapter);
    }

    private void fillHomeData() {
        TaskManager.startRunnableRequest(new Runnable() {

            @Override
            public void run() {
                // Sent from the worker runnable; the handler delivers it on its own thread.
                mHandler.sendEmptyMessage(3);

                final HomeDataModel tData = DataCacheManager.readHomeData(mCityId);
                // The cache is used only with an ad and at least one attention item. Anything less
                // falls through to the network request.
                if (null != tData && null != tData.getAd()
                        && null != tData.getAllAttention()
                        && tData.getAllAttention().size() > 0) {
                    // The shared list is changed inside a handler post, so the adapter's data
                    // changes on the same thread that calls notifyDataSetChanged.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAd = tData.getAd();
                            mAttentionData.clear();
                            mAttentionData.addAll(tData.getAllAttention());

                            mHandler.sendEmptyMessage(0);
                        }
                    });
                } else {
                    requestHomeData();
                }
            }
        });

    }

    private void requestHomeData() {
        // With no city id nothing is sent, so the loading state from the caller stays shown.
        if (!TextUtils.isEmpty(mCityId)) {
            TaskManager.startHttpDataRequset(QQCar.getInstance()
                            .getHomeDataRequest(mCityId), this);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2: {// 网络错误
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mLoadingView.setVisibility(View.VISIBLE);
                    // The list is hidden in both the error and loading states, so the header
                    // buttons are hidden too.
                    mAttentionListView.setVisibility(View.GONE);
                    break;
                }
                case 0: {// 返回正常的数据
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    mLoadingView.setVisibility(View.GONE);
                    mAttentionListView.setVisibility(View.VISIBLE);
                    if (mAd != null) {
                        // The ad image loads only once an ad is known, with a default background
                        // while it loads.
                        mAdaiv.loadImageWithPlaceholder(mAd.getAdPic(), R.drawable.ad_default_bg);
                    }
                    mAttentionAdapter.notifyDataSetChanged();
                    break;
                }
                case 3: {// 加载数据
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    mLoadingView.setVisibility(View.VISIBLE);
                    mAttentionListView.setVisibility(View.GONE);
                    break;
                }
                case 109:// 请求切换城市
                    switchCityActivity();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.home_city_tv:// 选择城市
                switchCityActivity();
                break;
            case R.id.home_search_layout:// 搜索页面
                StatService.trackCustomEvent(this, "qqcar_searchbutton_click");
                startActivity(new Intent(this, SearchCarActivity.class));
                // The transition override is applied to the parent activity, so this screen runs
                // hosted inside one.
                getParent().overridePendingTransition(0, 0);
                break;
            case R.id.home_brand_tv:// 选择品牌
                StatService.trackCustomEvent(this, "qqcar_brandlist_button");
                // 跳转到品牌列表界面
                intent.setClass(this, CarBrandActivity.class);
                intent.putExtra("tencent.intent.enter.where", 768);
                startActivity(intent);
                break;
            case R.id.home_condition_tv:// 按条件选购
                StatService.trackCustomEvent(this, "qqcar_condition_search_button");
                intent.setClass(this, FindCarActivity.class);
                startActivity(intent);
                break;
            case R.id.home_attention_tv:// 关注列表
                StatService.trackCustomEvent(this, "qqcar_attentionlist_button");
                intent.setClass(this, AttentionListActivity.class);
                startActivity(intent);
                break;
            case R.id.home_discount_tv:// 降价专区
                StatService.trackCustomEvent(this, "qqcar_discount_button");
                startActivity(new Intent(this, PriceDiscountActivity.class));
                break;
            case R.id.home_ad_aiv:// 广告页
                StatService.trackCustomEvent(this, "qqcar_advertisement_click");
                Properties tProperties = new Properties();
                tProperties.put("cityname", mAppParams.cityName);
                StatService.trackCustomKVEvent(this, "qqcar_advertisement_detail_enter", tProperties);
                intent.setClass(this, AdActivity.class);
                intent.putExtra("Ad", mAd);
                startActivity(intent);
                break;
        }
    }

    /*
     * 跳转到切换城市界面
     */
    private void switchCityActivity() {
        Intent intent = new Intent(this, ChooseCityActivity.class);
        // Tells the chooser to store the chosen city. cityChanged then reads it back from
        // AppParam.
        intent.putExtra("is_save_city", true);
        this.startActivityForResult(intent, REQUEST_CITY_CODE);
        getParent().overridePendingTransition(R.anim.push_in_from_bottom, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to super; a city change is handled by cityChanged on the next resume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object requestData, Object response) {
        if (HttpTagDispatch.HttpTag.HOME_DATA.equals(tag)) {
            if (null != response) {
                HomeDataModel model = (HomeDataModel) response;
                // The response is cached before its parts are checked. A cached model with no ad
                // or an empty list is rejected by fillHomeData next time, which then refetches.
                DataCacheManager.writeHomeData(mCityId, model);
                // Missing parts keep the previous mAd or list contents, and code 0 is posted in
                // either case.
                if (null != model && null != model.getAd()) {
                    mAd = model.getAd();
                }
                if (null != model && null != model.getAllAttention()
                        && model.getAllAttention().size() > 0) {
                    mAttentionData.clear();
                    mAttentionData.addAll(model.getAllAttention());
                }

                mHandler.sendEmptyMessage(0);
            }

        }
    }

    @Override
    public void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode errCode, String errMsg) {
        if (HttpTagDispatch.HttpTag.HOME_DATA.equals(tag)) {
            // Any error for the home-data request switches to the network-error state.
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so a new city starts loading as the screen returns.
        cityChanged();
        super.onResume();
    }

    /**
     * 判断城市是否变化
     */
    private void cityChanged() {
        if (!TextUtils.isEmpty(mAppParams.cityId)
                && !TextUtils.isEmpty(mAppParams.cityName)
                && !TextUtils.isEmpty(mAppParams.provinceid)) {
            mCityTv.setText(mAppParams.cityName);
            // For example, a null mCityId against AppParam city "1" differs and starts a load.
            // Returning from the chooser with the same city leaves the shown data as it is.
            if (!TextUtils.equals(mCityId, mAppParams.cityId)) {// 更新城市
                mCityId = mAppParams.cityId;// 重新赋值，同时重新拉取数据
                mHandler.sendEmptyMessage(3);
                fillHomeData();// 刷新数据
            }
        }
    }
}
