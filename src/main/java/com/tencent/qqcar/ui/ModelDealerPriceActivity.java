/*
 * Lists the dealers selling one car model in the current city, page by page, and opens a dealer's
 * page when one is tapped. onCreate runs initViews, bindListeners and initData; initData checks
 * the model from the intent and requests page 1. Responses arrive in onSuccess2 or onError2, which
 * use pageIndex to tell a first load from a load-more and post message codes to the handler. The
 * handler callback sets the list state and fills the shared dealers list behind the adapter. A
 * page of exactly 20 entries means more may follow; a failed load-more rolls pageIndex back.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DealerAdapter2;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ModelDealerPriceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PushListViewFrameLayout listLayout;
    private PullRefreshListView listView;
    private TitleBar titleBar;

    private DealerAdapter2 dealerAdapter;
    private Model model;
    private String cityId;
    /**
     * One-based page number sent with each request; the response callbacks compare it with 1 to
     * choose between first-load and load-more handling.
     */
    private int pageIndex = 1;
    /**
     * True only when the last non-empty page held exactly 20 dealers.
     */
    private boolean hasMore = true;
    private Handler handler;
    /**
     * Backing list for the adapter and for item clicks; replaced on page 1 and appended to on
     * later pages.
     */
    private List<Dealer> dealers = new ArrayList<Dealer>();

    public ModelDealerPriceActivity() {
        // Created in the constructor so messages posted during onCreate have a target.
        handler = new Handler(new DealerMessageCallback());
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.common_title_bar);
        listLayout = (PushListViewFrameLayout) findViewById(R.id.common_frame_layout);
        listView = listLayout.getPullToRefreshListView();
        listView.setDividerHeight(0);
        if (listLayout.getLoadingView() != null) {
            listLayout.getLoadingView().setEmptyText(getString(R.string.tab_price_empty));
            listLayout.getLoadingView().setEmptyImage(R.drawable.ic_no_data);
        }
    }

    private void bindListeners() {
        titleBar.setBackClickListener(this);
        titleBar.setTopClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances before the request, so the response is handled as a
                // load-more because pageIndex is above 1.
                pageIndex++;
                if (pageIndex > 0 && hasMore) {
                    requestDealers();
                }
            }
        });
        listLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry restarts from page 1, so its result replaces the list instead of
                // appending.
                pageIndex = 1;
                handler.sendEmptyMessage(3);
                reloadDealers();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        model = intent.getParcelableExtra("model");
        cityId = AppConfig.getInstance().getCurrentCityId();
        // A missing or invalid model closes the screen before any request is made.
        if (model != null && model.isLegal()) {
            titleBar.setTitleText(R.string.serial_detail_dealer);

            handler.sendEmptyMessage(3);
            dealerAdapter = new DealerAdapter2(this);
            listView.setAdapter(dealerAdapter);
            reloadDealers();
        } else {
            this.finish();
        }
    }

    private void reloadDealers() {
        handler.sendEmptyMessage(3);
        requestDealers();
    }

    private void requestDealers() {
        // Without a model id or a city id, no request is sent and the common error state is shown,
        // on any page.
        if (model != null && !TextUtils.isEmpty(model.getModelId()) && cityId != null) {
            // The result comes back through onSuccess2 or onError2.
            sendRequest(ApiRequests.createModelDealerPriceRequest(model.getModelId(), cityId, pageIndex), this);
        } else {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode msg, State extData) {
        if (pageIndex == 1) {
            // On the first page, a missing connection or a timeout shows the network error state;
            // any other error shows the common error state.
            if (msg != null && (HttpCode.ERROR_NO_CONNECT == msg || HttpCode.ERROR_NET_TIMEOUT == msg)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else if (pageIndex > 1) {
            // The failed page is requested again on the next tap.
            pageIndex--;
            // The list stays in place and only the footer's load status changes.
            listView.setLoadStatus(true, true);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object obj) {
        DealerInfo rs = (DealerInfo) obj;
        if (pageIndex == 1) {
            if (rs != null && rs.getList() != null && rs.getList().size() > 0) {
                List<Dealer> list = rs.getList();
                // For example, 20 entries set hasMore to true and 13 set it to false.
                hasMore = list.size() == 20 ? true : false;
                handler.obtainMessage(0, list).sendToTarget();
            } else {
                // An empty first page shows the empty state with the text and image set in
                // initViews.
                handler.sendEmptyMessage(1);
            }
        } else if (pageIndex > 1) {
            if (rs != null && rs.getList() != null && rs.getList().size() > 0) {
                List<Dealer> list = rs.getList();
                hasMore = list.size() == 20 ? true : false;
                handler.obtainMessage(7, list).sendToTarget();
            } else {
                // An empty later page ends paging here directly rather than through the handler,
                // keeping the dealers already shown.
                if (!isFinishing()) {
                    hasMore = false;
                    listView.setLoadStatus(false, false);
                    listLayout.setStateType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private class DealerMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                // Messages arriving after finish are dropped.
                return false;
            }
            switch (msg.what) {
            case 1: // 无数据
                listLayout.setStateType(LoadingView.ShowType.EMPTY);
                break;
            case 6: // 一般错误
                listLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 3: // 加载中
                listLayout.setStateType(LoadingView.ShowType.LOADING);
                break;
            case 2: // 网络错误
                listLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 0: // 第一页数据
                List<Dealer> contentList = (List<Dealer>) msg.obj;
                if (contentList != null && contentList.size() > 0) {

                    listLayout.setStateType(LoadingView.ShowType.LIST);
                    listView.setLoadStatus(hasMore, false);
                    // The list is cleared before adding, so a reload replaces the earlier dealers
                    // rather than duplicating them.
                    dealers.clear();
                    dealers.addAll(contentList);
                    // The adapter receives the shared list, so later appends only need
                    // notifyDataSetChanged.
                    dealerAdapter.setData(dealers, model, cityId);
                    dealerAdapter.notifyDataSetChanged();
                    if (pageIndex == 1) {
                        // A first-page load scrolls back to the top.
                        listView.setSelection(0);
                    }
                }
                break;
            case 7: // 加载更多数据
                List<Dealer> moreList = (List<Dealer>) msg.obj;
                if (moreList != null && moreList.size() > 0) {
                    listLayout.setStateType(LoadingView.ShowType.LIST);
                    listView.setLoadStatus(hasMore, false);
                    // Appends to the list the adapter already holds.
                    dealers.addAll(moreList);
                    dealerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBackButton()) {
            this.finish();
        } else if (v == titleBar.getTitleTv()) {
            // Tapping the title scrolls the list back to the top.
            listView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_list);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending messages are removed so the callback cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no matching dealer gives null, and the tap is then ignored.
        Dealer dealer = ListUtils.getItem(dealers, position);
        Properties properties = new Properties();
        if (dealer != null) {
            // Records the dealer's short name with the click statistic.
            properties.put("dealerName", dealer.getShort_name());

            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_car_model_detail_item_click",
                    properties);
            // 打开经销商详细页面
            Intent intent = new Intent(this, DealerHomeActivity.class);
            // Passes the dealer id and the current city to the dealer page.
            intent.putExtra("dealer_id", dealer.getId());
            intent.putExtra("city_id", cityId);
            this.startActivity(intent);
        }

    }
}
