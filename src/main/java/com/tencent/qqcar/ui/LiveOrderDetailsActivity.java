/*
 * Shows a scheduled live broadcast (title, reservation count, praise count, start time, cover
 * image and comments) and lets the user reserve or cancel, praise, share and post comments. The
 * broadcast arrives as a VideoLive parcelable in the intent and is refreshed by a detail request.
 * Each network result reaching onSuccess2 or onError2 becomes a numbered message posted to
 * uiHandler, whose UiMessageHandler updates the views. Comments are held twice: commentMap, keyed
 * by comment id, for de-duplication and id replacement, and the comments list that backs the
 * adapter. onCreate must bind views and build the dialog before setListeners and loadIntentData
 * run, since both use them.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.tencent.qqcar.model.LiveComment;
import com.tencent.qqcar.model.LiveCommentResponse;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.ui.adapter.LiveCommentAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommentDialog;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.ScaledAnimalButton;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * onClick is the single entry point for the clicks that the generated binding class wires up.
 */
public class LiveOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as an empty instance and is filled in place by initVideoLive, both from the intent
     * and from every detail response.
     */
    private VideoLive videoLive = new VideoLive();

    @BindView(R.id.lod_img_aiv)
    AsyncImageView mBackgroundView;
    @BindView(R.id.lod_title_tv)
    TextView mTitleTv;
    @BindView(R.id.lod_watch_num_tv)
    TextView mWatchNumberTv;
    @BindView(R.id.lod_praise_num_tv)
    TextView mPraiseNumTv;
    @BindView(R.id.lod_order_btn)
    ScaledAnimalButton mOrderBtn;
    @BindView(R.id.lod_date_tv)
    TextView mDateTv;
    @BindView(R.id.lod_share_iv)
    ImageView mShareImage;
    @BindView(R.id.lod_cmt_list)
    CommentListView mListView;
    @BindView(R.id.lod_empty_tv)
    View mCommentEmptyView;
    @BindView(R.id.lod_periscope)
    PeriscopeLayout mPeriscopeView;


    /**
     * Messages are handled by UiMessageHandler on the looper of the thread that constructs the
     * activity, so all view changes triggered by responses run there.
     */
    private Handler uiHandler = new Handler(new UiMessageHandler());
    private LiveCommentAdapter commentAdapter;
    private CommentDialog inputDialog;
    /**
     * Sorted by the string id; membership is what filters duplicate server comments, and a locally
     * posted comment is re-keyed here once the server returns its real id.
     */
    private TreeMap<String, LiveComment> commentMap = new TreeMap<String, LiveComment>();
    /**
     * Adapter's backing list; the code here only appends to it, in the order messages with code
     * 102 arrive.
     */
    private ArrayList<LiveComment> comments = new ArrayList<LiveComment>();
    /**
     * Empty until the first comment response; later holds the server's maxid or the id of the last
     * confirmed posted comment.
     */
    private String maxCommentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_order_detail);

        // Must come first, because it binds the view fields and creates the dialog that the next
        // two calls use.
        getNewsId();
        setListeners();

        loadIntentData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the order button's login launch, so a successful login
        // resumes the reservation toggle without a second tap.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (UserManager.getInstance().isLoggedIn()) {
                    mOrderBtn.playExpandAnimation();
                    requestToggleReserve();
                }
            }
        }
    }


    /**
     * Binds the annotated view fields through the generated binding and creates the cancelable
     * comment dialog.
     */
    private void getNewsId() {
        ButterKnife.bind(this);
        inputDialog = new CommentDialog(this);
        inputDialog.setCancelable(true);
    }

    private void setListeners() {

        // Posts a comment optimistically: it is built locally, shown at once through message 102,
        // then sent; nothing happens without a logged-in user or tagged content.
        inputDialog.setConfirmListener(new View.OnClickListener() {
            public UserInfo userInfo;

            @Override
            public void onClick(View v) {
                userInfo = UserManager.getInstance().getUserInfo();
                if (v != null && v.getTag(R.string.tag_content) != null && userInfo != null) {

                    String content = (String) v.getTag(R.string.tag_content);
                    String username = userInfo.getNickname();
                    String headUrl = userInfo.getAvatar();

                    // Seconds, matching the server times that loadIntentData multiplies by 1000
                    // before formatting.
                    long time = System.currentTimeMillis() / 1000;
                    LiveComment lastComment = ListUtils.getItem(comments, comments.size() - 1);
                    // Temporary id, made by StringUtils.incrementNumber from the last listed
                    // comment's id, or from "0" when the list is empty; the send response later
                    // replaces it.
                    String cmtId = StringUtils.incrementNumber(lastComment != null ? lastComment.getCommentid() : "0");
                    LiveComment comment = new LiveComment(cmtId, content, username, headUrl, time);
                    commentMap.put(cmtId, comment);

                    List<LiveComment> commentList = new ArrayList<LiveComment>();
                    commentList.add(comment);
                    uiHandler.obtainMessage(102, commentList).sendToTarget();

                    sendComment(comment);
                }
            }
        });

        mListView.setOnItemClickListener(null);
    }

    /**
     * Finishes the activity when the intent carries no valid broadcast. Otherwise it sets up the
     * adapter (list hidden until message 102 arrives), fills the header views, then requests fresh
     * details and the first comment page.
     */
    private void loadIntentData() {
        VideoLive tempLive = getIntent().getParcelableExtra("video_live");

        if (tempLive == null || !tempLive.isValid()) {
            finish();
            return;
        }

        if (videoLive != null) {
            videoLive.initVideoLive(tempLive);
        }

        commentAdapter = new LiveCommentAdapter(LiveOrderDetailsActivity.this, comments);
        commentAdapter.setBackgroundRes(R.drawable.live_gray_cicle_bg);
        commentAdapter.setContentTextColor(getResources().getColor(R.color.common_text_color));
        mListView.setAdapter(commentAdapter);
        mListView.setVisibility(View.GONE);

        if (videoLive == null || !videoLive.isValid()) {
            return;
        }

        videoLive.initVideoLive(tempLive);

        updateOrderButton();

        mTitleTv.setText(videoLive.getTitle());
        updateWatchNumber();
        updateShareButton();
        mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, videoLive.getLikeNumber()));

        String timeStr = StringUtils.formatDate(videoLive.getTime() * 1000L, getString(R.string.order_time_pattern));
        // Colours the last six characters of the formatted date; this assumes the pattern yields
        // at least six characters. For a 16-character string the span covers indexes 10 to 16.
        int start = timeStr.length() - 6;
        int end = timeStr.length();
        mDateTv.setText(StringUtils.createColorSpan(timeStr, getResources().getColor(R.color.common_app_main_color), start, end));
        mBackgroundView.setImageUrl(videoLive.getPic(), R.drawable.night_large_default_car);

        requestLiveInfo();

        /**
         * 请求评论数据
         */
        HttpRequest request = ApiRequests.createLiveCommentsRequest(false, videoLive.getTargetid(), maxCommentId, 30);
        // Fetches the first comment page for the broadcast's target id, with maxCommentId still
        // empty at this point.
        request.setEnabled(false);
        sendRequest(request, this);
    }

    /**
     * When sharing is off, the share icon is dimmed to 30% alpha and disabled, so its clicks never
     * reach onClick.
     */
    private void updateShareButton() {
        if (videoLive == null) {
            return;
        }

        if (videoLive.isShareable()) {
            mShareImage.setAlpha(1F);
            mShareImage.setEnabled(true);
        } else {
            mShareImage.setAlpha(0.3F);
            mShareImage.setEnabled(false);
        }
    }

    /**
     * ScaledAnimalButton gets the current text and background plus the ones to switch to after a
     * toggle. A broadcast that is neither ordered nor unordered hides the button.
     */
    private void updateOrderButton() {
        if (videoLive == null) {
            return;
        }

        String availableTxt = getString(R.string.live_show_forecast_reserve_done);
        String reverseTxt = getString(R.string.live_show_forecast_reserve_now);

        if (videoLive.isOrdered()) {
            mOrderBtn.setData(availableTxt, reverseTxt, R.drawable.common_cicle_border_bg, R.drawable.common_blue_cicle_bg);
        } else if (videoLive.isUnOrder()) {
            mOrderBtn.setData(reverseTxt, availableTxt, R.drawable.common_blue_cicle_bg, R.drawable.common_cicle_border_bg);
        } else {
            mOrderBtn.setVisibility(View.GONE);
        }

    }


    @Override
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lod_title_back_iv:
                finish();
                break;
            case R.id.lod_share_iv:
                if (videoLive != null && videoLive.isShareable()) {
                    ShareParams shareParams = new ShareParams(videoLive.getShareInfo().getAdShareUrl());
                    shareParams.setPicUrl(videoLive.getShareInfo().getAdShareTitle());
                    String adShareContent = videoLive.getShareInfo().getAdShareContent();
                    // Falls back to the app's default share text when the share info carries no
                    // content.
                    shareParams.setDescription(TextUtils.isEmpty(adShareContent) ? getString(R.string.live_share_content) : adShareContent);
                    shareParams.setShareUrl(videoLive.getShareInfo().getAdSharePic());
                    ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_SOCIAL, shareParams);
                }
                break;
            case R.id.lod_cmt_tv:
                // A network state of 0 is treated as offline: a toast is posted through -104 and
                // no dialog or request follows.
                if (NetStatusReceiver.networkState == 0) {
                    uiHandler.obtainMessage(-104).sendToTarget();
                    break;
                }
                if (UserManager.getInstance().isLoggedIn()) {// 登陆
                    showCommentInput();
                } else {
                    // Launched with request code 0, which onActivityResult ignores, so after
                    // logging in the user taps comment again.
                    startActivityForResult(new Intent(this, LoginActivity.class), 0);
                }
                break;
            case R.id.lod_praise_iv:
                requestPraise();
                // The count is raised by one right away; the praise response itself is not handled
                // in onSuccess2.
                uiHandler.obtainMessage(104, videoLive.getLikeNumber() + 1, 0).sendToTarget();
                mPeriscopeView.setVisibility(View.VISIBLE);
                mPeriscopeView.addPraise();
                break;
            case R.id.lod_order_btn:
                if (NetStatusReceiver.networkState == 0) {
                    uiHandler.obtainMessage(-104).sendToTarget();
                    break;
                }
                if (UserManager.getInstance().isLoggedIn()) {
                    // The expand animation marks the wait; messages 100, 101, -101 and -102
                    // collapse it, passing true only on success.
                    mOrderBtn.playExpandAnimation();
                    requestToggleReserve();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Drops pending messages so no view update runs after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // LIVE_DETAIL is checked on its own, then the else-if chain below tests the other tags.
        if (HttpTagDispatch.HttpTag.LIVE_DETAIL.equals(request.getTag())) {
            VideoLive liveResponse = (VideoLive) response;
            if (liveResponse == null || !liveResponse.isValid()) return;

            videoLive.initVideoLive(liveResponse);
            uiHandler.obtainMessage(105).sendToTarget();
        }
        if (HttpTagDispatch.HttpTag.LIVE_GET_COMMENTS.equals(request.getTag())) {
            LiveCommentResponse liveResponse = (LiveCommentResponse) response;
            List<LiveComment> commentList = new ArrayList<LiveComment>();

            if (liveResponse != null && liveResponse.getCommentList() != null) {
                // Sorts by LiveComment's natural order so that new comments are appended in that
                // order.
                Collections.sort(liveResponse.getCommentList());

                maxCommentId = liveResponse.getMaxid();
                for (LiveComment comment : liveResponse.getCommentList()) {
                    if (comment == null || TextUtils.isEmpty(comment.getCommentid())) {
                        continue;
                    }

                    // Skips ids already present, such as a locally posted comment whose server id
                    // has already been stored.
                    if (!commentMap.containsKey(comment.getCommentid())) {
                        commentList.add(comment);
                        commentMap.put(comment.getCommentid(), comment);
                    }
                }
            }

            // Posted even when nothing new arrived, so the handler can still switch between list
            // and empty view.
            uiHandler.obtainMessage(102, commentList).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.LIVE_SEND_COMMENT.equals(request.getTag())) {
            LiveComment cmt = (LiveComment) response;
            // The attachment is the temporary id set in sendComment.
            String cmtId = (String) request.getAttachment();
            if (TextUtils.isEmpty(cmtId) || cmt == null || TextUtils.isEmpty(cmt.getCommentid())) {
                return;
            }
           /*
            * 刷新评论commentId
           */
            maxCommentId = cmt.getCommentid();
            // Removes the same object that the list holds, so updating its id and time here also
            // updates the displayed entry.
            LiveComment comment = commentMap.remove(cmtId);

            comment.setCommentid(cmt.getCommentid());
            comment.setTime(cmt.getTime());

            commentMap.put(cmt.getCommentid(), comment);
        } else if (HttpTagDispatch.HttpTag.LIVE_RESERVE.equals(request.getTag())) {
            State state = (State) response;
            if (state == null || state.getRetcode() != 0) {
                uiHandler.obtainMessage(-101).sendToTarget();
                return;
            }
            // Only a zero retcode counts as success; the order count and flag change only then,
            // before the UI message is posted.
            videoLive.setOrderNum(videoLive.getOrderNum() + 1);
            videoLive.setOrder(2);
            uiHandler.obtainMessage(100).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.LIVE_CANCEL_RESERVE.equals(request.getTag())) {
            State state = (State) response;
            if (state == null || state.getRetcode() != 0) {
                uiHandler.obtainMessage(-102).sendToTarget();
                return;
            }
            videoLive.setOrderNum(videoLive.getOrderNum() - 1);
            videoLive.setOrder(1);
            uiHandler.obtainMessage(101).sendToTarget();
        }
    }

    /**
     * Only reservation requests report failures here; other failed requests leave the UI as it
     * was.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode code, State st) {
        if (HttpTagDispatch.HttpTag.LIVE_RESERVE.equals(request.getTag())) {
            uiHandler.obtainMessage(-101).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.LIVE_CANCEL_RESERVE.equals(request.getTag())) {
            uiHandler.obtainMessage(-102).sendToTarget();
        }
    }

    /**
     * Returns early when the broadcast does not accept comments; the local comment then stays
     * listed under its temporary id.
     */
    private void sendComment(LiveComment comment) {
        if(!videoLive.isCommentValid() || comment == null){
            return;
        }

        HttpRequest request = ApiRequests.createLiveSendCommentRequest(videoLive.getTargetid(), comment.getContent());
        request.setAttachment(comment.getCommentid());
        request.setEnabled(false);
        sendRequest(request, this);
    }

    private void requestLiveInfo() {
        if (videoLive == null) return;

        HttpRequest request = ApiRequests.createLiveDetailRequest(videoLive.getId());
        request.setEnabled(false);
        sendRequest(request, this);
    }

    private void requestToggleReserve() {
        if (videoLive == null) return;

        // Picks cancel or reserve from the current isOrdered state, which onSuccess2 flips only
        // after a successful response.
        HttpRequest request = videoLive.isOrdered() ?
                ApiRequests.createLiveCancelReserveRequest(videoLive.getId()) :
                ApiRequests.createLiveReserveRequest(videoLive.getId());

        sendRequest(request, this);
    }

    /**
     * 显示评论输入
     */
    private void showCommentInput() {
        // Avoids showing the dialog while the activity is finishing or before the dialog exists.
        if (inputDialog == null || isFinishing()) {
            return;
        }
        inputDialog.showSafely();
    }

    /**
     * 点赞事件请求
     */
    private void requestPraise() {
        // Sends a like request only for a valid broadcast; the optimistic count update in onClick
        // runs either way.
        if (videoLive.isValid()) {
            sendRequest(ApiRequests.createLikeRequest(videoLive.getId()), this);
        }
    }

    /**
     * Performs every view update requested by message code: positive codes carry data or success,
     * negative codes carry failures. Messages are consumed without effect once the activity is
     * finishing.
     */
    private class UiMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case -104:
                    ToastUtils.getInstance().showErrorWithDuration(getString(R.string.app_data_nonet), R.drawable.tips_black_bg);
                    break;
                case 105:
                    updateWatchNumber();
                    updateOrderButton();
                    updateShareButton();
                    mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, videoLive.getLikeNumber()));
                    break;
                case 102:
                    // The empty view depends on commentMap's size, not on this message's list, so
                    // an empty page keeps already loaded comments visible.
                    if(commentMap == null || commentMap.size() <= 0){
                        mListView.setVisibility(View.GONE);
                        mCommentEmptyView.setVisibility(View.VISIBLE);
                        break;
                    }

                    mCommentEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    List<LiveComment> commentList = (List<LiveComment>) msg.obj;
                    if(commentList == null || commentList.size() <= 0){
                        break;
                    }

                    // Appends only comments that were new to commentMap, so repeated pages don't
                    // duplicate rows.
                    comments.addAll(commentList);
                    commentAdapter.notifyDataSetChanged();
                    break;
                case -103:
                    mCommentEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                case 104:
                    // An arg1 of 0 or less keeps the stored count, e.g. arg1 0 with 12 likes still
                    // shows 12.
                    int praiseNum = msg.arg1;
                    if (praiseNum <= 0) {
                        praiseNum = videoLive.getLikeNumber();
                    }
                    videoLive.setLikeNumber(praiseNum);

                    mPraiseNumTv.setText(getString(R.string.live_detail_prise_number, praiseNum));
                    break;
                case 100:
                    ToastUtils.getInstance().showSuccess(getString(R.string.live_reserve_success_chn_tip));
                    mOrderBtn.playCollapseAnimation(true);
                    // Reflects the order count that onSuccess2 changed before posting this
                    // message.
                    updateWatchNumber();
                    break;
                case -101:
                    ToastUtils.getInstance().showError(getString(R.string.live_reserve_failure_chn_tip));
                    mOrderBtn.playCollapseAnimation(false);
                    break;
                case -102:
                    ToastUtils.getInstance().showError(getString(R.string.live_cancel_reserve_failure_chn_tip));
                    mOrderBtn.playCollapseAnimation(false);
                    break;
                case 101:
                    ToastUtils.getInstance().showSuccess(getString(R.string.live_cancel_reserve_success_chn_tip));
                    mOrderBtn.playCollapseAnimation(true);
                    updateWatchNumber();
                    break;

            }
            return true;
        }
    }

    private void updateWatchNumber() {
        if (videoLive == null) {
            return;
        }

        // The shown number is the reservation count clamped at zero, e.g. a count of -1 after a
        // cancel shows 0.
        int watchNumber = Math.max(videoLive.getOrderNum(), 0);
        mWatchNumberTv.setText(getString(R.string.live_detail_watch_number, watchNumber));
    }
}
