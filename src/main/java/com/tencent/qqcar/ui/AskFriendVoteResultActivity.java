/*
 * Shows one vote's result page in a WebView and lets the user close, delete or share the vote.
 * loadVote reads the VoteModel from the intent and loads its share URL, and updateButtons relabels
 * the two buttons from the vote status. The delete button only opens a warning dialog whose
 * listener classes carry the flow on, and requestStatusUpdate sends the status change. The server
 * reply is turned into handler message 260 with an outcome code in arg1. Failures of other
 * requests become message 2 or 6. All UI reactions go through the Handler and
 * VoteResultHandlerCallback.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VoteModel;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.WebViewEx;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 找朋友投票结果界面，用于展示投票的具体结果
 */
public class AskFriendVoteResultActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareCallback {
    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * webview，用于加载投票结果
     */
    WebViewEx webView;

    LinearLayout resultLayout;

    /**
     * 加载Web异常界面
     */
    LoadingView loadingView;

    /**
     * “删除投票”按钮
     */
    private Button deleteButton;

    /**
     * “与好友分享”按钮
     */
    private Button shareButton;

    /**
     * 正在加载中对话框
     */
    LoadingDialog loadingDialog;

    /**
     * 警告对话框
     */
    CommonAlertDialog warnDialog;

    /**
     * Reset to false at the start of each URL load in loadVote.
     */
    boolean urlLoaded  = false;
    /**
     * 投票记录
     */
    VoteModel voteModel;

    /**
     * Handler, 用于存放所有事件的响应处理回调
     */
    Handler handler = new Handler(new VoteResultHandlerCallback(this));

    /**
     * 初始化View
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.tools_title_bar);
        webView = (WebViewEx) findViewById(R.id.ask_friend_result_webview);
        resultLayout = (LinearLayout) findViewById(R.id.ask_friend_result_ll);
        deleteButton = (Button) findViewById(R.id.ask_friend_result_delete_btn);
        shareButton = (Button) findViewById(R.id.ask_friend_result_share_btn);
        loadingView = (LoadingView) findViewById(R.id.ask_friend_result_loadingview);
        loadingDialog = new LoadingDialog(this);
        warnDialog = new CommonAlertDialog(this);
    }

    /**
     * 初始化事件监听器
     */
    private void initListeners() {
        // “返回”点击事件响应
        titleBar.setBackClickListener(new VoteResultBackListener(this));

        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new VoteResultWebViewClient(this));

        warnDialog.setConfirmButton("", new VoteResultWarnConfirmListener(this));
        warnDialog.setCancelButton("", new VoteResultWarnCancelListener(this));

