/*
 * Shows the user's vote history as a paged pull-to-refresh list, requesting ten records per page.
 * onCreate wires the views and listeners and sets an adapter over voteList, and onResume resets
 * paging and calls loadPage, which requests the next page through sendRequest. Network results
 * arrive in onSuccess2 and onError2 and are forwarded as messages to the Handler, whose
 * AskFriendHandlerCallback does the UI work. totalCount, pageIndex and voteList are package fields
 * shared with the listener and callback classes, and loadPage uses them to decide which page comes
 * next.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VoteModel;
import com.tencent.qqcar.model.VoteResult;
import com.tencent.qqcar.ui.adapter.VoteListAdapter;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;

/**
 * 找朋友投票
 * <p/>
 * 找朋友投票历史记录列表界面
 */
public class AskFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * “开始投票”按钮
     */
    Button startVoteButton;

    /**
     * 列表容器
     */
    PushListViewFrameLayout frameLayout;

    /**
     * 历史投票记录
     */
    PullRefreshListView listView;

    /**
     * 历史投票适配器
     */
    VoteListAdapter adapter;

    /**
     * 所有的投票记录数量
     */
    int totalCount;

    /**
     * 当前页码，从1开始
     */
    int pageIndex;

    /**
     * 历史投票数据
     */
    ArrayList<VoteModel> voteList = new ArrayList<VoteModel>();

    /**
     * Handler, 用于存放所有事件的响应处理回调
     */
    Handler handler = new Handler(new AskFriendHandlerCallback(this));

    /**
     * 初始化View
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.tools_title_bar);
        startVoteButton = (Button) findViewById(R.id.ask_friend_start_vote_btn);
        frameLayout = (PushListViewFrameLayout) findViewById(R.id.ask_friend_listview_framelayout);
        listView = frameLayout.getPullToRefreshListView();
        // The same px_20 gap is used for the left, top and right padding and as the divider
        // height, so items are spaced evenly. Bottom padding is 0.
        int gap = getResources().getDimensionPixelOffset(R.dimen.px_20);
        listView.setPadding(gap, gap, gap, 0);
        listView.setDividerHeight(gap);
        // 设置没有投票记录时的提示文字
        frameLayout.getLoadingView().setEmptyText(getString(R.string.ask_friend_no_vote_history));
    }

    /**
     * 初始化事件监听器
     */
    private void initListeners() {
        // “返回”点击时间响应
        titleBar.setBackClickListener(new AskFriendBackListener(this));

        // “开始投票”点击事件响应
        startVoteButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AskFriendItemClickListener(this));

        // 错误状态时，“重试”点击事件响应
        frameLayout.setRetryButtonClickedListener(new AskFriendRetryListener(this));

        // 脚部点击事件响应,即“点击加载更多”的响应
        listView.setOnClickFootViewListener(new AskFriendFootListener(this));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 显示正在加载中（数据）对话框
        handler.obtainMessage(3).sendToTarget();

        // A totalCount of 0 means no server total is known yet, and loadPage then always requests
        // page 1.
        totalCount = 0;
        pageIndex = 1;
        adapter = new VoteListAdapter(getApplicationContext(), voteList);
        listView.setAdapter(adapter);
    }

    /**
     * 加载新的一也数据, 如果没有更多数据则不加载
     */
    final void loadPage() {
        // The next page number comes from how many records are already held. Example with
        // totalCount 35: size 20 is a multiple of 10, so pageIndex = 20/10 + 1 = 3. Size 23 gives
        // ceil(2.3) = 3, which requests page 3 again. Size 35 equals the total and returns without
        // sending a request. If size is above the total, pageIndex keeps its previous value.
        if (totalCount > 0) {
            int size = voteList.size();
            if (size == totalCount) {
                return;
            } else if (size < totalCount) {
                if (size % 10 == 0) {
                    pageIndex = voteList.size() / 10 + 1;
                } else {
                    pageIndex = (int) Math.ceil(voteList.size() / 10.0);
                }
            }
        } else {
            pageIndex = 1;
        }

        // 请求这一页的投票记录数据
        sendRequest(ApiRequests.getVoteListUrl(pageIndex, 10), this);
    }

    /**
     * 所有数据是否加载完成
     *
     * @return true,数据加载完成,否则,数据未加载完成
     */
    final boolean isAllLoaded() {
        // While totalCount is 0 this returns false, so the list is never reported complete before
        // a total is known.
        return totalCount > 0 && totalCount == voteList.size();
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // 获取找朋友投票历史记录失败
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_GET_VOTE_RESULT.equals(request.getTag())) {
            // Only no-connection and timeout become message 2. Every other failure, including a
            // null errorCode, becomes message 6.
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // 获取找朋友投票历史记录成功
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_GET_VOTE_RESULT.equals(request.getTag())) {
            // A null response, or one that is not a VoteResult, sends no message at all.
            if (response != null && response instanceof VoteResult) {
                VoteResult voteResult = (VoteResult) response;
                // The VoteResult travels as the message object to the handler callback, which runs
                // on the main thread.
                handler.obtainMessage(0, voteResult).sendToTarget();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_friend_start_vote_btn:
                // 开始投票
                startActivity(new Intent(this, AskFriendStartVoteActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_friend);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops every queued message so the callback does not run it against a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This reset runs on every resume, including the first one after onCreate. Coming back
        // from the start-vote screen therefore loads again from page 1.
        totalCount = 0;
        pageIndex = 1;

        // 加载第一页的投票记录
        loadPage();
    }
}
