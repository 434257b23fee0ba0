/*
 * Base activity that routes HTTP requests through TaskHelper and gives empty defaults for both the
 * new and the old network callbacks, so subclasses override only what they need. It also offers
 * window setup and sliding-back toggles. It runs a login-expiry flow: a subclass calls
 * setLoginParams first. When onCommonError fires with a login mode set, the login type is switched
 * and a dialog offers to close the page or log in again. The login result comes back through
 * onActivityResult. Pause and resume are reported to StatReporter, and InputLeakFixer runs on
 * destroy.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpDataResponse;
import com.tencent.qqcar.manager.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.sliding.SlidingBaseActivity;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.InputLeakFixer;
import com.tencent.qqcar.utils.LogUtil;

@SuppressLint("Registered")
public class BaseActivity extends SlidingBaseActivity implements HttpResponseListener2, HttpDataResponse {
    /**
     * Request code used both to start LoginActivity and to match its result in onActivityResult;
     * stays 0 until setLoginParams sets it.
     */
    private int requestCode = 0;
    /**
     * -1 switches the whole login-expiry flow off; onActivityResult checks the values 0 (any
     * login), 1 (QQ user info) and 2 (WeiXin user info).
     */
    private int loginMode = -1;// 登录模式

    /**
     * Thin wrapper so subclasses send requests the same way; the listener is usually the activity
     * itself, which receives onSuccess2 or onError2.
     */
    protected void sendRequest(final HttpRequest request, final HttpResponseListener2 listener) {
        TaskHelper.sendRequest(request, listener);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
    }

    /**
     * Default does nothing; pages that send requests override onSuccess2 and onError2 and switch
     * on the request tag.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode resultCode, State state) {

    }

    /**
     * 旧网络接口(manager.http)的回调，需要的页面自行覆盖
     */
    public void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag) {
    }

    /**
     * Old-interface error callback; empty by default, so unhandled errors are silently ignored.
     */
    public void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode error, String errorDesc) {
    }

    public void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object param, Object result) {
    }

    /**
     * Only reacts when setLoginParams has given a login mode; with the default -1 every common
     * error is ignored here.
     */
    @Override
    public void onCommonError(final State state) {
        if (loginMode != -1) {
            // The login type is switched before the dialog appears, so LoginActivity later
            // receives the same mode via the login_mode extra.
            DeviceUtils.switchLoginType(loginMode);
            onSuccess3(getString(R.string.error_login_invalid));
        }
    }

    /** 登录失效提示框 */
    private void onSuccess3(final String errorTxt) {
        // Skips the dialog once the activity is finishing, because a dialog cannot be shown on a
        // window that is being torn down.
        if (!this.isFinishing()) {
            final CommonAlertDialog dialog = new CommonAlertDialog(this);
            // Not cancelable and not closed by outside touches, so the user must choose either
            // close or log in.
            dialog.setCancelable(false);
            dialog.setCancelOnTouchOutside(false);
            dialog.setMessage(errorTxt);
            dialog.setTitleColor(getResources().getColor(R.color.common_app_main_color));
            // Closing the dialog also finishes the page, since its content needs a valid login.
            dialog.setCancelButton(getString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissSafely();
                    finish();
                }
            });
            dialog.setConfirmButton(getString(R.string.app_login), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新登录，并返回登录结果
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("login_mode", loginMode);
                    // requestCode must equal the field that onActivityResult compares against, or
                    // the result check never matches and the page stays open.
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
     * 不使用半透明状态栏，须在setContentView之前调用
     */
    public void setNotTranslucent(boolean notTranslucent) {
        // Inverse of setTranslucentStatusBar on the same window flag: true clears translucency,
        // false adds it.
        if (notTranslucent) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 去掉标题栏，须在setContentView之前调用
     */
    public void setNoTitle(boolean noTitle) {
        // false does nothing; requestWindowFeature only works before the content view is set.
        if (noTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 白色状态栏配深色图标(6.0及以上)
     */
    public void setStatusBarWhite(boolean white) {
        if (white && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is added first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            // ORs in the light-status-bar flag so the other system UI flags already set on the
            // decor view are kept. Passing false does not undo an earlier true.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 网页类页面的窗口设置：硬件加速，输入法弹出时调整布局
     */
    public void initWindowFlags(boolean hardwareAccelerated) {
        if (hardwareAccelerated) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Resize mode is set whatever the argument is, so the layout shrinks to leave room for the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 对话框样式的页面：不包滑动返回的布局，也不用页面切换动画；须在onCreate之前调用
     */
    public void setDialogStyle(boolean dialogStyle) {
        // One flag drives both the sliding setting and the animation setting.
        setSlidingEnabled(dialogStyle);
        setNoAnimation(dialogStyle);
    }

    /**
     * 临时锁住滑动返回(如图集翻到第一页以后)
     */
    public void setSlideBackDisabled(boolean disabled) {
        // Forwards the flag unchanged to setSlidingEnabled, the same as setSlideBackEnabled and
        // setSwiping do.
        setSlidingEnabled(disabled);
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
        // The only toggle that inverts its flag: enableFling true passes false to
        // setSlidingEnabled.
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

    /**
     * After the login screen returns, the page is finished without an exit animation when the
     * mode's login still failed. For example, mode 2 with no WeiXin user info finishes the page,
     * while mode 0 finishes only when no user is logged in at all.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    /**
     * Must be called before onCommonError can fire, because both the dialog flow and the result
     * check read these two fields.
     */
    public void setLoginParams(int loginType, int requestCode) {
        this.loginMode = loginType;
        this.requestCode = requestCode;
    }

    @Override
    public void onBackPressed() {
        // Any Throwable from the superclass back handling is logged through LogUtil instead of
        // crashing the activity.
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
        // Runs after the superclass teardown, passing this activity to InputLeakFixer.
        InputLeakFixer.fixInputMethodLeak(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is reported after super.onPause, matching the resume report in onResume, so each
        // visible period is bracketed by a resume and a pause.
        StatReporter.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatReporter.reportResume(this);
    }
}
