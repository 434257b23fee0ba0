/*
 * Shows a paged list of discounted car models that can be filtered by city, brand and level, and
 * sorted. Every filter change follows the same path: set the field, reset page to 1, post a
 * loading message, then call loadDiscounts, which builds a request from the current fields.
 * onSuccess2 and onError2 read page to decide whether a response replaces the list or appends to
 * it, and post messages to messageHandler. The MessageHandler callback then updates the list,
 * footer, banner and loading view on the main thread. The four filter panels take turns inside one
 * drawer container, and a background task builds the sort and level options and hands them to
 * their panels by message.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSBanner;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.DiscountResp;
import com.tencent.qqcar.model.DiscountVersion;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DiscountAdapter2;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.CarCityFilterView;
import com.tencent.qqcar.ui.view.FilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 优惠车型列表页.
 */
public class DiscountActivity extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener,
        Animation.AnimationListener, AdapterView.OnItemClickListener, ScrollListener,
        CarBrandFilterView.BrandItemClickListener, CarCityFilterView.CityItemClickListener {

    /**
     * ButterKnife fills these view fields in onCreate after setContentView, so they are null
     * before that call.
     */
    @BindView(R.id.main_drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawer_layout)
    FrameLayout mFilterLayout;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.discount_loading)
    LoadingView mLoadingView;
    @BindView(R.id.discount_listview)
    PullRefreshListView mListView;
    @BindView(R.id.discount_brand_layout)
    RelativeLayout mBrandLayout;
    @BindView(R.id.discount_country_layout)
    RelativeLayout mCountryLayout;
    @BindView(R.id.discount_sort_layout)
    RelativeLayout mSortLayout;
    @BindView(R.id.discount_level_layout)
    RelativeLayout mLevelLayout;
    @BindView(R.id.filter_refresh_tip)
    TextView mTipView;
    @BindView(R.id.discount_brand_text)
    TextView mBrandText;
    @BindView(R.id.discount_country_text)
    TextView mCountryText;
    @BindView(R.id.discount_sort_text)
    TextView mSortByText;
    @BindView(R.id.discount_level_text)
    TextView mLevelText;
    @BindView(R.id.discount_banner_iv)
    AsyncImageView mBannerAsyncIv;

    /** 排序ID，与排序名称数组一一对应。 */
    private final String[] sortIds = {"0", "2", "3", "4", "7"};
    /** 排序ID. */
    private String sortId;
    /** 城市ID. */
    private String cityId;
    /** 品牌ID. */
    private String brandId = "";
    /** 级别ID. */
    private String levelId;
    /** 用户Id. */
    private String accountId;

    /** 分页. */
    private int page = 1;

    /** 排序列表项. */
    private ArrayList<ConditionItem> sortItems = new ArrayList<ConditionItem>();
    /** 级别列表项. */
    private ArrayList<ConditionItem> levelItems = new ArrayList<ConditionItem>();

    /**
     * Set by every loadDiscounts call; when true, the error and empty handlers leave the current
     * list on screen and only stop the pull-to-refresh indicator, instead of switching to a
     * full-screen state.
     */
    private boolean refreshing = false; /* 下拉刷新标志位. */
    /**
     * Recomputed from each response: true only when a page came back with exactly 20 items; the
     * load-more listener reads it before requesting.
     */
    protected boolean hasMore = true; /* 还有没有多余（下一页）的报价降价信息. */

    /**
     * Reused by the brand, city, level and sort handlers, each clearing it before filling, so
     * properties from one event never leak into another.
     */
    private Properties eventProps = new Properties(); // 事件参数属性.

    // 品牌/级别筛选项.
    private CarBrandFilterView brandFilterView;
    /**
     * Level panel; it gets its items with type code 4 and reports picks back through onScrolled
     * with sortType 4.
     */
    private FilterView levelFilterView;

    // 区域/排序条件列表.
    private CarCityFilterView cityFilterView;
    /**
     * Sort panel; it gets its items with type code 3, the code onScrolled matches for sort picks.
     */
    private FilterView sortFilterView;

    /**
     * Backing list shared with discountAdapter: it is cleared and refilled in place and the
     * adapter notified, so the list object itself must not be replaced.
     */
    private List<Discount> discounts = new ArrayList<Discount>();
    private DiscountAdapter2 discountAdapter;

    /**
     * First banner of the latest page-1 response that carried any; a response with no banners
     * leaves the previous one in place.
     */
    private BBSBanner banner = null;

    /**
     * Created only when the current city has no discounts; onAnimationEnd tells them apart by
     * reference, so they must stay the same instances while running.
     */
    private TranslateAnimation cityTipOutAnim, cityTipInAnim;
    /** 上次点击的筛选栏ID. */
    private int lastClickedId;

    /**
     * One params object reused each time a filter panel is added to mFilterLayout, so each panel
     * fills the drawer.
     */
    private FrameLayout.LayoutParams filterLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * A Handler built with no Looper argument binds to the thread running this initializer, the
     * main thread, so messages posted from the background task in initData still touch views on
     * the UI thread.
     */
    private Handler messageHandler = new Handler(new MessageHandler());

    /**
     * Order matters: views must be bound before initViews, the filter panels must exist before
     * bindListeners sets listeners on them, and initData needs both since it sets the city panel
     * and the list adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_discount);
        ButterKnife.bind(this);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and the delayed tip-hiding runnable so nothing runs against this
        // activity after it is destroyed.
        if (messageHandler != null){
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open filter drawer and consumes the key; only with the drawer
        // closed does it reach the default handling. Any exception is logged and falls through.
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout != null
                && mDrawerLayout.isDrawerOpen(mFilterLayout)) {
                mDrawerLayout.closeDrawer(mFilterLayout);
                return true;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        // The four filter panels are built in code rather than taken from the layout, and each is
        // given a navigation bar height of 0.
        cityFilterView = new CarCityFilterView(this);
        brandFilterView = new CarBrandFilterView(this);
        levelFilterView = new FilterView(this);
        sortFilterView = new FilterView(this);
        levelFilterView.setNavigationBarHeight(0);
        cityFilterView.setNavigationBarHeight(0);
        brandFilterView.setNavigationBarHeight(0);
        sortFilterView.setNavigationBarHeight(0);
        // Default empty-state text; onClick swaps it when the brand or city panel is opened.
        mLoadingView.setEmptyText(getString(R.string.car_discount_none_city_tip));
    }

    private void bindListeners() {
        mDrawerLayout.setDrawerListener(this);

        mBannerAsyncIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner opens a web page only when a banner exists and has a non-empty URL;
                // otherwise the tap does nothing.
                if (null != banner && !TextUtils.isEmpty(banner.getUrl())) {
                    NavigationHelper.openWebPage(DiscountActivity.this, banner.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_blacklist_btn_click");
                }
            }
        });

        mListView.setOnItemClickListener(this);
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always restarts from the first page and clears the list via the loading
                // message before requesting.
                page = 1;
                messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING);
                loadDiscounts(false);
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request, so loadDiscounts sends the next page
                // number; onError2 steps it back if that request fails.
                page++;
                if (page > 0 && hasMore) {
                    loadDiscounts(false);
                }
            }
        });
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the list back to the top.
                mListView.smoothScrollToPosition(0);
            }
        });
        mBrandLayout.setOnClickListener(this);
        mCountryLayout.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);
        mLevelLayout.setOnClickListener(this);

        // Both FilterViews report to this activity, and onScrolled tells them apart by the type
        // code given in setData.
        sortFilterView.setOnFilterItemClickListener(this);
        cityFilterView.setOnCityItemClickedListener(this);
        brandFilterView.setOnBrandItemClickedListener(this);
        levelFilterView.setOnFilterItemClickListener(this);
    }

    private void initData() {
        // Loading state is shown first, then the city is chosen, because the first request needs
        // cityId.
        messageHandler.obtainMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING).sendToTarget();
        updateCityFilter();
        discounts.clear();
        discountAdapter = new DiscountAdapter2(this, discounts);
        mListView.setAdapter(discountAdapter);
        // Brand starts as the empty string, the same value onBrandSelected uses for all brands.
        brandId = "";
        mBrandText.setText(getString(R.string.car_discount_brand));

        // Builds the sort and level options off the main thread and hands them back through
        // messageHandler.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return DiscountActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                sortItems.clear();
                // The first sort id is the default selection.
                sortId = sortIds[0];
                String[] sortNames = getResources().getStringArray(R.array.disount_sort_array);
                // Options are built only when the resource array has exactly as many names as
                // sortIds (five), pairing by index, e.g. sortIds[1] "2" with sortNames[1];
                // otherwise sortItems stays empty.
                if (sortNames.length == 5) {
                    for (int i = 0; i < sortNames.length; i++) {
                        sortItems.add(new ConditionItem(sortIds[i], sortNames[i]));
                    }
                }

                // Level id "0" is the default, matching the fixed first option inserted at index
                // 0; cached search-config levels are appended after it when present.
                levelId = "0";
                levelItems.clear();
                levelItems.add(0, new ConditionItem("0", getString(R.string.find_result_level)));
                // 级别数据.
                SearchConfig searchConfig = CarDataCache.loadSearchConfig();
                if (searchConfig != null && searchConfig.getLevel() != null && searchConfig.getLevel().size() > 0) {
                    levelItems.addAll(searchConfig.getLevel());
                }
                // Tells the main thread the option lists are ready so MESSAGE_SORT_DATA_OK can
                // pass them to the panels.
                messageHandler.obtainMessage(MessageHandler.MESSAGE_SORT_DATA_OK).sendToTarget();
            }
        });

        // accountId is set only when QQ user info exists; otherwise it stays null and is sent that
        // way in every request.
        if (UserManager.getInstance().hasQqUserInfo()) {
            accountId = UserManager.getInstance().getQqUserInfo().getAccount();
        }

        page = 1;
        loadDiscounts(false);
    }

    /** 更新城市筛选条件. */
    private void updateCityFilter() {
        // Uses the current city only if it is valid and flagged for discounts; otherwise the list
        // falls back to cityId "0" and shows the all-cities label.
        CarCity city = AppConfig.getInstance().getCurrentCity();
        if (city != null && city.isValid() && city.isDiscount()) {
            cityId = city.getCityid();
            mCountryText.setText(city.getCityname());
        } else {
            // The tip slides in from 40 density-scaled units above, e.g. density 3 gives 120 px.
            // It takes 1.5 s in, waits 2 s, takes 1.5 s out, and is then hidden by onAnimationEnd.
            float offset = 40f * AppConfig.getInstance().getDensity();
            cityTipInAnim = new TranslateAnimation(0, 0, -offset, 0);
            cityTipInAnim.setDuration(1500);
            cityTipInAnim.setAnimationListener(this);
            cityTipOutAnim = new TranslateAnimation(0, 0, 0, -offset);
            cityTipOutAnim.setDuration(1500);
            cityTipOutAnim.setAnimationListener(this);
            mTipView.startAnimation(cityTipInAnim);
            cityId = "0";
            mCountryText.setText(getString(R.string.car_city_all));
        }
        // The city panel is given the chosen id so it can mark the current selection.
        cityFilterView.setCityId(cityId);
    }

    /** 筛选drawer打开或关闭时，重置筛选文字样式 */
    private void resetFilterTextStyles() {
        // Clears the selected look on all four filter labels; onClick then highlights only the
        // label whose panel is opening.
        mBrandText.setSelected(false);
        mLevelText.setSelected(false);
        mSortByText.setSelected(false);
        mCountryText.setSelected(false);
        mBrandText.getPaint().setFakeBoldText(false);
        mLevelText.getPaint().setFakeBoldText(false);
        mSortByText.getPaint().setFakeBoldText(false);
        mCountryText.getPaint().setFakeBoldText(false);
    }

    private boolean closeFilterDrawer() {
        // Styles are reset even when the drawer is closed; the return value is true only when an
        // open drawer was actually closed, which onClick uses to toggle.
        resetFilterTextStyles();
        if (mDrawerLayout.isDrawerOpen(mFilterLayout)) {
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /** 下拉刷新列表. */
    private void refreshList() {
        // Passing true marks this as a pull-to-refresh, so a failure or empty reply keeps the list
        // that is already shown.
        page = 1;
        loadDiscounts(true);
    }

    private void updateBanner() {
        // The banner view is visible only when the banner has a picture URL; otherwise it is
        // removed from layout with GONE.
        if (null != banner && !TextUtils.isEmpty(banner.getPic())) {
            mBannerAsyncIv.setVisibility(View.VISIBLE);
            mBannerAsyncIv.setImageUrl(banner.getPic(), R.drawable.ad_default_bg);
            mBannerAsyncIv.setDefaultImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        } else {
            mBannerAsyncIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Compared before lastClickedId is overwritten. Tapping the same bar while its drawer is
        // open only closes it. Tapping another bar closes the drawer and reopens it with the new
        // panel. Example: brand opens, brand again closes, then level opens the level panel.
        boolean isSameLayout = (lastClickedId == v.getId());
        switch (v.getId()) {
        case R.id.discount_brand_layout: // 品牌.
            lastClickedId = R.id.discount_brand_layout;
            if (closeFilterDrawer() && isSameLayout) {
                return;
            }

            if (brandFilterView == null) {
                return;
            }
            mBrandText.setSelected(true);
            mBrandText.getPaint().setFakeBoldText(true);

            // The container shows one panel at a time, and a view may have only one parent, so the
            // old panel is removed before adding the new one.
            mFilterLayout.removeAllViews();
            mFilterLayout.addView(brandFilterView, filterLayoutParams);
            mDrawerLayout.openDrawer(mFilterLayout);
            // Empty-state text follows the last brand or city panel opened; level and sort leave
            // it unchanged.
            mLoadingView.setEmptyText(getString(R.string.car_discount_none_brand_tip));
            break;
        case R.id.discount_country_layout: // 地区.
            lastClickedId = R.id.discount_country_layout;
            if (closeFilterDrawer() && isSameLayout) {
                return;
            }

            if (cityFilterView == null) {
                return;
            }
            mCountryText.setSelected(true);
            mCountryText.getPaint().setFakeBoldText(true);

            mFilterLayout.removeAllViews();
            mFilterLayout.addView(cityFilterView, filterLayoutParams);
            mDrawerLayout.openDrawer(mFilterLayout);
            mLoadingView.setEmptyText(getString(R.string.car_discount_none_city_tip));
            break;
        case R.id.discount_level_layout: // 级别.
            lastClickedId = R.id.discount_level_layout;
            if (closeFilterDrawer() && isSameLayout) {
                return;
            }

            if (levelFilterView == null) {
                return;
            }
            mLevelText.setSelected(true);
            mLevelText.getPaint().setFakeBoldText(true);

            mFilterLayout.removeAllViews();
            mFilterLayout.addView(levelFilterView, filterLayoutParams);
            mDrawerLayout.openDrawer(mFilterLayout);
            break;
        case R.id.discount_sort_layout: // 排序.
            lastClickedId = R.id.discount_sort_layout;
            if (closeFilterDrawer() && isSameLayout) {
                return;
            }

            if (sortFilterView == null) {
                return;
            }
            mSortByText.setSelected(true);
            mSortByText.getPaint().setFakeBoldText(true);

            mFilterLayout.removeAllViews();
            mFilterLayout.addView(sortFilterView, filterLayoutParams);
            mDrawerLayout.openDrawer(mFilterLayout);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBrandSelected(int brandType, Brand brandItem) {
        // A non-null brand selects it, while null with type 0 resets to all brands. Null with any
        // other type keeps the previous brandId but still reloads from page 1.
        closeFilterDrawer();
        eventProps.clear();

        messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING);
        if (null != brandItem) {
            brandId = brandItem.getId();
            mBrandText.setText(brandItem.getName());
            eventProps.put("brandName", brandItem.getName());
        } else if (0 == brandType) {
            brandId = "";
            mBrandText.setText(getString(R.string.car_discount_brand));
            eventProps.put("brandName", getString(R.string.car_discount_brand));
        }

        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedowndiscnt_filter_brand", eventProps);
        page = 1;
        loadDiscounts(false);

        // The panel is told the resulting id so its highlighted item matches the filter just
        // applied.
        brandFilterView.setBrandId(brandId);
    }

    @Override
    public void onScrolled(int position, int sortType) {
        // Shared callback for both FilterViews: sortType 4 is a level pick and 3 a sort pick, and
        // position indexes the matching list built in initData.
        closeFilterDrawer();
        switch (sortType) {
        case 4: // 级别筛选.
            if (levelItems.get(position) != null) {
                eventProps.clear();
                eventProps.put("level", levelItems.get(position).getName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedowndiscnt_filter_level",
                        eventProps);
                messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING);
                levelId = levelItems.get(position).getId();
                mLevelText.setText(levelItems.get(position).getName());
                page = 1;
                loadDiscounts(false);
                // The panel is updated after the request is sent so its highlight matches the new
                // levelId.
                levelFilterView.setSortId(levelId);
            }
            break;
        case 3: // 排序筛选.
            if (sortItems.get(position) != null) {
                eventProps.clear();
                eventProps.put("orderName", sortItems.get(position).getName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedowndiscnt_filter_order",
                        eventProps);
                messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING);
                sortId = sortItems.get(position).getId();
                mSortByText.setText(sortItems.get(position).getName());
                page = 1;
                loadDiscounts(false);
                sortFilterView.setSortId(sortId);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The tip becomes visible when either animation starts, so the slide-in is seen from its
        // first frame.
        mTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the slide-in, the slide-out is queued 2 s later on messageHandler, so onDestroy's
        // removeCallbacksAndMessages cancels it; after the slide-out the tip is hidden.
        if (animation == cityTipInAnim) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTipView.startAnimation(cityTipOutAnim);
                }
            }, 2000L);
        } else if (animation == cityTipOutAnim) {
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long itemID) {
        // List positions are shifted down by one before indexing discounts, so position 1 opens
        // the first discount; a null from getSafe makes the tap do nothing.
        Discount discount = ListUtils.getSafe(discounts, position - 1);
        if (discount != null) {
            // The tapped discount is added to the history before the detail page opens.
            DiscountHistoryManager.getInstance().addDiscountHistory(discount);
            Intent intent = new Intent(this, DiscountDetailsActivity.class);
            // The detail page gets the current city and sort order but not the brand or level
            // filters.
            intent.putExtra("city_id", cityId);
            intent.putExtra("serial_id", discount.getSserial_id());
            intent.putExtra("order", sortId);
            startActivity(intent);

            // 记录车系名称.
            Properties props = new Properties();
            props.put("serialName", discount.getSserial_name());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedonwdiscnt_seriallist_click", props);

            // 进入详情页.
            props.clear();
            props.put("serialName", discount.getSserial_name());
            props.put("serialId", discount.getSserial_id());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedown_discnt_detail", props);
        }
    }

    @Override
    public void onCitySelected(CarCity carCity) {
        closeFilterDrawer();
        if (carCity != null) {
            eventProps.clear();
            eventProps.put("cityname", carCity.getCityname());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_discount_citybutton_click", eventProps);
            messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING);
            cityId = carCity.getCityid();
            mCountryText.setText(carCity.getCityname());

            page = 1;
            loadDiscounts(false);
            cityFilterView.setCityId(cityId);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Only discount-list requests are handled here. A failure on page 1 replaces the screen:
        // no connection or timeout shows the network error view, and any other code shows the
        // general retry view.
        if (HttpTagDispatch.HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
            if (page == 1) {
                if (null != errorCode
                        && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_ERROR);
                } else {
                    messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_RETRY);
                }
            } else if (page > 1 && !isFinishing()) {
                // A failed later page steps page back, so the next load-more asks for the same
                // page again while the footer offers a retry.
                page--;
                /*
                 * 加载更多失败,显示FootView中的重试按钮页面
                 */
                mListView.setLoadStatus(true, true);
                mListView.finishRefresh(true);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object responseObj) {
        // For page 1 the response replaces the list, and for later pages it is appended. An empty
        // or null list on page 1 shows the empty state and skips the version update, and on later
        // pages it just ends paging.
        if (HttpTagDispatch.HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
            if (page == 1) {
                DiscountResp resp = (DiscountResp) responseObj;
                if (resp != null && resp.getBanner() != null && resp.getBanner().size() > 0) {
                    banner = resp.getBanner().get(0);
                }
                if (resp == null || resp.getList() == null || resp.getList().size() <= 0) {
                    hasMore = false;
                    messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_EMPTY);
                    return;
                }

                // The discount version from the reply is stored for the current cityId, and only
                // when page 1 returned items.
                DeviceUtils.updateDiscountVersionAsync(cityId, new DiscountVersion(resp.getVersion(), true)); // 刷新优惠车系版本号.

                List<Discount> list = resp.getList();
                page = 1;
                // True only for a full page of 20: 20 items means more may follow, while 13 means
                // this was the last page.
                hasMore = !(list.size() != 20);
                Message message = messageHandler.obtainMessage(MessageHandler.MESSAGE_UPDATE_LIST_SUCCESS, list);
                message.sendToTarget();

            } else if (page > 1) {
                DiscountResp resp = (DiscountResp) responseObj;
                if (resp == null || resp.getList() == null || resp.getList().size() <= 0) {
                    hasMore = false;
                    messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_LOAD_MORE_EMPTY);
                    return;
                }
                List<Discount> list = resp.getList();

                // Same rule as page 1: another page is offered only after a full page of 20 items.
                hasMore = list.size() == 20 ? true : false;
                Message message = messageHandler.obtainMessage(MessageHandler.MESSAGE_LOAD_MORE_SUCCESS, list);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void onDrawerClosed(View arg0) {
        // A closed drawer clears the label highlights and calls setSlidingEnabled(false); opening,
        // dragging or settling calls it with true.
        resetFilterTextStyles();
        setSlidingEnabled(false);
    }

    @Override
    public void onDrawerOpened(View arg0) {
        setSlidingEnabled(true);
    }

    @Override
    public void onDrawerSlide(View arg0, float slideOffset) {
        // A slide offset of exactly 0 is treated like a full close, so styles reset even if
        // onDrawerClosed comes later.
        if (slideOffset == 0f) {
            resetFilterTextStyles();
            setSlidingEnabled(false);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        switch (newState) {
        case DrawerLayout.STATE_IDLE:
            break;
        case DrawerLayout.STATE_DRAGGING:
        case DrawerLayout.STATE_SETTLING:
            setSlidingEnabled(true);
            break;
        }
    }

    private void loadDiscounts(boolean refreshing) {
        // Filter fields and page are read at call time, so callers must set them first. The reply
        // comes back through onSuccess2 or onError2 because this activity is passed as the
        // callback.
        this.refreshing = refreshing;
        HttpRequest request = ApiRequests.createDiscountPriceRequest(cityId, brandId, sortId, levelId, accountId, page);
        sendRequest(request, this);
    }

    /** UI操作配置协助类. */
    private class MessageHandler implements Handler.Callback{
        /** 搜索结果列表-回调标识：没有数据. */
        private static final int MESSAGE_SHOW_SEARCH_STYPE_EMPTY = 1;

        /** 搜索结果列表-回调标识：无网络. */
        private static final int MESSAGE_SHOW_SEARCH_STYPE_ERROR = 2;

        /** 搜索结果列表-回调标识：搜索中. */
        private static final int MESSAGE_SHOW_SEARCH_STYPE_LOADING = 3;

        /** 搜索结果列表-回调标识：数据操作(更新或排序)成功. */
        private static final int MESSAGE_UPDATE_LIST_SUCCESS = 0;

        /** 搜索结果列表-回调标识：排序、级别筛选数据准备完成. */
        private static final int MESSAGE_SORT_DATA_OK = 257;

        /** 搜索结果列表-回调标识：请求失败. */
        private static final int MESSAGE_SHOW_SEARCH_STYPE_RETRY = 6;

        /** 搜索结果列表-回调标识：加载更多为空. */
        private static final int MESSAGE_LOAD_MORE_EMPTY = 5;

        /** 搜索结果列表-回调标识：加载更多数据成功. */
        private static final int MESSAGE_LOAD_MORE_SUCCESS = 7;

        @Override
        public boolean handleMessage(Message message) {
            // Messages that arrive once the activity is finishing are swallowed so views are not
            // touched; returning true marks every message as handled.
            if (isFinishing()){
                return true;
            }
            List<Discount> list;
            switch (message.what) {
            // Replaces the whole list with the first page; an empty list leaves the screen as it
            // was apart from the banner.
            case MessageHandler.MESSAGE_UPDATE_LIST_SUCCESS: // 更新列表成功.
                list = (List<Discount>) message.obj;
                updateBanner();
                if (list != null && list.size() > 0) {
                    mListView.finishRefresh(true);
                    mListView.setLoadStatus(hasMore, false);
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    mListView.setVisibility(View.VISIBLE);
                    discounts.clear();
                    discounts.addAll(list);
                    discountAdapter.notifyDataSetChanged();
                }
                break;
            // A pull-to-refresh failure keeps the old list and only shows the toast; otherwise the
            // list is hidden behind the network error view.
            case MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_ERROR: // 无网络.
                if (!refreshing) {
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mListView.setVisibility(View.GONE);
                }
                mListView.finishRefresh(true);
                ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                break;
            case MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_EMPTY: // 没有数据.
                // Banner is updated even when there are no results, because onSuccess2 may have
                // stored one from the same empty reply.
                updateBanner();
                if (!refreshing) {
                    if (discountAdapter != null) {
                        discounts.clear();
                        discountAdapter.notifyDataSetChanged();
                    }
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mListView.setVisibility(View.GONE);
                }
                mListView.finishRefresh(true);
                break;
            case MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_LOADING: // 搜索中.
                // Clears old results so stale items are not shown under a new filter; INVISIBLE
                // keeps the list's layout space while loading.
                if (discountAdapter != null) {
                    discounts.clear();
                    discountAdapter.notifyDataSetChanged();
                }
                mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                mListView.setVisibility(View.INVISIBLE);
                break;

            case MessageHandler.MESSAGE_SHOW_SEARCH_STYPE_RETRY: // 请求失败.
                if (!refreshing) {
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.GONE);
                }
                mListView.finishRefresh(true);
                ToastUtils.getInstance().show(getString(R.string.string_common_failed));
                break;
            case MessageHandler.MESSAGE_SORT_DATA_OK: // 排序/级别数据准备完成.
                // Type codes 4 and 3 given here are the sortType values onScrolled switches on, so
                // they must stay in step.
                levelFilterView.setSortId(levelId);
                levelFilterView.setData(4, levelItems);
                sortFilterView.setSortId(sortId);
                sortFilterView.setData(3, sortItems);
                break;
            case MessageHandler.MESSAGE_LOAD_MORE_SUCCESS: // 加载更多成功.
                list = (List<Discount>) message.obj;
                // Appends the next page to the existing items instead of replacing them; the
                // footer state follows hasMore.
                if (list != null && list.size() > 0) {
                    mListView.setLoadStatus(hasMore, false);
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    discounts.addAll(list);
                    discountAdapter.notifyDataSetChanged();
                }
                break;
            case MessageHandler.MESSAGE_LOAD_MORE_EMPTY: // 加载为空.
                // hasMore is already false here, so the footer stops offering more pages while the
                // list stays visible.
                mListView.setLoadStatus(hasMore, false);
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.finishRefresh(true);
                break;
            default:
                break;
            }
            return true;
        }
    }
}
