package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.sliding.SlidingBaseActivity;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.InputLeakFixer;
import com.tencent.qqcar.utils.LogUtil;

/**
 * Base for the app's activities. Once setLoginParams has been called, a common error switches the
 * login type and shows a dialog that offers to log in again.
 */
@SuppressLint("Registered")
public class BaseActivity extends SlidingBaseActivity implements HttpResponseListener2 {
    private int requestCode = 0;
    /**
     * -1 turns off the re-login handling. onActivityResult checks 0 (any login), 1 (QQ info) and 2
     * (WeiXin info).
     */
    private int loginMode = -1;// 登录模式

    protected void sendRequest(final HttpRequest request, final HttpResponseListener2 listener) {
        TaskHelper.sendRequest(request, listener);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
    }

    @Override
    public void onError2(HttpRequest request, HttpCode resultCode, State state) {

    }

    @Override
    public void onCommonError(final State state) {
        // Only activities that called setLoginParams react. Others ignore common errors here.
        if (loginMode != -1) {
            DeviceUtils.switchLoginType(loginMode);
            onSuccess3(getString(R.string.error_login_invalid));
        }
    }

    /** 登录失效提示框 */
    private void onSuccess3(final String errorTxt) {
        // No dialog is shown on an activity that is already finishing.
        if (!this.isFinishing()) {
            final CommonAlertDialog dialog = new CommonAlertDialog(this);
            // The dialog cannot be dismissed by back or an outside touch, so the user has to pick
            // close or login.
            dialog.setCancelable(false);
            dialog.setCancelOnTouchOutside(false);
            dialog.setMessage(errorTxt);
            dialog.setTitleColor(getResources().getColor(R.color.common_app_main_color));
            dialog.setCancelButton(getString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    // Closing the dialog also closes the page.
                    finish();
                }
            });
            dialog.setConfirmButton(getString(R.string.app_login), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新登录，并返回登录结果
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("login_mode", loginMode);
                    // The requestCode from setLoginParams is what lets onActivityResult recognise
                    // this login result.
                    startActivityForResult(intent, requestCode);
                    dialog.dismissSafely();
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * 全屏显示，须在setContentView之前调用
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * true时页面不包在滑动返回的布局里(同setSlidingEnabled)，须在setContentView之前调用
     */
    public void setSlideBackEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    /**
     * 是否允许滑动关闭页面
     */
    public void setEnableFling(boolean enableFling) {
        setSlidingEnabled(!enableFling);
    }

    /**
     * 列表项横滑期间锁住滑动返回，横滑结束后解锁
     */
    public void setSwiping(boolean swiping) {
        setSlidingEnabled(swiping);
    }

    public Activity asActivity() {
        return this;
    }

    /**
     * 状态栏半透明，页面内容从屏幕顶端开始画；要在 setContentView 之前调用
     */
    public void setTranslucentStatusBar(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finish without a transition animation when this login result leaves the account for the
        // current mode missing.
        super.onActivityResult(requestCode, resultCode, data);
        // 登录未成功时关闭页面
        if (loginMode != -1 && requestCode == this.requestCode && ((loginMode == 1
                && !UserManager.getInstance()
                .hasQqUserInfo()) || (loginMode == 2 && !UserManager
                .getInstance()
                .hasWeiXinUserInfo()) || (loginMode == 0
                && !UserManager.getInstance()
                .isLoggedIn()))) {
            finish();
            // 重写返回动画
            overridePendingTransition(0, 0);
        }
    }

    public void setLoginParams(int loginType, int requestCode) {
        this.loginMode = loginType;
        this.requestCode = requestCode;
    }

    @Override
    public void onBackPressed() {
        // A Throwable thrown by the default back handling is logged instead of crashing the app.
        try {
            super.onBackPressed();
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, once the activity is torn down.
        InputLeakFixer.fixInputMethodLeak(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatReporter.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatReporter.reportResume(this);
    }
}
