/*
 * Shows a paged list of live videos, filtered by the category, status, type and sort order passed
 * in the launching Intent, with pull-to-refresh, load-more and an optional header that opens a
 * reservation list. Requests ask for twenty rows at a time through sendRequest. The success and
 * error callbacks only post numbered messages to a Handler, and its callback alone edits
 * videoLives, the loading view state and the footer. The fields videoLives, page and totalCount
 * are shared by the request side and the handler: page decides which rows a response replaces, and
 * totalCount decides whether more can be loaded.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.LiveListData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.adapter.LiveListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

public class LiveListActivity extends BaseActivity {

    @BindView(R.id.live_list_titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.live_list_listview)
    PushListViewFrameLayout mListViewFrameLayout;

    //listview
    PullRefreshListView listView;
    //adapter
    LiveListAdapter adapter;
    //全部的视频数据
    ArrayList<VideoLive> videoLives = new ArrayList<VideoLive>();
    //视频总数
    private int totalCount;
    //当前页
    private int page;
    //拉取视频消息队列
    private Handler handler = new Handler(new LiveListMessageCallback());

    //LiveList的状态查询条件
    private String status = "";
    //LiveList的类型查询条件
    private String type = "";
    //排序的条件查询
    private String orderBy = "";
    //视频栏目的ID
    private String categoryId = "";
    //顶部预约列表项
    private LinearLayout headerView;
    //顶部预约列表项的提示文字
    private TextView orderTipsView;
    //标题文字
    private String title = "";
    //是否显示顶部预约列表项
    private boolean showOrder = false;

    /**
     * Handles each posted message on the Handler's thread: 0 carries a LiveListData, 2 is a lost
     * connection or timeout, 3 shows the loading view and 6 is any other request error. Cases 0
     * and 6 fall through to the shared setLoadStatus at the end, while 2, 3 and unknown codes
     * return early.
     */
    private class LiveListMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so no view is
            // touched after finish().
            if (isFinishing() || msg == null) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    if (msg.obj != null && msg.obj instanceof LiveListData) {
                        mListViewFrameLayout.setStateType(LoadingView.ShowType.LIST);
                        listView.finishRefresh(true);
                        LiveListData liveListData = (LiveListData) msg.obj;

                        // Every response with data resets totalCount, so hasMoreData and
                        // onLoadMore always compare against the latest total.
                        totalCount = liveListData.getTotal();
                        if(totalCount > 0){
                            // Page 1 replaces the list. A later page first drops its own rows
                            // already shown (a partly filled page is asked again), then appends.
                            int keep = (page - 1) * 20;
                            // With page 3 and 45 rows shown, keep is 40, so rows 40 to 44 are
                            // removed before the new page is added; on page 1 keep is 0, so every
                            // row goes.
                            if (videoLives.size() > keep) {
                                videoLives.subList(keep, videoLives.size()).clear();
                            }
                            videoLives.addAll(liveListData.getData());
                            adapter.notifyDataSetChanged();
                            showOrderNum(liveListData.getOrderLiveNum());
                        }else{
                            // A total of zero shows the empty view but leaves any rows already in
                            // videoLives in place.
                            mListViewFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                        }
                    } else {
                        return true;
                    }
                    break;
                case 2:
                    // A network failure keeps the rows already shown; only an empty list switches
                    // to the network error view.
                    listView.finishRefresh(true);
                    if (videoLives.size() > 0) {
                        listView.setLoadStatus(hasMoreData(), true);
                    } else {
                        mListViewFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    }
                    // Returns before the shared setLoadStatus at the end, which would otherwise be
                    // called a second time with false.
                    return true;
                case 3:
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    return true;
                case 6:
                    //数据返回错误
                    listView.finishRefresh(true);
                    // Switches to the common error state however many rows exist, then falls
                    // through to setLoadStatus.
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                default:
                    return true;
            }

            // Reached only from cases 0 and 6; hasMoreData decides whether the footer offers more.
            listView.setLoadStatus(hasMoreData(), false);
            return true;
        }
    }

    /**
     * Fills the header tip with the reservation count; it does nothing for a count of zero or
     * less, or when no header exists because showOrder was false.
     */
    private void showOrderNum(int orderLiveNum) {
        try {
            if (orderLiveNum > 0 && orderTipsView != null) {
                // The span covers as many characters as the count has digits, so 12 colours
                // characters 0 and 1; it lines up with the number only when the formatted text
                // starts with it.
                int orderLen = String.valueOf(orderLiveNum).length();
                String text = getString(R.string.live_list_order_num_tips, orderLiveNum);
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_app_main_press_color)), 0, orderLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                orderTipsView.setText(spannableString);
                orderTipsView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while building the text is logged, and the tip keeps its previous state.
            LogUtil.handleException(e);
        }
    }


    /**
     * 刷新数据，是否显示加载提示
     *
     * @param isShowLoading
     */
    private void refresh(boolean isShowLoading) {
        // Message 3 is queued before the request starts, so the loading view appears ahead of any
        // response; pull-to-refresh passes false.
        if (isShowLoading) {
            handler.obtainMessage(3).sendToTarget();
        }
        // The list is not cleared here. Page 1 makes the handler replace every row when the
        // response arrives, so old rows stay visible until then.
        page = 1;
        requestList();
    }

    /**
     * 是否还有更多数据
     */
    private boolean hasMoreData() {
        // Until a positive total arrives (none yet, or zero) this reports more data; after that it
        // is true only while fewer rows are held than the total, e.g. 40 of 45.
        if (totalCount > 0) {
            if (ListUtils.size(videoLives) < totalCount) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取Intent参数
     */
    private void getNewsId(){
        // Each extra is copied only when present, so a missing one keeps its empty-string or false
        // default. These values must be read before initViews uses title and showOrder and before
        // any request.
        if (getIntent() != null) {
            if(getIntent().hasExtra("param_title")){
                title = getIntent().getStringExtra("param_title");
            }
            if (getIntent().hasExtra("param_live_list_category_id")) {
                categoryId = getIntent().getStringExtra("param_live_list_category_id");
            }
            if (getIntent().hasExtra("param_live_list_status")) {
                status = getIntent().getStringExtra("param_live_list_status");
            }
            if (getIntent().hasExtra("param_live_list_type")) {
                type = getIntent().getStringExtra("param_live_list_type");
            }
            if (getIntent().hasExtra("param_live_list_orderby")) {
                orderBy = getIntent().getStringExtra("param_live_list_orderby");
            }
            if(getIntent().hasExtra("param_live_list_show_order")){
                showOrder = getIntent().getBooleanExtra("param_live_list_show_order",false);
            }
        }
    }


    /**
     * 初始化view
     */
    private void initViews(){
        // listView comes from the frame layout, so this must run after ButterKnife.bind has set
        // mListViewFrameLayout.
        listView = mListViewFrameLayout.getPullToRefreshListView();
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitleText(title);
        }

        //如果显示顶部预约列表项
        if(showOrder){
            // The header is inflated without a parent and added only when showOrder is set; its
            // tip stays hidden until showOrderNum gets a positive count.
            headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_live_list_top_view,null);
            orderTipsView = (TextView) headerView.findViewById(R.id.live_list_top_order_tv);
            listView.addHeaderView(headerView);
            orderTipsView.setVisibility(View.GONE);
        }
    }

    /** 绑定listview和控件的事件 */
    private void bindListeners(){
        //重新刷新页面
        mListViewFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });

        //加载更多
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                int size = videoLives.size();
                // Nothing is requested until a positive total is known; once the list holds the
                // total, the footer is told there is nothing more to load.
                if (totalCount > 0) {
                    if (size == totalCount) {
                        listView.updateLoadState(false, false, false);
                    } else if (size < totalCount) {
                        // The next page comes from the row count: 40 rows gives page 3, and 45
                        // rows gives ceil(2.25) = 3, so the partly filled page is asked again and
                        // the handler trims and refills it. A size above the total requests
                        // nothing.
                        page = (size % 20 == 0) ? (size / 20 + 1)
                                : (int) Math.ceil(size / 20.0);
                        requestList();
                    }
                }
            }
        });

        //设置下拉刷新
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });

        //回退
        mTitleBar.setBackClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //置顶
        mTitleBar.setTopClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(null != listView){
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        // headerView exists only when showOrder was true; the reservation list gets the category
        // id only when one was given.
        if(headerView != null){
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderList = new Intent(LiveListActivity.this,LiveOrderListActivity.class);
                    if(!TextUtils.isEmpty(categoryId)){
                        orderList.putExtra("param_live_list_category_id",categoryId);
                    }
                    startActivity(orderList);
                }
            });
        }
    }

    /**初始化adapter*/
    private void setupAdapter() {
        // Runs after initViews, so any header is already on the list before the adapter is set,
        // and then starts the first load with the loading view.
        adapter = new LiveListAdapter(this, videoLives);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refresh(true);
    }

    /** 请求直播视频数据 */
    private void requestList(){
       // The page size of 20 must match the 20 used by the handler's trimming and by onLoadMore's
       // page arithmetic, or rows would be dropped or duplicated.
       sendRequest(ApiRequests.createLiveListRequest(status, type,
                orderBy, categoryId, page, 20),this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State msg) {
        // Only LIVE_LIST responses are handled: no connection and timeout map to message 2, and
        // every other code, null included, maps to message 6.
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }
    @Override
    public void onSuccess2(HttpRequest request, Object rspData) {
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            // A success whose payload is not a LiveListData posts nothing, so the handler never
            // sees it.
            if (rspData != null && rspData instanceof LiveListData) {
                handler.obtainMessage(0, rspData).sendToTarget();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        ButterKnife.bind(this);

        // Order matters: extras come first for title and showOrder, then the views so listView and
        // headerView exist, then the listeners that use them, and last the adapter, which starts
        // the first request.
        getNewsId();
        initViews();
        bindListeners();
        setupAdapter();
    }
}
