/*
 * Shows one news comment in full and lets the user up-vote it once. onCreate takes the comment and
 * the target id from the intent extras and closes if either is missing, then fills the views and
 * binds listeners. A like sends the vote request, raises the count on screen and disables the
 * button. A logged-out user is sent to login first, and a successful return applies the like. The
 * title-bar back, closeActivity and the Back key all go through finishWithResult, which sets
 * RESULT_OK only after a vote.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

public class NewsCommentSingleDetailActivity extends BaseActivity {

    @BindView(R.id.news_single_details_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.news_single_details_head_aiv)
    AsyncImageView mHeadAiv;
    @BindView(R.id.news_single_details_username_tv)
    TextView mUsernameTv;
    @BindView(R.id.news_single_details_time_tv)
    TextView mTimeTv;
    @BindView(R.id.news_single_details_addvote_tv)
    TextView mAddvoteTv;
    @BindView(R.id.news_single_details_content)
    TextView mContent;
    @BindView(R.id.news_single_details_sv)
    ScrollView mScrollView;

    private NewsCommentModel comment;     // 评论
    private String targetId;              // 用于评论点赞
    /**
     * Set by applyLike and read by finishWithResult to decide whether the caller gets RESULT_OK.
     */
    private boolean hasVoted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_single_detail);
        ButterKnife.bind(this);
        //获取信息
        try {
            // An error while reading the extras is logged and leaves the fields null, so the check
            // below closes the page.
            if (getIntent() != null && getIntent().getExtras() != null) {
                comment = (NewsCommentModel) IntentExtrasUtils.getBundleParcelable(getIntent().getExtras(), "extra_news_comment_model");
                targetId = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "extra_news_comment_tagetid");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        if (comment == null || StringUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        onDataReady();
        bindListeners();
        getNewsIdPlaceholder();
    }

    private void onDataReady() {
        mHeadAiv.setImageUrl(comment.getHead(), R.drawable.common_avatar_default);
        mUsernameTv.setText(comment.getNick());
        // The stored time is in seconds and is scaled to milliseconds before formatting; for
        // example, 90 becomes 90000.
        mTimeTv.setText(StringUtils.formatTime(comment.getTime() * 1000L));
        mAddvoteTv.setText(String.valueOf(comment.getUp()));
        mContent.setText(comment.getContent());
    }

    private void getNewsIdPlaceholder() {
    }

    private void finishWithResult() {
        if (hasVoted) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        mAddvoteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login with request code 1, and onActivityResult applies
                // the like when that returns RESULT_OK.
                if (UserManager.getInstance().isLoggedIn()) {
                    applyLike();
                } else {
                    Intent intent = new Intent(NewsCommentSingleDetailActivity.this, LoginActivity.class);
                    intent.putExtra("login_mode", AppConstants.USER_TYPE_GUEST);
                    startActivityForResult(intent, 1);
                }
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the content back to the top.
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    private void submitVote() {
        // Sends the up-vote for this comment's id under targetId through BaseActivity's
        // sendRequest.
        sendRequest(ApiRequests.createNewsCommentUpRequest(targetId, comment.getCommentid()), this);
    }

    private void applyLike() {
        if (comment != null) {
            // The count is raised and the button restyled right after sending, without waiting for
            // a response; for example, 7 becomes 8. Making the button unclickable stops further
            // taps from voting again on this screen.
            hasVoted = true;
            submitVote();
            comment.setUp(comment.getUp() + 1);
            mAddvoteTv.setTextColor(getResources().getColor(R.color.common_app_main_color));
            mAddvoteTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_comment_like_select, 0);
            mAddvoteTv.setText(String.valueOf(comment.getUp()));
            mAddvoteTv.setClickable(false);
        }
    }

    @Override
    protected void closeActivity() {
        finishWithResult();
    }

    /**
     * Back is consumed on release and closes through finishWithResult, so a vote still yields
     * RESULT_OK.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 处理返回键，关闭自己
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the like only for request code 1 with RESULT_OK; a cancelled login leaves the
        // count unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            applyLike();
        }
    }

}
