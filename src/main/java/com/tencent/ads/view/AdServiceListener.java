/*
 * Receives login and share results as JSON and turns them into calls on protected hook methods,
 * which do nothing unless a subclass overrides them. An envelope holding callbackType and a
 * callbackResponse object arrives through callbackHandlerResponse, or is built from an enum and a
 * payload by callbackCommonResponse. parseHandlerResponse reads the type and passes the payload to
 * handleShareResponse or handleLoginResponse. handleLoginResponse picks one of six login hooks by
 * the loginAction string, while the base handleShareResponse only logs. An exception during
 * parsing or inside a hook is caught and logged in parseHandlerResponse, and the message is
 * dropped.
 */
package com.tencent.ads.view;

import com.tencent.ads.utility.SLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听登录特殊信息
 */
public abstract class AdServiceListener {

    /**
     * Keys of the envelope and payload JSON; the expected values are the exact constant names of
     * the enums below, such as "loginFinish" or "wxCircle".
     */
    public static final String LOGIN_ACTION = "loginAction";
    public static final String LOGIN_IS_MAIN_ACCOUNT = "loginIsMainAccount";
    public static final String LOGIN_TYPE = "loginType";
    public static final String LOGIN_ERR_CODE = "loginErrCode";
    public static final String LOGIN_ERR_MESSAGE = "loginErrMessage";
    public static final String LOGIN_USER_INFO = "loginUserInfo";
    public static final String SHARE_ACTION = "shareAction";
    public static final String SHARE_ITEM = "shareItem";
    public static final String CALLBACK_TYPE = "callbackType";
    public static final String CALLBACK_RESPONSE = "callbackResponse";

    public static enum LoginAction {
        loginFinish, loginCancel, logoutFinish, getUserVIPInfoFinish, getTickTotalFinish, refreshTokenFinish
    }

    public static enum ShareAction {
        launched, shareSuccess, shareFailed, refreshClicked, shareClicked
    }

    public static enum LoginType {
        wx, qq
    }

    public static enum ShareItem {
        wxFriend, wxCircle, qq, qzone, weibo, qqWeibo
    }

    public static enum CallbackType {
        Share, Login
    }

    /**
     * 调用登录场景的回调函数
     * 
     * @param isMainAccount
     *            是否为主账号
     * @param type
     *            登录类型
     * @param errCode
     *            错误码
     * @param errMsg
     *            错误信息
     * @param userInfo
     *            登录账号信息
     */
    protected void handleLoginFinish(boolean isMainAccount, int type, int errCode, String errMsg,
            String userInfo) {
    }

    /**
     * 取消登录的回调函数
     * 
     * @param isMainAccount
     *            是否为主账号
     * @param type
     *            登录类型
     */
    protected void handleLoginCancel(boolean isMainAccount, int type) {
    }

    /**
     * 登出时的回调函数
     * 
     * @param isMainAccount
     *            是否为主账号
     * @param type
     *            登录类型
     * @param errCode
     *            错误码
     */
    protected void handleLogoutFinish(boolean isMainAccount, int type, int errCode) {
    }

    /**
     * 获取VIP信息的回调函数
     * 
     * @param errCode
     *            错误码
     */
    protected void handleGetUserVIPInfoFinish(int errCode) {
    }

    /**
     * 获取VIP激励tick值的回调函数
     * 
     * @param errCode
     *            错误码
     */
    protected void handleGetTickTotalFinish(int errCode) {
    }

    /**
     * 刷新token时回调的函数
     * 
     * @param isMainAccount
     *            是否为主账号
     * @param type
     *            登录类型
     * @param errCode
     *            错误码
     */
    protected void handleRefreshTokenFinish(boolean isMainAccount, int type, int errCode) {
    }

