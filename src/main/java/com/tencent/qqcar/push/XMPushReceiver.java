/*
 * Handles MiPush SDK callbacks. On a click, the message's extra map is copied into a JSON object
 * and handed to PushActivity through PushHelper; clicks and arrivals that carry a type extra are
 * reported through trackPushType. A successful register command result sets the device id as the
 * alias, then subscribes or unsubscribes a fixed topic depending on whether the build is
 * debuggable; topic results are only logged. onReceiveRegisterResult stores the register id in
 * AppConfig and reports the registration status.
 */
package com.tencent.qqcar.push;

import android.content.Context;

import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小米推送服务
 */
public class XMPushReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

    private static final String TAG = "XMPushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        if (null == message) {
            return;
        }
        try {
            HashMap<String, String> extra = (HashMap<String, String>) message.getExtra();
            JSONObject json = new JSONObject();
            // A missing or empty extra map opens nothing, so a notification without extras never
            // reaches PushActivity.
            if (null == extra || extra.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<String, String>> it = extra.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Each extra is copied as a string value; for example, extras {type=shop, id=12}
                // become {"type":"shop","id":"12"} in the payload.
                json.put(entry.getKey(), entry.getValue());
            }
            PushHelper.openPushActivity(context, json.toString());

            // Click tracking runs after the activity has been started, and only when a type extra
            // is present.
            if (extra.containsKey("type")) {
                String type = extra.get("type");
                PushHelper.trackPushType(type, "qqcar_mipush_notification_clicked_number");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        if (null == message) {
            return;
        }
        try {
            LogUtil.logDebug("recevie xiaomi push message title: "
                    + message.getTitle() + " content: " + message.getDescription());

            HashMap<String, String> extra = (HashMap<String, String>) message.getExtra();
            // Arrival is tracked only when the extras contain a type key; the title and
            // description are only logged.
            if (null == extra || !extra.containsKey("type")) {
                return;
            }

            String type = extra.get("type");
            PushHelper.trackPushType(type, "qqcar_mipush_notification_reached_number");

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        if (null == message) {
            return;
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument is used in the log texts, or an empty string when the message
        // carries no arguments.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : "");
        String log;
        if ("register".equals(command)) {
            // The follow-up calls run only on result code 0, and a failed register returns without
            // logging. A debuggable build subscribes and other builds unsubscribe,
            // both with the same fixed topic.
            if (message.getResultCode() == 0L) {

                // The alias is DeviceUtils.getDeviceId2, the same value that trackPushEvent sends
                // under the imei key.
                MiPushClient.setAlias(CarApplication.getInstance(), DeviceUtils.getDeviceId2(), null);

                if (DeviceUtils.isDebuggable()) {
                    MiPushClient.subscribe(CarApplication.getInstance(), "TestUser", null);
                } else {
                    MiPushClient.unsubscribe(CarApplication.getInstance(), "TestUser", null);
                }

            } else {
                return;
            }
        } else if ("subscribe-topic".equals(command)) {
            // Subscribe results are only logged, and nothing is retried on failure; unsubscribe
            // results are handled the same way below.
            if (message.getResultCode() != 0L) {

                log = "MiPush subscribe topic " + cmdArg1 + " fail!!";
            } else {
                log = "MiPush subscribe topic " + cmdArg1 + " success!!";
            }
            LogUtil.logDebug(log);
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() != 0L) {

                log = "MiPush unsubscribe topic " + cmdArg1 + " fail!!";
            } else {

                log = "MiPush unsubscribe topic " + cmdArg1 + " success!!";
            }

            LogUtil.logDebug(log);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        if (null == message) {
            return;
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : "");
        String log;
        // Only the register command is handled here; any other command reaching this callback is
        // ignored.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "MiPush Register success!! register id : " + cmdArg1;
                LogUtil.logDebug(log);

                // The register id, taken as the first command argument, is stored as the channel
                // in AppConfig.
                AppConfig.getInstance().setChannel(cmdArg1);

                // On success the register id is also sent as ext_info, while a failure sends the
                // result code and reason instead.
                PushHelper.trackPushEvent("qqcar_mipush_register_status", 0, cmdArg1);

            } else {
                log = "MiPush Register fail!!";

                PushHelper.trackPushEvent("qqcar_mipush_register_status", -1,
                        "errorCode: " + message.getResultCode() + " errorReason: " + message.getReason());

                LogUtil.logDebug(log);
            }
        }
    }
}
