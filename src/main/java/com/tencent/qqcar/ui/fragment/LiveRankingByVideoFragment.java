/*
 * Shows the live ranking list sorted by video, loading it page by page, twenty rows at a time.
 * onCreateView binds the views, wires the load-more, pull-refresh and retry listeners, then asks
 * for page one. Each request goes through executeRequest with this fragment as the callback.
 * onSuccess2 and onError2 turn the answer into a Handler message, and LiveRankingMessageCallback
 * applies that message to the list and the state page. The fields page, total and videoLives are
 * shared by the request side and the callback: page decides how many rows a result keeps, and
 * total decides whether more can be loaded.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.adapter.LiveRankingByVideoAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

/**
 * 直播榜-按视频
 */

public class LiveRankingByVideoFragment extends BaseFragment<LiveRankingActivity>{

    /**
     * Holds the pull list and the loading, empty and error pages; it is filled by the generated
     * binding inside ButterKnife.bind, so it is null before onCreateView.
     */
    @BindView(R.id.live_ranking_video_listview)
    PushListViewFrameLayout mListViewFrameLayout; //listview + 提示页面
    /**
     * Taken from mListViewFrameLayout in initViews; every listener and the callback act on this
     * instance.
     */
    PullRefreshListView listView;
    private LiveRankingByVideoAdapter adapter;

    /**
     * Rows shown, in server order; the callback trims and extends this list in place and then
     * calls notifyDataSetChanged on the adapter built over it.
     */
    ArrayList<VideoLive> videoLives = new ArrayList<>();
    /**
     * 1-based page of the latest request; the success case uses it to decide how many earlier rows
     * to keep.
     */
    private int page = 1;
    /**
     * Total row count from the last successful response. While it is 0, load-more does nothing and
     * hasMore reports true.
     */
    private int total = 0;
    /**
     * Built with no Looper argument, so its messages run on the thread that creates the fragment.
     */
    private Handler handler = new Handler(new LiveRankingMessageCallback());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_ranking_video , container , false);
        ButterKnife.bind(this , v);

        //init all
        initViews();
        initListeners();
        initData();

        return v;
    }

    private void initViews() {
        listView = mListViewFrameLayout.getPullToRefreshListView();
    }

    private void initListeners() {
        //触底
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Works out the next page from the number of rows held, not from the page field,
                // so a page that came back short is asked for again.
                int size = videoLives.size();
                if(total > 0){ //有数据
                    // Once every row is held, the footer is set to its final state and no request
                    // is sent; a size above total also sends nothing.
                    if(size == total){
                        listView.updateLoadState(false , false , false);
                    }else if(size < total){
                        // Example: 40 rows give 40 % 20 == 0, so page 3; 45 rows give ceil(2.25) =
                        // 3, so the partly filled third page is fetched again.
                        page = (size % 20 == 0) ? size / 20 + 1 : (int)Math.ceil(size / 20.0);
                        requestLiveList(page , 20);
                    }
                }
            }
        });

        //下拉刷新
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh restarts from page one without the loading page, so the
                // current list stays visible until the answer arrives.
                reload(false);
            }
        });

        mListViewFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from an error page shows the loading page first.
                reload(true);
            }
        });
    }

    /**
     * Builds the adapter over the empty list before the first request, so results have a list to
     * go into.
     */
    private void initData() {
        videoLives.clear();
        adapter = new LiveRankingByVideoAdapter(getContext() , videoLives);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        reload(true); //首次加载数据
    }

    /**
     * Setting page to 1 makes the success case keep zero rows, so the response replaces the whole
     * list. Message 3 switches to the loading page.
     */
    private void reload(boolean showLoading){
        if(showLoading){
            handler.obtainMessage(3).sendToTarget();
        }
        page = 1;
        requestLiveList(page , 20);
    }

    private void requestLiveList(int currentIndex, int pageSize){
        // Asks for one page of pageSize rows, numbered from 1 by currentIndex, with the fixed
        // string "watchNumber" as one argument; the answer comes back through onSuccess2 or
        // onError2.
        HttpRequest request = ApiRequests.createLiveListRequest("" , "","watchNumber" , "", currentIndex , pageSize);
        executeRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // Only LIVE_LIST responses count. No connection or a timeout becomes message 2, which
        // keeps a list already shown; any other failure, a null httpCode included, becomes message
        // 6.
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            }else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            // A response that is not a LiveListData, null included, sends no message, so the list
            // and the refresh indicator stay as they are.
            if (response != null && response instanceof LiveListData) {
                handler.obtainMessage(0, response).sendToTarget();
            }
        }
    }

    /** 是否可以加载更多（总数未知时视为可以） */
    private boolean hasMore(){
        // Example: 45 rows with a total of 60 gives true; 60 of 60 gives false.
        if(total > 0){
            return ListUtils.size(videoLives) < total;
        }
        return true;
    }


    /**
     * Handles message 0 for success, 3 for loading, 6 for an interface error and 2 for a network
     * error. It returns true on every path, so Handler.handleMessage never runs.
     */
    private class LiveRankingMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once isActivityAlive() is false, messages are dropped and late responses never touch
            // the views.
            if (!isActivityAlive() || msg == null) {
                return true;
            }
            switch (msg.what) {
                case 0: //请求成功
                    if(msg.obj != null && msg.obj instanceof LiveListData){
                        mListViewFrameLayout.setStateType(LoadingView.ShowType.LIST);
                        listView.finishRefresh(true);
                        LiveListData data = (LiveListData)msg.obj;
                        // Every successful page replaces total, so later load-more checks use the
                        // latest count.
                        total = data.getTotal();
                        if(total > 0){
                            // A first-page result replaces the list; a later page first drops its
                            // own rows already shown (a partly filled page is asked again).
                            int keep = (page - 1) * 20;
                            // Example: a page-3 response with 45 rows held gives keep 40, so rows
                            // 40 to 44 are removed before the new page is added; for page 1, keep
                            // is 0 and every row goes.
                            if(videoLives.size() > keep){
                                videoLives.subList(keep, videoLives.size()).clear();
                            }
                            videoLives.addAll(data.getData());
                            adapter.notifyDataSetChanged();
                        }else{
                            // A total of 0 or less shows the empty page in place of the list.
                            mListViewFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                        }
                    }else{
                        // An unexpected payload returns before the footer status is updated.
                        return true;
                    }
                    break;
                case 3: //加载中
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    // Returns before the footer update, because no data has changed.
                    return true;
                case 6: //接口出错
                    listView.finishRefresh(true);
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 2: //网络出错
                    listView.finishRefresh(true);
                    // With rows already shown, a network failure keeps the list and only updates
                    // the footer, passing true where the footer update below passes false.
                    if(videoLives.size() > 0){
                        listView.setLoadStatus(hasMore() , true);
                        return true;//不改变当前状态
                    }
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    return true;
                default:
                    return true;
            }
            //status
            listView.setLoadStatus(hasMore() , false);
            return true;
        }
    }
}
