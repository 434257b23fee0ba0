/*
 * Shows one live channel's list in pages of PAGE_SIZE items. Page 1 is loaded on create, on retry
 * and on pull-to-refresh, and a computed later page is loaded when the footer is tapped. Requests
 * go out through executeRequest with this fragment as listener. onSuccess2 and onError2 only turn
 * results into handler messages, so every list and view change happens in the handler callback.
 * The shared state is videoLives, totalCount and page: the handler replaces everything from the
 * current page onward, so page must be set before requestList is called.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.LiveListData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.adapter.LiveListAdapter;

import java.util.ArrayList;

/**
 * 一个直播频道的直播列表（LiveShowListActivity的一页），频道ID由参数PARAM_CATEGORY_ID传入，
 * 每页20条，支持下拉刷新和加载更多
 */
public class LiveListFragment<T extends Activity> extends BaseFragment<T> {

    public static final String PARAM_CATEGORY_ID = "param_live_list_category_id";

    private static final int PAGE_SIZE = 20;

    private PushListViewFrameLayout mFrameLayout;
    private PullRefreshListView mListView;
    private LiveListAdapter adapter;
    /**
     * Backing list handed to the adapter, so it is changed in place and never replaced in the code
     * shown.
     */
    private ArrayList<VideoLive> videoLives = new ArrayList<VideoLive>();
    private String categoryId = "";
    /**
     * Total reported by the last successful reply; it stays 0 until then, which hasMore treats as
     * unknown.
     */
    private int totalCount;
    /**
     * Page of the last request sent, starting at 1; the handler reads it to decide how much of
     * videoLives to keep.
     */
    private int page = 1;

    /**
     * 0 carries a LiveListData, 2 is no connection or timeout, 3 shows the loading view, 6 is any
     * other error.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the view is gone or the activity is no longer alive are
            // dropped.
            if (!isActivityAlive() || mListView == null) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    LiveListData data = (LiveListData) msg.obj;
                    mListView.finishRefresh(true);
                    totalCount = data.getTotal();
                    // Items before the requested page are kept. For page 3, keep is 40 and items
                    // from index 40 on are replaced; page 1 gives 0 and empties the list first.
                    int keep = (page - 1) * PAGE_SIZE;
                    if (videoLives.size() > keep) {
                        videoLives.subList(keep, videoLives.size()).clear();
                    }
                    videoLives.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                    mFrameLayout.setStateType(videoLives.isEmpty() ? LoadingView.ShowType.EMPTY : LoadingView.ShowType.LIST);
                    mListView.setLoadStatus(hasMore(), false);
                    break;
                case 2:
                case 6:
                    mListView.finishRefresh(true);
                    // With items already shown, an error only resets the footer and leaves the
                    // list. With an empty list the frame shows an error page: the network one for
                    // 2, the generic one for 6.
                    if (videoLives.size() > 0) {
                        mListView.setLoadStatus(hasMore(), true);
                    } else {
                        mFrameLayout.setStateType(msg.what == 2 ? LoadingView.ShowType.NETWORK_ERROR : LoadingView.ShowType.COMMON_ERROR);
                    }
                    break;
                case 3:
                    mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * An unknown total (0 or less) counts as more, so loading can still be tried.
     */
    private boolean hasMore() {
        return totalCount <= 0 || videoLives.size() < totalCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the argument, categoryId stays the empty string it was initialised with.
        if (getArguments() != null && getArguments().getString(PARAM_CATEGORY_ID) != null) {
            categoryId = getArguments().getString(PARAM_CATEGORY_ID);
        }
        View root = inflater.inflate(R.layout.fragment_live_channel_list, container, false);
        mFrameLayout = (PushListViewFrameLayout) root.findViewById(R.id.live_channel_list_fl);
        mListView = mFrameLayout.getPullToRefreshListView();
        adapter = new LiveListAdapter(getActivity(), videoLives);
        mListView.setAdapter(adapter);
        mFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view; pull-to-refresh passes false and leaves the frame
                // state as it is.
                refresh(true);
            }
        });
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore()) {
                    // With 40 loaded the next page is 3; a partly filled page is asked again.
                    int size = videoLives.size();
                    // With 45 loaded, 45 % 20 is 5, so page is ceil(2.25) = 3; the handler then
                    // keeps 40 items and replaces the last 5.
                    page = (size % PAGE_SIZE == 0) ? (size / PAGE_SIZE + 1) : (int) Math.ceil(size / (double) PAGE_SIZE);
                    requestList();
                } else {
                    // Nothing is left to load, so only the footer state is set and no request is
                    // sent.
                    mListView.updateLoadState(false, false, false);
                }
            }
        });
        refresh(true);
        return root;
    }

    private void refresh(boolean showLoading) {
        if (showLoading) {
            // The loading state goes through the same handler queue as the results.
            handler.sendEmptyMessage(3);
        }
        // Always restarts at page 1, so the reply replaces the whole list.
        page = 1;
        requestList();
    }

    private void requestList() {
        // Replies are told apart from other requests by the LIVE_LIST tag checked in onSuccess2
        // and onError2.
        executeRequest(ApiRequests.createLiveListRequest("", "", "", categoryId, page, PAGE_SIZE), this);
    }

    /**
     * 回到列表顶部（点击标题栏时）
     */
    public void scrollToTop() {
        if (isActivityAlive() && mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            if (response instanceof LiveListData) {
                // A reply of any other type is handled as the generic error 6.
                handler.obtainMessage(0, response).sendToTarget();
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State errorState) {
        if (HttpTagDispatch.HttpTag.LIVE_LIST.equals(request.getTag())) {
            // Only no-connection and timeout map to the network error page; every other code
            // becomes 6.
            if (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending messages are dropped so no queued result reaches the views after detach.
        handler.removeCallbacksAndMessages(null);
    }
}
