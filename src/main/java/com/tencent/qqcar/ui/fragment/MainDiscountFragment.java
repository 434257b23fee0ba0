/*
 * Shows a paged list of car discounts filtered by city, brand, sort order and level, with the four
 * filters sharing one slide-out panel. onCreateView binds the views and builds the panel, and the
 * first onPageVisible wires the listeners and calls resetAndLoad, which sets default filter ids
 * and fetches page 1. Each filter change or refresh sets pageIndex and calls loadData. Its
 * response arrives in onSuccess2 or onError2 and is passed on as numbered messages to uiHandler's
 * callback. The filter ids, pageIndex, hasMore and loadingMore are shared by these paths, and a
 * filter id must be set before loadData reads it.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskExecutor;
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
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.adapter.DiscountListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.CarCityFilterView;
import com.tencent.qqcar.ui.view.FilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.OnPageVisibleListener;
import com.tencent.qqcar.listener.KeyEventListener;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SlideLayout;
import com.tencent.qqcar.ui.view.SlideView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The implemented interfaces let this fragment act as the listener for its own tab clicks, the tip
 * animations, list item taps, brand and city picks, sort and level picks (through onScrolled), the
 * activity's key events and page visibility.
 */
public class MainDiscountFragment
        extends BaseFragment<MainActivity>
        implements
        View.OnClickListener,
        Animation.AnimationListener,
        AdapterView.OnItemClickListener,
        CarBrandFilterView.BrandItemClickListener,
        CarCityFilterView.CityItemClickListener,
        ScrollListener,
        KeyEventListener,
        OnPageVisibleListener {
    /**
     * Sort ids are paired by index with the five entries of the sort string array. Index 0 is the
     * default sort that resetAndLoad applies.
     */
    final String[] sortIds = { "0", "2", "3", "4", "7" };

    @BindView(R.id.discount_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.discount_loadingview)
    LoadingView mLoadingView;

    @BindView(R.id.discount_listview)
    PullRefreshListView mListView;

    @BindView(R.id.discount_brand)
    TextView mBrandText;

    @BindView(R.id.discount_country)
    TextView mCountryText;

    @BindView(R.id.discount_sort)
    TextView mSortByText;

    @BindView(R.id.discount_level)
    TextView mLevelText;

    @BindView(R.id.discount_brand_layout)
    RelativeLayout mBrandLayout;

    @BindView(R.id.discount_country_layout)
    RelativeLayout mCountryLayout;

    @BindView(R.id.discount_sort_layout)
    RelativeLayout mSortLayout;

    @BindView(R.id.discount_level_layout)
    RelativeLayout mLevelLayout;

    @BindView(R.id.discount_tips_msg)
    TextView mTipView;

    @BindView(R.id.discount_slide_view)
    SlideLayout mSlideView;

    /**
     * Built in updateCityDisplay only when no discount city is set. onAnimationEnd compares
     * against these two by reference to tell the show animation from the hide animation.
     */
    TranslateAnimation tipHideAnim;
    private TranslateAnimation tipShowAnim;

    /**
     * A reused property map for event reports. Each report path clears it first, so its contents
     * hold only until the next report.
     */
    private Properties eventParams = new Properties();

    /**
     * resetAndLoad replaces it with a new adapter over the shared discounts list, after clearing
     * that list.
     */
    DiscountListAdapter discountAdapter;

    /**
     * 品牌筛选列表
     */
    private CarBrandFilterView brandFilter;

    /**
     * 城市筛选列表
     */
    private CarCityFilterView cityFilter;

    /**
     * 排序筛选列表
     */
    FilterView sortFilter;

    /**
     * 级别筛选列表
     */
    FilterView levelFilter;

    /**
     * 排序条件
     */
    ArrayList<ConditionItem> sortItems = new ArrayList<ConditionItem>();

    /**
     * level条件
     */
    ArrayList<ConditionItem> levelItems = new ArrayList<ConditionItem>();

    /**
     * 品牌的ID
     */
    private String brandId = "";

    /**
     * 城市的ID
     */
    private String cityId;

    /**
     * 排序Id
     */
    String sortId;

    /**
     * 级别Id
     */
    String levelId;

    /**
     * 帐号Id
     */
    private String accountId;

    /**
     * 所有的车系列表
     */
    List<Discount> discounts = new ArrayList<Discount>();

    /**
     * 页面索引
     */
    int pageIndex = 1;

    /**
     * 是否需要初始化
     */
    private boolean needInit = true;

    /**
     * 是否还有更多数据
     */
    boolean hasMore = true;

    /**
     * 当前请求是否由列表发起（下拉刷新或加载更多）
     */
    boolean loadingMore;

    /**
     * 登录状态
     */
    private boolean loggedIn = false;

    /**
     * Id of the filter tab that last opened or switched the panel, so a second tap on the same tab
     * closes the panel instead of selecting it again.
     */
    private int lastSelectedLayoutId;

    /**
     * ui Handler
     */
    Handler uiHandler = new Handler(new DiscountHandlerCallback(this));

    /**
     * Inflates through the activity rather than the passed inflater, with no parent. Fields are
     * bound before initFilterViews because that method uses mSlideView and mLoadingView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.fragment_main_discount, null);
        ButterKnife.bind(this, view);
        initFilterViews();
        return view;
    }

    /**
     * Builds the four filter views from a separate layout and installs that layout as the slide
     * panel's content. Setting needInit here makes the next onPageVisible attach listeners to
     * these new filter objects and reload.
     */
    private void initFilterViews() {
        needInit = true;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_discount_filter, null);
        levelFilter = (FilterView) view.findViewById(R.id.discount_level_filter);
        cityFilter = (CarCityFilterView) view.findViewById(R.id.discount_city_filter);
        brandFilter = (CarBrandFilterView) view.findViewById(R.id.discount_brand_filter);
        sortFilter = (FilterView) view.findViewById(R.id.discount_sort_filter);
        // Scaled by screen density: at density 2.0 this is 108 px, and the cast drops any
        // fraction, so 2.625 gives 141.75 and then 141.
        int navigationBarHeight = (int) (AppConfig.getInstance().getDensity() * 54.0F);
        levelFilter.setNavigationBarHeight(navigationBarHeight);
        cityFilter.setNavigationBarHeight(navigationBarHeight);
        brandFilter.setNavigationBarHeight(navigationBarHeight);
        sortFilter.setNavigationBarHeight(navigationBarHeight);

        mSlideView.setContentView(view);
        // The city tip is the starting empty text; the brand and city tabs in onClick switch it
        // later.
        mLoadingView.setEmptyText(getString(R.string.car_discount_none_city_tip));
    }

    /**
     * Runs first-time setup once per needInit; on later visits it only pushes a changed login
     * state to the adapter. The login check is skipped while needInit is true because resetAndLoad
     * records loggedIn itself. For example, logging in on another page and then returning calls
     * setLoggedIn(true) and redraws the list without fetching again.
     */
    @Override
    public void onPageVisible() {
        if (!needInit &&
                loggedIn != UserManager.getInstance().isLoggedIn()) {
            boolean loginState = UserManager.getInstance().isLoggedIn();
            discountAdapter.setLoggedIn(loginState);
            discountAdapter.notifyDataSetChanged();
            loggedIn = loginState;
        }
        if (needInit) {
            needInit = false;
            bindListeners();
            resetAndLoad();
        }
    }

    /**
     * 主页切到本页时
     */
    @Override
    public void onLoadEnd() {
        // super runs first; onPageVisible then does either the first-time setup or the login
        // refresh.
        super.onLoadEnd();
        onPageVisible();
    }

    /**
     * Navigation stays disabled only while this page is visible and its filter panel is open. The
     * null check covers calls that arrive before the views are bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isActivityAlive()) {
            if (!isVisibleToUser || mSlideView == null || !mSlideView.isPanelOpen()) {
                activity.setNavigationEnabled(true);
            } else {
                activity.setNavigationEnabled(false);
            }
        }
    }

    /**
     * Attached once per needInit cycle. Opening and closing the slide panel toggles the activity's
     * navigation, which matches setUserVisibleHint, and the activity sends key events here for
     * onKeyEvent.
     */
    private void bindListeners() {
        mSlideView.setOnStatusListener(new SlideView.StatusListener() {
            @Override
            public void onOpened() {
                activity.setNavigationEnabled(false);
            }

            @Override
            public void onClosed() {
                activity.setNavigationEnabled(true);
            }
        });
        activity.setKeyEventHandler(this);

        mListView.setOnItemClickListener(this);

        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndLoad();
            }
        });

        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromFirstPage();
            }
        });

        // Load-more raises pageIndex before loading, so the request asks for the next page; if
        // that request fails, onError2 lowers it again. Nothing happens once hasMore is false.
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    ++pageIndex;
                    loadingMore = true;
                    loadData(true);
                }
            }
        });

        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        mBrandLayout.setOnClickListener(this);
        mCountryLayout.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);
        mLevelLayout.setOnClickListener(this);

        // The sort and level filters report picks through onScrolled rather than through a
        // separate item listener.
        cityFilter.setOnCityItemClickedListener(this);
        brandFilter.setOnBrandItemClickedListener(this);
        levelFilter.setOnFilterItemClickListener(this);
        sortFilter.setOnFilterItemClickListener(this);
    }

    /**
     * Resets every filter to its default and fetches page 1. cityId comes from updateCityDisplay,
     * brandId becomes empty, and sortId and levelId both become "0", so loadData can run at once
     * while the sort and level option lists are still being built in the background. A fresh
     * adapter wraps the cleared discounts list and takes the current login state.
     */
    private void resetAndLoad() {
        // Message 3 is queued before any filter state changes, as every filter change below also
        // does.
        uiHandler.obtainMessage(3).sendToTarget();
        updateCityDisplay();
        discounts.clear();
        discountAdapter = new DiscountListAdapter(activity, discounts);
        boolean flag = UserManager.getInstance().isLoggedIn();

        discountAdapter.setLoggedIn(flag);
        loggedIn = flag;
        mListView.setAdapter(discountAdapter);
        clearSelectedState();
        brandId = "";
        mBrandText.setText(activity.getString(R.string.car_discount_brand));
        sortId = sortIds[0];
        levelId = "0";
        TaskExecutor.submit(new NamedRunnable() {
            @Override
            public void execute() {
                // These lists are built off the UI thread and handed over on it. Message 257 is
                // sent only after both are complete.
                final ArrayList<ConditionItem> newSortItems = new ArrayList<ConditionItem>();
                String[] sortArray = getResources().getStringArray(R.array.disount_sort_array);
                // Sort options are added only when the array has exactly five entries, one for
                // each sortIds element. Any other length leaves the sort list empty.
                if (sortArray != null && sortArray.length == 5) {
                    for (int i = 0; i < sortArray.length; ++i) {
                        newSortItems.add(new ConditionItem(sortIds[i], sortArray[i]));
                    }
                }

                final ArrayList<ConditionItem> newLevelItems = new ArrayList<ConditionItem>();
                // Index 0 is always the catch-all level with id "0", matching the levelId default
                // set before this task.
                newLevelItems.add(0, new ConditionItem("0", getString(R.string.find_result_level)));
                SearchConfig searchConfig = CarDataCache.loadSearchConfig();
                if (searchConfig != null) {
                    // Levels from the cached search config are added after the catch-all entry; a
                    // missing or empty config leaves only that one entry.
                    if (searchConfig.getLevel() != null && searchConfig.getLevel().size() > 0) {
                        newLevelItems.addAll(searchConfig.getLevel());
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sortItems.clear();
                        sortItems.addAll(newSortItems);
                        levelItems.clear();
                        levelItems.addAll(newLevelItems);
                        uiHandler.obtainMessage(257).sendToTarget();
                    }
                });
            }

            @Override
            public String getThreadName() {
                return MainDiscountFragment.class.getSimpleName();
            }
        });
        // A logged-in user's account id is sent with each request; otherwise the id is null.
        if (UserManager.getInstance().isLoggedIn()) {
            accountId = UserManager.getInstance().getQqUserInfo().getAccount();
        } else {
            accountId = null;
        }

        pageIndex = 1;
        loadData(false);
    }

    /**
     * Chooses the city used by requests. A valid, discount-enabled current city supplies the id
     * and name. Otherwise cityId is "0", labelled as all cities, and the tip slides in from 40 dp
     * above, which is 120 px at density 3, over 1500 ms. onAnimationEnd then holds the tip for
     * 2000 ms before sliding it back over another 1500 ms.
     */
    private void updateCityDisplay() {
        CarCity currentCity = AppConfig.getInstance().getCurrentCity();
        if (currentCity != null
                && currentCity.isValid()
                && currentCity.isDiscount()) {
            cityId = currentCity.getCityid();
            mCountryText.setText(currentCity.getCityname());
        } else {
            float ypos = AppConfig.getInstance().getDensity() * 40;
            tipShowAnim = new TranslateAnimation(0, 0, -ypos, 0);
            tipShowAnim.setDuration(1500);
            tipShowAnim.setAnimationListener(this);
            tipHideAnim = new TranslateAnimation(0, 0, 0, -ypos);
            tipHideAnim.setDuration(1500);
            tipHideAnim.setAnimationListener(this);
            mTipView.startAnimation(tipShowAnim);
            cityId = "0";
            mCountryText.setText(getString(R.string.car_city_all));
        }
        // Keeps the city filter's selection in step with cityId in both branches.
        cityFilter.setCityId(cityId);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean flag) {
        // flag is true only for loads started from the list (pull refresh and load-more) and false
        // for resets and filter changes. It is stored before the request is sent. The request
        // carries the current city, brand, sort, level and account values plus pageIndex, and this
        // fragment receives the callbacks.
        loadingMore = flag;
        executeRequest(ApiRequests.createDiscountPriceRequest(
                cityId, brandId, sortId, levelId, accountId, pageIndex), this);
    }

    /**
     * When restoring from saved state, setup is forced to run again at once instead of waiting for
     * the next page switch.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            needInit = true;
            onPageVisible();
        }
    }

    /**
     * Closes the panel, reports the pick and reloads page 1. A non-null brand supplies its id and
     * name, and a null brand at position 0 means all brands and clears brandId. A null brand at
     * any other position leaves brandId unchanged but still reports and reloads.
     */
    @Override
    public void onBrandSelected(int pos, Brand brand) {
        mSlideView.closePanel();
        Properties prop = new Properties();
        prop.put("optionName", getResources().getString(R.string.car_discount_brand));
        eventParams.clear();

        uiHandler.sendEmptyMessage(3);

        if (brand != null) {
            brandId = brand.getId();
            mBrandText.setText(brand.getName());
            eventParams.put("brandName", brand.getName());
            prop.put("optionValue", brand.getName());
        } else if (pos == 0) {
            brandId = "";
            mBrandText.setText(getString(R.string.car_discount_brand));
            eventParams.put("brandName", getString(R.string.car_discount_brand));
            prop.put("optionValue", getString(R.string.car_discount_brand));
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedowndiscnt_filter_brand", eventParams);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedown_discnt_option", prop);
        pageIndex = 1;
        loadData(false);

        brandFilter.setBrandId(brandId);
    }

    /**
     * 重新加载
     */
    final void refreshFromFirstPage() {
        // Unlike filter changes, this passes true, so the reload counts as started from the list.
        pageIndex = 1;
        loadData(true);
    }

    /**
     * Only discount-price responses are handled, and the branch is chosen from the current
     * pageIndex, which load-more raises and resets and filter changes set to 1. A full page is 20
     * items, so hasMore stays true only when exactly 20 arrive: 20 allows another load-more, while
     * 13 ends paging. An empty or missing list ends paging, with message 1 on page 1 or message 5
     * on later pages.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
            if (pageIndex == 1) {
                DiscountResp discountResp = (DiscountResp) data;
                if (discountResp == null || discountResp.getList() == null
                        || discountResp.getList().size() <= 0) {
                    hasMore = false;
                    uiHandler.sendEmptyMessage(1);
                } else {
                    // Only a non-empty first page records the server's version for this cityId, in
                    // the background.
                    DeviceUtils.updateDiscountVersionAsync(
                            cityId, new DiscountVersion(discountResp.getVersion(), true));
                    List<Discount> newList = discountResp.getList();
                    pageIndex = 1;
                    hasMore = newList.size() == 20;
                    // Message 0 carries the first page's list as its object; message 7 below does
                    // the same for a later page.
                    uiHandler.obtainMessage(0, newList)
                            .sendToTarget();
                }
            } else if (pageIndex > 1) {
                DiscountResp discountResp = (DiscountResp) data;
                if (discountResp == null || discountResp.getList() == null
                        || discountResp.getList().size() <= 0) {
                    hasMore = false;
                    uiHandler.sendEmptyMessage(5);
                } else {
                    List<Discount> newList = discountResp.getList();
                    hasMore = newList.size() == 20;
                    uiHandler.obtainMessage(7, newList)
                            .sendToTarget();

                }
            }
        }
    }

    /**
     * First-page failures split into message 2 for no connection or a timeout and message 6 for
     * any other code, null included. Later-page failures lower pageIndex so the next load-more
     * asks for the same page again. They reset the list's refresh and footer state only while the
     * activity is alive.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode httpCode,
            State state) {
        if (HttpTag.DISCOUNT_PRICE.equals(request.getTag())) {
            if (pageIndex == 1) {
                if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT
                        || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    uiHandler.sendEmptyMessage(2);
                } else {
                    uiHandler.sendEmptyMessage(6);
                }
            } else if (pageIndex > 1) {
                if (isActivityAlive()) {
                    pageIndex -= 1;
                    mListView.finishRefresh(true);
                    mListView.setLoadStatus(true, true);
                }
            }
        }
    }

    @Override
    public void onCitySelected(CarCity currCarCity) {
        // The panel closes even when the pick is null. A real city is reported twice, then becomes
        // cityId and the label, and page 1 is reloaded.
        mSlideView.closePanel();
        if (currCarCity != null) {
            eventParams.clear();
            eventParams.put("cityname", currCarCity.getCityname());
            StatReporter.trackEvent(CarApplication.getInstance(),
                    "qqcar_discount_citybutton_click", eventParams);

            eventParams.clear();
            eventParams.put("optionName", getResources().getString(R.string.car_discount_city));
            eventParams.put("optionValue", currCarCity.getCityname());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedown_discnt_option", eventParams);
            uiHandler.sendEmptyMessage(3);
            cityId = currCarCity.getCityid();
            mCountryText.setText(currCarCity.getCityname());
            pageIndex = 1;
            loadData(false);
            cityFilter.setCityId(cityId);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Back presses go to the slide view first. The result is false when the views are not
        // bound or when the slide view does not handle the key.
        return mSlideView != null && mSlideView.handleBackKey(event);
    }

    /**
     * Receives picks from the sort and level filters. Type 3 is a sort pick and type 4 a level
     * pick, and pos indexes sortItems or levelItems, so it must fall within the lists built by
     * resetAndLoad. Any other type only closes the panel.
     */
    @Override
    public void onScrolled(int pos, int type) {
        mSlideView.closePanel();
        switch (type) {
            case 3:
                if (sortItems.get(pos) != null) {
                    eventParams.clear();
                    eventParams.put("orderName", sortItems.get(pos).getName());
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_pricedowndiscnt_filter_order", eventParams);

                    eventParams.clear();
                    eventParams.put("optionName", getResources().getString(R.string.car_discount_sort));
                    eventParams.put("optionValue", sortItems.get(pos).getName());
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_pricedown_discnt_option", eventParams);
                    uiHandler.sendEmptyMessage(3);
                    sortId = sortItems.get(pos).getId();
                    mSortByText.setText(sortItems.get(pos).getName());
                    pageIndex = 1;
                    loadData(false);

                    sortFilter.setSortId(sortId);
                }
                break;
            case 4:
                if (levelItems.get(pos) != null) {
                    eventParams.clear();
                    eventParams.put("optionName", getResources().getString(R.string.car_discount_level));
                    eventParams.put("optionValue", levelItems.get(pos).getName());
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_pricedown_discnt_option", eventParams);
                    uiHandler.sendEmptyMessage(3);
                    levelId = levelItems.get(pos).getId();
                    mLevelText.setText(levelItems.get(pos).getName());
                    pageIndex = 1;
                    loadData(false);
                    // The level filter takes its selection through setSortId as well.
                    levelFilter.setSortId(levelId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除选中状态
     */
    final void clearSelectedState() {
        mBrandText.setSelected(false);
        mLevelText.setSelected(false);
        mSortByText.setSelected(false);
        mCountryText.setSelected(false);
    }

    /**
     * Each tab shows only its own filter view in the shared panel. With the panel closed, a tap
     * highlights the tab and opens the panel. With it open, tapping the same tab closes it, while
     * tapping another tab moves the highlight and leaves the panel open. For example, tapping
     * brand, then sort, then sort again opens, switches, then closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discount_brand_layout:
                brandFilter.setVisibility(View.VISIBLE);
                cityFilter.setVisibility(View.GONE);
                levelFilter.setVisibility(View.GONE);
                sortFilter.setVisibility(View.GONE);

                if (mSlideView.isPanelOpen()) {
                    if (lastSelectedLayoutId == R.id.discount_brand_layout) {
                        // Closing leaves the tab's highlight as it is.
                        mSlideView.closePanel();
                    } else {
                        clearSelectedState();
                        mBrandText.setSelected(true);
                    }
                } else {
                    mBrandText.setSelected(true);
                    mSlideView.openPanel();
                }
                lastSelectedLayoutId = R.id.discount_brand_layout;

                // Only the brand and city tabs change the loading view's empty text; sort and
                // level taps keep whichever text was set last.
                mLoadingView.setEmptyText(getString(R.string.car_discount_none_brand_tip));
                break;
            case R.id.discount_country_layout:
                brandFilter.setVisibility(View.GONE);
                cityFilter.setVisibility(View.VISIBLE);
                levelFilter.setVisibility(View.GONE);
                sortFilter.setVisibility(View.GONE);

                if (mSlideView.isPanelOpen()) {
                    if (lastSelectedLayoutId == R.id.discount_country_layout) {
                        mSlideView.closePanel();
                    } else {
                        clearSelectedState();
                        mCountryText.setSelected(true);
                    }
                } else {
                    mCountryText.setSelected(true);
                    mSlideView.openPanel();
                }
                lastSelectedLayoutId = R.id.discount_country_layout;

                mLoadingView.setEmptyText(getString(R.string.car_discount_none_city_tip));
                break;
            case R.id.discount_sort_layout:
                brandFilter.setVisibility(View.GONE);
                cityFilter.setVisibility(View.GONE);
                levelFilter.setVisibility(View.GONE);
                sortFilter.setVisibility(View.VISIBLE);

                if (mSlideView.isPanelOpen()) {
                    if (lastSelectedLayoutId == R.id.discount_sort_layout) {
                        mSlideView.closePanel();
                    } else {
                        clearSelectedState();
                        mSortByText.setSelected(true);
                    }
                } else {
                    mSortByText.setSelected(true);
                    mSlideView.openPanel();
                }
                lastSelectedLayoutId = R.id.discount_sort_layout;
                break;
            case R.id.discount_level_layout:
                levelFilter.setVisibility(View.VISIBLE);
                brandFilter.setVisibility(View.GONE);
                cityFilter.setVisibility(View.GONE);
                sortFilter.setVisibility(View.GONE);

                if (mSlideView.isPanelOpen()) {
                    if (lastSelectedLayoutId == R.id.discount_level_layout) {
                        mSlideView.closePanel();
                    } else {
                        clearSelectedState();
                        mLevelText.setSelected(true);
                    }
                } else {
                    mLevelText.setSelected(true);
                    mSlideView.openPanel();
                }
                lastSelectedLayoutId = R.id.discount_level_layout;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * When the show animation ends, the hide is scheduled 2000 ms later through uiHandler, which
     * onDetach clears. When the hide animation ends, the tip is removed from layout, giving a full
     * cycle of 1500 + 2000 + 1500 = 5000 ms.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == tipShowAnim) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTipView.startAnimation(tipHideAnim);
                }
            }, 2000);
        } else if (animation == tipHideAnim) {
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * The position is lowered by one before lookup in discounts, so the row at position 1 maps to
     * index 0. A null result from ListUtils.get skips everything. A found entry is added to
     * history, opens the details screen with the city, series and current sort ids, and is
     * reported twice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Discount discount = ListUtils.get(discounts, position - 1);
        if (discount != null) {
            DiscountHistoryManager.getInstance().addDiscountHistory(discount);
            Intent intent = new Intent(activity, DiscountDetailsActivity.class);
            intent.putExtra("city_id", cityId);
            intent.putExtra("serial_id", discount.getSserial_id());
            intent.putExtra("order", sortId);
            startActivity(intent);
            Properties prop = new Properties();
            prop.put("serialName", discount.getSserial_name());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedonwdiscnt_seriallist_click", prop);
            prop.clear();
            prop.put("serialName", discount.getSserial_name());
            prop.put("serialId", discount.getSserial_id());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_pricedown_discnt_detail", prop);
        }
    }
}
