/*
 * Shows a paged list of upcoming live broadcasts for one category and lets the user reserve one.
 * onResume requests page 1, and a footer tap requests the next page. The network callbacks
 * onSuccess2 and onError2 turn replies into messages for MessageHandler, which updates liveList,
 * the adapter and the loading state. pageIndex and hasMore are shared between the request side and
 * the callbacks, and pageIndex steps back when a later page fails. Reserving needs a logged-in
 * user; otherwise the item waits in pendingLive while the login screen runs and is reserved on
 * return.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.LiveOrderListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 直播预约列表.
 */

public class LiveOrderListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LiveOrderListAdapter.OnOrderClickListener {
    /**
     * Page last requested; 1 means the reply replaces the list, any higher value means it is
     * appended.
     */
    private int pageIndex = 1;
    /**
     * Set from the size of the last non-empty page; load more is only requested while it is true.
     */
    private boolean hasMore = true;
    private PullRefreshListView listView;
    /**
     * Rows shown in the list; filled only inside MessageHandler, and read by onItemClick and the
     * reservation reply.
     */
    private List<VideoLive> liveList = new ArrayList<>();
    private LiveOrderListAdapter adapter;
    /**
     * Category sent with every list request; stays empty unless the starting intent carries
     * param_live_list_category_id.
     */
    private String categoryId = "";
    /**
     * Item the user tried to reserve while logged out, reserved in onActivityResult after login.
     */
    private VideoLive pendingLive;
    /**
     * Created when the activity is built, so posted messages are handled on that thread by
     * MessageHandler.
     */
    private Handler handler = new Handler(new MessageHandler());

    @BindView(R.id.live_order_tb)
    TitleBar mTitleBar;
    @BindView(R.id.live_order_pfl)
    PushListViewFrameLayout mFrameLayout;

    /**
     * 处理播出时间.
     */
    private ArrayList<VideoLive> formatLiveTimes(ArrayList<VideoLive> videoLives) {
        // A null or empty list is returned unchanged; items are edited in place and the same list
        // is returned.
        if (videoLives != null && videoLives.size() > 0) {
            for (VideoLive videoLive : videoLives) {
                // Items that are null or fail isValid keep their date fields as they were.
                if (videoLive != null && videoLive.isValid()) {
                    // getTime is treated as seconds and scaled to milliseconds; the L suffix keeps
                    // the product long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without
                    // wrapping.
                    videoLive.setDate(StringUtils.formatDate(videoLive.getTime() * 1000L));
                    // Same instant formatted again as a start-time label with the HH:mm pattern.
                    videoLive.setStartTime(StringUtils.formatDate(videoLive.getTime() * 1000L, "HH:mm开始"));
                }
            }
        }

        return videoLives;
    }

    /**
     * 预约直播.
     */
    private void orderLive(VideoLive videoLive) {
        // Items already reserved are skipped, so a repeated tap sends no second request.
        if (videoLive != null && !videoLive.isOrdered()) {
            HttpRequest httpRequest = ApiRequests.createLiveReserveRequest(videoLive.getId());
            // The id travels with the request so onSuccess2 can find which row to mark when the
            // reply arrives.
            httpRequest.setAttachment(videoLive.getId());
            sendRequest(httpRequest, this);
        }
    }

    /**
     * Binds views, takes the pull-to-refresh list from the frame layout, removes its dividers and
     * sets the empty text; must run before bindListeners and setupAdapter, which use these views.
     */
    private void getNewsId() {
        ButterKnife.bind(this);
        listView = mFrameLayout.getPullToRefreshListView();
        listView.setDividerHeight(0);
        mFrameLayout.setEmptyText(getString(R.string.live_order_empty));
    }

