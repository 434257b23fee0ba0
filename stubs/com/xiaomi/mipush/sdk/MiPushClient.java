// Stand-in for the Xiaomi push SDK. There is no Xiaomi push service behind it: registration
// gives this device a registration id of its own (kept in the app's preferences), alias and
// topics are kept there too, and every command is answered through the app's
// PushMessageReceiver, as the real service does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    private static final String PREFS = "mipush_standin";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOPICS = "topics";

    /**
     * Unlike the real SDK, which registers appId and appKey with Xiaomi's push service and gets
     * the registration id back from it, this ignores appKey, makes a 32-hex-digit id from a random
     * UUID on the first call, and keeps returning that id until unregisterPush removes it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        prefs.edit().putString(KEY_APP_ID, appId).apply();
        Logger.log("register push, app id " + appId);
        answer(context, COMMAND_REGISTER, 0L, null, regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).remove(KEY_ALIAS).remove(KEY_TOPICS).apply();
        Logger.log("unregister push");
        answer(context, COMMAND_UNREGISTER, 0L, null);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        if (alias == null || alias.length() == 0) {
            return;
        }
        if (getRegId(context) == null) {
            answer(context, COMMAND_SET_ALIAS, 1L, "not registered", alias, category);
            return;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        answer(context, COMMAND_SET_ALIAS, 0L, null, alias, category);
    }

    public static void subscribe(Context context, String topic, String category) {
        if (topic == null || topic.length() == 0) {
            return;
        }
        if (getRegId(context) == null) {
            answer(context, COMMAND_SUBSCRIBE_TOPIC, 1L, "not registered", topic, category);
            return;
        }
        Set<String> topics = new HashSet<>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
        topics.add(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).apply();
        answer(context, COMMAND_SUBSCRIBE_TOPIC, 0L, null, topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        if (topic == null || topic.length() == 0) {
            return;
        }
        Set<String> topics = new HashSet<>(prefs(context).getStringSet(KEY_TOPICS, new HashSet<String>()));
        topics.remove(topic);
        prefs(context).edit().putStringSet(KEY_TOPICS, topics).apply();
        answer(context, COMMAND_UNSUBSCRIBE_TOPIC, 0L, null, topic, category);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void answer(Context context, String command, long resultCode, String reason, String... args) {
        ArrayList<String> arguments = new ArrayList<>();
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, arguments, resultCode, reason));
        context.sendBroadcast(intent);
    }
}
