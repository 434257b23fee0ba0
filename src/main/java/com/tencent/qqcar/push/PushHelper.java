/*
 * Static helpers that switch push delivery on or off and report push analytics. startPushServices
 * reads AppConfig's push switch and then either registers with both the XG and MiPush SDKs or
 * unregisters from both; startPushFrom records where the start was requested before doing the
 * same. Push payloads reach PushActivity through openPushActivity under the "push_data" extra, and
 * the receivers in this package call trackPushEvent and trackPushType to send StatReporter events.
 * Every SDK call sits in a try block, so a failure there is logged through LogUtil instead of
 * being thrown to the caller.
 */
package com.tencent.qqcar.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.PushActivity;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import java.util.Properties;

/**
 * 推送帮助类
 */
public class PushHelper {

    /**
     * The switch controls both SDKs together; no path leaves one channel registered while the
     * other is turned off.
     */
    public static void startPushServices() {
        if (AppConfig.isPushSwitchOn()) {
            registerXGPush();
            registerXiaomiPush();
        } else {
            stopPushServices();
        }
    }

    public static void openPushActivity(Context context, String data) {
        Intent intent = new Intent(context, PushActivity.class);
        // The receivers in this package pass their own receiver context, not an Activity, and
        // Android needs NEW_TASK to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // PushMessageReceiver.buildPushIntent uses the same "push_data" key, so PushActivity reads
        // both paths the same way; change the two together.
        bundle.putString("push_data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 统计推送服务何处开启
     */
    public static void startPushFrom(String from) {
        Properties properties = new Properties();
        properties.put("from", from);
        // The start is tracked before the services run, so it is recorded even when the push
        // switch is off and startPushServices unregisters instead.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_push_service_start_from", properties);

        PushHelper.startPushServices();
    }

    public static void trackPushEvent(String event, int status, String extInfo) {
        try {
            // An empty event name reports nothing, and no error is raised.
            if (TextUtils.isEmpty(event)) {
                return;
            }

            Properties properties = new Properties();
            // Properties is a Hashtable, so put throws NullPointerException on a null value; a
            // null extInfo or a null DeviceUtils result falls into the catch below and the whole
            // event is dropped.
            properties.put("status", status);
            properties.put("ext_info", extInfo);
            properties.put("mf", DeviceUtils.getManufacturer());
            properties.put("imei", DeviceUtils.getDeviceId2());
            properties.put("md", DeviceUtils.getDeviceModel());
            properties.put("sdk", DeviceUtils.getSdkVersion());
            // The qq key is added only when UserManager has QQ user info, so it is absent for
            // users without it.
            if (UserManager.getInstance().hasQqUserInfo()) {
                properties.put("qq", UserManager.getInstance().getQqUserInfo().getAccount());
            }
            properties.put("network_type", DeviceUtils.getNetworkType());
            properties.put("VersionCode", DeviceUtils.getVersionCode());
            properties.put("VersionName", DeviceUtils.getVersionName());
            properties.put("BuildTime", DeviceUtils.getApkBuildTime());
            properties.put("InstallTime", AppConfig.getInstallTime());
            properties.put("memory", DeviceUtils.getAppMemoryClass());
            properties.put("cpu", System.getProperty("os.arch"));
            // A space is appended, so the value is stored as a String such as "8 " rather than as
            // an Integer.
            properties.put("pr", Runtime.getRuntime().availableProcessors() + " ");
            StatReporter.trackEvent(CarApplication.getInstance(), event, properties);

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * A known type code is mapped to a Chinese label under push_type, e.g. "web" sends 网页. An
     * unknown code matches no case, and the event is still sent, but with no push_type property.
     */
    public static void trackPushType(String type, String event) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(event)) {
            return;
        }

        try {
            Properties properties = new Properties();
            String value;
            // A switch on a String compares with equals; type cannot be null here because of the
            // check above.
            switch (type) {
                case "zixun":
                    value = "资讯";
                    properties.put("push_type", value);
                    break;
                case "web":
                    value = "网页";
                    properties.put("push_type", value);
                    break;
                case "ucar":
                    value = "二手车首页";
                    properties.put("push_type", value);
                    break;
                case "youhui":
                    value = "优惠首页";
                    properties.put("push_type", value);
                    break;
                case "discountdetail":
                    value = "优惠详情页";
                    properties.put("push_type", value);
                    break;
                case "yaohao":
                    value = "摇号查询页";
                    properties.put("push_type", value);
                    break;
                case "serial":
                    value = "车系详情页";
                    properties.put("push_type", value);
                    break;
                case "shop":
                    value = "我要开店";
                    properties.put("push_type", value);
                    break;
                case "community":
                    value = "社区";
                    properties.put("push_type", value);
                    break;
                case "livedetail":
                    value = "购车直播";
                    properties.put("push_type", value);
                    break;
                case "livelist":
                    value = "直播首页";
                    properties.put("push_type", value);
                    break;
            }

            StatReporter.trackEvent(CarApplication.getInstance(), event, properties);
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
        }
    }

    public static void stopPushServices() {
        unregisterXGPush();
        unregisterXiaomiPush();
    }

    public static void notifyShopMessage(Context context, String type) {
        // Only the "shop" type has any effect. The red-dot flag is saved before the broadcast is
        // sent, so it is already stored when a listener runs.
        if ("shop".equals(type)) {
            AppConfig.saveShopRedDotShown(true);

            Intent intent = new Intent();
            intent.setAction("com.tencent.qqcar.action.shop_home_new_msg_notify");
            // LocalBroadcastManager delivers only inside this app process; a listener must
            // register through LocalBroadcastManager for this action to receive it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 信鸽推送
     */
    private static void registerXGPush() {
        try {
            WeiXinUserInfo info = UserManager.getInstance().getWeiXinUserInfo();
            // The device registers with the WeiXin openid as its account only when user info
            // exists and the openid is non-empty; in every other case it registers without an
            // account.
            if (UserManager.getInstance().hasWeiXinUserInfo() && info != null && !TextUtils.isEmpty(info.getOpenid())) {
                // 注册接口(有账号)
                XGPushManager.registerPush(
                        CarApplication.getInstance().getApplicationContext(), info.getOpenid());
            } else {
                // 注册接口(无账号)
                XGPushManager.registerPush(CarApplication.getInstance().getApplicationContext());
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private static void unregisterXGPush() {
        try {
            // 取消信鸽推送
            XGPushManager.unregisterPush(CarApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 小米推送
     */
    private static void registerXiaomiPush() {
        try {
            // 注册push服务
            MiPushClient.registerPush(CarApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

            // 打开Log
            if (DeviceUtils.isDebuggable()) {
                // Only debuggable builds send MiPush SDK logging into LogUtil.logDebug; the
                // two-argument overload logs the message and drops the throwable.
                LoggerInterface miPushLogger = new LoggerInterface() {

                    @Override
                    public void log(String message, Throwable throwable) {

                        LogUtil.logDebug(message);
                    }

                    @Override
                    public void log(String content) {

                        LogUtil.logDebug(content);
                    }
                };
                Logger.setLogger(CarApplication.getInstance(), miPushLogger);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private static void unregisterXiaomiPush() {
        try {
            MiPushClient.unregisterPush(CarApplication.getInstance());
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
