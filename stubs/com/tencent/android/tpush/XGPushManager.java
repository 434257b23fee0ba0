// Stand-in for the XG push SDK. There is no push service behind it: registration gives this
// device a token of its own (kept in the app's preferences) and answers through the app's
// XGPushBaseReceiver, like the real service does; messages reach that receiver as broadcasts with
// the actions below (see XGPushBaseReceiver for their extras).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    static final String PREFS = "tpush_standin";
    static final String KEY_TOKEN = "token";
    static final String KEY_ACCOUNT = "account";

    private static XGBasicPushNotificationBuilder defaultBuilder;
    private static int startedActivities;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    /**
     * Registers the device, bound to an account when one is given ("*" keeps the device unbound).
     */
    public static void registerPush(Context context, String account) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = getToken(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (account == null || "*".equals(account)) {
            editor.remove(KEY_ACCOUNT);
        } else {
            editor.putString(KEY_ACCOUNT, account);
        }
        editor.apply();

        Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, prefs.getString(KEY_ACCOUNT, null));
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ACCOUNT).apply();
        context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, 0));
    }

    /** The device token: made once, 40 hex digits, and kept. */
    static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                    .replace("-", "").substring(0, 40);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static XGBasicPushNotificationBuilder getDefaultNotificationBuilder(Context context) {
        return defaultBuilder;
    }

    /**
     * Called from onResume. When the activity was opened from a push notification (its intent
     * carries the notification's extras), the click is returned once; otherwise null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        synchronized (XGPushManager.class) {
            startedActivities++;
        }
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        if (!intent.hasExtra(XGPushBaseReceiver.EXTRA_MSG_ID)) {
            return null;
        }
        XGPushClickedResult result = XGPushBaseReceiver.clickedOf(intent);
        intent.removeExtra(XGPushBaseReceiver.EXTRA_MSG_ID);
        return result;
    }

    /** Called from onPause: the app is in the background once no activity is started. */
    public static void onActivityStoped(Activity activity) {
        synchronized (XGPushManager.class) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }
    }

    public static boolean isAppInForeground() {
        synchronized (XGPushManager.class) {
            return startedActivities > 0;
        }
    }
}
