/*
 * Runs a daily check-in lottery: tapping the button enters CHECKING, which plays a frame animation
 * plus a scale-in, and the end of the scale-in sends the lottery request. Its response or error is
 * posted to the handler, which stores hitResult and starts a scale-out; when that ends, a network
 * failure (102) resets to BEFORE with an error day text, and anything else goes to AFTER and shows
 * the result dialog. Each resume requests the home data, which refreshes the allowed state, tips
 * and day text unless animationRunning marks a draw in progress. A winner logged in with Weixin
 * must enter a QQ number in the dialog, which is sent with a bind request.
 */
package com.tencent.qqcar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.Lottery;
import com.tencent.qqcar.model.LotteryHomeData;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CheckInDialog;
import com.tencent.qqcar.ui.view.CheckInWarningDialog;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {

     /**
      * The three button states that setState lays out.
      */
     public enum CheckState {
        BEFORE,  //点击开始签到
        CHECKING,  //签到loading状态
        AFTER
    }

    /**
     * Default tips shown from initData until a home response replaces them with the server's list.
     */
    private static final String[] TIPS = new String[]{
            "购车通用户每日登录，可以获得一次抽奖的机会。奖品为Q币。",
            "点击抽奖以后，可以在当前页面查看抽奖结果。",
            "中奖的用户，我们会在每周二发送上周二中的Q币。请您关注自己的qq帐号。",
            "微信登录的用户，在中奖以后，需要留下收Q币的qq帐号，以便我们后续发奖。",
    };

    private LinearLayout tipLayout;

    private TextView dayText;

    private ImageView backButton;

    private Button historyButton;

    private ImageView clickBackground;

    private ImageView clickCircleBackground;
    private TextView clickText;

    private ImageView loadingImage;
    /**
     * One frame animation reused for every draw: started in CHECKING and stopped when the
     * scale-out begins.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Created lazily, reused for each result and dismissed in onDestroy if still showing.
     */
    private CheckInDialog resultDialog;

    //领取结果
    private int hitResult = 0;
    /**
     * hitResult is 0 for no prize, 1 for a prize and 102 after a network failure; hitDetail is
     * formatted into the prize title and sent with the QQ bind request.
     */
    private String hitDetail = "0";

    // 抽奖入场动画开始后为true，离场动画开始后为false
    private boolean animationRunning = false;

    /**
     * Request callbacks post here so that every screen change runs on the handler's thread.
     */
    private Handler handler = new Handler(new MessageCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_check_in);
        bindViews();
        bindClickListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login fetches the home data; if the user comes
        // back from login still logged out, this screen closes (setLoginParams in initData) and
        // login does not open again.
        if (UserManager.getInstance().isLoggedIn()){
            requestCheckHome();
        } else if (!isFinishing()) {
            // The isFinishing check keeps login from opening again while this screen is closing.
            startActivityForResult(new Intent(this, LoginActivity.class), 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears queued home and lottery messages so none run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // Dismissing here keeps the dialog window from staying attached to the destroyed activity.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.check_back);
        historyButton = (Button) findViewById(R.id.check_history);
        dayText = (TextView) findViewById(R.id.check_day);
        clickBackground = (ImageView) findViewById(R.id.check_click_bg);
        clickCircleBackground =(ImageView) findViewById(R.id.check_click_circle_bg);
        loadingImage = (ImageView) findViewById(R.id.check_lottery_loading);
        clickText = (TextView) findViewById(R.id.check_click);
        tipLayout = (LinearLayout) findViewById(R.id.check_tip_ll);
        // The drawable must be an animation list for this cast to succeed.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_check_loading);
        // Needs the views bound above, since setState writes to them.
        setState(CheckState.BEFORE);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        clickText.setOnClickListener(this);
    }

    private void initData() {
        // Placeholder count of "0" until a home response brings the real value.
        showDayText(getString(R.string.check_day, "0"));
        setLoginParams(0, 1000);
        showTips(Arrays.asList(TIPS));
    }

    private void showTips(List<String> tips) {
        // Clearing first makes each home response replace the tips rather than add to them; empty
        // strings are skipped.
        tipLayout.removeAllViews();
        for (String tip : tips) {
            if (TextUtils.isEmpty(tip)) {
                continue;
            }
            tipLayout.addView(createTipView(tip));
        }
    }

    /**
     * 根据签到状态设置界面
     */
    private void setState(CheckState state) {
        switch (state) {
            case BEFORE:
                loadingImage.setVisibility(View.GONE);
                clickText.setVisibility(View.VISIBLE);
                clickText.setClickable(true);
                clickBackground.setBackgroundResource(R.drawable.round_corner_blue_bg);
                clickText.setText(R.string.check_click_before);
                break;
            case CHECKING:
                clickText.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                clickCircleBackground.setVisibility(View.VISIBLE);
                // Set on every draw so the frame animation has a view to play on before start().
                loadingImage.setBackgroundDrawable(loadingAnimation);
                clickBackground.setBackgroundResource(R.drawable.round_corner_blue_bg);
                // Set before the animations start so a home response arriving meanwhile leaves the
                // button state alone.
                animationRunning = true;
                loadingAnimation.start();
                startScaleInAnimation();
                break;
            case AFTER:
                loadingImage.setVisibility(View.GONE);
                clickCircleBackground.setVisibility(View.GONE);
                clickBackground.setAlpha(0);
                clickText.setText(R.string.check_click_after);
                clickBackground.setBackgroundResource(R.drawable.round_corner_black_bg);
                // The button stops taking taps after the draw, so a second draw cannot start from
                // this screen.
                clickText.setClickable(false);
                clickText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 构建操作提示
     */
    private TextView createTipView(String s) {
        TextView tip = new TextView(this);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip.setLayoutParams(tipParams);
        // Text size is in dip, while the drawable padding and view padding below are in raw
        // pixels.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tip.setTextColor(getResources().getColor(R.color.common_text_color));
        Drawable drawable = getResources().getDrawable(R.drawable.check_tip_dot);
        // setCompoundDrawables draws using the drawable's own bounds, so without them the dot
        // would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tip.setCompoundDrawables(drawable, null, null, null);
        tip.setCompoundDrawablePadding(30);
        tip.setPadding(50, 0, 50, 30);
        tip.setText(s);
        return tip;
    }

    /**
     * 显示抽奖结果
     */
    private void showLotteryResult() {
        // Only 0 and 1 open a dialog; any other hit value shows nothing here.
        if (hitResult == 0) {
            showResultDialog(R.drawable.check_none_icon,
                    getString(R.string.check_lottery_false_title),
                    getString(R.string.check_lottery_false_msg),
                    getString(R.string.check_lottery_false_confirm));
        } else if (hitResult == 1) {
            String msg = getString(R.string.check_lottery_true_msg_qq);
            // Weixin users get the message asking for a QQ number to receive the prize.
            if (UserManager.getInstance().isWeixinLogin()) {
                msg = getString(R.string.check_lottery_true_msg_wx);

            }
            showResultDialog(R.drawable.check_icon, getString(R.string.check_lottery_true_title, hitDetail),
                    msg, getString(R.string.check_lottery_true_confirm));
        }
    }

    private void showDayText(String s) {
        SpannableString span = new SpannableString(s);
        ForegroundColorSpan fontSpan = new ForegroundColorSpan(getResources().getColor(R.color.check_day_blue_color));
        // Colours the characters from index 8 up to, but not including, the last one. For a
        // 12-character text that is indices 8 to 10. The check_day format must keep that layout,
        // and a text shorter than 9 characters gives an end before the start, which
        // SpannableString rejects.
        span.setSpan(fontSpan, 8, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dayText.setText(span);
    }

    /**
     * 显示提示Dialog
     */
    private void showResultDialog(int iconId, String result, String msg, String ok) {
        if (resultDialog == null) {
            resultDialog = new CheckInDialog(this);
        }
        // The QQ field is shown only to a Weixin-login winner, the only case in which
        // onDialogConfirm reads it.
        resultDialog.getQqEdit().setVisibility(hitResult == 0 || !UserManager.getInstance().isWeixinLogin() ? View.GONE : View.VISIBLE);
        resultDialog.setTopIcon(iconId);
        resultDialog.setTitle(result);
        resultDialog.setMessage(msg);
        // The OK button, the close icon and the back key all route to onDialogConfirm, so every
        // way out runs the same QQ check.
        resultDialog.setOkButton(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogConfirm();
            }
        });
        resultDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogConfirm();
            }
        });
        resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP fires once per press, and returning true stops the
                // dialog's default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onDialogConfirm();
                    return true;
                }
                return false;
            }
        });
        // Avoids showing the dialog a second time when it is already visible.
        if (!resultDialog.isShowing()) {
            resultDialog.showSafely();
        }
    }

    private void onDialogConfirm() {
        //微信登录并且中奖，需要填写收Q币的qq号
        if (hitResult == 1 && UserManager.getInstance().isWeixinLogin()) {
            if (TextUtils.isEmpty(resultDialog.getQqText())) {
                // hide rather than dismiss keeps the dialog and its typed state, so the warning's
                // cancel can show it again.
                resultDialog.hide();
                showConfirmDialog();
                return;
            } else {
                requestCheckIn(resultDialog.getQqText());
            }
        }
        resultDialog.dismissSafely();
    }

    /**
     * 未填写qq号时显示确认框
     */
    private void showConfirmDialog() {
        final CheckInWarningDialog dialog = new CheckInWarningDialog(this);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK in the warning gives up the QQ entry and closes both dialogs.
                if (resultDialog != null) {
                    resultDialog.dismissSafely();
                }
                dialog.dismissSafely();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel in the warning returns to the prize dialog so a QQ number can still be
                // entered.
                if (resultDialog != null) {
                    resultDialog.showSafely();
                }
                dialog.dismissSafely();
            }
        });
        if (!dialog.isShowing()) {
            dialog.showSafely();
        }
    }

    /**
     * 上报获得Q币的qq
     */
    private void requestCheckIn(String qq) {
        // Only a failure of this request is handled, in onError2; a success reaches onSuccess2,
        // which acts on no bind tag.
        sendRequest(ApiRequests.createLotteryBindQqRequest(qq, hitDetail), this);
    }


    /**
     * 播放入场动画，结束后开始抽奖
     */
    private void startScaleInAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.check_in_scale_in);
        if (!anim.hasStarted()) {
            clickBackground.clearAnimation();
            clickBackground.setAnimation(anim);
            anim.start();
        }
        // The listener is attached right after start() but before the next frame is drawn, which
        // is when the animation actually begins, so its start callback still fires.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Marks the draw as in progress so a home response leaves the state alone
                // meanwhile.
                animationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The lottery request goes out only after the scale-in ends, so the loading state
                // always lasts at least the animation's length.
                requestLottery();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 停止播放动画，开始执行离场效果
     */
    private void startScaleOutAnimation() {
        // Stops and hides the loading visuals before the button scales back out.
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        clickCircleBackground.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.check_in_scale_out);
        if (!anim.hasStarted()) {
            clickBackground.clearAnimation();
            clickBackground.setAnimation(anim);
            anim.start();
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clearing the flag here lets the home response requested after a draw update the
                // button state again.
                animationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A network failure returns the button to BEFORE so the user can draw again, and
                // the day text shows the error string.
                if (hitResult == 102) {
                    setState(CheckState.BEFORE);
                    dayText.setText(R.string.check_day_error);
                } else {
                    // Any other result locks the button in AFTER and shows the prize or no-prize
                    // dialog.
                    setState(CheckState.AFTER);
                    showLotteryResult();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        // Both results are passed to the handler so their UI work runs on its thread; other tags
        // are ignored.
        if (HttpTagDispatch.HttpTag.CHECK_HOME.equals(request.getTag())) {
            handler.obtainMessage(MSG_CHECK_HOME, data).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.CHECK_LOTTERY.equals(request.getTag())) {
            handler.obtainMessage(MSG_CHECK_LOTTERY, data).sendToTarget();
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        // Only the lottery and QQ bind requests report errors here; a failed home request leaves
        // the screen as it is.
        if (HttpTagDispatch.HttpTag.CHECK_LOTTERY_BIND_QQ.equals(request.getTag())) {
            // The prize dialog, which keeps the QQ number, comes back so that it can be sent again.
            resultDialog.showSafely();
            ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
        } else if (HttpTagDispatch.HttpTag.CHECK_LOTTERY.equals(request.getTag())) {
            // No-connect and timeout map to the network-error path; a null code or any other code
            // is treated as a server error.
            if (error != null
                    && (HttpCode.ERROR_NO_CONNECT == error || HttpCode.ERROR_NET_TIMEOUT == error)) {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            } else {
                handler.obtainMessage(MSG_SERVER_ERROR, state.getRetmsg()).sendToTarget();
            }
        }
    }

    private void requestCheckHome() {
        sendRequest(ApiRequests.createCheckHomeRequest(), this);
    }

    private void requestLottery() {
        sendRequest(ApiRequests.createCheckLotteryRequest(), this);
    }

    @Override
    public void onClick(View v) {
        // The draw button only enters CHECKING; the request itself waits for the scale-in to end.
        if (v.getId() == R.id.check_click) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkin_checking_click");
            setState(CheckState.CHECKING);
        } else if (v.getId() == R.id.check_back) {
            closeActivity();
        } else if (v.getId() == R.id.check_history) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_checkin_history_click");
            startActivity(new Intent(CheckInActivity.this, CheckHistoryActivity.class));
        }
    }

    /**
     * Message codes for MessageCallback; each must stay distinct.
     */
    private static final int MSG_CHECK_HOME = 0;
    private static final int MSG_CHECK_LOTTERY = 100;
    private static final int MSG_SERVER_ERROR = 101;
    private static final int MSG_NETWORK_ERROR = 102;

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_CHECK_HOME:
                    // A null home payload changes nothing on screen.
                    LotteryHomeData homeData = (LotteryHomeData) msg.obj;
                    if (homeData != null) {
                        //今日可以参与抽奖
                        if (animationRunning) {
                            // 抽奖进行中，保持当前状态
                        } else if (homeData.isAllowjoin()) {
                            setState(CheckState.BEFORE);
                        } else {
                            setState(CheckState.AFTER);
                        }
                        // The server's tips replace the defaults through the same clear-and-add
                        // path.
                        showTips(homeData.getDesc());
                        // The day text is updated only when the server sends a non-empty value, so
                        // the placeholder or the last value stays otherwise.
                        if (!TextUtils.isEmpty(homeData.getHitdetail())) {
                            showDayText(getString(R.string.check_day, homeData.getHitdetail()));
                        }
                    }
                    break;
                case MSG_CHECK_LOTTERY:
                    Lottery lottery = (Lottery) msg.obj;
                    if (null != lottery) {
                        // hit and detail are stored before the scale-out because its end callback
                        // reads them, and the home data is fetched again to refresh the state and
                        // day text.
                        hitResult = lottery.getHit();
                        hitDetail = lottery.getHitdetail();
                        requestCheckHome();
                    } else {
                        // A null lottery is shown as no prize.
                        hitResult = 0;
                    }
                    startScaleOutAnimation();
                    break;
                case MSG_SERVER_ERROR:
                    // A server error is also shown as a no-prize dialog, since 0 takes that branch
                    // in showLotteryResult.
                    hitResult = 0;
                    startScaleOutAnimation();
                    break;
                case MSG_NETWORK_ERROR:
                    // 102 makes the scale-out end reset to BEFORE instead of showing a dialog.
                    hitResult = 102;
                    startScaleOutAnimation();
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    break;
            }
            return true;
        }
    }


}
