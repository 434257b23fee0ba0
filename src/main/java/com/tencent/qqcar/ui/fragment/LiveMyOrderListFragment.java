/*
 * Shows a paged, pull-to-refresh list of VideoLive orders inside LiveMyReservationLiveActivity and
 * opens a detail screen when a row is tapped. Every load goes through loadOrders with the current
 * pageIndex. The network callbacks use that index to pick first-page or later-page handling,
 * update hasMore, and post numbered messages to a Handler. UiMessageCallback then applies each
 * result to the loading view, the list footer and orders, which the adapter shares. Page 1 is
 * reloaded on every resume, pull-down and retry; later pages load only when the footer is clicked.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.MyOrderListResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveMyReservationLiveActivity;
import com.tencent.qqcar.ui.LiveOrderDetailsActivity;
import com.tencent.qqcar.ui.adapter.LiveMyOrderListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The fragment is its own row click listener, and it is also passed to executeRequest as the
 * receiver of onSuccess2 and onError2.
 */
public class LiveMyOrderListFragment extends BaseFragment<LiveMyReservationLiveActivity> implements AdapterView.OnItemClickListener {
    @BindView(R.id.live_my_attion_listview)
    PullRefreshListView mListView;
    @BindView(R.id.live_my_attion_loading_view)
    LoadingView mLoadingView;
    private LiveMyOrderListAdapter adapter;
    private Handler handler;
    /**
     * The page counter is 1-based. It goes back to 1 on resume, refresh and retry, and it steps
     * back by one when a later page fails.
     */
    private int pageIndex = 1;
    public int status = 0;
    /**
     * Set from the response total in onSuccess2. The footer click only requests another page while
     * this is true.
     */
    private boolean hasMore = true;
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged; the handler cases do this.
     */
    private List<VideoLive> orders;

