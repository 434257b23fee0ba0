/*
 * Shows an anchor ranking as a pull-to-refresh list in pages of 20, with a follow toggle on each
 * row. Requests go through loadPage. onSuccess2 and onError2 post numbered messages to a Handler,
 * whose callback merges each page into anchors (the list the adapter shares) and sets the loading,
 * empty or error state. totalCount from the last response drives hasMore and decides which page a
 * footer click requests. A follow change is applied locally and sent as a separate request, or
 * opens login when no user is signed in.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.LiveAnchorListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.model.LiveRankingByAnchor;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.adapter.LiveRankingByAnchorAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 主播排行榜
 */

public class LiveRankingByAnchorFragment extends BaseFragment<LiveRankingActivity> implements LiveAnchorListener {

    @BindView(R.id.live_ranking_anchor_listview)
    PushListViewFrameLayout mListViewLayout;
    /**
     * The adapter receives this fragment as its LiveAnchorListener, so follow taps in a row arrive
     * at onFollowChanged.
     */
    LiveRankingByAnchorAdapter adapter;
    ArrayList<LiveAnchor> anchors;
    private Handler handler;
    /**
     * This list view lives inside mListViewLayout and is taken from it in findListView, after
     * binding.
     */
    PullRefreshListView listView;
    private int pageIndex = 1;
    /**
     * totalCount stays 0 until a response arrives. It is overwritten by every successful response,
     * including a zero total.
     */
    private int totalCount;

    public LiveRankingByAnchorFragment() {
        anchors = new ArrayList<LiveAnchor>();
        handler = new Handler(new UiMessageCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_ranking_anchor, container, false);
        ButterKnife.bind(this, root);
        findListView();
        setListeners();
        setupAdapter();
        return root;
    }

    private void loadPage(int currentPage, int pageCount) {
        executeRequest(ApiRequests.createLiveRankingAnchorRequest(currentPage, pageCount), this);
    }

    private void requestAttention(String uploaderId, boolean requestAttention) {
        // This request goes through TaskHelper. Its results are not acted on here, because the
        // callbacks below only handle the ranking tag.
        TaskHelper.sendRequest(ApiRequests.createAnchorAttentionRequest(uploaderId, requestAttention), this);
    }

    /**
     * @param isShow true则展示loading状态；false则不展示loading状态
     */
    private void refresh(boolean isShow) {
        if (isShow) {
            handler.obtainMessage(3).sendToTarget();
        }
        // A refresh always starts from page 1, with 20 items per page.
        pageIndex = 1;
        loadPage(pageIndex, 20);
    }

    private boolean hasMore() {
        // An unknown or zero total counts as having more. Otherwise, for example, 40 loaded of 55
        // gives true and 55 of 55 gives false.
        return totalCount <= 0 || ListUtils.getSize(anchors) < totalCount;
    }

    private void findListView() {
        listView = mListViewLayout.getPullToRefreshListView();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                int len = anchors.size();

                // Until a positive total is known, a footer click does nothing. When every item is
                // loaded, the footer is set to its finished state.
                if (totalCount > 0) {
                    if (len == totalCount) {
                        listView.updateLoadState(false, false, false);
                    } else if (len < totalCount) {
                        // The next page comes from the loaded count. For 40 items, 40 % 20 is 0,
                        // so page 3 is requested. For 45 items, ceil(2.25) = 3, so page 3 is
                        // requested again, and the merge in case 0 replaces the 5 items already
                        // taken from it.
                        if (len % 20 == 0) {
                            pageIndex = (len / 20) + 1;
                        } else {
                            pageIndex = (int) Math.ceil(len / 20.0);
                        }
                        loadPage(pageIndex, 20);
                    }
                }
            }
        });
        mListViewLayout.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
    }

    private void setupAdapter() {

        // The list starts empty. refresh(true) then shows the loading state and requests page 1.
        anchors.clear();
        adapter = new LiveRankingByAnchorAdapter(getContext(), anchors, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refresh(true);

    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        if (HttpTagDispatch.HttpTag.LIVE_RANKING_ANCHOR.equals(request.getTag())) {
            // No connection or a timeout posts message 2. Any other failure posts message 6.
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.LIVE_RANKING_ANCHOR.equals(request.getTag())) {
            // A successful response whose object is not a LiveRankingByAnchor posts nothing.
            if (object != null && object instanceof LiveRankingByAnchor) {
                handler.obtainMessage(0, object).sendToTarget();
            }
        }
    }

    @Override
    public void onFollowChanged(LiveAnchor mAnchor, boolean isAttention) {
        if (UserManager.getInstance().isLoggedIn()) {
            // The row is updated before the request is sent, so the toggle shows the new state at
            // once.
            int status = isAttention ? 1 : 0;
            mAnchor.setAttention(status);
            requestAttention(mAnchor.getUploaderId(), status != 0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, 1000);
        }
        // The click is tracked whether or not the user is logged in.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_rank_btn_click");
    }

    private class UiMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Any exception while applying a message is passed to LogUtil.handleException instead
            // of propagating. The message is still reported as handled.
            try {
                if (!isActivityAlive()) {
                    return true;
                }
                if (msg != null) {
                    switch (msg.what) {
                        case 0:
                            if (msg.obj != null && msg.obj instanceof LiveRankingByAnchor) {
                                LiveRankingByAnchor data = (LiveRankingByAnchor) msg.obj;
                                mListViewLayout.setStateType(LoadingView.ShowType.LIST);
                                listView.finishRefresh(true);
                                totalCount = data.getTotal();
                                if (totalCount > 0) {
                                    // Page 1 replaces the list. Later pages replace any items
                                    // already loaded from that page, then are appended.
                                    if (pageIndex == 1) {
                                        anchors.clear();
                                    } else if (anchors.size() > (pageIndex - 1) * 20) {
                                        anchors.subList((pageIndex - 1) * 20, anchors.size()).clear();
                                    }
                                    anchors.addAll(data.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mListViewLayout.setStateType(LoadingView.ShowType.EMPTY);
                                }
                                // The footer is updated from hasMore even when the total is zero
                                // and the empty state is shown.
                                listView.setLoadStatus(hasMore(), false);
                            } else {
                                // A message 0 without a ranking payload is treated as a common
                                // error.
                                handler.obtainMessage(6).sendToTarget();
                            }
                            break;
                        case 2:
                            listView.finishRefresh(true);
                            // A network failure keeps any rows already shown and only updates the
                            // footer. The network error state appears only when the list is empty.
                            if (anchors.size() > 0) {
                                listView.setLoadStatus(hasMore(), false);
                            } else {
                                mListViewLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                            }
                            break;
                        case 3:
                            mListViewLayout.setStateType(LoadingView.ShowType.LOADING);
                            break;

                        case 6:
                            // A common error always switches the layout to the error state, even
                            // when rows are already loaded.
                            listView.finishRefresh(true);
                            mListViewLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                            listView.setLoadStatus(hasMore(), true);
                            break;
                    }
                }
                return true;
            } catch (Exception e) {
                LogUtil.handleException(e);
                return true;
            }
        }
    }
}
