/*
 * Holds the signed-in user for two account kinds, QQ (member) and WeChat (shop), and keeps memory
 * and AppConfig storage in step. loadUserFromStore restores the last login type and both saved
 * profiles at start-up, then builds the shared UserInfo from whichever one is active. The save
 * methods make their kind active, while the update methods refresh a stored profile and rebuild
 * UserInfo only when that kind is already active. A login counts only when loginType matches and
 * the matching profile is non-null; getCookie and getLoginToken derive request credentials from
 * that state, and logout clears WeChat data before QQ data, falling back to guest.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.LogUtil;

//用户管理类，用来初始化统一的用户模型信息(登录用户)，根据用户登录状态选择不同用户做登录模型，存储用户登录信息
public class UserManager {
    private static UserManager instance;

    /**
     * One of the AppConstants user types; it is persisted through saveLastUserType whenever it
     * changes.
     */
    private int loginType;
    private QQUserInfo qqUserInfo;
    /**
     * Merged view of the active profile; logging out of the active kind replaces it with a fresh
     * object, so callers holding the old reference do not see the reset.
     */
    private UserInfo userInfo = new UserInfo();
    private WeiXinUserInfo weiXinUserInfo;

    public static synchronized UserManager getInstance() {
        if(instance == null){
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {}

    //从本地加载已保存的用户信息
    public void loadUserFromStore() {
        loginType = AppConfig.getLastUserType();
        qqUserInfo = AppConfig.getQQUserInfo();
        weiXinUserInfo = AppConfig.getWeiXinUserInfo();
        if (isWeixinLogin()){
            userInfo.initWeixinUserInfo(weiXinUserInfo);
        } else if (isQqLogin()){
            userInfo.initQQUserInfo(qqUserInfo);
        }
        // Runs after the profiles are restored so the token refresh sees the loaded WeChat data.
        WeixinTokenManager.getInstance().refreshWeixinToken();
    }

    public boolean hasWeiXinUserInfo() {

        // True for any stored WeChat profile, even when QQ is the active login.
        return weiXinUserInfo != null;
    }

    public boolean isLoggedIn(){
        return isWeixinLogin() || isQqLogin();
    }

    public boolean isWeixinLogin(){
        return loginType == AppConstants.USER_TYPE_SHOP && weiXinUserInfo != null;
    }

    public boolean isQqLogin(){
        return loginType == AppConstants.USER_TYPE_MEMBER && qqUserInfo != null;
    }

    public QQUserInfo getQqUserInfo() {
        return qqUserInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public WeiXinUserInfo getWeiXinUserInfo() {
        return weiXinUserInfo;
    }

    public WeixinOAuth getWeixinOAuth(){
        return AppConfig.getWeixinOAuth();
    }

    /*
    * 根据用户不同类型返回不同cookie
     */
    public String getCookie() {
        // Returns an empty string when no one is logged in or the OAuth record is missing; the
        // WeChat cookie comes from the stored OAuth record, the QQ cookie from the QQ profile.
        String cookie = "";
        if (isWeixinLogin()){
            WeixinOAuth wxOauth = AppConfig.getWeixinOAuth();
            if (wxOauth != null) {
                cookie = wxOauth.getCookieStr();
            }
        } else if (isQqLogin()){
            cookie = qqUserInfo.getCookieStr();
        }
        return cookie;
    }

    public boolean hasQqUserInfo() {
        return qqUserInfo != null;
    }

    /*
    * 根据用户不同类型返回不同skey
    * DEFAULT 是默认类型，根据已保存的用户类型区分
    * WEXIN QQ是强制返回是两种类型中那一种
     */
    public String getLoginToken(HttpRequest.LOGIN_TYPE type) {
        String skey = "";
        if (type != null) {
            switch (type) {
                case DEFAULT:
                    if (isWeixinLogin() && getWeixinOAuth() != null) {
                        skey = getWeixinOAuth().getAccess_token();
                    } else if (isQqLogin() && getQqUserInfo() != null) {
                        skey = getQqUserInfo().getSkey();
                    } else {
                        return "";
                    }
                    break;
                case QQ:
                    if (hasQqUserInfo() && getQqUserInfo() != null) {
                        skey = getQqUserInfo().getSkey();
                    } else {
                        return "";
                    }
                    break;
                case WEIXIN:
                    if (hasWeiXinUserInfo() && getWeixinOAuth() != null) {
                        skey = getWeixinOAuth().getAccess_token();
                    } else {
                        return "";
                    }
                    break;
                default:
                    return "";
            }
            // A null token turns into "" inside hashSkey.
            return hashSkey(skey);
        }
        return "";
    }

    //对skey做哈希运算
    private String hashSkey(String skey) {
        int hash = 2013;
        try {
            if (skey == null) {
                return "";
            }
            for (int i = 0, len = skey.length(); i < len; i++) {
                hash += (hash << 5) + skey.charAt(i);
            }
            hash = hash & 0x7fffffff;

        } catch (Exception e) {
            LogUtil.handleException(e);
            return "";
        }
        return String.valueOf(hash);
    }

    //保存用户信息
    public void saveQqUserInfo(final QQUserInfo qqUserInfo) {
        if(qqUserInfo != null && !TextUtils.isEmpty(qqUserInfo.getUin())){
            this.qqUserInfo = qqUserInfo;
            userInfo.initQQUserInfo(qqUserInfo);
            loginType = AppConstants.USER_TYPE_MEMBER;
            AppConfig.saveQQUserInfo(qqUserInfo);
            AppConfig.saveLastUserType(AppConstants.USER_TYPE_MEMBER);
        }
    }

    /**
     * Keeps the login type unchanged, so UserInfo is rebuilt only when QQ is already active.
     */
    public void updateQqUserInfo(QQUserInfo qqUserInfo){
        if(qqUserInfo != null && !TextUtils.isEmpty(qqUserInfo.getUin())){
            this.qqUserInfo = qqUserInfo;
            if (loginType == AppConstants.USER_TYPE_MEMBER) {
                userInfo.initQQUserInfo(this.qqUserInfo);
            }
            AppConfig.saveQQUserInfo(qqUserInfo);
        }
    }

    /**
     * Unlike saveWeiXinUserInfo, it neither rebuilds UserInfo nor changes the login type.
     */
    public void updateWeiXinUserInfo(WeiXinUserInfo weiXinUserInfo) {
        if (weiXinUserInfo != null && !TextUtils.isEmpty(weiXinUserInfo.getOpenid())) {
            this.weiXinUserInfo = weiXinUserInfo;
            AppConfig.saveWeiXinUserInfo(weiXinUserInfo);
        }
    }

    public void saveWeiXinUserInfo(WeiXinUserInfo weiXinUserInfo) {
        if (weiXinUserInfo != null && !TextUtils.isEmpty(weiXinUserInfo.getOpenid())) {
            this.weiXinUserInfo = weiXinUserInfo;
            userInfo.initWeixinUserInfo(weiXinUserInfo);
            loginType = AppConstants.USER_TYPE_SHOP;
            AppConfig.saveWeiXinUserInfo(weiXinUserInfo);
            AppConfig.saveLastUserType(AppConstants.USER_TYPE_SHOP);
        }
    }

    /**
     * Stored as given; getCookie and getLoginToken read it back from AppConfig.
     */
    public void saveWeixinOAuth(WeixinOAuth oAuth) {
        AppConfig.saveWeixinOAuth(oAuth);
    }

    //清除该用户信息
    public synchronized void clearUserData() {
        try {
            if (isQqLogin()){
                loginType = AppConstants.USER_TYPE_GUEST;
                AppConfig.saveLastUserType(loginType);
                userInfo = new UserInfo();
            }
            AppConfig.clearQQUserInfo();
            // CookieSyncManager is created before CookieManager is used, which older Android
            // versions require.
            CookieSyncManager.createInstance(CarApplication.getInstance());
            CookieManager.getInstance().removeAllCookie();
            qqUserInfo = null;
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Runs on a pool thread and locks this manager so it cannot interleave with clearUserData or
     * logoutWeixin. Type 1 targets the QQ profile and type 2 the WeChat one. Sex is copied only
     * when it is "1" or "2", and an empty name or mobile leaves the old value.
     */
    public void updateUserInfo(final UserInfo user, final int type) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                synchronized (UserManager.this) {
                if (user != null && userInfo != null) {
                    if (type == 1 && qqUserInfo != null) {
                        if("1".equals(user.getSex()) || "2".equals(user.getSex())) {
                            qqUserInfo.setSex(user.getSex());
                        }
                        if (!TextUtils.isEmpty(user.getName())) {
                            qqUserInfo.setName(user.getName());
                        }
                        if (!TextUtils.isEmpty(user.getMobile())) {
                            qqUserInfo.setMobile(user.getMobile());
                        }
                        if (loginType == AppConstants.USER_TYPE_MEMBER) {
                            userInfo.initQQUserInfo(qqUserInfo);
                        }
                        AppConfig.saveQQUserInfo(qqUserInfo);
                    } else if (type == 2 && weiXinUserInfo != null) {
                        if("1".equals(user.getSex()) || "2".equals(user.getSex())) {
                            weiXinUserInfo.setSex(user.getSex());
                        }
                        if(!TextUtils.isEmpty(user.getName())){
                            weiXinUserInfo.setName(user.getName());
                        }
                        if (!TextUtils.isEmpty(user.getMobile())) {
                            weiXinUserInfo.setMobile(user.getMobile());
                        }
                        if (loginType == AppConstants.USER_TYPE_SHOP) {
                            userInfo.initWeixinUserInfo(weiXinUserInfo);
                        }
                        AppConfig.saveWeiXinUserInfo(weiXinUserInfo);
                    }
                }
                }
            }

            @Override
            public String getThreadName() {
                return UserManager.class.getSimpleName();
            }
        });
    }

    /**
     * WeChat is cleared first; only the kind matching loginType resets to guest, and both stored
     * profiles end up cleared.
     */
    public void logout() {
        logoutWeixin();
        clearUserData();
    }

    /*
    * 退出微信登录
     */
    public synchronized void logoutWeixin() {
        if (isWeixinLogin()) {
            loginType = AppConstants.USER_TYPE_GUEST;
            AppConfig.saveLastUserType(loginType);
            userInfo = new UserInfo();
        }
        AppConfig.clearWeixinInfo();
        XGPushManager.registerPush(CarApplication.getInstance().getApplicationContext(), "*");
        weiXinUserInfo = null;
    }

    /**
     * Clears only the WeChat OAuth record; profiles and the login type stay.
     */
    public void clearLocalCache() {
        AppConfig.clearWeixinOAuth();
    }

}