    public LiveMyOrderListFragment() {
        orders = new ArrayList<>();
        // Handler(Callback) binds to the looper of the thread that constructs the fragment, and
        // results from the request callbacks are applied on that thread.
        handler = new Handler(new UiMessageCallback());
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, which is why the InflateParams lint warning is
        // suppressed.
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_live_my_attention,
                null);
        bindViews(root);
        setListeners();
        setupAdapter();
        return root;
    }

    private void bindViews(View root) {
        ButterKnife.bind(this, root);
        mListView.setHasHeader(true);
        mListView.setHasFooter(true);
        // Auto loading is off, so later pages load only through the footer click listener set
        // below.
        mListView.setAutoLoading(false);
    }

    private void setListeners() {
        mListView.setOnItemClickListener(this);
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over at page 1 and shows the loading state (message 3) before the
                // request goes out.
                pageIndex = 1;
                handler.sendEmptyMessage(3);
                loadOrders();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter is raised before the check. For example, pageIndex 2 becomes 3 and
                // page 3 is requested, but only while hasMore is true.
                pageIndex++;
                if (pageIndex > 0 && hasMore) {
                    loadOrders();
                }
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadOrders();
            }
        });
    }

    private void setupAdapter() {
        adapter = new LiveMyOrderListAdapter(activity, orders);
        mListView.setAdapter(adapter);
        // Message 3 keeps the loading state on screen until the first response arrives.
        handler.sendEmptyMessage(3);
    }

    private void loadOrders() {
        executeRequest(ApiRequests.createMyOrderListRequest(pageIndex), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Responses with any other tag are ignored.
        if (HttpTagDispatch.HttpTag.LIVE_MYORDER_LIST.equals(request.getTag())) {
            if (pageIndex == 1) {
                // On page 1, no connection or a timeout shows the network error view (message 2).
                // Any other failure shows the common error view (message 6).
                if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.obtainMessage(2).sendToTarget();
                    return;
                } else {
                    handler.obtainMessage(6).sendToTarget();
                    return;
                }
            } else {
                if (pageIndex <= 1) {
                    return;
                }
                // When a later page fails, the counter steps back so the next footer click asks
                // for the same page again. Message 4 calls setLoadStatus(true, true).
                pageIndex -= 1;
                handler.obtainMessage(4).sendToTarget();
                return;
            }

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.LIVE_MYORDER_LIST.equals(request.getTag())) {
            if (pageIndex == 1) {
                MyOrderListResp data = (MyOrderListResp) object;
                Message msg;
                // A null response, a null list or an empty list all count as empty: hasMore
                // becomes false and message 1 shows the empty view.
                if (data == null || data.getData() == null || data.getData().size() <= 0) {
                    hasMore = false;
                    msg = handler.obtainMessage(1);
                } else {
                    pageIndex = 1;
                    // For example, total 25 with 10 items returned gives hasMore true; total 10
                    // with 10 items gives false.
                    hasMore = !(data.getTotal() <= data.getData().size());
                    msg = handler.obtainMessage(0, data.getData());
                }
                msg.sendToTarget();
            } else {
                if (pageIndex <= 1) {
                    return;
                }
                MyOrderListResp data = (MyOrderListResp) object;
                Message msg;
                if (data == null || data.getData() == null || data.getData().size() <= 0) {
                    hasMore = false;
                    msg = handler.obtainMessage(5);
                } else {
                    // orders does not yet hold the new page here, because message 7 appends it
                    // later. So the total is compared with the current count plus the new items:
                    // 10 + 10 = 20 against 25 leaves hasMore true, while 20 against 20 sets it
                    // false.
                    int size = orders.size() + data.getData().size();
                    hasMore = !(data.getTotal() <= size);
                    msg = handler.obtainMessage(7, data.getData());
                }
                msg.sendToTarget();
            }
        }
    }

    @Override
    public void onLoadStart() {
        // Scrolling back to the top is skipped when the activity is finishing or the fragment or
        // its list is not attached.
        if (activity != null && !activity.isFinishing() && isAdded() && mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Passing null removes every queued message, so results that arrive after detach never
            // reach the views.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions are shifted by the header that setHasHeader(true) adds, so the header
        // count is subtracted first.
        position = position - mListView.getHeaderViewsCount();
        VideoLive order = ListUtils.getItem(orders, position);
        // Only a non-null item reports the event and opens the detail screen.
        if (order != null) {
            Properties info = new Properties();
            info.put("title", order.getTitle());
            info.put("pid", order.getId());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personalCenter_gzzb_video_click", info);
            Intent intent = new Intent(activity, LiveOrderDetailsActivity.class);
            intent.putExtra("video_live", order);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always reloads page 1, so the list is fetched again after returning from the
        // detail screen.
        pageIndex = 1;
        loadOrders();
    }

    private class UiMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dropped once the activity is gone. Returning true marks them as
            // handled.
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    List<VideoLive> list0 = (List<VideoLive>) msg.obj;
                    // A non-empty first page replaces the whole list and switches the loading view
                    // to the list state.
                    if (list0 != null && list0.size() > 0) {
                        mListView.finishRefresh(true);
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);
                        orders.clear();
                        orders.addAll(list0);
                        adapter.notifyDataSetChanged();
                    } else {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                        // An empty payload clears the list and falls through to the empty view via
                        // message 1.
                        handler.obtainMessage(1).sendToTarget();
                    }
                    break;
                case 1:
                    // The adapter can be null only if a message arrives before setupAdapter ran.
                    if (adapter != null) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mListView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mListView.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    mListView.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    mListView.setLoadStatus(true, true);
                    break;
                case 5:
                    mListView.setLoadStatus(false, false);
                    break;
                case 6:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.INVISIBLE);
                    break;
                case 7:
                    List<VideoLive> list1 = (List<VideoLive>) msg.obj;
                    // A later page is appended to the existing items. An empty payload only
                    // updates the footer and visibility.
                    if (list1 != null && list1.size() > 0) {
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        orders.addAll(list1);
                        adapter.notifyDataSetChanged();
                    } else {
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return true;
        }
    }
}