        // 重试点击响应
        loadingView.setRetryButtonClickedListener(new VoteResultRetryListener(this));
    }

    /**
     * 加载投票信息
     */
    final void loadVote() {
        // 显示正在加载中对话框
        handler.obtainMessage(3).sendToTarget();

        // Without this extra the activity finishes. If the extra is present but the model is null
        // or its share URL is empty, nothing is loaded and the screen stays open.
        if (getIntent() != null && getIntent().hasExtra("tencent.intent.extra.vote_model")) {
            voteModel = getIntent().getParcelableExtra("tencent.intent.extra.vote_model");
            if (voteModel != null && !TextUtils.isEmpty(voteModel.getShareUrl())) {
                urlLoaded = false;
                // The parameter is joined with &, so the share URL is expected to already contain
                // a query string.
                String url = voteModel.getShareUrl() + "&show=1";
                webView.loadUrl(url);
            }
        } else {
            // stop this activity when no vote model data
            finish();
        }
    }

    /**
     * 刷新按钮状态
     */
    final void updateButtons() {
        if (voteModel != null) {
            // Status 0 offers closing the vote and sharing with more friends. Status 1 offers
            // deleting the vote and sharing its result, with the two button backgrounds swapped.
            // Any other status leaves the buttons unchanged.
            if (voteModel.getStatus() == 0) {
                deleteButton.setText(R.string.ask_friend_result_close_vote);
                deleteButton.setBackgroundResource(R.drawable.compare_model_bg_selector);
                shareButton.setText(R.string.ask_friend_result_share_to_other_friend);
                shareButton.setBackgroundResource(R.drawable.common_blue_btn_selector);
            } else if (voteModel.getStatus() == 1) {
                deleteButton.setText(R.string.ask_friend_result_delete_vote);
                deleteButton.setBackgroundResource(R.drawable.common_blue_btn_selector);
                shareButton.setText(R.string.ask_friend_result_share_vote_result);
                shareButton.setBackgroundResource(R.drawable.compare_model_bg_selector);
            }
        }
    }

    /**
     * 向服务器请求更新投票状态
     */
    final void requestStatusUpdate() {
        // Nothing is sent without a model and a non-empty vote id. Status 0 requests value 0, and
        // every other status requests value 1.
        if (voteModel != null) {
            String voteId = voteModel.getVoteId();
            if (!TextUtils.isEmpty(voteId)) {
                // 显示正在关闭投票对话框
                handler.obtainMessage(259).sendToTarget();

                // 向服务器请求更新投票状态
                sendRequest(ApiRequests.getUpdateVoteStatusUrl(voteId,
                        (voteModel.getStatus() == 0) ?
                                0 : 1), this);
            }
        }
    }

    @Override
    public void onResult(int itemId) {
        // Only share targets 3 and 4 are tracked as events; other item ids are ignored.
        switch (itemId) {
            case 3:
                // 微信好友
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_askFriend_To_Weixin_haoyou");
                break;

            case 4:
                // 微信朋友圈
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_askFriend_To_Weixin_pengyouquan");
                break;

            default:
                break;
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // 请求更新投票状态失败
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_UPDATE_VOTE_STATUS.equals(request.getTag())) {
            // A failed status update becomes message 260 with arg1 1, the same code as a non-zero
            // server reply in onSuccess2.
            handler.obtainMessage(260, 1, 0).sendToTarget();
        } else {
            // 网络异常
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            }
            // 服务器错误
            else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // 请求更新投票状态成功
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_UPDATE_VOTE_STATUS.equals(request.getTag())) {
            // An Integer 0 reply means the update was accepted. An open vote (status 0) is then
            // marked 1 locally, the page reloads and arg1 3 is sent, while a vote not at status 0
            // gives arg1 2. Any other integer gives arg1 1. A null or non-Integer reply sends
            // nothing. voteModel is dereferenced here because requestStatusUpdate only sends when
            // a model exists.
            if (response != null) {
                if (response instanceof Integer) {
                    if ((Integer) response == 0) {
                        if (voteModel.getStatus() == 0) {
                            voteModel.setStatus(1);
                            // The reload shows the result page again after the local status
                            // change.
                            webView.reload();
                            handler.obtainMessage(260, 3, 0).sendToTarget();
                        } else {
                            handler.obtainMessage(260, 2, 0).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(260, 1, 0).sendToTarget();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_friend_result_delete_btn:
                if (voteModel != null) {
                    // A dialog that is already showing is dismissed, so the message can be
                    // replaced before it is shown again.
                    if (warnDialog.isShowing()) {
                        warnDialog.dismiss();
                    }

                    // The warning text follows the status: the close warning for an open vote and
                    // the delete warning for any other status.
                    if (voteModel.getStatus() == 0) {
                        warnDialog.setMessage(getString(R.string.ask_friend_close_warning));
                    } else {
                        warnDialog.setMessage(getString(R.string.ask_friend_delete_warning));
                    }

                    warnDialog.show();
                }
                break;

            case R.id.ask_friend_result_share_btn:
                if (voteModel != null) {
                    String url = voteModel.getShareUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // 分享微信
                        String title = getString(R.string.ask_friend_share_title);
                        // The summary template is filled with the vote's share summary.
                        String summary = String.format(getString(R.string.ask_friend_share_summary), voteModel.getShareSummary());
                        // ShareParams takes the link first and the title as picUrl.
                        ShareParams shareContent = new ShareParams(url);
                        shareContent.setDescription(summary);
                        shareContent.setPicUrl(title);
                        shareContent.setIconRes(R.drawable.ask_friend_share_icon);
                        // This activity, which implements ShareCallback, is passed as the channel.
                        shareContent.setChannel(this);

                        // 仅分享到微信
                        ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_ONLY_WEIXIN, shareContent);
                    } else {
                        // Without a share URL, an error toast is shown instead of sharing.
                        ToastUtils.getInstance().showError(getString(R.string.ask_friend_request_vote_fail));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_friend_vote_result);
        initViews();
        initListeners();
        loadVote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed before the queued handler messages are dropped.
        if (webView != null) {
            webView.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
