/*
 * Shows the user's lottery history as a list and switches the list frame between loading, list,
 * empty, network-error and common-error states. onCreate binds views and listeners, then initData
 * installs the adapter, posts the loading state and sends the history request; the retry button
 * repeats that same pair. The request callbacks only post messages to the handler, and
 * MessageCallback applies each state on the handler's thread, dropping every message once the
 * activity is finishing.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.LotteryAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.List;

public class CheckHistoryActivity extends BaseActivity {

    /**
     * Created during construction, so it uses the looper of the thread that builds the activity,
     * and the posted state changes run there.
     */
    private Handler handler = new Handler(new MessageCallback());

    private TitleBar titleBar;
    private PushListViewFrameLayout listLayout;
    private PullRefreshListView listView;
    private LotteryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_check_history);
        bindViews();
        bindEvents();
        initData();
    }

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.check_history_titlebar);
        listLayout = (PushListViewFrameLayout) findViewById(R.id.check_history_list_layout);
        // The list view belongs to the frame layout, so bindViews must run before initData sets
        // the adapter on it.
        listView = listLayout.getPullToRefreshListView();
    }

    private void bindEvents() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is posted before the new request so the error view is replaced while the
                // retry is in flight.
                handler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
                requestHistory();
            }
        });
    }

    private void initData() {
        adapter = new LotteryAdapter(this);
        listView.setAdapter(adapter);
        listLayout.setEmptyText(getString(R.string.check_history_empty));
        handler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
        requestHistory();
    }

    private void requestHistory() {
        sendRequest(ApiRequests.createLotteryHistoryRequest(), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        // Only responses tagged as the history request are handled; any other tag is ignored.
        if (HttpTagDispatch.HttpTag.CHECK_LOTTERY_HISTORY.equals(request.getTag())) {
            // No-connect and timeout get the network-error screen; a null code or any other code
            // falls to the common error.
            if (error != null &&
                    (HttpCode.ERROR_NO_CONNECT == error || HttpCode.ERROR_NET_TIMEOUT == error)) {
                handler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR);
            } else {
                handler.sendEmptyMessage(MSG_COMMON_ERROR);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.CHECK_LOTTERY_HISTORY.equals(request.getTag())) {
            // Data that is not a List, or a list of size 0, falls through to the empty state
            // below.
            if (data instanceof List) {
                List list = (List) data;
                if (list != null && list.size() > 0) {
                    handler.obtainMessage(MSG_SHOW_LIST, data).sendToTarget();
                    return;
                }
            }
            handler.sendEmptyMessage(MSG_SHOW_EMPTY);
        }
    }

    /**
     * Message codes for MessageCallback; each must stay distinct so the switch picks one state.
     */
    private static final int MSG_SHOW_LIST = 0;
    private static final int MSG_SHOW_EMPTY = 1;
    private static final int MSG_SHOW_NETWORK_ERROR = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_COMMON_ERROR = 6;

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true here drops messages that arrive after finish, so no view is touched
            // on a closing screen.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_SHOW_LIST:
                    // The list view is made visible only in this state; every other state hides
                    // it.
                    listView.setVisibility(View.VISIBLE);
                    listLayout.setStateType(LoadingView.ShowType.LIST);
                    List lotteries = (List) msg.obj;
                    // A null payload still switches to the list state but leaves the adapter's
                    // current data unchanged.
                    if (lotteries != null) {
                        adapter.setLotteries(lotteries);
                    }
                    break;
                case MSG_COMMON_ERROR:
                    listView.setVisibility(View.GONE);
                    listLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case MSG_SHOW_EMPTY:
                    listView.setVisibility(View.GONE);
                    listLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                case MSG_SHOW_LOADING:
                    listView.setVisibility(View.GONE);
                    listLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case MSG_SHOW_NETWORK_ERROR:
                    listView.setVisibility(View.GONE);
                    listLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
            }
            return true;
        }
    }
}
