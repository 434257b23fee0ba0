/*
 * Handles XG push SDK callbacks and turns them into app actions and stats. A successful
 * registration saves the token, uploads it to the server with a 30-second timeout and reports the
 * result. A text message is posted as a local notification whose tap opens PushActivity with the
 * custom content. A clicked notification opens PushActivity directly, and a shown notification is
 * counted by type. The type field is read from the custom content by
 * ResponseParser.parseTypeField, and PushHelper uses it for tracking and for the shop notice.
 */
package com.tencent.qqcar.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.ui.PushActivity;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 推送通知相关
 */
public class PushMessageReceiver extends XGPushBaseReceiver {

    /**
     * 构造推送的PendingIntent
     *
     * @param context 上下文环境
     * @param json    推送额外字段
     * @return 推送的PendingIntent
     */
    public PendingIntent buildPushIntent(Context context, String json) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("push_data", json);
        intent.putExtras(bundle);
        // Request code 1 is fixed, and FLAG_CANCEL_CURRENT cancels the previous PendingIntent on
        // each build; this matches the fixed notification id in onTextMessage, where each new
        // message replaces the last one.
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

        if (context == null || message == null) {
            return;
        }
        // Registration needs both a zero error code and a non-empty token; a zero code with an
        // empty token is reported as a failure with "errorCode: 0".
        if (errorCode == 0 && !TextUtils.isEmpty(message.getToken())) {
            //注册成功
            String token = message.getToken();
            // The token is saved locally before the upload, so it is kept even if the upload
            // request fails.
            AppConfig.savePushToken(token, false);

            HttpRequest request = ApiRequests.createUploadXgTokenRequest(token);
            request.setEnabled(false);
            // No callback is passed, so this receiver never sees the outcome of the upload; the
            // request times out after 30000 ms.
            TaskHelper.sendRequestWithTimeout(request, null, 30000L);

            LogUtil.logInfo("注册成功 Token:" + token);

            PushHelper.trackPushEvent("qqcar_push_register_status", 0, token);
        } else {
            // 注册失败
            LogUtil.logInfo("注册失败，错误码：" + errorCode);
            PushHelper.trackPushEvent("qqcar_push_register_status", -1, "errorCode: " + errorCode);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @SuppressLint("InlinedApi")
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

        if (context == null || message == null) {
            return;
        }
        String customContent = message.getCustomContent();
        // Only action type 0 opens PushActivity. A null custom content or any other action type
        // returns without doing anything, while an empty but non-null custom content still gets
        // through.
        if (customContent == null || message.getActionType() != 0L) {
            //透传消息不做处理
            return;
        }
        PushHelper.openPushActivity(context, customContent);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {

        if (context == null || message == null) {
            return;
        }

        String customContent = message.getCustomContent();
        // Arrival is counted only for non-empty custom content; if the parsed type is empty,
        // trackPushType still reports nothing.
        if (!TextUtils.isEmpty(customContent)) {
            //通知到达
            String type = ResponseParser.parseTypeField(customContent);
            PushHelper.trackPushType(type, "qqcar_push_notification_reached_number");
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        if (context == null || message == null) {
            return;
        }
        // 获取消息内容
        String content = message.getContent();
        String customContent = message.getCustomContent();
        // A notification is posted only when the message has both body text and custom content.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(customContent)) {
            return;
        }

        String appTitle = context.getString(R.string.app_name);
        String appContent = content;

        // 获取自定义key-value
        String customValue = customContent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(appTitle)
                .setContentText(appContent)
                .setContentIntent(buildPushIntent(context, customValue))
                .setTicker(appContent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setLights(Color.BLUE, 2000, 3000) // LED闪烁
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.mipush_small_notification);

        // The fixed id 10001 makes each new message replace the previous notification instead of
        // stacking a new one.
        notificationManager.notify(10001, builder.build());

        String type = ResponseParser.parseTypeField(customValue);
        // The type is parsed after the notification is posted; notifyShopMessage acts only when
        // the type equals "shop".
        PushHelper.notifyShopMessage(context, type);

        PushHelper.trackPushType(type, "qqcar_push_message_reached_number");
    }
}
