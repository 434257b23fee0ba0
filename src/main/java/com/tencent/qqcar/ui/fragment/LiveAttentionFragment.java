/*
 * Shows the followed-anchors tab of the live section. After the tab finishes loading, it checks
 * login once, then fetches the user's followed lives and shows them as a list, a recommendation
 * panel, an empty state, an error state or a login prompt. Network callbacks and the login result
 * do not change views themselves; they post a message id to handler, and StateHandlerCallback sets
 * the visibility of the four bound views. model holds the last response read by the handler, and
 * pendingAttentionId decides whether requestData loads the list or first follows a recommended
 * anchor.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.LiveAttentionModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.adapter.LiveAttentionAdapter;
import com.tencent.qqcar.ui.view.AttentionRecommendView;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;
import java.util.Properties;

/**
 * Describe: 直播中心中的关注Fragment
 *
 */
public class LiveAttentionFragment extends BaseFragment<MainActivity> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LiveAttentionModel model;
    private LiveAttentionAdapter adapter;

    /**
     * Set by the first checkLoginState call and never reset, so the login screen is offered at
     * most once, and onResume only reloads after onLoadEnd has run.
     */
    private boolean hasCheckedLogin = false;
    /**
     * Built with the looper of the thread that constructs the fragment, so messages posted from
     * request callbacks are handled there by StateHandlerCallback; onDetach drops any still
     * queued.
     */
    private Handler handler = new Handler(new StateHandlerCallback());

    private TextView headerTextView;
    /**
     * The SUCC case shows this text unless the first followed live is currently living.
     */
    private TextView headerEmptyTextView;


    @BindView(R.id.live_attention_loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.live_attention_list_view)
    ListViewEx  mListView;
    @BindView(R.id.live_attention_nologin_rl)
    View        mNoLoginView;
    @BindView(R.id.live_attention_no_arv)
    AttentionRecommendView    mRecommandView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_live_attention, null);
        // Binding must come before initHeaderView and setListeners, which use mListView,
        // mLoadingView and mRecommandView.
        ButterKnife.bind(this, contentView);

        initHeaderView();
        setListeners();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, but only after onLoadEnd has run
        // checkLoginState and only for a logged-in user; before that the tab stays idle.
        if (hasCheckedLogin && isActivityAlive() && UserManager.getInstance().isLoggedIn()) {
            requestData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Queued state messages are removed so none reaches the views after detach;
            // isActivityAlive in the handler is a second guard.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化Header视图
     */
    private void initHeaderView() {

        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_live_attention_header, null);
        headerTextView = (TextView) headerView.findViewById(R.id.attention_header_tv);
        headerEmptyTextView = (TextView) headerView.findViewById(R.id.attention_header_empty_tv);

        // The header is added before setAdapter and takes list position 0, which is why
        // onItemClick subtracts 1 from the clicked position.
        mListView.addHeaderView(headerView);
        adapter = new LiveAttentionAdapter(activity);
        mListView.setAdapter(adapter);

        // The header was inflated with a null parent, so it is given list-item layout params that
        // fill the width.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        // This text appears when the handler switches mLoadingView to EMPTY after a null or
        // invalid list response.
        mLoadingView.setEmptyText(activity.getString(R.string.live_attention_empty));
    }

    /**
     * 注册监听器
     */
    private void setListeners() {
        // Header text clicks go to onClick, whose attention_header_tv case opens
        // LiveRankingActivity.
        headerTextView.setOnClickListener(this);
        mRecommandView.setOnAttentionClickListener(new AttentionRecommendView.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(String newLiveId) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_gzbtn_click");
                // Storing the id makes requestData send the follow-anchor request instead of the
                // list request; onSuccess2 clears it once a valid or non-empty result arrives.
                pendingAttentionId = newLiveId;
                if (!TextUtils.isEmpty(pendingAttentionId)) {
                    requestData();
                }
            }
        });

        // Retry repeats whichever request pendingAttentionId currently selects.
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    /**
     * 如果用户未登录，则跳转到登录页
     */
    private void checkLoginState() {
        if (isActivityAlive()) {
            // Runs once per fragment instance. A logged-out user first gets the login prompt view,
            // then LoginActivity with request code 0, whose result onActivityResult handles.
            if(!hasCheckedLogin) {
                hasCheckedLogin = true;
                if (!UserManager.getInstance().isLoggedIn()) {
                    handler.obtainMessage(LOGIN_HANDLER_MSG_NO_LOGIN).sendToTarget();
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(loginIntent, 0);
                }
            }
        }
    }

    /**
     * Empty means load the followed list; a non-empty id means follow that anchor first. Example:
     * after tapping follow on id "a1", requestData calls createAttentionAnchorRequest("a1") until
     * a successful response resets this to empty.
     */
    private String pendingAttentionId = "";
    /**
     * 获取数据
     */
    private void requestData() {
        // LOADING is posted first, so the handler hides the list and login prompt while the
        // request runs; this fragment is passed as the callback, so the response comes back
        // through onSuccess2 or onError2.
        handler.obtainMessage(HANDLER_MSG_ID_LOADING).sendToTarget();
        executeRequest(TextUtils.isEmpty(pendingAttentionId) ? ApiRequests.createLiveAttentionRequest() : ApiRequests.createAttentionAnchorRequest(pendingAttentionId), this);
    }

    /**
     * 网络请求失败的回调
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State availableState) {
        if (HttpTagDispatch.HttpTag.LIVE_ATTENTION.equals(request.getTag())
                || HttpTagDispatch.HttpTag.LIVE_MTUI_ATTENTION.equals(request.getTag())) {
            // Connection loss and timeout show the network error state; any other code, including
            // null, shows the common error state.
            if (errorCode != null
                    && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(HANDLER_MSG_ID_NO_CONNECT).sendToTarget();
            } else {
                handler.obtainMessage(HANDLER_MSG_ID_COMMON_ERROR).sendToTarget();
            }
        }
    }

    /**
     * 网络请求成功的回调
     */
    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.LIVE_ATTENTION.equals(request.getTag())) {
            // model is replaced even when the response is null or invalid, so a later
            // SHOW_RECOMMEND message reads this response's recommendations.
            this.model = (LiveAttentionModel) data;
            // A valid response clears the pending follow, and an empty followed list switches to
            // recommendations; a null or invalid response shows the empty state.
            if(model != null && model.isValid()) {
                pendingAttentionId = "";
                if(model.getMyAttAnchorLive() != null && model.getMyAttAnchorLive().size() > 0) {
                    handler.obtainMessage(HANDLER_MSG_ID_SUCC).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_MSG_ID_SUCC_EMPTY_SHOW_RECOMMEND).sendToTarget();
                }
            } else {
                handler.obtainMessage(HANDLER_MSG_ID_ATTENTION_EMPTY).sendToTarget();
            }
        }

        //关注直播间
        if(HttpTagDispatch.HttpTag.LIVE_MTUI_ATTENTION.equals(request.getTag())) {
            // Following an anchor returns the updated followed lives. They are wrapped in a new
            // model with only that list set, so the SUCC case fills the adapter the same way as
            // for a list response.
            List<VideoLive> lives = (List<VideoLive>) data;
            if(lives != null && lives.size() > 0 ) {
                pendingAttentionId = "";
                model = new LiveAttentionModel();
                model.setMyAttAnchorLive(lives);
                handler.obtainMessage(HANDLER_MSG_ID_SUCC).sendToTarget();
            } else {
                // An empty result leaves model and pendingAttentionId unchanged, so the
                // recommendation panel is filled from the previously stored model.
                handler.obtainMessage(HANDLER_MSG_ID_SUCC_EMPTY_SHOW_RECOMMEND).sendToTarget();
            }
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        // mListView is null until onCreateView has bound it.
        if(mListView != null) {
           mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onLoadEnd() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_pv");
        // Counts a page view and offers login once, then loads data only for a logged-in user; a
        // logged-out user stays on the login prompt until onActivityResult.
        checkLoginState();
        if (isActivityAlive()) {
            if (UserManager.getInstance().isLoggedIn()) {
                requestData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the login request from checkLoginState and from the login button. A logged-in
        // result loads data; otherwise the login prompt is shown again.
        if(requestCode == 0) {
            if(UserManager.getInstance().isLoggedIn()) {
                requestData();
            } else {
                handler.obtainMessage(LOGIN_HANDLER_MSG_NO_LOGIN).sendToTarget();
            }
        }
    }



    @Override
    @OnClick(R.id.live_attention_login_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_attention_login_btn:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_login_click");
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                startActivityForResult(loginIntent, 0);
                break;
            case R.id.attention_header_tv:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_othergz_click");
                Intent recommendIntent = new Intent(activity, LiveRankingActivity.class);
                activity.startActivity(recommendIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compensates for the header at position 0; for example, a click at position 1 reads
        // adapter index 0.
        position = position - 1;
        VideoLive live = adapter.getLive(position);
        if(live != null && live.isValid()) {
            Intent intent = new Intent(activity, LiveDetailsActivity.class);
            intent.putExtra("video_live_id", live.getId());
            activity.startActivity(intent);

            // The click is reported with the live's id and title, under separate events for lives
            // that are currently living and those that are not.
            Properties params = new Properties();
            params.put("pid", live.getId());
            params.put("title", live.getTitle());
            if(live.isLiving()) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_livevideo_click", params);
            } else {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_gz_video_click", params);
            }
        }
    }

    //加载
    private static final int  HANDLER_MSG_ID_LOADING  = 0;
    //数据加载成功
    private static final int  HANDLER_MSG_ID_SUCC = HANDLER_MSG_ID_LOADING + 1;
    //未连接
    private static final int  HANDLER_MSG_ID_NO_CONNECT = -2;
    //出错
    private static final int  HANDLER_MSG_ID_COMMON_ERROR = HANDLER_MSG_ID_NO_CONNECT - 1;
    //未登录
    private static final int LOGIN_HANDLER_MSG_NO_LOGIN = HANDLER_MSG_ID_COMMON_ERROR - 1;
    //请求之后没有有效的关注数据
    private static final int HANDLER_MSG_ID_ATTENTION_EMPTY = -1;
    //没有关注的内容，显示推荐
    private static final int HANDLER_MSG_ID_SUCC_EMPTY_SHOW_RECOMMEND = LOGIN_HANDLER_MSG_NO_LOGIN - 1;

    /**
     * Maps message ids to view states: LOADING 0, SUCC 1, ATTENTION_EMPTY -1, NO_CONNECT -2,
     * COMMON_ERROR -3, NO_LOGIN -4, SHOW_RECOMMEND -5, all distinct. Messages that arrive when the
     * activity is not alive are consumed without changes.
     */
    private class StateHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if(isActivityAlive()) {
                switch (msg.what) {
                    // Hides everything but the recommendation panel and fills it from model, so
                    // model must already have been set by an earlier response.
                    case HANDLER_MSG_ID_SUCC_EMPTY_SHOW_RECOMMEND:
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mNoLoginView.setVisibility(View.GONE);
                        mRecommandView.setVisibility(View.VISIBLE);
                        mRecommandView.setRecommandData(model.getRecommendAnchorLive());
                        return true;
                    case HANDLER_MSG_ID_ATTENTION_EMPTY:
                        // Only the list is hidden; the loading view shows its empty text.
                        mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        mListView.setVisibility(View.GONE);
                        return true;
                    case LOGIN_HANDLER_MSG_NO_LOGIN:
                        mNoLoginView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        // Using break instead of return lets NO_LOGIN and LOADING fall through to
                        // hiding mRecommandView after the switch.
                        break;
                    case HANDLER_MSG_ID_COMMON_ERROR:
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        return true;
                    case HANDLER_MSG_ID_NO_CONNECT:
                        mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        return true;
                    case HANDLER_MSG_ID_LOADING:
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        mListView.setVisibility(View.GONE);
                        mNoLoginView.setVisibility(View.GONE);
                        break;
                    case HANDLER_MSG_ID_SUCC:
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);
                        mNoLoginView.setVisibility(View.GONE);
                        mRecommandView.setVisibility(View.GONE);

                        // If model has no lives, the adapter is not refilled and keeps its
                        // previous rows.
                        if (model != null && model.getMyAttAnchorLive() != null && model.getMyAttAnchorLive().size() > 0) {
                            boolean hasOneLiving;
                            // Only the first entry is checked: the header empty text is hidden if
                            // that entry is living, and shown otherwise.
                            hasOneLiving = (model.getMyAttAnchorLive().get(0) != null && model.getMyAttAnchorLive().get(0).isLiving());
                            headerEmptyTextView.setVisibility(hasOneLiving ? View.GONE : View.VISIBLE);
                            adapter.setLives(model.getMyAttAnchorLive());
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                    // Unknown ids are consumed without changing any view.
                    default:
                        return true;
                }
                mRecommandView.setVisibility(View.GONE);
            }
            return true;
        }
    }
}
