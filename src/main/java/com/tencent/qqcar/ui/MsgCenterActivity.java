/*
 * Shows the message-center module list in a RecyclerView, filled from a disk cache and from a
 * network request that run at the same time. The cache read on a pool thread and the HTTP
 * callbacks only post messages to a Handler built with the activity on the main thread.
 * MsgCenterHandlerCallback alone changes the views, the adapter and the shared fields moduleList
 * and mFreshLoaded. A non-empty network list is written back under the same cache key the read
 * uses, so it is what the next visit shows first.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.MsgModuleList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.MsgCenterAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;

/***
 * 消息中心
 */
public class MsgCenterActivity extends BaseActivity {
    @BindView(R.id.msg_center_titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.msg_center_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.msg_center_loadingview)
    LoadingView mLoadingView;


    MsgCenterAdapter adapter;
    /**
     * Last list handled, from cache or network; null until a message 0 is handled. Cases 2 and 6
     * use it to tell whether cached items are already on screen.
     */
    MsgModuleList moduleList;
    // Set once a network result is handled on the handler's thread; a later cached list is ignored.
    boolean mFreshLoaded;

    /**
     * Handler() with no looper binds to the looper of the thread that constructs the activity, the
     * main thread, so the callback may touch views.
     */
    Handler handler = new Handler(new MsgCenterHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        // Must follow setContentView, since the views are looked up in the inflated layout; the
        // init methods below dereference them.
        ButterKnife.bind(this);

        initRecyclerView();
        loadData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view on every resume, including returns from other screens.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_msg_center_pv");
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MsgCenterAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Sets the text for LoadingView's empty state, which message 1 switches to.
        mLoadingView.setEmptyText(getString(R.string.msg_center_empty_tip));
    }

    private void loadData() {

        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                MsgModuleList cacheData = CarDataCache.loadObject("object_key_msg_module", MsgModuleList.class);
                // Only a cached list with at least one item is posted; arg1 = 1 marks it as cached
                // so the callback can drop it once a network result has been handled.
                if (null != cacheData && ListUtils.size(cacheData.getData()) > 0) {
                    handler.obtainMessage(0, 1, 0, cacheData).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return MsgCenterActivity.class.getSimpleName();
            }
        });

        // Sent without waiting for the cache read. Cached and fresh lists both arrive as message
        // 0, and a cached list handled after a network result is ignored.
        requestModuleList();
    }

    private void requestModuleList() {
        HttpRequest request = ApiRequests.createNoticeModuleListRequest();
        request.setEnabled(false);
        sendRequest(request, this);
    }

    private void initListeners() {

        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgCenterActivity.this.finish();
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
                // Shows the loading state before resending; the result or error then replaces it
                // through message 0, 1, 2 or 6.
                handler.obtainMessage(3).sendToTarget();
                requestModuleList();
            }
        });
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.MSG_NOTICE_MODULE_LIST.equals(request.getTag())) {
            // Only no-connection and timeout go to the network error view (message 2); any other
            // code, null included, goes to the common error view (message 6).
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.MSG_NOTICE_MODULE_LIST.equals(request.getTag()) && result instanceof MsgModuleList) {
            MsgModuleList resultData = (MsgModuleList) result;
            // A list with items is cached and posted as message 0 with arg1 left at 0, marking it
            // fresh; an empty data list posts message 1 and is not cached, so an older cached list
            // stays on disk.
            if (resultData != null && null != resultData.getData() && resultData.getData().size() > 0) {
                CarDataCache.putObject("object_key_msg_module", resultData);
                handler.obtainMessage(0, resultData).sendToTarget();
            } else {
                handler.obtainMessage(1, resultData).sendToTarget();
            }

        }
    }

    /**
     * Writes the list currently held under the key loadData reads; does nothing before a list has
     * been handled.
     */
    public void saveModuleList() {
        if (moduleList != null) {
            CarDataCache.putObject("object_key_msg_module", moduleList);
        }
    }

    class MsgCenterHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after finish() are consumed without touching the views.
            if (isFinishing() || msg == null) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    // Example: the network result (arg1 0) is handled first and sets mFreshLoaded;
                    // the cache read then arrives with arg1 1 and is skipped. In the reverse order
                    // the cached list is shown, then overwritten.
                    if (msg.arg1 == 1 && mFreshLoaded) {
                        break;
                    }
                    // Only a fresh list sets the flag; a cached one leaves it as it was.
                    mFreshLoaded = mFreshLoaded || msg.arg1 == 0;
                    // LIST is shown for every message 0 not ignored, but the adapter only changes
                    // when the list has items.
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    moduleList = (MsgModuleList) msg.obj;
                    if (moduleList != null && ListUtils.size(moduleList.getData()) > 0) {
                        adapter.setItems(moduleList.getData());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // An empty fresh result also counts as loaded, so a cached list arriving later
                    // cannot cover the empty view.
                    mFreshLoaded = true;
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 2:
                    // While only a cached list is on screen, a failed request leaves it visible;
                    // once a fresh result was handled, or nothing was shown, the error view
                    // appears.
                    if (!mFreshLoaded && moduleList != null) {
                        break;
                    }
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 6:
                    // Same rule as case 2, for errors other than no-connection and timeout.
                    if (!mFreshLoaded && moduleList != null) {
                        break;
                    }
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