    /**
     * 绑定监听.
     */
    private void bindListeners() {
        mTitleBar.setBackClickListener(this);
        mTitleBar.setTopClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both checks are needed: paging stops once hasMore is false, and pageIndex must
                // still be a valid page.
                if (pageIndex > 0 && hasMore) {
                    // For example page 2 becomes 3 here; if page 3 fails, onError2 sets it back to
                    // 2 so the next tap asks for page 3 again.
                    pageIndex++;
                    requestLiveList();
                }
            }
        });

        mFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts from page 1 so the reply replaces the list and the first-page
                // error states apply.
                pageIndex = 1;
                handler.sendEmptyMessage(MessageHandler.MSG_SHOW_LOADING);
                requestLiveList();
            }
        });
    }

    private void setupAdapter() {
        // Shows the loading state until the first list reply, sent from onResume, arrives.
        handler.sendEmptyMessage(MessageHandler.MSG_SHOW_LOADING);
        adapter = new LiveOrderListAdapter(this);
        adapter.setLives(liveList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // categoryId is set here in onCreate, before onResume sends the first list request.
        if (getIntent() != null && getIntent().hasExtra("param_live_list_category_id")) {
            categoryId = getIntent().getStringExtra("param_live_list_category_id");
        }
    }

    /**
     * Uses the current pageIndex and categoryId; the reply comes back through onSuccess2 or
     * onError2 tagged LIVE_ORDER_LIST.
     */
    private void requestLiveList() {
        HttpRequest httpRequest = ApiRequests.createLiveOrderListRequest(pageIndex, categoryId);
        sendRequest(httpRequest, this);
    }

    @Override
    public void onOrderClick(View view, VideoLive item) {
        // Logged-in users reserve at once; others go to the login screen with request code 1 while
        // the item waits in pendingLive.
        if (UserManager.getInstance().isLoggedIn()) {
            orderLive(item);
        } else {
            pendingLive = item;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }

        // Tracked on every tap, whether or not a request is sent.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_yylist_btn_click");
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State errorStatus) {
        // Only list failures change the UI; a failed reservation shows nothing here.
        if (HttpTagDispatch.HttpTag.LIVE_ORDER_LIST.equals(httpRequest.getTag())) {
            // First page: lost connection and timeout show the network error view, any other code,
            // null included, the common error view.
            if (pageIndex == 1) {
                if (httpCode != null
                        && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    handler.sendEmptyMessage(MessageHandler.MSG_NET_ERROR);
                } else {
                    handler.sendEmptyMessage(MessageHandler.MSG_HINT_ERROR);
                }
            } else if (pageIndex > 1){
                pageIndex--;
                listView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object result) {
        if (HttpTagDispatch.HttpTag.LIVE_ORDER_LIST.equals(httpRequest.getTag())) {
            // Date labels are filled before the list reaches the handler; result is cast to a list
            // of VideoLive.
            ArrayList<VideoLive> videoLives = formatLiveTimes((ArrayList<VideoLive>) result);
            if (pageIndex == 1) {
                if (videoLives != null && videoLives.size() > 0) {
                    // A full page of 20 means more may follow: 20 items set hasMore true, 13 set
                    // it false.
                    hasMore = videoLives.size() == 20;
                    Message msg = handler.obtainMessage(MessageHandler.MSG_REFRESH_LIVE_LIST, videoLives);
                    msg.sendToTarget();
                } else {
                    // A null or empty first page shows the empty view.
                    handler.sendEmptyMessage(MessageHandler.MSG_SHOW_EMPTY);
                }
            } else if (pageIndex > 1) {
                if (videoLives != null && videoLives.size() > 0) {
                    hasMore = (videoLives.size() == 20);
                    Message msg = handler.obtainMessage(MessageHandler.MSG_LOAD_MORE_LIVE_LIST, videoLives);
                    msg.sendToTarget();
                } else {
                    // An empty later page ends paging; the footer is only updated while the
                    // activity is not finishing.
                    if (!isFinishing()) {
                        hasMore = false;
                        listView.setLoadStatus(false, false);
                    }
                }
            }
        }

        // Reservation reply: the attachment is the id set in orderLive.
        if (HttpTagDispatch.HttpTag.LIVE_RESERVE.equals(httpRequest.getTag())) {
            if (result != null && result instanceof State) {
                State state = (State) result;
                String fromLiveId = (String) httpRequest.getAttachment();
                // Retcode 0 with an id sets order 2 on the first row with that id and posts
                // MSG_ORDER_LIVE to redraw; other codes change nothing.
                if (state.getRetcode() == 0 && !TextUtils.isEmpty(fromLiveId)) {
                    for (VideoLive videoLive : liveList) {
                        if (videoLive != null && fromLiveId.equals(videoLive.getId())) {
                            videoLive.setOrder(2);
                            handler.obtainMessage(MessageHandler.MSG_ORDER_LIVE).sendToTarget();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen started from onOrderClick; the reservation is sent
        // only if the user is now logged in, and orderLive ignores a null pendingLive.
        if (requestCode == 1) {
            if (UserManager.getInstance().isLoggedIn()) {
                orderLive(pendingLive);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back button closes the page; tapping the title scrolls the list to the top.
        if (v == mTitleBar.getBackButton()) {
            finish();
        } else if (v == mTitleBar.getTitleTv()) {
            if (listView != null) listView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_order);
        getNewsId();
        bindListeners();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none are handled after the activity is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Details open only when liveList has an item at this position; the item goes in the
        // intent and the tap is tracked with its id and title.
        VideoLive videoLive = ListUtils.getItem(liveList, position);
        if (videoLive != null) {
            Intent intent = new Intent(this, LiveOrderDetailsActivity.class);
            intent.putExtra("video_live", videoLive);
            startActivity(intent);

            Properties properties = new Properties();
            properties.put("pid", videoLive.getId());
            properties.put("title", videoLive.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_yylist_yyvideo_click", properties);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. It restarts from page 1,
        // so its result replaces the list instead of appending to it.
        pageIndex = 1;
        requestLiveList();
    }

    /**
     * Turns the message codes below into view-state changes; once the activity is finishing it
     * returns false and changes nothing.
     */
    private class MessageHandler implements Handler.Callback {
        // 无数据
        public static final int MSG_SHOW_EMPTY = 0x01;
        // 无网络
        public static final int MSG_NET_ERROR = 0x02;
        // 数据错误
        public static final int MSG_HINT_ERROR = 0x06;
        // 显示加载
        public static final int MSG_SHOW_LOADING = 0x03;
        // 刷新直播列表
        public static final int MSG_REFRESH_LIVE_LIST = 0x00;
        // 加载更多直播列表
        public static final int MSG_LOAD_MORE_LIVE_LIST = 0x07;
        // 预约直播
        public static final int MSG_ORDER_LIVE = 0x3e8;

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.INVISIBLE);
                    break;
                case MSG_SHOW_EMPTY:
                    mFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                case MSG_NET_ERROR:
                    mFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case MSG_HINT_ERROR:
                    mFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                // liveList is replaced only by a non-empty list, then the view jumps to the top
                // when pageIndex is 1.
                case MSG_REFRESH_LIVE_LIST:
                    mFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    // The footer follows hasMore as set in onSuccess2 before this message was
                    // posted.
                    listView.setLoadStatus(hasMore, false);
                    List<VideoLive> videoLives = (List<VideoLive>) msg.obj;
                    if (videoLives != null && videoLives.size() > 0 && adapter != null) {
                        LiveOrderListActivity.this.liveList.clear();
                        LiveOrderListActivity.this.liveList.addAll(videoLives);
                        adapter.notifyDataSetChanged();
                    }
                    if (pageIndex == 1) {
                        listView.setSelection(0);
                    }
                    break;
                // Appends to liveList instead of replacing it.
                case MSG_LOAD_MORE_LIVE_LIST:
                    mFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    listView.setLoadStatus(hasMore, false);
                    List<VideoLive> loadMoreLives = (List<VideoLive>) msg.obj;
                    if (loadMoreLives != null && loadMoreLives.size() > 0 && adapter != null) {
                        LiveOrderListActivity.this.liveList.addAll(loadMoreLives);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The row was already changed in onSuccess2; this only redraws the list.
                case MSG_ORDER_LIVE:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            return true;
        }
    }
}
