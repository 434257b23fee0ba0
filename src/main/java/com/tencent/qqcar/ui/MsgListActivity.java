/*
 * Shows the messages of one module, named by the intent, in a pull-refresh list loaded 20 items
 * per page. onCreate reads the module extras, queues the loading state and requests page 1; the
 * footer's load-more asks for the next page. HTTP callbacks only post messages to a main-thread
 * Handler, and MsgListHandlerCallback appends each page to items, updates the footer state and
 * switches the LoadingView. pageIndex is shared by the request paths and onError2, which steps it
 * back after a failed page.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.MsgItem;
import com.tencent.qqcar.model.MsgItemList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.MsgListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.recyclerView.OnLoadMoreListener;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/***
 * 消息列表页
 */
public class MsgListActivity extends BaseActivity {
    @BindView(R.id.msg_list_titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.msg_list_recyclerview)
    PullRefreshRecyclerView mRecyclerView;

    @BindView(R.id.msg_list_loadingview)
    LoadingView mLoadingView;

    String moduleName;
    String moduleKey;
    /**
     * Sent with every page request; stays 0 unless the intent carries msg_readed.
     */
    int readed = 0;
    /**
     * 1-based number of the last page requested.
     */
    int pageIndex = 1;

    MsgListAdapter adapter;
    /**
     * All items loaded so far across pages; the adapter is built with this list, and each page is
     * appended to it before the adapter is notified.
     */
    ArrayList<MsgItem> items = new ArrayList<>();
    /**
     * Only the most recent page received, not the whole list.
     */
    MsgItemList itemList;

    Handler handler = new Handler(new MsgListHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // Binding comes before initIntentData, which sets the title on mTitleBar.
        ButterKnife.bind(this);

        initIntentData();
        initRecyclerView();
        initListeners();


    }

    private void requestPage(int page) {
        // The page size 20 here matches the count < 20 test in the handler that decides no more
        // pages exist.
        HttpRequest request = ApiRequests.createNoticeMessageListRequest(moduleKey, readed, page, 20);
        sendRequest(request, this);
    }

    private void initIntentData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("msg_module_name")) {
                moduleName = getIntent().getStringExtra("msg_module_name");
                mTitleBar.setTitleText(moduleName);
            }
            if (getIntent().hasExtra("msg_module_key")) {
                moduleKey = getIntent().getStringExtra("msg_module_key");
            }
            if (getIntent().hasExtra("msg_readed")) {
                // The default 1 is returned only if the extra exists but cannot be read as an int;
                // without the extra readed keeps 0.
                this.readed = getIntent().getIntExtra("msg_readed", 1);
            }

            if (TextUtils.isEmpty(moduleKey)) {
                finish();
            }
        }

    }

    private void initRecyclerView() {

        // Posted before the first request, so LOADING is shown until a result or error message
        // replaces it.
        handler.obtainMessage(3).sendToTarget();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts from an empty list and page 1 for the first request.
        items.clear();
        adapter = new MsgListAdapter(items, moduleName, moduleKey);
        mRecyclerView.setInnerAdapter(adapter);
        mRecyclerView.bindWrapperAdapter();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        requestPage(pageIndex);
    }

    private void initListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgListActivity.this.finish();
            }
        });

        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });

        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(3).sendToTarget();
                // Retry restarts from page 1.
                pageIndex = 1;
                requestPage(pageIndex);
            }
        });

        mRecyclerView.setOnClickFootViewListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                    // Load-more advances the page before requesting; onError2 steps it back if
                    // that request fails.
                    pageIndex++;
                    requestPage(pageIndex);
            }
        });
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.MSG_NOTICE_MESSAGE_LIST.equals(request.getTag())) {
            // Example: load-more raises pageIndex from 2 to 3 and the request fails; it drops back
            // to 2, so the next load-more asks for page 3 again. Page 1 is never lowered.
            if (pageIndex > 1 ) {
                pageIndex--;
            }

            // No-connection and timeout post message 2; any other code, null included, posts
            // message 6.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.MSG_NOTICE_MESSAGE_LIST.equals(request.getTag()) && result instanceof MsgItemList) {
            MsgItemList resultData = (MsgItemList) result;
            if (resultData != null ) {
                handler.obtainMessage(0, resultData).sendToTarget();
            }
        }
    }

    class MsgListHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (isFinishing() || msg == null) {
                    return true;
                }

                switch (msg.what) {
                    case 0:
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        MsgListActivity.this.itemList = (MsgItemList) msg.obj;
                        if (MsgListActivity.this.itemList != null) {
                            // Stores the page's timestamp for this module key on every result,
                            // empty pages included.
                            AppConfig.saveMsgCenterTime(moduleKey, itemList.getTimestamp());
                            int count = ListUtils.size(MsgListActivity.this.itemList.getData());

                            if (count > 0) {
                                MsgListActivity.this.items.addAll(MsgListActivity.this.itemList.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Example: a page of 20 items keeps load-more available; a page of 7
                            // is taken as the last one and the footer gets the no-more state.
                            if (count < 20) {
                                //无更多
                                mRecyclerView.updateLoadState(false, false, false);
                            } else {
                                mRecyclerView.setLoadResult(true, true);
                            }

                            // A page with no items switches to EMPTY through message 1 when no
                            // items have been loaded.
                            if (count == 0 && MsgListActivity.this.items.isEmpty()) {
                                handler.obtainMessage(1).sendToTarget();
                            }

                        }

                        break;
                    case 1:
                        mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        break;
                    case 2:
                        // Resets the footer state, then keeps the list if the last page received
                        // had items (a failed load-more) and shows the network error only when it
                        // had none.
                        mRecyclerView.updateLoadState(false, true, false);
                        if (itemList != null && ListUtils.size(itemList.getData()) != 0) {
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        } else {
                            mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        }

                        break;
                    case 3:
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        break;
                    case 6:
                        // Same as case 2 for other errors, ending at the common error view.
                        mRecyclerView.updateLoadState(false, true, false);
                        if (itemList != null && ListUtils.size(itemList.getData()) != 0) {
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        } else {
                            mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }

            return true;
        }
    }
}
