/*
 * Static front end to a statistics SDK: it configures the SDK once per process, passes page resume
 * and pause on to it, and sends custom events. Every event goes through buildProperties, which
 * adds the ids from OmgIdManager, version and channel values, the signed-in account and open id,
 * the start source and a page id cut from the context's class name. The event, lifecycle and setup
 * calls catch Exceptions and log them, while getGuid lets its exception reach the caller.
 */
package com.tencent.qqcar.system;

import com.tencent.qqcar.config.AppConfig;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.oma.push.guid.GuidSdkException;
import com.tencent.omg.WDK.WDKConfig;
import com.tencent.omg.WDK.WDKService;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

/**
 * 腾讯统计SDK
 *
 */

public class StatReporter {
    /**
     * -1 means not read yet; the first getCallType call loads the start flag and keeps it for the
     * rest of the process.
     */
    private static int cachedCallType = -1;
    private static String cachedAccount = "";
    private static String cachedOpenId = "";

    /**
     * These three are computed once when the class loads; deviceName holds the app version name.
     */
    private final static String osVersion = "Android " + Build.VERSION.RELEASE;
    private final static String deviceName = DeviceUtils.getVersionName();
    private final static String installChannel = DeviceUtils.getChannel();

    /**
     * 获取启动来源
     *
     */
    public static String getCallType() {
        if(-1 == cachedCallType) {
            cachedCallType = AppConfig.getStartFlag();
        }
        // Prefixed with a space, e.g. a stored flag of 3 is returned as " 3".
        return " " + cachedCallType;
    }

    /**
     * 获取Guid
     *
     */
    public static String getGuid(Context context) throws GuidSdkException {
        // Not caught here, unlike the other methods; OmgIdManager's caller catches the exception.
        return WDKService.getGuid(context);
    }

    /**
     * 构建统计需要的属性列表
     *
     */
    private static Properties buildProperties(Context context, Properties properties) {
        try {
            // A null map is replaced by a new one. A map passed in is changed in place and
            // returned, so the caller's Properties gains these keys, and any of its values under
            // the same keys are overwritten.
            if (properties == null) {
                properties = new Properties();
            }
            properties.put("omgid", OmgIdManager.getInstance().getOmgId());
            properties.put("", OmgIdManager.getInstance().getSecondaryOmgId());
            properties.put("idfa", "");
            properties.put("", osVersion);
            properties.put("", deviceName);
            properties.put("channel_id", installChannel);
            properties.put("qq", getAccount2());
            properties.put("wx_openid", getOpenId());
            properties.put("call_type", "" + getCallType());
            // If getPageId throws, the catch logs it and the map goes back with only the keys put
            // before this one.
            properties.put("page_id", getPageId(context));
            properties.put("ref_page_id", "");
            properties.put("is_auto", "1");
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        return properties;
    }

    /**
     * 页面恢复时通知统计SDK
     *
     */
    public static void reportResume(Context context) {
        if (context != null) {
            try {
                WDKService.onResume(context);
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }

    /**
     * 统计事件
     *
     */
    public static void trackEvent(Context context, EventArgs args) {
        // Events with a null context, null args or an empty event id are dropped without a log.
        if (context != null && args != null && !TextUtils.isEmpty(args.getEventID())) {
            trackEvent(context, args.getEventID(), args.getProperties());
        }
    }

    /**
     * 统计事件
     *
     */
    public static void trackEvent(Context context, String event) {
        trackEvent(context, event, null);
    }

    /**
     * 统计事件
     *
     */
    public static void trackEvent(Context context, String event, Properties properties) {
        try {
            // Properties are built before the SDK call, so even a null map reaches the SDK
            // carrying the shared keys.
            WDKService.trackCustomEvent(context, event, buildProperties(context, properties));
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 初始化统计
     *
     */
    public static void initStats(boolean isMainProcess) {
        try {
            // Only a non-debuggable build in the main process gets settings without automatic
            // exception capture or debug output; debug builds and secondary processes get both,
            // plus concurrent-process support.
            if (!DeviceUtils.isDebuggable() && isMainProcess) {
                WDKConfig.setAppKey("");
                WDKConfig.setAutoExceptionCaught(false);
                WDKConfig.setDebugEnable(false);
            } else {
                StatConfig.setMTAPreferencesFileName("");
                WDKConfig.setAppKey("");
                WDKConfig.setAutoExceptionCaught(true);
                WDKConfig.setDebugEnable(true);
                WDKConfig.setEnableConcurrentProcess(true);
            }

            // Applied in both cases: send strategy 1, the install channel, and limits of 10000
            // stored events, 4096 parallel timing events and 10 send retries.
            WDKConfig.setStatSendStrategy(1);
            WDKConfig.setInstallChannel(DeviceUtils.getChannel());
            WDKConfig.setMaxStoreEventCount(10000);
            WDKConfig.setMaxParallelTimmingEvents(4096);
            WDKConfig.setMaxSendRetryCount(10);
        } catch (Exception e) {
            LogUtil.handleException(e, false, "");
        }
    }

    /**
     * 获取微信OpenID
     *
     */
    public static String getOpenId() {
        // Read on every call, so events after a logout or another sign-in carry the user signed in now.
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn() && userManager.isWeixinLogin()) {
            // Needs both a signed-in user and a WeChat login; in every other case the value is
            // reset to "".
            cachedOpenId = userManager.getWeiXinUserInfo().getOpenid();
        } else {
            cachedOpenId = "";
        }
        return cachedOpenId;
    }

    /**
     * 获取页面ID（取Context的类名）
     *
     */
    private static String getPageId(Context context) {
        // Relies on the default toString form of class name, '@' and hash: for
        // "com.example.ui.MainActivity@1a2b" the slice after the last dot and before '@' is
        // "MainActivity".
        String name = context.toString();
        name = name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
        return name;
    }

    /**
     * 页面暂停时通知统计SDK
     *
     */
    public static void reportPause(Context context) {
        if (context != null) {
            try {
                WDKService.onPause(context);
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
    }

    /**
     * 获取QQ号
     *
     */
    public static String getAccount2() {
        // Read on every call, as the open id is.
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn() && userManager.isQqLogin()) {
            // Needs both a signed-in user and a QQ login; in every other case the value is reset
            // to "".
            cachedAccount = userManager.getQqUserInfo().getAccount();
        } else {
            cachedAccount = "";
        }
        return cachedAccount;
    }
}