    protected boolean handleLoginResponse(JSONObject response) {
        // valueOf throws for a missing or unknown action, since the default is the empty string;
        // when called through parseHandlerResponse, that is caught and logged and no hook runs.
        LoginAction loginAction =
                LoginAction.valueOf(response.optString(LOGIN_ACTION, ""));
        // Absent fields fall back to the org.json defaults: false, 0 and the empty string.
        boolean isMainAccount = response.optBoolean(LOGIN_IS_MAIN_ACCOUNT);
        int type = response.optInt(LOGIN_TYPE);
        int errCode = response.optInt(LOGIN_ERR_CODE);
        String errMessage = response.optString(LOGIN_ERR_MESSAGE);
        String userInfo = response.optString(LOGIN_USER_INFO);
        String msg = "login callback:"
                + (loginAction != null ? loginAction.name() : "") + "-isMainAccount:" + isMainAccount
                + "-type:" + type + "-errCode:" + errCode + "-errMsg:" + errMessage + "-" + "userInfo:"
                + userInfo;
        SLog.i("TENCENT_AD", msg);

        // Each of the six actions reaches exactly one hook, which receives only the fields listed
        // for it; errMessage and userInfo go only to handleLoginFinish.
        switch (loginAction) {
            case loginFinish: {
                handleLoginFinish(isMainAccount, type, errCode, errMessage, userInfo);
                break;
            }
            case loginCancel: {
                handleLoginCancel(isMainAccount, type);
                break;
            }
            case logoutFinish: {
                handleLogoutFinish(isMainAccount, type, errCode);
                break;
            }
            case getUserVIPInfoFinish: {
                handleGetUserVIPInfoFinish(errCode);
                break;
            }
            case getTickTotalFinish: {
                handleGetTickTotalFinish(errCode);
                break;
            }
            case refreshTokenFinish: {
                handleRefreshTokenFinish(isMainAccount, type, errCode);
                break;
            }
            default:
                break;
        }
        // Returns false on every path here, and parseHandlerResponse ignores the result.
        return false;
    }

    protected boolean handleShareResponse(ShareAction sharePhase, ShareItem shareItem) {
        // shareItem is optional, so it prints as "null" when absent.
        String msg = "share callback:"
                + (sharePhase != null ? sharePhase.name() : "") + "-"
                + (shareItem != null ? shareItem.name() : null) + "";
        SLog.i("TENCENT_AD", msg);
        return false;
    }

    private void parseHandlerResponse(JSONObject res) {
        try {
            String callbackType = res.optString(CALLBACK_TYPE, "");
            // An empty or whitespace-only callbackType ends parsing silently, without a log entry.
            if (callbackType == null || callbackType.trim().length() == 0) {
                return;
            }
            // Names must match case exactly: "Login" works, while "login" throws and is logged
            // below.
            CallbackType type = CallbackType.valueOf(callbackType);
            // Unlike the opt calls, getJSONObject throws when callbackResponse is missing or is
            // not an object, so such an envelope is dropped with a log entry.
            JSONObject response = res.getJSONObject(CALLBACK_RESPONSE);
            switch (type) {
                case Share: {
                    ShareAction shareAction =
                            ShareAction.valueOf(response.optString(SHARE_ACTION, ""));
                    // The action is required, while the item may be empty, in which case null is
                    // passed on.
                    String shareItemStr = response.optString(SHARE_ITEM, "");
                    ShareItem shareItem = null;
                    if (shareItemStr != null && shareItemStr.trim().length() > 0) {
                        shareItem = ShareItem.valueOf(shareItemStr);
                    }
                    handleShareResponse(shareAction, shareItem);
                    break;
                }
                case Login: {
                    handleLoginResponse(response);
                    break;
                }
            }
        } catch (Exception e) {
            // Catches every exception type, including ones thrown by overridden hooks, so failures
            // from parsing or hooks stop here.
            SLog.e("TENCENT_AD", e.getMessage());
        }
    }

    /**
     * common callback for handle share/login callback
     */
    public void callbackCommonResponse(CallbackType type, JSONObject response) {
        JSONObject result = new JSONObject();
        try {
            // The enum itself is stored; optString later turns it into its name, which valueOf
            // reads back. A null response removes the key, so parsing stops at getJSONObject and
            // logs.
            result.put(CALLBACK_TYPE, type);
            result.put(CALLBACK_RESPONSE, response);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still passed on, and parsing drops it.
            SLog.e("TENCENT_AD", e.getMessage());
        }
        callbackHandlerResponse(result);
    }

    /**
     * @param res {"callbackType":"Login","callbackResponse":
     *            {"loginAction":"loginFinish","loginIsMainAccount":false,"loginType":2,"loginErrCode":
     *            0,"loginErrMessage":"","loginUserInfo":""}
     *            }
     */
    public void callbackHandlerResponse(JSONObject res) {
        // Entry point for an envelope already in the form shown above; it returns nothing and
        // reports failures only through the log.
        parseHandlerResponse(res);
    }
}
