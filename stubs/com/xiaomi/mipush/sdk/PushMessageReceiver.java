// Stand-in for the Xiaomi push SDK: the base of the app's receiver. The SDK's broadcast
// ACTION_RECEIVE_MESSAGE carries either a command answer (extra "command_message", a
// MiPushCommandMessage) or a message (extra "message", a MiPushMessage) with "kind" one of
// "pass_through", "arrived", "clicked".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A command answer reaches onCommandResult, after onReceiveRegisterResult for register; a message
 * goes by kind to the clicked or arrived hook, any other or missing kind counting as pass-through.
 * Other actions are ignored.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command_message";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_KIND = "kind";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage message = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        Serializable payload = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(payload instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage message = (MiPushMessage) payload;
        String kind = intent.getStringExtra(EXTRA_KIND);
        if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
