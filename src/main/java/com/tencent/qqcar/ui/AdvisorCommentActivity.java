/*
 * Collects a one-to-five star rating and optional text for an advisor and posts them as a comment.
 * initData reads the advisor, series and list position from the intent and fills the header. It
 * finishes the page when the advisor, login or user info is missing, or when either string array
 * does not hold exactly five entries. Rating changes update rating, the description, the hint and
 * the send button, and sending validates, posts message 0 and submits. Network results become
 * handler messages 1, -1 or -3 for AdvisorCommentCallback.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.RatingBarLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 专家点评页面
 *
 */
public class AdvisorCommentActivity extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {

    private TitleBar titleBar;// 头部
    private AsyncImageView headImage;
    private TextView nameView;//顾问名称
    private TextView dealerView;//顾问所在店名称
    private RatingBarLayout ratingLayout;
    private RatingBar userRatingBar;
    private TextView userDescView;//用户选择给分，显示相应描述
    private EditText contentEdit;
    private TextView sendButton;

    private Advisor advisor;
    private String serialId;
    String serialName;
    UserInfo userInfo;
    LoadingDialog dialog;

    String content;
    /**
     * Whole stars chosen by the user, from 0 to 5; it also serves as the index into ratingDescs
     * and hints.
     */
    int rating;
    int position;
    /**
     * Index 0 holds "" and indexes 1 to 5 hold the resource strings, so a star count is used
     * directly as the index.
     */
    private ArrayList<String> ratingDescs = new ArrayList<String>();// 评分描述
    private ArrayList<String> hints = new ArrayList<String>();// 提示语

    private Handler handler = new Handler(new AdvisorCommentCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_comment);
        initViews();
        bindListeners();
        initData();
    }

    // 检查评论内容
    private boolean checkInput() {
        // A zero rating is rejected with a toast. Empty text is replaced by the description for
        // the chosen rating, e.g. 3 stars sends ratingDescs.get(3), the third resource entry; the
        // rating < size check keeps that lookup inside the list.
        content = contentEdit.getText().toString();
        if (rating <= 0) {
            ToastUtils.getInstance().showToast(getString(R.string.advisor_cmt_rating_error));
            return false;
        } else {
            if (TextUtils.isEmpty(content) && rating < ratingDescs.size()) {
                content = ratingDescs.get(rating);
            }
        }
        return true;
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.advisor_cmt_title_bar);
        headImage = (AsyncImageView) findViewById(R.id.advisor_cmt_head_img);
        nameView = (TextView) findViewById(R.id.advisor_cmt_name);
        dealerView = (TextView) findViewById(R.id.advisor_cmt_dealer);
        ratingLayout = (RatingBarLayout) findViewById(R.id.advisor_cmt_rating);
        userRatingBar = (RatingBar) findViewById(R.id.advisor_cmt_user_rating);
        userDescView = (TextView) findViewById(R.id.advisor_cmt_user_desc);
        contentEdit = (EditText) findViewById(R.id.advisor_cmt_content_et);
        sendButton = (TextView) findViewById(R.id.advisor_cmt_send_btn);
        dialog = new LoadingDialog(this);
    }

    private void bindListeners() {
        titleBar.setBackClickListener(new AdvisorCommentTitleListener(this));
        userRatingBar.setOnRatingBarChangeListener(this);
        sendButton.setOnClickListener(this);
    }

    private void initData() {
        // Defaults to -1 when the extra is absent.
        position = getIntent().getIntExtra("advisor_cmt_position", -1);
        advisor = getIntent().getParcelableExtra("serial_advisor");
        serialId = getIntent().getStringExtra("serial_id");
        serialName = getIntent().getStringExtra("serial_name");
        userInfo = UserManager.getInstance().getUserInfo();
        String[] ratingDescArr = getResources().getStringArray(R.array.advisor_cmt_array);
        String[] hintArr = getResources().getStringArray(R.array.advisor_cmt_hint_array);
        // The return skips all view setup after finish, so none of the header or rating bars are
        // filled.
        if (advisor == null || !UserManager.getInstance().isLoggedIn() || userInfo == null ||
                ratingDescArr == null || ratingDescArr.length != 5 ||
                hintArr == null || hintArr.length != 5) {
            finish();
            return;
        }
        // These empty entries at index 0 shift the five strings to indexes 1 to 5.
        ratingDescs.add("");// 默认0分预留
        hints.add("");
        Collections.addAll(ratingDescs, ratingDescArr);
        Collections.addAll(hints, hintArr);

        headImage.loadImage(advisor.getHeadUrl(), R.drawable.default_avatar_white);
        nameView.setText(advisor.getName());
        dealerView.setText(advisor.getDealerName());

        ratingLayout.setNumStars(5);
        // The advisor's average can be fractional, hence a step of 0.01, while the user's bar
        // takes whole stars only.
        ratingLayout.setStepSize(0.01f);
        ratingLayout.setRating(advisor.getRating());

        userRatingBar.setNumStars(5);
        userRatingBar.setStepSize(1f);
        userRatingBar.setRating(0);

        // Shows the one-star description before any rating is chosen.
        userDescView.setText(ratingDescArr[1]);
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Sends the content as set by checkInput, possibly substituted, and the rating as a
        // decimal string.
        HttpRequest request = ApiRequests.createAdvisorCommentRequest(advisor.getId(),
                content, serialId, serialName, rating + "");
        sendRequest(request, this);
    }

    /**
     * Send is enabled only for a rating of at least one star.
     */
    private void updateSendButton() {
        if (rating > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode error, State state) {
        if (HttpTag.ADVISOR_COMMENT.equals(httpRequest.getTag())) {
            // No connection and timeout both map to -1, the same message as a rejected response;
            // every other error maps to -3.
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.sendEmptyMessage(-3);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object object) {
        if (HttpTag.ADVISOR_COMMENT.equals(httpRequest.getTag())) {
            // Only a State with retcode 0 counts as success.
            if (object != null && object instanceof State && ((State) object).getRetcode() == 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(-1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.advisor_cmt_send_btn:// 发表评论
                // The stat event, message 0 and the request happen only when checkInput accepts,
                // and message 0 is queued before the request is sent.
                if (checkInput()) {// 预检查用户输入的评论内容
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_adviser_comment_publish_comment");
                    handler.sendEmptyMessage(0);
                    submitComment();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so the callback does not act on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float is truncated to whole stars; with a step of 1 it is already whole.
        this.rating = (int) rating;
        // The description and text box become visible on the first non-zero rating and are never
        // hidden here again. At 0 the description and hint fall back to the empty entries.
        if (rating > 0) {
            userDescView.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.VISIBLE);
        }
        userDescView.setText(ratingDescs.get(this.rating));
        contentEdit.setHint(hints.get(this.rating));
        updateSendButton();
    }
}
