/*
 * Resolves one device id per install. A saved preference value wins; otherwise ANDROID_ID is used
 * when it passes the checks, or else a random hex string, and the result is saved. The value is
 * kept in a static field that stays null until syncContext succeeds.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.security.SecureRandom;

/**
 * 设备的OpenUDID：优先用ANDROID_ID，取不到或是已知的无效值时生成一个随机的64位十六进制串，
 * 保存在应用的偏好里，以后都用同一个。syncContext之后getOpenUDIDInContext才有值。
 */
public class OpenUDID {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    private static String openUDID = null;

    public static synchronized void syncContext() {
        if (openUDID != null) {
            return;
        }
        Context context = Utils.CONTEXT;
        if (context == null) {
            // No context yet: the id stays null so that a later call can retry.
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREF_KEY, null);
        if (!TextUtils.isEmpty(saved)) {
            openUDID = saved;
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Rejects empty ids, the INVALID_ANDROID_ID constant and ids shorter than 15 characters.
        if (TextUtils.isEmpty(androidId) || INVALID_ANDROID_ID.equals(androidId) || androidId.length() < 15) {
            // toHexString drops leading zeros, so the result can be shorter than 16 characters.
            androidId = Long.toHexString(new SecureRandom().nextLong());
        }
        openUDID = androidId;
        // apply() writes asynchronously; the static field already holds the value.
        prefs.edit().putString(PREF_KEY, openUDID).apply();
    }

    public static String getOpenUDIDInContext() {
        return openUDID;
    }
}
