/*
 * Runs the QQ and Weixin quick-login screen. A tap starts the QQ login SDK or opens
 * WXEntryActivity, and the third-party outcome comes back through wtloginListener,
 * onActivityResult or wxAuthReceiver. Each successful third-party step calls login, which sends a
 * registration request whose reply arrives in onSuccess2 or onError2 under the QQ_REG_USER or
 * WEIXIN_REG_USER tag. Every path reports by posting a MessageDef code to messageHandler, so
 * dialogs, buttons, toasts and finishing are all handled in MessageHandler. The screen closes
 * through finishWithResult: RESULT_OK with its own intent after a registration succeeds,
 * RESULT_CANCELED on back or when Weixin-only mode finds the checked package missing.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.LoginResponse;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.push.PushHelper;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.qqcar.wxapi.WXEntryActivity;

import java.util.Properties;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * 登陆页面
 * <p>
 * 负责QQ和微信快速登陆流程。<br/>
 * 不同登陆模式下不同表现。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /* ============================= View ============================= */
    @BindView(R.id.title_bar_btn_back)
    ImageView mBack;
    /**
     * Quick-login buttons: each is disabled while its flow runs and enabled again on failure, on a
     * Weixin broadcast, or in onResume.
     */
    @BindView(R.id.qquick)
    TextView mQQuick;
    @BindView(R.id.wxuick)
    TextView mWeiXinQuick;

    /* ============================= Data ============================= */
    private QQUserInfo qqUserInfo;
    /**
     * Filled from the "wx_info" extra of the success broadcast; onSuccess2 requires it to be
     * non-null before treating a Weixin registration as successful.
     */
    private WeiXinUserInfo weiXinUserInfo;
    /**
     * Supplies the cookie string for a Weixin login and, after a successful reply, receives the
     * weixin_user_key before being saved.
     */
    private WeixinOAuth weiXinOAuth;
    /**
     * Created at the end of initWxAuthAndLoginMode, so it stays null when Weixin-only mode
     * finishes early.
     */
    private WtloginHelper wtloginHelper;
    /**
     * loginDialog covers the registration step (SHOW_LOGIN_DIALOG); wxLoginDialog covers the
     * authorization step started by a button tap (SHOW_AUTH_DIALOG).
     */
    private LoadingDialog loginDialog;
    private LoadingDialog wxLoginDialog;
    /**
     * Built during construction, so messages run on the thread that created the activity; SDK,
     * broadcast and network callbacks post here instead of touching views directly.
     */
    private Handler messageHandler = new Handler(new MessageHandler());
    /**
     * Registered in initWxAuthAndLoginMode and unregistered in onDestroy; it reacts to three
     * actions and ignores any other.
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("qqcar_wx_auth_success_action".equals(intent.getAction())) {
                weiXinUserInfo = (WeiXinUserInfo) intent.getParcelableExtra("wx_info");
                weiXinOAuth = UserManager.getInstance().getWeixinOAuth();
                // Both parts are needed: the user info for onSuccess2 and the OAuth object for the
                // request cookie; if either is missing the Weixin flow is failed instead of sent.
                if (weiXinUserInfo == null || weiXinOAuth == null) {
                    ToastUtils.getInstance().showErrorToast(getString(R.string.setting_weixin_author_fail));
                    messageHandler.obtainMessage(MessageDef.WX_REG_USER_FAIL).sendToTarget();
                } else {
                    login(false);
                }
                // Re-enabled here in both outcomes because the tap in onClick disabled it.
                mWeiXinQuick.setEnabled(true);
            } else if ("qqcar_wx_auth_fail_action".equals(intent.getAction())) {
                mWeiXinQuick.setEnabled(true);
                messageHandler.obtainMessage(MessageDef.WX_REG_USER_FAIL).sendToTarget();
            } else if ("qqcar_wx_auth_request_action".equals(intent.getAction())) {
                // The request action only opens the registration dialog; the outcome still arrives
                // as a later success or fail action.
                messageHandler.obtainMessage(MessageDef.SHOW_LOGIN_DIALOG).sendToTarget();
            }
        }
    };

    /* ============================= Others ============================= */

    /*
    QQ第三方登陆回调
     */
    private WtloginListener wtloginListener = new WtloginListener() {
        // Passes the SDK's error text to QQ_REG_USER_FAIL when there is one; otherwise the handler
        // falls back to the generic login-failed string.
        @Override
        public void OnException(ErrMsg errMsg, int i, WUserSigInfo wUserSigInfo) {
            Message message = null;
            if (null != errMsg && !TextUtils.isEmpty(errMsg.getMessage())) {
                message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL, errMsg.getMessage());
            } else {
                message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL);
            }
            message.sendToTarget();
        }

        @Override
        public void onQuickLogin(String s, WtloginHelper.QuickLoginParam quickLoginParam, int i, ErrMsg errMsg) {
            // Only a result code of 0 builds the user; any other code falls through to the error
            // mapping below.
            if (i == 0) {
                try {
                    WUserSigInfo wUserSigInfo = quickLoginParam.userSigInfo;
                    WloginSimpleInfo wloginSimpleInfo = new WloginSimpleInfo();
                    wtloginHelper.GetBasicUserInfo(s, wloginSimpleInfo);
                    qqUserInfo = new QQUserInfo();
                    qqUserInfo.setAccount(s);
                    // The same numeric uin is stored as both uin and luin, each as its decimal
                    // string.
                    qqUserInfo.setUin("" + wloginSimpleInfo._uin);
                    qqUserInfo.setLuin("" + wloginSimpleInfo._uin);
                    // The SDK returns byte arrays, decoded here as UTF-8; any exception in this
                    // block, such as a null quickLoginParam, turns into QQ_REG_USER_FAIL.
                    qqUserInfo.setAvatar(new String(wloginSimpleInfo._img_url, "UTF-8"));
                    // Two tickets, fetched with sig types 512 and 4096, become lskey and skey.
                    qqUserInfo.setLskey(new String(WtloginHelper.GetTicketSig(wUserSigInfo,
                            512), "UTF-8"));
                    qqUserInfo.setSkey(new String(WtloginHelper.GetTicketSig(wUserSigInfo,
                            4096), "UTF-8"));
                    qqUserInfo.setNick(new String(wloginSimpleInfo._nick, "UTF-8"));
                    qqUserInfo.setName(new String(wloginSimpleInfo._nick, "UTF-8"));
                    // Must happen before login: onSuccess2 reads the QQ user back from UserManager
                    // and treats a null one as failure.
                    UserManager.getInstance().updateQqUserInfo(qqUserInfo);

                    login(true);
                    return;
                } catch (Exception e) {
                    LogUtil.handleException(e);
                    messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
                    return;
                }
            }
            Message message = null;
            // Two codes get fixed texts: -1000 shows string_data_nonet and -1001 shows
            // dialog_login_msg; any other code uses the SDK's message.
            if (i == -1000) {
                message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL, getString(R.string.string_data_nonet));
            } else if (i == -1001) {
                message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL, getString(R.string.dialog_login_msg));
            } else {
                // 其它原因导致的登录失败
                messageHandler.obtainMessage(MessageDef.DISMISS_LOGIN_DIALOG).sendToTarget();
                if (null != errMsg && null != errMsg.getMessage()) {
                    message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL, errMsg.getMessage());
                } else {
                    message = messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL);
                }
            }
            // Every branch above assigns message, so it is never null here.
            message.sendToTarget();
        }
    };

    /**
     * 构建login对象
     *
     * @return login对象
     */
    private WtloginHelper.QuickLoginParam buildQuickLoginParam() {
        // Used by onActivityResult to read the QuickLogin result; appid matches the one passed to
        // quickLogin in onClick, and sigMap is fixed at 4800.
        WtloginHelper.QuickLoginParam quickLoginParam;
        quickLoginParam = new WtloginHelper.QuickLoginParam();
        quickLoginParam.appid = AppConstants.APP_BUILD_CODE;
        quickLoginParam.sigMap = 4800;
        return quickLoginParam;
    }

    /**
     * 登陆
     *
     * @param isQQLogin true:qq登陆,false:微信登陆
     */
    private void login(boolean isQQLogin) {
        // The cookie stays empty when the matching user object is null, but the request is still
        // sent.
        String cookieStr = "";
        if (!isQQLogin && weiXinOAuth != null) {
            cookieStr = weiXinOAuth.getCookieStr();
        }
        if (isQQLogin && qqUserInfo != null) {
            cookieStr = qqUserInfo.getCookieStr();
        }
        // Replies come back to onSuccess2 or onError2 on this activity, and the flag selects the
        // QQ or Weixin request.
        sendRequest(ApiRequests.createRegUserRequest(isQQLogin, cookieStr), this);
    }

    /**
     * 初始化登陆对话框
     */
    private void getNewsId() {
        // Both dialogs exist for the whole life of the activity until onDestroy dismisses and
        // nulls them.
        loginDialog = new LoadingDialog(this);
        wxLoginDialog = new LoadingDialog(this);
    }

    /**
     * 设置点击监听器
     */
    private void bindClickListeners() {
        // Must run after ButterKnife.bind in onCreate, since the views are null until then.
        mBack.setOnClickListener(this);
        mQQuick.setOnClickListener(this);
        mWeiXinQuick.setOnClickListener(this);
    }

    /**
     * 根据登陆模式初始化QQ页面或微信页面
     */
    private void initWxAuthAndLoginMode() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // These three action strings must match the ones tested in wxAuthReceiver.
        intentFilter.addAction("qqcar_wx_auth_success_action");
        intentFilter.addAction("qqcar_wx_auth_request_action");
        intentFilter.addAction("qqcar_wx_auth_fail_action");
        // The flag overload exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxAuthReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxAuthReceiver, intentFilter);
        }

        // Mode 2 shows only Weixin, mode 1 only QQ, and any other value, including the default 0,
        // shows QQ plus Weixin when the package is installed.
        int loginMode = getIntent().getIntExtra("login_mode", 0);
        final boolean installWeixin = DeviceUtils.isPackageInstalled("com.tencent.mm", this);
        if (2 == loginMode) {
            mQQuick.setVisibility(View.GONE);
            if (!installWeixin) {
                ToastUtils.getInstance().showWarningToast(getString(R.string.login_no_wx));
                // Calling finish inside onCreate goes straight to onDestroy, which is why the
                // receiver is registered first: onDestroy unregisters it unconditionally.
                finishWithResult(true);
                return;
            } else {
                mWeiXinQuick.setVisibility(View.VISIBLE);
            }
        } else if (1 == loginMode) {
            mQQuick.setVisibility(View.VISIBLE);
            mWeiXinQuick.setVisibility(View.GONE);
        } else {
            mQQuick.setVisibility(View.VISIBLE);
            mWeiXinQuick.setVisibility(installWeixin ? View.VISIBLE : View.GONE);
        }

        // SDK setup happens after the mode check, so every screen that continues past it has a
        // helper and listener before any tap.
        wtloginHelper = new WtloginHelper(getApplicationContext());
        wtloginHelper.SetImgType(4);
        util.LOGCAT_OUT = false;
        wtloginHelper.SetListener(wtloginListener);
    }

    /**
     * 结束登陆界面
     *
     * @param result true:取消,false:成功
     */
    private void finishWithResult(boolean result) {
        // true means cancelled, false means success; only success returns the launching intent as
        // data.
        if (result) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
        // Slides the screen out downward, the reverse of the entry animation set in onCreate.
        overridePendingTransition(R.anim.sliding_none, R.anim.push_out_to_bottom);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State errorState) {
        // The server's retmsg, when present, is attached to the failure statistics event.
        Properties params = new Properties();
        if (errorState != null) {
            params.put("msg", errorState.getRetmsg());
        }

        if (HttpTagDispatch.HttpTag.QQ_REG_USER.equals(request.getTag())) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_qq_fail", params);
            messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.WEIXIN_REG_USER.equals(request.getTag())) {
            // The Weixin path stops here once the activity is finishing; the QQ path posts anyway
            // and MessageHandler drops it.
            if (isFinishing()) {
                return;
            }
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_wx_fail", params);
            messageHandler.obtainMessage(MessageDef.WX_REG_USER_FAIL).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.QQ_REG_USER.equals(request.getTag())) {
            LoginResponse baseState = (LoginResponse) result;
            // This local shadows the field and reads the QQ user that onQuickLogin stored in
            // UserManager.
            QQUserInfo qqUserInfo = UserManager.getInstance().getQqUserInfo();
            // Success needs all four: a reply, status 100, non-null data and a stored QQ user;
            // anything else is a failure.
            boolean regSuccess = (baseState != null) && baseState.getStatus() == 100 && baseState.getData() != null && qqUserInfo != null;
            if (regSuccess) {
                String iconUrl = baseState.getData().getAvatar();
                String cName = baseState.getData().getName();
                String csex = baseState.getData().getSex();
                String mobile = baseState.getData().getMobile();
                // The server's avatar and name replace the values decoded from the SDK in
                // onQuickLogin.
                qqUserInfo.setAvatar(iconUrl);
                qqUserInfo.setName(cName);
                qqUserInfo.setSex(csex);
                qqUserInfo.setMobile(mobile);

                Message message = messageHandler.obtainMessage(MessageDef.REG_USER_SUCCESS);

                // If a Weixin login already exists the QQ user is updated and arg1 is 0; otherwise
                // it is saved as the primary user and arg1 is 1, which makes the handler call
                // syncDataOnLogin.
                if (UserManager.getInstance().isWeixinLogin()) {//已通过微信登陆
                    UserManager.getInstance().updateQqUserInfo(qqUserInfo);
                    message.arg1 = 0;
                } else {
                    message.arg1 = 1;
                    UserManager.getInstance().saveQqUserInfo(qqUserInfo);
                }
                messageHandler.sendMessage(message);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_qq");
            } else {
                Properties params = new Properties();
                if (baseState != null) {
                    params.put("msg", baseState.getRetmsg());
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_qq_fail", params);
                messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.WEIXIN_REG_USER.equals(request.getTag())) {
            LoginResponse baseState = (LoginResponse) result;
            // Unlike the QQ branch, this checks the field set by wxAuthReceiver rather than a copy
            // from UserManager.
            boolean regSuccess = (baseState != null) && baseState.getStatus() == 100 && baseState.getData() != null && weiXinUserInfo != null;
            if (regSuccess) {
                String iconUrl = baseState.getData().getAvatar();
                String cName = baseState.getData().getName();
                String mobile = baseState.getData().getMobile();
                String csex = baseState.getData().getSex();
                weiXinUserInfo.setAvatar(iconUrl);
                weiXinUserInfo.setName(cName);
                weiXinUserInfo.setMobile(mobile);
                weiXinUserInfo.setSex(csex);

                if (weiXinOAuth != null) {
                    // The key from the reply is stored on the OAuth object before it is saved;
                    // with a null OAuth the user info is still saved.
                    weiXinOAuth.setWeixin_user_key(baseState.getData().getWeixin_user_key());
                    UserManager.getInstance().saveWeixinOAuth(weiXinOAuth);
                }
                Message message = messageHandler.obtainMessage(MessageDef.REG_USER_SUCCESS);

                // Mirrors the QQ branch: update and arg1 0 if a QQ login exists, otherwise save
                // and arg1 1.
                if (UserManager.getInstance().isQqLogin()) {//已通过QQ登陆
                    UserManager.getInstance().updateWeiXinUserInfo(weiXinUserInfo);
                    message.arg1 = 0;
                } else {
                    message.arg1 = 1;
                    UserManager.getInstance().saveWeiXinUserInfo(weiXinUserInfo);
                }
                messageHandler.sendMessage(message);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_wx");
            } else {
                if (isFinishing()) {
                    return;
                }
                Properties params = new Properties();
                if (baseState != null) {
                    params.put("msg", baseState.getRetmsg());
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_wx_fail", params);
                messageHandler.obtainMessage(MessageDef.WX_REG_USER_FAIL).sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1201 and 1202 with RESULT_OK are handled here; all results, handled
        // or not, still reach super.
        if (((requestCode == 1201) ||
                (requestCode == 1202)) &&
                (Activity.RESULT_OK == resultCode)) {
            try {
                messageHandler.obtainMessage(MessageDef.SHOW_LOGIN_DIALOG).sendToTarget();
                // The listener is set again before reading the result so onQuickLogin is delivered
                // to this activity.
                wtloginHelper.SetListener(wtloginListener);
                int retCode = wtloginHelper.onQuickLoginActivityResultData(buildQuickLoginParam(),
                        data);
                // Any return code other than -1001 is reported as a QQ failure at once; for -1001
                // the outcome is left to the listener.
                if (-1001 != retCode) {
                    messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
                messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Both quick-login cases show the authorization dialog and disable their button first, so
        // a second tap cannot start a parallel flow.
        switch (v.getId()) {
            case R.id.title_bar_btn_back:
                finishWithResult(true);
                break;
            case R.id.qquick:
                try {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_quick_qq_click");
                    messageHandler.obtainMessage(MessageDef.SHOW_AUTH_DIALOG).sendToTarget();
                    mQQuick.setEnabled(false);
                    // A non-zero return means the SDK did not start the login, so the failure path
                    // re-enables the button and dismisses the dialogs.
                    int retCode = wtloginHelper.quickLogin(this, AppConstants.APP_BUILD_CODE, 1l, "6" +
                            ".0.0" +
                            ".1939", null);
                    if (retCode != 0) {
                        messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                    messageHandler.obtainMessage(MessageDef.QQ_REG_USER_FAIL).sendToTarget();
                }
                break;
            case R.id.wxuick:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_login_quick_wx_click");
                messageHandler.obtainMessage(MessageDef.SHOW_AUTH_DIALOG).sendToTarget();
                mWeiXinQuick.setEnabled(false);
                Intent intent = new Intent();
                intent.setClass(this, WXEntryActivity.class);
                // The extra value 1 tells WXEntryActivity what to do; its result comes back as one
                // of the broadcasts handled by wxAuthReceiver.
                intent.putExtra("qqcar_do_something_with_weixin", 1);
                startActivity(intent);
                break;
        }
    }

    /* ============================= Override ============================= */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees it during its own setup.
        setNoTitle(true);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_in_from_bottom, R.anim.sliding_none);
        setContentView(R.layout.activity_login);
        // Binding must come before bindClickListeners and initWxAuthAndLoginMode, which both use
        // the bound views.
        ButterKnife.bind(this);

        /* 初始化对话框 */
        getNewsId();

        /* 设置点击监听器 */
        bindClickListeners();

        /* 初始化Intent和BundeExtras */
        initWxAuthAndLoginMode();
    }

    @Override
    protected void onDestroy() {
        // Dropping the listener reference and dismissing both dialogs keeps late SDK callbacks
        // from reaching a destroyed screen.
        wtloginListener = null;
        if (loginDialog != null) {
            loginDialog.dismissSafely();
            loginDialog = null;
        }
        if (wxLoginDialog != null) {
            wxLoginDialog.dismissSafely();
            wxLoginDialog = null;
        }
        unregisterReceiver(wxAuthReceiver);
        if (messageHandler != null) {
            // Clears every pending message so no queued dialog or finish step runs after
            // destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key release cancels the login in the same way as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the QQ or Weixin screens resets both buttons, renews the SDK listener and
        // closes the authorization dialog.
        mQQuick.setEnabled(true);
        mWeiXinQuick.setEnabled(true);
        wtloginHelper.SetListener(wtloginListener);
        messageHandler.obtainMessage(MessageDef.DISMISS_AUTH_DIALOG).sendToTarget();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example when another activity covers it, also closes the
        // authorization dialog.
        messageHandler.obtainMessage(MessageDef.DISMISS_AUTH_DIALOG).sendToTarget();
    }

    /**
     * Applies every UI change that the login callbacks request, keyed by MessageDef code; each
     * message is consumed by returning true.
     */
    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, every message is dropped, so a late result cannot
            // show dialogs or finish twice.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MessageDef.SHOW_LOGIN_DIALOG:
                    if (loginDialog != null) {
                        loginDialog.showWithMessage(getString(R.string.dialog_login_msg));
                    }
                    break;
                case MessageDef.REG_USER_SUCCESS:
                    if (loginDialog != null) {
                        loginDialog.dismissSafely();
                    }
                    //开启通知
                    PushHelper.startPushServices();
                    ToastUtils.getInstance().showSuccessToast(getString(R.string.http_data_login_success));
                    if (msg.arg1 == 1) {
                        DeviceUtils.syncDataOnLogin();
                    }
                    // An optional "login_target" intent from the launching extras is started
                    // before this screen finishes.
                    Intent intent = (Intent) IntentExtrasUtils.getBundleParcelable(getIntent().getExtras(), "login_target");
                    if (intent != null) {
                        startActivity(intent);
                    }
                    finishWithResult(false);
                    break;
                case MessageDef.QQ_REG_USER_FAIL:
                    String errmsg = getString(R.string.http_data_login_failed);
                    if (msg.obj != null && msg.obj instanceof String) {
                        errmsg = (String) msg.obj;
                    }
                    mQQuick.setEnabled(true);
                    if (loginDialog != null) {
                        loginDialog.dismissSafely();
                    }
                    wxLoginDialog.dismissSafely();
                    // A failed QQ login clears the stored user data, including the QQ user saved
                    // in onQuickLogin, before showing the error.
                    UserManager.getInstance().clearUserData();
                    ToastUtils.getInstance().showErrorToast(errmsg);
                    break;
                case MessageDef.WX_REG_USER_FAIL:
                    if (loginDialog != null) {
                        loginDialog.dismissSafely();
                    }
                    mWeiXinQuick.setEnabled(true);
                    // A failed Weixin login only logs Weixin out; unlike the QQ case it shows no
                    // toast here.
                    UserManager.getInstance().logoutWeixin();
                    break;
                case MessageDef.SHOW_AUTH_DIALOG:
                    if (wxLoginDialog != null) {
                        wxLoginDialog.showWithMessage(getString(R.string.dialog_login_wx_msg));
                    }
                    break;
                case MessageDef.DISMISS_AUTH_DIALOG:
                    if (wxLoginDialog != null) {
                        wxLoginDialog.dismissSafely();
                    }
                    break;
                case MessageDef.DISMISS_LOGIN_DIALOG:
                    if (loginDialog != null) {
                        loginDialog.dismissSafely();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Negative codes only show or hide dialogs; the positive ones report the outcome of a login
     * attempt.
     */
    private static final class MessageDef {
        private static final int SHOW_LOGIN_DIALOG = -100;
        private static final int DISMISS_LOGIN_DIALOG = -101;
        private static final int SHOW_AUTH_DIALOG = -1000;
        private static final int DISMISS_AUTH_DIALOG = -1001;
        private static final int REG_USER_SUCCESS = 1;
        private static final int QQ_REG_USER_FAIL = 2;
        private static final int WX_REG_USER_FAIL = 3;
    }

}
