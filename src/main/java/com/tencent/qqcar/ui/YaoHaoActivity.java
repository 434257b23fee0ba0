/*
 * Shows the logged-in user's YaoHao numbers in a swipe-to-delete list, with an add entry and
 * states for loading, empty and error. onCreate binds views and listeners, then either opens login
 * or builds the list. Every network outcome from onSuccess2 and onError2 becomes a numbered
 * message, and only MessageCallback changes the UI in response. The results list is shared with
 * the adapter, so it is refilled in place rather than replaced. Both deleting and adding end by
 * reloading the whole list from the server.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.YaoHaoResult;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.YaoHaoAdapter;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 摇号编号列表页面，支持添加和侧滑删除
 */
public class YaoHaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper; the
     * network callbacks only post codes here and never touch views themselves.
     */
    private Handler handler = new Handler(new MessageCallback());
    /**
     * Created by setupList and handed to the adapter by reference; it stays null until setupList
     * runs, which happens only once the user is logged in.
     */
    private ArrayList<YaoHaoResult> results;
    private YaoHaoAdapter adapter;

    private TitleBar titleBar;
    private SwipeListView listView;
    private LoadingView loadingView;
    private RelativeLayout addNumLayout;

    /**
     * Shown while a delete request is pending and dismissed by whichever of codes 101, 102 or 103
     * arrives.
     */
    private LoadingDialog waitDialog;

    /**
     * 根据消息切换列表、空页面、错误页面以及删除时的等待框和提示
     */
    private class MessageCallback implements Handler.Callback {

        /**
         * Every message counts as handled, unknown codes included; once the activity is finishing,
         * messages are dropped so the views of a closing page are not touched.
         */
        @Override
        public boolean handleMessage(Message message) {

            if (isFinishing()) {
                return true;
            }

            switch (message.what) {

                // 列表加载失败
                case 6:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.GONE);
                    break;

                // 列表加载时无网络或超时
                case 2:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;

                // 列表有数据
                case 0:
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    // Only a non-null payload replaces the rows; onSuccess2 sends code 0 only with
                    // a non-empty list. Clearing and refilling instead of reassigning keeps the
                    // adapter pointing at the same list.
                    if (message.obj != null) {
                        results.clear();
                        results.addAll((ArrayList<YaoHaoResult>) message.obj);
                        adapter.notifyDataSetChanged();
                        // The title-bar right button is enabled only while rows exist; code 1
                        // disables it again.
                        titleBar.setRightButtonEnabled(true);
                    }
                    break;

                // 列表无数据
                case 1:
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    titleBar.setRightButtonEnabled(false);
                    break;

                // 显示加载中
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;

                // 开始删除
                case 100:
                    // The isShowing check stops a second quick delete from showing the dialog
                    // again while it is already up.
                    if(null != waitDialog && !waitDialog.isShowing()) {
                        waitDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;

                // 删除时无网络或超时
                case 101:
                    if(null != waitDialog){
                        waitDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    break;

                // 删除失败
                case 102:
                    if(null != waitDialog){
                        waitDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    break;

                // 删除成功
                case 103:
                        if(null != waitDialog){
                                waitDialog.dismissSafely();
                        }
                    // No loading state is shown here, so the old rows stay visible until the
                    // reloaded list replaces them or code 1 hides them.
                    loadYaoHaoList();
                    break;


            }
            return true;
        }

    }

    private void initViews() {
        // Sliding starts off; the swipe state listener turns it on only while a row swipe is in
        // progress.
        setSlidingEnabled(false);
        titleBar = (TitleBar) findViewById(R.id.yaohao_title_bar);
        listView = (SwipeListView) findViewById(R.id.yaohao_listview);
        loadingView = (LoadingView) findViewById(R.id.yaohao_loadingview);
        loadingView.setEmptyImage(R.drawable.ic_no_number);
        loadingView.setEmptyText(getResources().getString(R.string.yaohao_no_num));
        addNumLayout = (RelativeLayout) findViewById(R.id.yaohao_add_num);
        waitDialog = new LoadingDialog(this);
    }

    private void setListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setDefaultSwipeItemCreator(90);
        listView.setSwipeItemClickListener(new SwipeListView.SwipeItemClickListener() {
            @Override
            public boolean onSwipeItemClick(int position, SwipeItem swipeItem, int direction) {
                // Ignores a position that no longer fits results, e.g. after a reload shrank the
                // list; each tap sends one delete request for that row's apply id.
                if (position >= 0 && position < results.size()) {
                    deleteYaoHao(results.get(position).getApplyId());
                }
                return false;
            }
        });
        // Sliding is on only between onSwipeStart and onSwipeEnd, and off again once the swipe
        // ends, as initViews first set it.
        listView.setSwipeStateListener(new SwipeListView.SwipeStateListener() {
            @Override
            public void onSwipeStart() {
                setSlidingEnabled(true);
            }

            @Override
            public void onSwipeEnd() {
                setSlidingEnabled(false);
            }
        });
        addNumLayout.setOnClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry shows the loading state first; the reply message then switches to the
                // list, empty or error view.
                handler.sendEmptyMessage(3);
                loadYaoHaoList();
            }
        });
    }

    /**
     * 设置列表
     */
    private void setupList() {
        // Code 3 puts up the loading view before the request, so the list area shows loading while
        // the request is out.
        handler.obtainMessage(3).sendToTarget();
        results = new ArrayList<YaoHaoResult>();
        adapter = new YaoHaoAdapter(this);
        adapter.setResults(results);
        listView.setAdapter(adapter);
        loadYaoHaoList();
    }

    /**
     * 未登录则跳转登录，否则初始化列表
     */
    private void checkLoginAndLoad() {
        // Without a login the list is not built at all; onActivityResult builds it when login
        // returns RESULT_OK and the user is then logged in.
        if (!UserManager.getInstance().isLoggedIn()) {
            goToLogin();
        } else {
            setupList();
        }
    }

    /**
     * 跳转到登录
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1000 is matched in onActivityResult, apart from code 1, which the
        // add-number screen uses.
        startActivityForResult(intent, 1000);
    }

    /**
     * 加载遥号列表数据
     */
    private void loadYaoHaoList() {
        sendRequest(ApiRequests.createYaohaoListRequest(), this);
    }

    /**
     * 删除摇号编号
     */

    private void deleteYaoHao(String applyId) {

        // Code 100 shows the wait dialog before the request goes out; the outcome comes back as
        // 101, 102 or 103.
        handler.obtainMessage(100).sendToTarget();

        sendRequest(ApiRequests.createYaohaoDeleteRequest(applyId), this);

    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        if (HttpTagDispatch.HttpTag.YAOHAO_LIST.equals(request.getTag())) {
            // Only no-connection and timeout count as network errors. A null errCode or any other
            // code is a general failure, which is code 6 for the list and 102 for a delete.
            if (null != errCode && (errCode == HttpCode.ERROR_NO_CONNECT
                    || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }


        }else if (HttpTagDispatch.HttpTag.YAOHAO_DELETE.equals(request.getTag())) {
            if(null != errCode && (errCode == HttpCode.ERROR_NO_CONNECT
                    || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(101).sendToTarget();
            }else{
                handler.obtainMessage(102).sendToTarget();
            }

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {


        // Replies are told apart by request tag, and other tags are ignored. A null or empty list
        // maps to the empty state (code 1); otherwise the list travels in msg.obj with code 0.
        if (HttpTagDispatch.HttpTag.YAOHAO_LIST.equals(request
                .getTag())) {
            ArrayList<YaoHaoResult> items = (ArrayList<YaoHaoResult>) data;
            if (null != items && items.size() > 0) {
                handler.obtainMessage(0, items)
                        .sendToTarget();
            } else {
                handler.obtainMessage(1)
                        .sendToTarget();
            }
        }else if (HttpTagDispatch.HttpTag.YAOHAO_DELETE.equals(request
                .getTag())) {
            // The delete reply body is not read; success only sends code 103, which reloads the
            // list.
            handler.obtainMessage(103).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the add-number screen shows loading and reloads; any other result
        // leaves the list as it is.
        if (1 == requestCode
                && RESULT_OK == resultCode) {


            // 添加完遥号 刷新列表
            handler.obtainMessage(3)
                    .sendToTarget();
            loadYaoHaoList();
        }

        if (1000 == requestCode && RESULT_OK == resultCode) {
            // The list is built only when login returned RESULT_OK and the user really is logged
            // in; otherwise the page stays without a list.
            if (UserManager.getInstance().isLoggedIn()) {
                setupList();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaohao_add_num:
                Intent intent = new Intent();
                intent.setClass(this, AddYaoHaoNumActivity.class);
                startActivityForResult(intent, 1);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_yaohao_applyid_add_click");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaohao);
        initViews();
        setListeners();
        checkLoginAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // A null token removes every pending message and callback, so no queued result reaches
            // handleMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
