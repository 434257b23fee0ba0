/*
 * Shows a paged list of car dealers near a chosen location, optionally narrowed to one brand, and
 * lets the user open a dealer, switch to the map screen or pick another address. onCreate binds
 * the views, wires listeners, then resolves the location: if it is located, applyLocation loads
 * page 1, otherwise the address picker opens. loadDealers sends one request built from location,
 * brandId and page. onSuccess2 and onError2 turn the reply into a message code for handler, and
 * MessageCallback switches between the list and the loading view and edits the dealers list the
 * adapter shows. page, hasMore and total are shared by all of these and decide whether a reply
 * replaces the list or is appended to it.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.Location;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DealerListAdapter;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 经销商列表页
 **/
public class DealerListActivity extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener,
    AdapterView.OnItemClickListener, CarBrandFilterView.BrandItemClickListener {

    /**
     * The view fields are filled by ButterKnife.bind in getNewsId, so nothing may touch them
     * before that call in onCreate.
     */
    @BindView(R.id.dealer_list_title_bar)
    TitleBar mTitleBar;      //标题栏
    @BindView(R.id.dealer_list_slide_view)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.dealer_list_loadingview)
    LoadingView mLoadingView;
    @BindView(R.id.dealer_list_listview)
    PullRefreshListView mResultListView;
    @BindView(R.id.dealer_list_brand_filer_view)
    CarBrandFilterView mFilterView;
    @BindView(R.id.dealer_list_switch_map_iv)
    ImageView mSwitchMapBtn;
    @BindView(R.id.dealer_list_address_tv)
    TextView mLocationText;

    /**
     * Holds the same dealers list object, so changing dealers and then calling
     * notifyDataSetChanged is how the rows are refreshed.
     */
    private DealerListAdapter adapter;

    /**
     * One-based page of the request in flight or last loaded; the reply handlers read it to choose
     * between replacing the list (1) and appending (above 1).
     */
    private int page = 1;
    /**
     * Set only from a first-page reply and then compared with the loaded count to decide hasMore
     * on later pages.
     */
    private int total = 0;              //数据集合最大数量
    private String brandId = "";        //当前品牌Id
    private boolean hasMore = true;     //是否还有下一页
    /**
     * Null when all brands are shown; passed as is to the map screen.
     */
    private Brand brand;                // 当前筛选品牌
    /**
     * Filled from LocationManager in initLocation and replaced only by a located result from the
     * address picker.
     */
    private Location location = new Location();
    private List<Dealer> dealers = new ArrayList<Dealer>();


    /**
     * Every list or loading-view change goes through a message code on this handler: 0 first page,
     * 1 empty, 2 network error, 3 loading, 6 other error, 7 appended page.
     */
    private Handler handler = new Handler(new MessageCallback());


    /**
     * Request code 0 is the address picker, started from initLocation and from a tap on the
     * address text. A located result replaces the location and reloads from page 1; any other
     * result closes the screen only when no location was ever resolved, since there is then
     * nothing to list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Location location = (Location) IntentExtrasUtils.getParcelableExtra(data, "location");
            if (resultCode == RESULT_OK && data != null && location != null && location.isLocatedSuccess()) { // 切换城市
                this.location = location;
                applyLocation();
            } else if (!this.location.isLocatedSuccess()) {     // 未定位成功时直接关闭页面
                finish();
            }
        }
    }


    /**
     * Binds the views and attaches the adapter to the list; must run after setContentView and
     * before bindListeners, which uses the bound views.
     */
    private void getNewsId() {
        // 埋点：
        StatReporter.trackEvent(this, "qqcar_map_dealerlist_pv");
        ButterKnife.bind(this);
        mLoadingView.setEmptyText(getString(R.string.dealer_list_empty));
        adapter = new DealerListAdapter(this);
        adapter.setDealers(dealers);
        mResultListView.setAdapter(adapter);
    }

    private void bindListeners() {
        mSwitchMapBtn.setOnClickListener(this);
        mDrawerLayout.addDrawerListener(this);
        mTitleBar.setBackClickListener(this);
        mTitleBar.setRightClickListener(this);
        mTitleBar.setTopClickListener(this);
        mFilterView.setOnBrandItemClickedListener(this);
        mLocationText.setOnClickListener(this);
        mSwitchMapBtn.setOnClickListener(this);

        mResultListView.setOnItemClickListener(this);

        // Retry starts again from page 1 and shows the loading state before the request is sent.
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击重新加载数据时，设置为加载状态
                page = 1;
                handler.obtainMessage(3).sendToTarget();
                loadDealers();
            }
        });

        mResultListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is advanced before the hasMore check, and onError2 steps it back if that
                // page fails.
                page++;
                if (page > 0 && hasMore) {
                    loadDealers();
                }
            }
        });
    }

    /**
     * Copies the location kept by LocationManager, then either loads at once or sends the user to
     * the picker; the tracked success flag is "1" or "0" accordingly.
     */
    private void initLocation() {
        mTitleBar.setTitleText(R.string.dealer_list_title);
        mTitleBar.setRightButtonText(R.string.dealer_select_brand);
        mTitleBar.getRightButton().setTextColor(getResources().getColor(R.color.common_app_main_color));
        location.setCityid(LocationManager.getInstance().cityId);
        location.setAddress(LocationManager.getInstance().address);
        location.setLatitude(LocationManager.getInstance().latitude);
        location.setLongitude(LocationManager.getInstance().longitude);

        // 判断进入时定位是否成功
        Properties prop = new Properties();
        if (location.isLocatedSuccess()) {
            applyLocation();
            prop.put("success", "1");
        } else {
            Intent intent = new Intent(this, SelectAddressActivity.class);
            startActivityForResult(intent, 0);
            prop.put("success", "0");
        }
        // 自动定位结果：
        StatReporter.trackEvent(this, "qqcar_map_dealerlist_autolocation", prop);

    }

    /**
     * Resets to page 1, shows the new address and the loading state, then requests the first page.
     */
    private void applyLocation() {
        page = 1;
        mLocationText.setText(location.getAddress());
        handler.obtainMessage(3).sendToTarget();
        loadDealers();
    }

    /**
     * The reply comes back through onSuccess2 or onError2 with the DEALER_LIST tag, read against
     * the page value current at that time.
     */
    private void loadDealers() {
        sendRequest(ApiRequests.createDealerListRequest(location, brandId, page), this);
    }

    private void closeFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(mFilterView)) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * A non-null brand sets brandId and name; a null brand with dataId 0 means all brands and an
     * empty brandId; a null brand with any other dataId keeps the previous brandId and tracks no
     * name. Either way the list reloads from page 1 and the filter view is told the current id.
     */
    @Override
    public void onBrandSelected(int dataId, Brand brand) {
        // 用户筛选品牌后，进行相应的操作
        closeFilterDrawer();
        handler.sendEmptyMessage(3);
        this.brand = brand;
        Properties prop = new Properties();
        String brandName = "";
        // 设置品牌ID，默认传递空字符串，表示全品牌
        if (null != brand) {
            brandId = brand.getId();
            brandName = brand.getName();
            prop.put("brandname", brandName);
        } else if (dataId == 0) {
            brandId = "";
            brandName = "全部品牌";
            prop.put("brandname", brandName);
        }
        StatReporter.trackEvent(this, "qqcar_map_dealerlist_swtichbrand_success", prop);
        page = 1;
        loadDealers();
        mFilterView.setBrandId(brandId);
    }


    /**
     * On page 1 a missing connection or a timeout shows the network error view (code 2), any other
     * failure the common error view (code 6). On a later page page is stepped back, so the next
     * load-more asks for the same page again.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        super.onError2(request, errorCode, state);
        if (HttpTagDispatch.HttpTag.DEALER_LIST.equals(request.getTag())) {
            if (page == 1) {
                handler.obtainMessage(
                    errorCode != null
                        && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT) ? 2
                        : 6).sendToTarget();
            } else if (page > 1) {
                page--;
                mResultListView.setLoadStatus(true, true);
            }
        }
    }


    /**
     * First page: no list or an empty list shows the empty view; otherwise total is stored and
     * hasMore is whether total exceeds the list size, e.g. total 25 with 10 rows gives true. Later
     * pages post code 7 to append.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess2(HttpRequest request, Object model) {
        if (HttpTagDispatch.HttpTag.DEALER_LIST.equals(request.getTag())) {
            Message msg;
            if (page == 1) {
                DealerInfo dealerInfo = (DealerInfo) model;
                if (dealerInfo == null || dealerInfo.getList() == null || dealerInfo.getList().size() <= 0) {
                    hasMore = false;
                    msg = handler.obtainMessage(1);
                } else {
                    page = 1;
                    total = dealerInfo.getTotal();
                    hasMore = dealerInfo.getTotal() <= dealerInfo.getList().size() ? false : true;
                    msg = handler.obtainMessage(0, dealerInfo.getList());
                }
            } else if (page > 1) {
                DealerInfo dealerInfo = (DealerInfo) model;
                if (dealerInfo == null || dealerInfo.getList() == null) {
                    hasMore = false;
                    mResultListView.setLoadStatus(false, false);
                    return;
                }
                // Counts rows already shown plus the new ones, e.g. total 25, 20 shown and 5 new
                // gives 25 <= 25, so hasMore becomes false.
                hasMore = total <= dealerInfo.getList().size() + dealers.size() ? false : true;
                msg = handler.obtainMessage(7, dealerInfo.getList());
            } else {
                return;
            }
            msg.sendToTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_list);
        getNewsId();
        bindListeners();
        initLocation();
    }

    /**
     * Sliding is turned off once the drawer is fully closed (offset 0) and turned back on while it
     * is open or moving.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (slideOffset == 0) {
            setSlidingEnabled(false);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setSlidingEnabled(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setSlidingEnabled(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // States 1 and 2 turn sliding on; state 0 leaves it as the slide and close callbacks set
        // it.
        switch (newState) {
        case 1: // DrawerLayout.STATE_DRAGGING
        case 2: // DrawerLayout.STATE_SETTLING
            setSlidingEnabled(true);
            break;
        }
    }

    /**
     * Tracks at most one event per tap: brand-button and map-switch taps report after the branch,
     * the address tap reports inside it, back and title taps report nothing. A title tap scrolls
     * the list to the top.
     */
    @Override
    public void onClick(View v) {
        String strEvent = null;
        if (v == mTitleBar.getRightButton()) {
            if (!mDrawerLayout.isDrawerOpen(mFilterView)) {
                mDrawerLayout.openDrawer(mFilterView);
            } else {
                mDrawerLayout.closeDrawer(mFilterView);
            }
            strEvent = "qqcar_map_dealerlist_swtichbrand_click";
        } else if (v == mTitleBar.getBackButton()) {
            finish();
        } else if (v == mTitleBar.getTitleTv()) {
            if (mResultListView != null) {
                mResultListView.setSelection(0);
            }
        } else if (v == mLocationText) {
            // 地址选择点击：
            StatReporter.trackEvent(this, "qqcar_map_dealerlist_locationaddress_click");
            startActivityForResult(new Intent(this, SelectAddressActivity.class), 0);
        } else if (v == mSwitchMapBtn) {
            Intent intent = new Intent(this, DealerMapActivity.class);
            intent.putExtra("location", location);
            intent.putExtra("brand", brand);
            startActivity(intent);
            strEvent = "qqcar_map_dealerlist_swtichmap_click";
        }
        if (strEvent != null) {
            StatReporter.trackEvent(this, strEvent);
        }

    }

    /**
     * Runs on the handler's thread and applies one message code to the views and the dealers list.
     */
    private class MessageCallback implements Handler.Callback {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages once the activity is finishing so no view is touched after it closes.
            if (isFinishing())
                return true;

            List<Dealer> distinctModel;

            switch (msg.what) {
            case 2:
                // 显示网络异常
                mResultListView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                // 显示加载中状态
                mResultListView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            // Replaces the whole list; an empty or null list is ignored here because onSuccess2
            // already sends code 1 for that case.
            case 0:
                // 显示数据信息
                distinctModel = (List<Dealer>) msg.obj;
                if (distinctModel == null || distinctModel.size() <= 0) {
                    return true;
                }
                mResultListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                mResultListView.setLoadStatus(hasMore, false);
                dealers.clear();
                dealers.addAll(distinctModel);
                adapter.notifyDataSetChanged();
                break;
            case 6:
                // 显示通用异常
                mResultListView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 1:
                // 显示空页面
                mResultListView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            // Appends a page; an empty page only updates the footer's load status with the current
            // hasMore.
            case 7:
                distinctModel = (List<Dealer>) msg.obj;
                if (distinctModel == null || distinctModel.size() <= 0) {
                    mResultListView.setLoadStatus(hasMore, false);
                    return true;
                }
                mResultListView.setVisibility(View.VISIBLE);
                mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                mResultListView.setLoadStatus(hasMore, false);
                dealers.addAll(distinctModel);
                adapter.notifyDataSetChanged();
                // 加载更多完毕，请求完毕
                break;
            }
            return true;
        }
    }

    /**
     * A position that gives no dealer skips navigation, but the click event is still tracked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Dealer dealer = ListUtils.getListItem(dealers, position);
        if (dealer != null) {
            Intent intent = new Intent(this, DealerHomeActivity.class);
            intent.putExtra("dealer_id", dealer.getId());
            startActivity(intent);
        }
        StatReporter.trackEvent(this, "qqcar_map_dealerlist_item_click");
    }

    /**
     * Back first closes an open brand drawer and consumes the key; otherwise normal back handling
     * runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout != null
                    && mDrawerLayout.isDrawerOpen(mFilterView)) {
                mDrawerLayout.closeDrawers();
                return true;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clears queued messages so none are handled after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
