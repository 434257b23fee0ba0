/*
 * Shows a paged list of used-car search results and lets the user narrow it by city, keyword, sort
 * order, brand and serial, price and a set of extra conditions. Every filter change writes into
 * one CarConditionFilter, shows the loading state, resets the page to 1 and sends a search
 * request. Replies arrive in onSuccess2 and onError2, which mostly post numbered messages to a
 * Handler. That Handler swaps the list, appends a page, or shows an empty or error state. Cached
 * data is read on TaskHelper background tasks and handed over the same way. The extra conditions
 * are held twice, as the chip list conditionItems and as fields of the filter, and resetConditions
 * rebuilds the fields from the chips.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ConditionFilterListener;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CarConditionFilter;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.model.UCarList;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.UsedCarAdapter;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.ConditionScrollBar;
import com.tencent.qqcar.ui.view.CustomHorizontalScrollView;
import com.tencent.qqcar.ui.view.FilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PriceFilterView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.ResizeRelativeLayout;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.SlideLayout;
import com.tencent.qqcar.ui.view.SlideView;
import com.tencent.qqcar.ui.view.UCMoreFilterView;
import com.tencent.qqcar.ui.view.UCSerialView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 二手车搜索结果界面
 *
 */
public class UCarResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ConditionFilterListener, ScrollListener, ViewBoundsListener, CarBrandFilterView.BrandItemClickListener,
        ConditionScrollBar.OnConditionClickListener, ResizeRelativeLayout.KeyboardListener {
    /**
     * Views in this block are injected by ButterKnife.bind in onCreate after setContentView, so
     * they are null before that call.
     */
    @BindView(R.id.search_btn_back)
    ImageView mBackIv;
    @BindView(R.id.search_city_tv)
    TextView mCityTv;
    @BindView(R.id.search_input_tv)
    TextView mSearchTv;

    /**
     * Labels of the four filter tabs; each shows the current choice, and its selected state marks
     * which tab's panel is open.
     */
    @BindView(R.id.sort_condition_tv)
    TextView mSortTv;
    @BindView(R.id.brand_condition_tv)
    TextView mBrandTv;
    @BindView(R.id.price_condition_tv)
    TextView mPriceTv;
    @BindView(R.id.more_condition_tv)
    TextView mMoreTv;

    /**
     * Tap targets of the four tabs; all of them route to onClick, which tells them apart by view
     * id.
     */
    @BindView(R.id.sort_condition_layout)
    RelativeLayout mSortLayout;
    @BindView(R.id.brand_condition_layout)
    RelativeLayout mBrandLayout;
    @BindView(R.id.price_condition_layout)
    RelativeLayout mPriceLayout;
    @BindView(R.id.more_condition_layout)
    RelativeLayout mMoreLayout;
    /**
     * Arrow beside the more tab; it is shown only while condition chips exist and is highlighted
     * together with the more tab.
     */
    @BindView(R.id.more_out_arrow)
    ImageView mMoreArrowIv;
    @BindView(R.id.more_out_image)
    ImageView mMoreRightArrow;

    /**
     * Panel holding the brand list. It is separate from mSlideView so the serial list can open in
     * mSlideView while this panel stays open.
     */
    @BindView(R.id.esc_brand_filter_layout)
    SlideLayout mBrandSlideLayout;
    /**
     * Shared panel for the sort, serial, price and more filter views; the click and brand handlers
     * make exactly one of the four visible before opening it.
     */
    @BindView(R.id.esc_filter_layout)
    SlideLayout mSlideView;
    @BindView(R.id.ucar_result_frame_layout)
    PushListViewFrameLayout mResultFrameLayout;
    /**
     * Condition bar that the list's touch listener hides or shows through hideConditionBar and
     * showConditionBar.
     */
    @BindView(R.id.esc_condition_container)
    LinearLayout mConditionFilterBar;
    @BindView(R.id.esc_condition_scroll_view)
    CustomHorizontalScrollView mHorizontalScroll;
    /**
     * Chip strip for conditionItems; tapping a chip removes it through onItemClick2.
     */
    @BindView(R.id.esc_condition_bar)
    ConditionScrollBar mConditionBar;
    /**
     * Root layout that reports the soft keyboard to onKeyboardShown and getNewsId.
     */
    @BindView(R.id.esc_root_layout)
    ResizeRelativeLayout mRootLayout;

    /**
     * 数据列表
     */
    private List<UsedCar> usedCars = null;

    /**
     * Pull-to-refresh list taken from mResultFrameLayout in initViews rather than injected.
     */
    private PullRefreshListView resultListView;
    /**
     * The sort, serial, price and more views come from the inflated layout_ucar_filter in
     * initViews; the brand view is built in code there.
     */
    private FilterView sortFilterView;
    private CarBrandFilterView brandFilterView;
    private UCSerialView serialFilterView;
    private PriceFilterView priceFilterView;
    private UCMoreFilterView moreFilterView;
    private UsedCarAdapter resultAdapter;

    /**
     * 品牌车型筛选数据
     */
    private List<ConditionItem> serialItems;

    /**
     * 品牌车型所选品牌
     */
    private Brand selectedBrand = null;
    /**
     * Latest serial-list request. onSuccess2 accepts a serial reply only when its request is this
     * same object, so replies for a brand picked earlier are dropped. volatile makes a write from
     * one thread visible to reads on another.
     */
    private volatile HttpRequest serialRequest;
    /**
     * 价格筛选数据
     */
    private List<ConditionItem> priceItems;

    /**
     * 更多筛选数据
     */
    private List<ConditionItem> conditionItems;

    /**
     * 排序筛选数据
     */
    private List<ConditionItem> sortItems;

    /**
     * bundle数据
     */
    private ConditionItem brandCondition = null,
            priceCondition = null;

    /**
     * Sort ids by position in the esc_sort_array resource; position 5 is the one chosen when the
     * intent carries "sort_new".
     */
    private final String[] sortKeys = {"0", "1", "2", "3", "4", "5"};

    /**
     * Built while the activity object is constructed, so its messages run on that thread's looper;
     * background tasks and request callbacks post here to reach the views.
     */
    private Handler messageHandler = new Handler(new ResultMessageCallback());
    /**
     * Search state sent with every list request. Which setter holds what is fixed by this class:
     * city id in setSeriesText, sort id in setPriceText, price in setLevelText, brand id in
     * setColorText, serial id in setGearboxText and tag ids in setFuelText.
     */
    private CarConditionFilter searchCondition;
    /**
     * Page last requested; every filter change sets it back to 1 and load-more raises it by one.
     */
    private int pageNumber = 1;
    /**
     * True when the last page came back with exactly 20 items; it gates load-more and drives the
     * list footer state.
     */
    protected boolean hasMorePages = true;

    private boolean unusedFlag = false;
    // 键盘显示标识符
    private boolean filterVisible = false;
    // 上次点击选择的条件
    private int lastCheckedId;
    //listview 滚动事件有关的数据
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Vertical drag in pixels, counted from lastTouchY, that must be passed before the bar is
     * hidden or shown.
     */
    private int touchSlop = 200;
    /**
     * INVALID_POINTER means no gesture is tracked. In state RESET the touch listener waits for the
     * slop. UP means a downward finger drag passed it and the bar will be shown. DOWN means an
     * upward drag passed it and the bar will be hidden.
     */
    private static final int INVALID_POINTER = -1;
    private static final int TOUCH_STATE_RESET = 1;
    private static final int TOUCH_STATE_UP = 2;
    private static final int TOUCH_STATE_DOWN = 3;
    //上次更新的滑动状态
    private int touchState;
    /**
     * Id of the pointer whose Y is tracked; set on down and moved to another finger on pointer
     * down and pointer up.
     */
    private int activePointerId;
    //条件栏状态
    private boolean conditionBarVisible = true;

    /**
     * When the tracked pointer lifts, tracking moves to another of the first two pointers: index 0
     * hands over to index 1, and any other index hands over to index 0. lastTouchY is re-read from
     * the new pointer so the next drag distance starts at its position.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * 获取品牌车型列表
     * @param brand
     */
    private void loadSerialsForBrand(final Brand brand) {
        // The cache is read on a TaskHelper task. A hit with at least one manufacture is posted as
        // message 264. Otherwise a network request is sent for selectedBrand, which
        // onBrandSelected sets to this same brand before calling here.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                SerialListModel mSerialListModelFromCache = CarDataCache.loadSerialList(brand.getId());
                if (mSerialListModelFromCache != null) {
                    if (mSerialListModelFromCache.getManufactures() != null && mSerialListModelFromCache.getManufactures().size() > 0) {
                        messageHandler.obtainMessage(264, mSerialListModelFromCache.getManufactures()).sendToTarget();
                        return;
                    }
                }
                // loadSerialList reads selectedBrand, not the brand argument, and does nothing
                // while it is null.
                loadSerialList();
            }

            @Override
            public String getThreadName() {
                return UCarResultActivity.class.getSimpleName();
            }
        });
    }

    /**
     * 应用筛选条件
     * @param model
     */
    private void applyFilterData(UCBaseData model) {
        // Runs from message 262 with cached base data. Server prices are appended after the "no
        // limit" entry added in initPrice, so position 0 stays "no limit" and a position from the
        // price view indexes priceItems directly.
        if (model != null) {
            priceItems.addAll(model.getPrice());
            priceFilterView.setItems(4, priceItems);
            moreFilterView.setConditionDatas(model);

            // Syncs the more view's checks with chips already present, such as a "level" item
            // taken from the intent in initData.
            moreFilterView.setConditionViewStatus(conditionItems);
            // With a "tag_value" extra, the first tag of the base data becomes a preselected chip.
            // Its id goes into the filter through setFuelText, and its type is set to "tag" so
            // resetConditions treats it like a tag picked by hand.
            if (getIntent() != null && getIntent().hasExtra("tag_value") && model.getTag() != null) {
                List<ConditionItem> mListDriveModels = model.getTag();
                ConditionItem mDriveModel = ListUtils.getItem(mListDriveModels, 0);
                if (mDriveModel != null) {
                    String mDriveStr = mDriveModel.getId();
                    searchCondition.setFuelText(mDriveStr);
                    mDriveModel.setType("tag");
                    conditionItems.add(mDriveModel);
                    mConditionBar.setDatas(conditionItems);
                    mHorizontalScroll.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
                    mMoreArrowIv.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Flattens the manufacturer groups into one serial list plus a section index. Example: two
     * manufacturers with three and two serials give names of length 2, counts {3, 2} and five
     * serialItems in group order. With null or empty data both arrays stay null and serialItems is
     * empty. The view then preselects the id held in gearboxText under filter type 5, the type
     * onScrolled handles for serials.
     */
    private void applySerialFilter(List<Manufacture> data) {
        serialItems = new ArrayList<>();
        String[] serialMenuNames = null;
        int[] serialMenuCounts = null;
        if (data != null && data.size() > 0) {
            serialMenuNames = new String[data.size()];
            serialMenuCounts = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                Manufacture manufactureItem = data.get(i);
                serialMenuNames[i] = manufactureItem.getMenuName();
                serialMenuCounts[i] = manufactureItem.getSerialList() != null ? manufactureItem.getSerialList().size() : 0;
                if (manufactureItem.getSerialList() != null && manufactureItem.getSerialList().size() > 0) {
                    List<Car> serialItemList = manufactureItem.getSerialList();
                    for (int j = 0; j < serialItemList.size(); j++) {
                        Car carBean = serialItemList.get(j);
                        serialItems.add(new ConditionItem(carBean.getSerialId(), carBean.getSerialName()));
                    }
                }
            }
        }
        SectionIndexHelper indexHelper = new SectionIndexHelper(serialMenuNames, serialMenuCounts);
        serialFilterView.setSerialId(searchCondition.getGearboxText());
        serialFilterView.setData(5, serialItems, indexHelper);
        serialFilterView.setOnFilterItemClickListener(this);
    }

    /**
     * Only RESULT_OK is handled. Request code 513 is the search screen opened from the search box
     * and 514 is the city chooser. Both accepted cases end by going back to page 1 and reloading;
     * any other code returns before that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            case 513:
                if (data != null) {
                    // An empty keyword falls back to the hint text on the search box, while the
                    // filter keeps the empty value.
                    if (data.hasExtra("keyword")) { // 关键词
                        String keyword = data.getStringExtra("keyword");
                        searchCondition.setBrandText(keyword);
                        mSearchTv.setText(TextUtils.isEmpty(keyword) ? getString(R.string.search_ucar_hint) : keyword);
                    }
                    // A car picked on the search screen fixes brand and serial: its brand id goes
                    // to setColorText, its serial id to setGearboxText, and the serial name is
                    // shown on the brand tab.
                    Car car = data.getParcelableExtra("ucar_obj");
                    if (car != null) {
                        String colorText = car.getBrandId();
                        String serialIdText = car.getSerialId();
                        String serialName = car.getSerialName();
                        searchCondition.setColorText(colorText);
                        searchCondition.setGearboxText(serialIdText);
                        mBrandTv.setText(serialName);
                        brandFilterView.setBrandId(colorText);
                    }
                    // The loading state is posted before the request goes out at the end of the
                    // method.
                    messageHandler.sendEmptyMessage(256);
                } else {
                    // Without result data nothing is reloaded.
                    return;
                }
                break;

            case 514:
                // The new city is read back from AppConfig rather than from the result intent.
                // Nothing reloads when it is missing, has an empty id, or equals the city already
                // in the filter.
                final CarCity city = AppConfig.getInstance().getLocationCity();
                if (city == null|| TextUtils.isEmpty(city.getCityid()) || city.getCityid().equals(searchCondition.getSeriesText())) {
                    return;
                }
                String cityId = city.getCityid();
                String cityName = city.getCityname();

                searchCondition.setSeriesText(cityId);
                mCityTv.setText(cityName);
                messageHandler.sendEmptyMessage(256);
                // The hot searches for the new city are also requested unless they are already
                // cached.
                requestCityRecommend();
                break;

            default:
                return;
        }
        pageNumber = 1;
        loadList();
    }

    /**
     * Checks the recommendation cache for the filter's city on a background task and sends the
     * network request only on a miss.
     */
    private void requestCityRecommend() {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                if (CarDataCache.loadUcarRecommend(searchCondition.getSeriesText()) == null) {
                    requestCityRecommendRequest();
                }
            }

            @Override
            public String getThreadName() {
                return UCarResultActivity.class.getSimpleName() + ".loadUCRecommendData";
            }
        });
    }

    private void requestCityRecommendRequest() {
        HttpRequest request = ApiRequests.createUcHotSearchListRequest(searchCondition.getSeriesText());
        sendRequest(request, this);
    }

    /**
     * Must run after ButterKnife.bind, because it reads injected layouts, and before
     * bindListeners, which registers on the views created here.
     */
    private void initViews() {
        resultListView = mResultFrameLayout.getPullToRefreshListView();
        resultListView.setDividerHeight(0);

        // All four views in layout_ucar_filter live in the one panel mSlideView; onClick and
        // onBrandSelected pick which one is visible.
        View mConditionFilterBarView = LayoutInflater.from(this).inflate(R.layout.layout_ucar_filter, null);
        sortFilterView = (FilterView) mConditionFilterBarView.findViewById(R.id.esc_sort_filter_view);
        serialFilterView = (UCSerialView) mConditionFilterBarView.findViewById(R.id.esc_serial_filter_view);
        priceFilterView = (PriceFilterView) mConditionFilterBarView.findViewById(R.id.esc_price_filter_view);
        moreFilterView = (UCMoreFilterView) mConditionFilterBarView.findViewById(R.id.esc_more_filter_view);

        sortFilterView.setNavigationBarHeight(0);
        priceFilterView.setOffSet(0);
        mSlideView.setContentView(mConditionFilterBarView);

        // The brand list gets its own panel so the serial list can be opened next to it.
        brandFilterView = new CarBrandFilterView(this);
        mBrandSlideLayout.setContentView(brandFilterView);
        brandFilterView.setNavigationBarHeight(0);
        brandFilterView.setIsScreenWidth(true);
    }

    private void bindListeners() {
        // Opening either panel enables sliding; closing one disables it and clears the tab
        // highlights.
        mBrandSlideLayout.setOnStatusListener(new SlideView.StatusListener() {
            @Override
            public void onOpened() {
                setSlidingEnabled(true);
            }

            @Override
            public void onClosed() {
                setSlidingEnabled(false);
                resetFilterSelection();
            }
        });
        mSlideView.setOnStatusListener(new SlideView.StatusListener() {
            @Override
            public void onOpened() {
                setSlidingEnabled(true);
            }

            @Override
            public void onClosed() {
                // While the brand panel is still open, closing the shared panel leaves sliding and
                // highlights alone, since the serial list opens in this panel on top of an open
                // brand panel.
                if (mBrandSlideLayout.isPanelOpen()) {
                    return;
                }
                setSlidingEnabled(false);
                resetFilterSelection();
            }
        });
        serialFilterView.setOnFilterItemClickListener(this);
        brandFilterView.setOnBrandItemClickedListener(this);
        sortFilterView.setOnFilterItemClickListener(this);
        priceFilterView.setOnFilterItemClickListener(this);
        priceFilterView.setOnConfirmClickListener(this);
        moreFilterView.setOnConfirmClickListener(this);
        mHorizontalScroll.setOnScrollListener(this);
        mConditionBar.setOnConditionClickListener(this);

        mBackIv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCityTv.setOnClickListener(this);

        mRootLayout.setmInputMethodChangeLinstener(this);

        mSortLayout.setOnClickListener(this);
        mBrandLayout.setOnClickListener(this);
        mPriceLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);

        // Retry after a serial-list error sets state 3, the same state onBrandSelected sets before
        // loading, and asks again for selectedBrand.
        serialFilterView.setErrorClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serialFilterView.setLoadingViewState(3);
                loadSerialList();
            }
        });
        resultListView.setOnItemClickListener(this);
        // Retry restarts from page 1 with the loading state showing.
        mResultFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击重试按钮刷新整个界面
                pageNumber = 1;
                messageHandler.obtainMessage(256).sendToTarget();
                loadList();
            }
        });
        resultListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is raised before the request is made; if that request fails, onError2
                // steps it back under the load-more tag.
                pageNumber++;

                if (pageNumber > 0 && hasMorePages) {
                    loadList();
                }
            }
        });
        // A long downward finger drag shows the condition bar and a long upward drag hides it.
        // Returning false, except on the one consuming move, lets the list scroll as usual.
        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    //
                    case MotionEvent.ACTION_MOVE: {
                        // A move with no tracked pointer, for example after the gesture was
                        // cancelled, is ignored.
                        if (activePointerId == INVALID_POINTER) {
                            break;
                        }

                        // In RESET the drag is measured against lastTouchY, which changes only on
                        // down and on pointer changes, so the distance runs from the start of the
                        // gesture. Example with touchSlop 200: down at Y 500 and a move to 750
                        // gives yDiff 250 and state UP. A move to 250 gives -250 and state DOWN.
                        // The state only changes here; the next move event acts on it.
                        if (touchState == TOUCH_STATE_RESET) {
                            final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                            if (pointerIndex == -1) {
                                break;
                            }
                            final float y = MotionEventCompat.getY(event, pointerIndex);
                            final int yDiff = (int) (y - lastTouchY);
                            if (yDiff > 0) {
                                if (Math.abs(yDiff) > touchSlop) {
                                    touchState = TOUCH_STATE_UP;
                                }
                            }
                            if (yDiff < 0) {
                                if (Math.abs(yDiff) > touchSlop) {
                                    touchState = TOUCH_STATE_DOWN;
                                }
                            }
                            break;
                        } else if (touchState == TOUCH_STATE_UP) {
                            showConditionBar();
                        } else if (touchState == TOUCH_STATE_DOWN) {
                            hideConditionBar();

                        } else {
                            break;
                        }
                        touchState = TOUCH_STATE_RESET;
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // performClick keeps the view's click handling running even though this
                        // listener sees the touches; the gesture state is then cleared.
                        v.performClick();
                        activePointerId = INVALID_POINTER;
                        touchState = TOUCH_STATE_RESET;
                        break;
                    }

                    // A new gesture tracks its first pointer and records where it started.
                    case MotionEvent.ACTION_DOWN: {
                        activePointerId = MotionEventCompat.getPointerId(event, 0);
                        lastTouchY = event.getY();
                        lastTouchX = event.getX();
                        touchState = TOUCH_STATE_RESET;
                        break;
                    }
                    // A finger added later becomes the tracked pointer, and the baseline moves to
                    // its Y.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        final int index = MotionEventCompat.getActionIndex(event);
                        final float y = MotionEventCompat.getY(event, index);
                        lastTouchY = y;
                        activePointerId = MotionEventCompat.getPointerId(event, index);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        onPointerUp(event);
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Views change only on a hidden-to-shown change; the chip strip and arrow come back only if
     * chips exist. The flag is set in every case.
     */
    private void showConditionBar() {
        if (!conditionBarVisible) {
            mConditionFilterBar.setVisibility(View.VISIBLE);
            int mArrowVisible = conditionItems.size() > 0 ? View.VISIBLE : View.GONE;
            mHorizontalScroll.setVisibility(mArrowVisible);
            mMoreArrowIv.setVisibility(mArrowVisible);
        }
        conditionBarVisible = true;
    }

    /**
     * The strip and arrow are hidden only when chips exist, since with no chips they are already
     * gone.
     */
    private void hideConditionBar() {
        if (conditionBarVisible) {
            mConditionFilterBar.setVisibility(View.GONE);
            if (conditionItems.size() > 0) {
                mHorizontalScroll.setVisibility(View.GONE);
                mMoreArrowIv.setVisibility(View.GONE);
            }
        }
        conditionBarVisible = false;
    }

    /**
     * Order matters: bind injects views, initViews builds the filter views, bindListeners
     * registers on both, and initData fills the filter and starts the loading chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esc_result);
        ButterKnife.bind(this);

        initViews();
        bindListeners();
        initData();
    }

    /**
     * Drops queued messages so nothing posted by tasks or callbacks reaches the views after
     * destruction; handleMessage also ignores messages while finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the filter from the intent. A "find_condition" item is routed by type: "brand" and
     * "price" are kept for initBrand and initPrice, and "level" becomes the first chip and the
     * filter's series. Without an intent the activity is finished, but the rest of the set-up
     * still runs.
     */
    private void initData() {
        searchCondition = new CarConditionFilter();
        conditionItems = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("find_condition")) {
                ConditionItem mItem = intent.getParcelableExtra("find_condition");
                // getType is dereferenced, so a passed item must carry a non-null type.
                if (mItem.getType().equals("brand")) {
                    brandCondition = mItem;
                } else if (mItem.getType().equals("price")) {
                    priceCondition = mItem;
                } else if (mItem.getType().equals("level")) {
                    conditionItems.add(mItem);
                    searchCondition.setSeries(mItem);
                    mConditionBar.setDatas(conditionItems);
                }
            }
            if (intent.hasExtra("keyword")) { // 关键词
                String keyword = intent.getStringExtra("keyword");
                searchCondition.setBrandText(keyword);
            }
        } else {
            finish();
        }
        // usedCars is the list handed to the adapter; messages 257 and 258 fill it.
        usedCars = new ArrayList<>();
        resultAdapter = new UsedCarAdapter(this);
        resultListView.setAdapter(resultAdapter);
        mResultFrameLayout.setEmptyText(getString(R.string.uc_result_empty));
        mSearchTv.setText(TextUtils.isEmpty(searchCondition.getBrandText()) ? getString(R.string.search_ucar_hint) : searchCondition.getBrandText());
        // initPrice comes last because its task posts 262, which sends the first search; the city,
        // sort and brand fields must already be in the filter by then.
        initCity();
        initSort();
        initBrand();
        initPrice();
        mHorizontalScroll.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
        mMoreArrowIv.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The location city from AppConfig becomes the filter city, with its id stored through
     * setSeriesText.
     */
    private void initCity() {
        DeviceUtils.ensureValidCity(AppConfig.getInstance().getCurrentCity());
        CarCity currentCity = AppConfig.getInstance().getLocationCity();
        String cityId = currentCity.getCityid();
        String cityName = currentCity.getCityname();
        searchCondition.setSeriesText(cityId);
        mCityTv.setText(cityName);
    }

    /**
     * Needs more than five sort names. Each name is paired with the sortKeys id at the same
     * position, and the default is position 0 unless the intent has "sort_new", which picks
     * position 5. The chosen id goes into setPriceText. With fewer names, sortItems stays empty
     * and nothing is set.
     */
    private void initSort() {
        String orderId = "", orderName = "";
        sortItems = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.esc_sort_array);
        if (stringArray != null && stringArray.length > 5) {
            for (int i = 0; i < stringArray.length; i++) {
                sortItems.add(new ConditionItem(sortKeys[i], stringArray[i]));
            }
            if (getIntent() != null && getIntent().hasExtra("sort_new")) {
                orderId = sortKeys[5];
                orderName = stringArray[5];
            } else if (sortItems.get(0) != null) {
                orderId = sortItems.get(0).getId();
                orderName = sortItems.get(0).getName();
            }
            searchCondition.setPriceText(orderId);
            mSortTv.setText(orderName);
        }
    }

    /**
     * The brand comes from "find_condition", or else an empty id with the generic label. A
     * "ucar_obj" car in the intent overrides both with its brand and serial, exactly as a car
     * returned by the search screen does.
     */
    private void initBrand() {
        String colorText, colorName;
        if (brandCondition != null) {
            colorText = brandCondition.getId();
            colorName = brandCondition.getName();
        } else {
            colorText = "";
            colorName = getString(R.string.find_brand);
        }
        searchCondition.setColorText(colorText);
        mBrandTv.setText(colorName);
        if (getIntent() != null && getIntent().hasExtra("ucar_obj")) {
            Car car = getIntent().getParcelableExtra("ucar_obj");
            if (car != null) {
                String brandText = car.getBrandId();
                String transmissionText = car.getSerialId();
                String transmissionName = car.getSerialName();
                searchCondition.setColorText(brandText);
                searchCondition.setGearboxText(transmissionText);
                mBrandTv.setText(transmissionName);
                brandFilterView.setBrandId(brandText);
            }
        }
    }

    /**
     * Position 0 of priceItems is the "no limit" entry with id "0", which onScrolled maps back to
     * the generic price label. The base data is read from cache on a background task: a hit posts
     * 262, which fills the filters and sends the first search, and a miss posts 263, which shows
     * the empty state.
     */
    private void initPrice() {
        priceItems = new ArrayList<>();
        priceItems.add(0, new ConditionItem("0", getString(R.string.find_price_nolimited)));
        String priceText, priceName;
        if (priceCondition != null) {
            priceText = priceCondition.getId();
            priceName = priceCondition.getName();
        } else {
            priceText = "0";
            priceName = getString(R.string.find_price);
        }
        searchCondition.setLevelText(priceText);
        mPriceTv.setText(priceName);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                CacheModel<UCBaseData> mUCBaseDataCache = CarDataCache.loadUcBaseData();
                if (mUCBaseDataCache != null && mUCBaseDataCache.getData() != null) {
                    messageHandler.obtainMessage(262, mUCBaseDataCache.getData()).sendToTarget();
                } else {
                    messageHandler.obtainMessage(263).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return UCarResultActivity.class.getSimpleName();
            }
        });
    }

    /**
     * Clears the highlight of every tab and of the more arrow; called when a panel closes or the
     * highlight moves to another tab.
     */
    private void resetFilterSelection() {
        mSortTv.setSelected(false);
        mBrandTv.setSelected(false);
        mPriceTv.setSelected(false);
        mMoreTv.setSelected(false);
        mMoreArrowIv.setSelected(false);
    }

    /**
     * Sends one search for pageNumber and the current filter. Callers set pageNumber first, and
     * most post 256 first so the loading state is up before the reply.
     */
    private void loadList() {
        sendRequest(ApiRequests.createUsedCarSearchRequest(pageNumber, searchCondition), this);
    }

    /**
     * No selected brand means no request. The request is stored before sending so onSuccess2 can
     * tell it apart from older serial requests.
     */
    private void loadSerialList() {
        if (selectedBrand != null) {
            serialRequest = ApiRequests.createSerialListRequest(selectedBrand.getId());
            sendRequest(serialRequest, this);
        }
    }

    /**
     * Any click while the keyboard flag is set first hides the keyboard and posts 2 to reset the
     * price view offset. Sort, price and more share mSlideView. Tapping the open tab again closes
     * it, tapping another tab keeps the panel open and moves the highlight, and a closed panel
     * opens with the tapped tab highlighted. lastCheckedId changes only for the cases that break,
     * not for back, city, search or unknown ids.
     */
    @Override
    public void onClick(View v) {
        if (filterVisible) {
            DeviceUtils.hideKeyboardIfShowing(this);
            messageHandler.sendEmptyMessage(2);
        }
        switch (v.getId()) {
            case R.id.search_btn_back:
                finish();
                return;
            case R.id.search_city_tv:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_citybutton");
                Intent cityIntent = new Intent(this, ChooseUCarCityActivity.class);
                startActivityForResult(cityIntent, 514);
                return;

            case R.id.search_input_tv:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_searchbox_click");
                Intent mInputIntent = new Intent();
                mInputIntent.setClass(this, UCSearchActivity.class);
                startActivityForResult(mInputIntent, 513);
                overridePendingTransition(0, 0);
                return;

            case R.id.sort_condition_layout:
                sortFilterView.setVisibility(View.VISIBLE);
                priceFilterView.setVisibility(View.GONE);
                serialFilterView.setVisibility(View.GONE);
                moreFilterView.setVisibility(View.GONE);

                // The brand panel is closed first so only one panel is open.
                mBrandSlideLayout.closePanel();
                // The view gets the current sort id before it shows, so its check mark matches the
                // filter.
                sortFilterView.setSortId(searchCondition.getPriceText());
                if (mSlideView.isPanelOpen()) {
                    if (lastCheckedId == v.getId()) {
                        mSlideView.closePanel();
                        break;
                    }
                    resetFilterSelection();
                    mSortTv.setSelected(true);
                } else {
                    mSortTv.setSelected(true);
                    mSlideView.openPanel();
                    break;
                }
                break;

            case R.id.brand_condition_layout:
                // The brand tab always closes the shared panel and toggles its own.
                mSlideView.closePanel();
                mBrandTv.setSelected(true);
                brandFilterView.setBrandId(searchCondition.getColorText());
                if (mBrandSlideLayout.isPanelOpen()) {
                    mBrandSlideLayout.closePanel();
                } else {
                    mBrandSlideLayout.openPanel();
                }
                break;

            case R.id.price_condition_layout:
                sortFilterView.setVisibility(View.GONE);
                priceFilterView.setVisibility(View.VISIBLE);
                serialFilterView.setVisibility(View.GONE);
                moreFilterView.setVisibility(View.GONE);

                mBrandSlideLayout.closePanel();
                priceFilterView.setPriceId(searchCondition.getLevelText());
                if (mSlideView.isPanelOpen()) {
                    if (lastCheckedId == v.getId()) {
                        mSlideView.closePanel();
                        break;
                    }
                    resetFilterSelection();
                    mPriceTv.setSelected(true);
                } else {
                    mPriceTv.setSelected(true);
                    mSlideView.openPanel();
                    break;
                }
                break;

            case R.id.more_condition_layout:
                sortFilterView.setVisibility(View.GONE);
                priceFilterView.setVisibility(View.GONE);
                serialFilterView.setVisibility(View.GONE);
                moreFilterView.setVisibility(View.VISIBLE);

                mBrandSlideLayout.closePanel();
                // The more view is re-synced with the chips each time it opens, so chips removed
                // from the bar show as unchecked.
                moreFilterView.setConditionViewStatus(conditionItems);
                if (mSlideView.isPanelOpen()) {
                    if (lastCheckedId == v.getId()) {
                        mSlideView.closePanel();
                        break;
                    }
                    resetFilterSelection();
                    mMoreTv.setSelected(true);
                    mMoreArrowIv.setSelected(true);
                } else {
                    mMoreTv.setSelected(true);
                    mMoreArrowIv.setSelected(true);
                    mSlideView.openPanel();
                    break;
                }
                break;
            default:
                return;
        }
        lastCheckedId = v.getId();
    }

    /**
     * The position indexes usedCars directly. A null item is ignored; otherwise the detail screen
     * opens with the car id under "ucar_id" and a click is reported.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UsedCar car = ListUtils.getItem(usedCars, position);
        if (car != null) {
            Intent intent = new Intent(this, UCarDetailActivity.class);
            intent.putExtra("ucar_id", car.getId());
            startActivity(intent);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_item");
        }
    }

    /**
     * Handles every message on the handler thread and consumes it; messages arriving while the
     * activity finishes are dropped. Codes 1 and 2 track the keyboard, 256 shows loading, and 257
     * and 258 replace or append results. Codes 259, 260, 261 and 263 show empty or error states,
     * 262 applies the base data and starts the first search, and 264 fills the serial list.
     */
    private class ResultMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                // 打开或关闭键盘
                case 1:
                    // The keyboard height becomes the price view's offset, and the flag makes the
                    // next click hide the keyboard.
                    if (msg.obj != null) {
                        filterVisible = true;
                        int offSet = (Integer) msg.obj;
                        setPriceOffset(offSet);
                    }
                    break;
                case 2:
                    filterVisible = false;
                    setPriceOffset(0);
                    break;
                case 256:
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    // The list stays invisible until a later message changes the frame state.
                    resultListView.setVisibility(View.INVISIBLE);
                    break;
                case 257:
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    // hasMorePages was written in onSuccess2 before this message was sent, so the
                    // footer reflects this page.
                    resultListView.setLoadStatus(hasMorePages, false);
                    // A first-page result replaces the contents; the instanceof check guards the
                    // cast.
                    if (msg.obj != null && msg.obj instanceof List<?>) {
                        usedCars.clear();
                        usedCars.addAll((List<UsedCar>) msg.obj);
                        resultAdapter.setCars(usedCars);
                    }
                    // On page 1 the list jumps back to the top, so a new search does not keep the
                    // old scroll position.
                    if (pageNumber == 1) {
                        resultListView.setSelection(0);
                    }
                    break;
                case 258:
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    resultListView.setLoadStatus(hasMorePages, false);
                    // Appended without a null check; onSuccess2 always sends a list here, empty
                    // when the page had no data.
                    usedCars.addAll((List<UsedCar>) msg.obj);
                    resultAdapter.setCars(usedCars);
                    break;
                case 259:
                case 263:
                    mResultFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                case 260:
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    mResultFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 261:
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    mResultFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 262:
                    // The loading state stays up because this case ends by sending the first list
                    // request.
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    sortFilterView.setItemSelectedColor(R.color.common_orange_color);
                    sortFilterView.setData(3, sortItems);
                    brandFilterView.setBrandId(searchCondition.getColorText());
                    brandFilterView.setItemSelectedColor(R.color.common_orange_color);
                    priceFilterView.setItemSelectedColor(R.color.common_orange_color);
                    priceFilterView.setPriceId(searchCondition.getLevelText());
                    if (msg.obj != null && msg.obj instanceof UCBaseData) {
                        UCBaseData model = (UCBaseData) msg.obj;
                        applyFilterData(model);
                    }
                    loadList();
                    break;
                case 264:
                    if (msg.obj != null) {
                        List<Manufacture> data = (List<Manufacture>) msg.obj;
                        // The serial view's loading state is set to 0 before its data is filled.
                        serialFilterView.setLoadingViewState(0);
                        applySerialFilter(data);
                    }
                    break;
            }
            return true;
        }

        /**
         * requestLayout makes the new offset take effect in the next layout pass.
         */
        private void setPriceOffset(int offSet) {
            priceFilterView.setOffSet(offSet);
            priceFilterView.requestLayout();
        }

    }

    /**
     * The height is posted rather than applied so it runs on the handler with the other keyboard
     * updates.
     */
    @Override
    public void onKeyboardShown(int height) {
        messageHandler.obtainMessage(1, Integer.valueOf(height)).sendToTarget();
    }

    /**
     * Turns a price range into the filter value and tab label, where 0 on either side means open.
     * Examples: (0,0) gives "0" and the generic label; (0,10) gives "0-10" and "10万以下"; (5,0)
     * gives "5-" and "5万以上"; (5,10) gives "5-10" and "5-10万". The method then closes the panel,
     * reloads from page 1 and reports both values.
     */
    @Override
    public void onRangeChanged(int min, int max) {
        mSlideView.closePanel();
        String priceValue = "";
        String priceText = "";

        if (min == 0 && max == 0) {
            priceValue = "0";
            priceText = getString(R.string.find_price);
        } else {
            priceValue = min + "-" + max;
            if (min == 0) {
                priceText = max + "万以下";
            }
            if (max == 0) {
                priceText = min + "万以上";
                priceValue = min + "-";
            }
            if (min != 0 && max != 0) {
                priceText = priceValue + "万";
            }
        }
        searchCondition.setLevelText(priceValue);
        mPriceTv.setText(priceText);
        messageHandler.sendEmptyMessage(256);
        pageNumber = 1;
        loadList();

        Properties mProperties = new Properties();
        mProperties.put("price", priceText);
        mProperties.put("priceid", priceValue);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_result_price_click", mProperties);
    }

    /**
     * A null brand clears brand and serial, restores the generic label and reloads. A real brand
     * instead shows the serial list in the shared panel, resets its selection and loading state,
     * and loads the serials. The search itself waits for a serial pick in onScrolled type 5.
     */
    @Override
    public void onBrandSelected(int position, Brand bean) {
        if (bean == null) {
            mBrandSlideLayout.closePanel();
            String colorName = getString(R.string.find_brand);
            searchCondition.setColorText("");
            searchCondition.setGearboxText("");
            mBrandTv.setText(colorName);
            messageHandler.sendEmptyMessage(256);
            pageNumber = 1;
            loadList();
            Properties mProperties = new Properties();
            mProperties.put("brandId", "");
            mProperties.put("brandName", colorName);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_brand", mProperties);
            return;
        }
        serialFilterView.clearSelection();
        serialFilterView.setLoadingViewState(3);
        selectedBrand = bean;
        // Cleared so a reply still in flight for the previous brand no longer matches in
        // onSuccess2.
        serialRequest = null;
        sortFilterView.setVisibility(View.GONE);
        priceFilterView.setVisibility(View.GONE);
        moreFilterView.setVisibility(View.GONE);
        serialFilterView.setVisibility(View.VISIBLE);
        mSlideView.openPanel();
        loadSerialsForBrand(bean);
    }

    /**
     * Required by ViewBoundsListener; nothing is done here.
     */
    @Override
    public void onBoundsChanged(View view, int l, int t, int r, int b) {
    }

    /**
     * Dispatches by request tag. A failed first page posts 260 for no connection or timeout and
     * 261 for anything else. A failed load-more steps pageNumber back, so the next attempt asks
     * for the same page, and sets the footer. A failed serial list shows state 2 for connectivity
     * and 6 otherwise. These last two branches update views directly rather than through the
     * handler.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // 按请求类型处理返回数据
        if (HttpTagDispatch.HttpTag.UC_CAR_LIST.equals(request.getTag())) {
            Handler handler = messageHandler;
            if (httpCode != null &&
                    (httpCode == HttpCode.ERROR_NO_CONNECT
                            || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {

                handler.sendEmptyMessage(260);
            } else {
                handler.sendEmptyMessage(261);
            }
        } else if (HttpTagDispatch.HttpTag.UC_CAR_LIST_MORE.equals(request.getTag())) {
            if (isFinishing()) {
                return;
            }
            pageNumber--;
            resultListView.setLoadStatus(true, true);
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            if (isFinishing()) {
                return;
            }
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {// 调用失败
                serialFilterView.setLoadingViewState(2);
            } else {
                serialFilterView.setLoadingViewState(6);
            }

        }
    }

    /**
     * A first page that has data resets pageNumber to 1. Otherwise 259 is posted and hasMorePages
     * is cleared. Load-more always posts 258, with an empty list when there is no data. A serial
     * reply counts only if it matches serialRequest and the activity is not finishing.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object o) {
        // 按请求类型处理返回数据
        if (HttpTagDispatch.HttpTag.UC_CAR_LIST.equals(request.getTag())) {
            // 搜索完成
            UCarList result = (UCarList) o;
            List<UsedCar> resultList;
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                pageNumber = 1;
                resultList = result.getData();
                // Exactly 20 items means another page may exist: 20 gives true, 13 gives false.
                // The flag is written before the message is sent so the handler sees this page's
                // value.
                hasMorePages = resultList.size() == 20;
                messageHandler.obtainMessage(257, resultList).sendToTarget();
            } else {
                hasMorePages = false;
                messageHandler.obtainMessage(259).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.UC_CAR_LIST_MORE.equals(request.getTag())) {
            UCarList result = (UCarList) o;
            List<UsedCar> resultList;
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                resultList = result.getData();
                hasMorePages = resultList.size() == 20;
                messageHandler.obtainMessage(258, resultList).sendToTarget();
            } else {
                hasMorePages = false;
                messageHandler.obtainMessage(258, new ArrayList<UsedCar>()).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag()) && request == serialRequest) {
            // 完成车型列表
            if (isFinishing()) {
                return;
            }
            // An empty or null serial list shows state 1 directly; a non-empty one goes through
            // message 264.
            List<Manufacture> data = (List<Manufacture>) o;
            if (data != null && data.size() > 0) {
                messageHandler.obtainMessage(264, data).sendToTarget();
            } else {
                serialFilterView.setLoadingViewState(1);
            }
        }
    }

    /**
     * Rebuilds chips and filter from the more view's result. Each single-choice key maps to a
     * fixed setter and is cleared when absent: level to setSeries, mileage to setPrice, age to
     * setBrand, transmission to setLevel, displace to setColor, emission to setGearbox, color to
     * setFuel. resetConditions uses the same mapping, so the two must change together.
     */
    @Override
    public void onConditionsChanged(Map<String, ConditionItem> conditions, Map<String, List<ConditionItem>> lists) {
        mSlideView.closePanel();
        Properties mProperties = new Properties();
        // Chips are cleared even when conditions is null, though the filter fields are then left
        // as they were; chip order follows the key order below, with tags last.
        conditionItems.clear();
        if (conditions != null) {
            // A key that is present must map to an item, since its id and name are read without a
            // null check.
            if (conditions.containsKey("level")) {
                ConditionItem model = conditions.get("level");
                conditionItems.add(model);
                searchCondition.setSeries(model);
                mProperties.put("levelId", model.getId());
                mProperties.put("levelName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setSeries(mItem);
            }

            if (conditions.containsKey("mileage")) {
                ConditionItem model = conditions.get("mileage");
                conditionItems.add(model);
                searchCondition.setPrice(model);
                mProperties.put("mileageId", model.getId());
                mProperties.put("mileageName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setPrice(mItem);
            }

            if (conditions.containsKey("age")) {
                ConditionItem model = conditions.get("age");
                conditionItems.add(model);
                searchCondition.setBrand(model);
                mProperties.put("ageId", model.getId());
                mProperties.put("ageName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setBrand(mItem);
            }

            if (conditions.containsKey("transmission")) {
                ConditionItem model = conditions.get("transmission");
                conditionItems.add(model);
                searchCondition.setLevel(model);
                mProperties.put("gearboxId", model.getId());
                mProperties.put("gearboxName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setLevel(mItem);
            }

            if (conditions.containsKey("displace")) {
                ConditionItem model = conditions.get("displace");
                conditionItems.add(model);
                searchCondition.setColor(model);
                mProperties.put("displaceId", model.getId());
                mProperties.put("displaceName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setColor(mItem);
            }

            if (conditions.containsKey("emission")) {
                ConditionItem model = conditions.get("emission");
                conditionItems.add(model);
                searchCondition.setGearbox(model);
                mProperties.put("emissionId", model.getId());
                mProperties.put("emissionName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setGearbox(mItem);
            }

            if (conditions.containsKey("color")) {
                ConditionItem model = conditions.get("color");
                conditionItems.add(model);
                searchCondition.setFuel(model);
                mProperties.put("colorId", model.getId());
                mProperties.put("colorName", model.getName());
            }else {
                ConditionItem mItem = null;
                searchCondition.setFuel(mItem);
            }
        }
        // The tag ids are joined by commas into setFuelText; ids 2 and 7 give "2,7". Without a
        // "tag" key the text is cleared, and with a null map it is left unchanged.
        if (lists != null) {
            if (lists.containsKey("tag")) {
                List<ConditionItem> drive = lists.get("tag");
                conditionItems.addAll(drive);
                String driveText = joinIds(drive);
                String driveName = joinNames(drive);
                searchCondition.setFuelText(driveText);
                mProperties.put("tagId", driveText);
                mProperties.put("tagName", driveName);
            } else {
                searchCondition.setFuelText("");
            }
        }

        mConditionBar.setDatas(conditionItems);
        mHorizontalScroll.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
        mMoreArrowIv.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
        // Loading state, page 1 and a new search, as for every other filter change.
        messageHandler.sendEmptyMessage(256);
        pageNumber = 1;
        loadList();

        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_more", mProperties);
    }


    /**
     * Joins the ids with commas and drops the trailing comma: ids "2" and "7" give "2,7", and an
     * empty list gives "". The list itself must not be null.
     */
    public String joinIds(List<ConditionItem> list) {
        StringBuilder sb = new StringBuilder("");
        for (ConditionItem mItem : list) {
            sb.append(mItem.getId()).append(",");//用特殊符号分隔每一项在sb中
        }
        String text = sb.toString();
        if (!TextUtils.isEmpty(text)) {
            return text.substring(0, text.length() - 1);
        } else {
            return text;
        }
    }

    /**
     * Same joining as joinIds but over names; here it supplies the reported tag names.
     */
    public String joinNames(List<ConditionItem> list) {
        StringBuilder sb = new StringBuilder("");
        for (ConditionItem mItem : list) {
            sb.append(mItem.getName()).append(",");//用特殊符号分隔每一项在sb中
        }
        String text = sb.toString();
        if (!TextUtils.isEmpty(text)) {
            return text.substring(0, text.length() - 1);
        } else {
            return text;
        }
    }

    /**
     * Keyboard-listener callback that posts 2, clearing the keyboard flag and resetting the price
     * view offset.
     */
    @Override
    public void getNewsId() {
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Positions at or past the chip count are ignored. Removing a chip rebuilds the whole filter
     * from the remaining chips through resetConditions, rather than clearing one field, and then
     * reloads from page 1.
     */
    @Override
    public void onItemClick2(int postion) {
        if (conditionItems != null && postion < conditionItems.size()) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_del");
            conditionItems.remove(postion);
            mConditionBar.setDatas(conditionItems);
            mHorizontalScroll.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
            mMoreArrowIv.setVisibility(conditionItems.size() > 0 ? View.VISIBLE : View.GONE);
            if (conditionItems.size() > 0) {
                // A redraw is requested only when chips remain; otherwise the strip is already
                // hidden.
                mConditionBar.invalidate();
            }
            resetConditions();
            messageHandler.sendEmptyMessage(256);
            pageNumber = 1;
            loadList();
        }
    }

    /**
     * Handles a single pick from the shared panel by the filter type given in setData and
     * setItems: 3 is sort, 4 is price and 5 is serial. The shared panel closes first for every
     * type.
     */
    @Override
    public void onScrolled(int position, int filterType) {
        mSlideView.closePanel();
        switch (filterType) {
            case 3:// 列表排序
                // The sort id is stored through setPriceText, the field initSort also uses.
                ConditionItem item = ListUtils.getItem(sortItems, position);
                if (item == null) {
                    return;
                }
                final String orderId = item.getId();
                final String sortName = item.getName();
                searchCondition.setPriceText(orderId);
                mSortTv.setText(sortName);
                messageHandler.sendEmptyMessage(256);
                pageNumber = 1;
                loadList();

                Properties mProperties = new Properties();
                mProperties.put("orderId", orderId);
                mProperties.put("orderName", sortName);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_order", mProperties);
                break;
            // Position 0 is the "all serials" entry above the list: the serial id becomes "0" and
            // the tab shows the brand name. Any other position is shifted by one into serialItems,
            // so position 3 reads index 2. Without a selectedBrand, only the panels close.
            case 5:
                mBrandSlideLayout.closePanel();
                if (selectedBrand != null) {
                    String brandText = selectedBrand.getId();
                    String carName = selectedBrand.getName();

                    searchCondition.setColorText(brandText);
                    Properties mBrandProperties = new Properties();
                    mBrandProperties.put("brandId", brandText);
                    mBrandProperties.put("brandName", carName);
                    if (position == 0) {
                        String serialId = "0";
                        String serialName = getString(R.string.uc_result_serial_all);
                        searchCondition.setGearboxText(serialId);
                        mBrandTv.setText(carName);
                        mBrandProperties.put("serialId", serialId);
                        mBrandProperties.put("serialName", serialName);
                    } else {
                        ConditionItem model = ListUtils.getItem(serialItems, position - 1);
                        if (model != null) {
                            String serialId = model.getId();
                            String serialName = model.getName();
                            searchCondition.setGearboxText(serialId);
                            mBrandTv.setText(serialName);
                            mBrandProperties.put("serialId", serialId);
                            mBrandProperties.put("serialName", serialName);
                        }
                    }
                    messageHandler.sendEmptyMessage(256);
                    pageNumber = 1;
                    loadList();
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_brand", mBrandProperties);
                }
                break;
            case 4:
                ConditionItem itemPrice = ListUtils.getItem(priceItems, position);

                if (itemPrice == null) {
                    return;
                }

                String priceText = itemPrice.getId();
                String priceName = "";

                // Id "0" is the "no limit" entry added in initPrice, which shows the generic price
                // label instead of its own name.
                if (priceText.equals("0")) {
                    priceName = getString(R.string.find_price);
                } else {
                    priceName = itemPrice.getName();
                }

                searchCondition.setLevelText(priceText);
                mPriceTv.setText(priceName);
                messageHandler.sendEmptyMessage(256);
                pageNumber = 1;
                loadList();

                Properties mPriceProperties = new Properties();
                mPriceProperties.put("priceName", priceName);
                mPriceProperties.put("priceId", priceText);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_resultList_option_price", mPriceProperties);
                break;
        }
    }

    /**
     * Clears all seven single-choice fields and refills them from the chips by type, with the same
     * mapping as onConditionsChanged. When two chips share a type, the later one wins. Tag chips
     * are collected in order and joined into fuelText, which becomes "" when there are none.
     */
    public void resetConditions() {
        List<ConditionItem> driveTags = new ArrayList<>();
        searchCondition.setSeries((ConditionItem) null);
        searchCondition.setPrice((ConditionItem) null);
        searchCondition.setBrand((ConditionItem) null);
        searchCondition.setLevel((ConditionItem) null);
        searchCondition.setColor((ConditionItem) null);
        searchCondition.setGearbox((ConditionItem) null);
        searchCondition.setFuel((ConditionItem) null);

        for (ConditionItem mItem : conditionItems) {
            if (mItem.getType().equals("level")) {
                searchCondition.setSeries(mItem);
            }
            if (mItem.getType().equals("mileage")) {
                searchCondition.setPrice(mItem);
            }
            if (mItem.getType().equals("age")) {
                searchCondition.setBrand(mItem);
            }
            if (mItem.getType().equals("transmission")) {
                searchCondition.setLevel(mItem);
            }
            if (mItem.getType().equals("displace")) {
                searchCondition.setColor(mItem);
            }

            if (mItem.getType().equals("emission")) {
                searchCondition.setGearbox(mItem);
            }
            if (mItem.getType().equals("color")) {
                searchCondition.setFuel(mItem);
            }
            if (mItem.getType().equals("tag")) {
                driveTags.add(mItem);
            }
        }
        searchCondition.setFuelText(joinIds(driveTags));
    }

    /**
     * A released back key goes to the brand panel first and then the shared panel; a panel that
     * handles it consumes the key, so back closes open panels before leaving. An exception is
     * logged, and the key falls through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mBrandSlideLayout != null &&
                        mBrandSlideLayout.handleBackKey(event)) {
                    return true;
                }
                if (mSlideView != null) {
                    if (mSlideView.handleBackKey(event)) {
                        return true;
                    }
                }

            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
