/*
 * Typed getters for Bundle and Intent extras that never throw. Each getter first checks that the
 * key exists and holds a non-null value of the expected type, and only then calls the matching
 * typed getter. Otherwise it returns the caller's default, or null where no default is taken. Any
 * exception is logged through LogUtil and the default is returned.
 */
package com.tencent.qqcar.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class IntentExtrasUtils {

    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        try {
            // The type check keeps a Long or String stored under the key from reaching getInt, so
            // the caller's default comes back instead.
            if (null != bundle && bundle.containsKey(key) && bundle.get(key) != null && bundle.get(key) instanceof Integer) {
                return bundle.getInt(key, defaultValue);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return defaultValue;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        T t = null;
        try {
            if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey(key) && intent.getExtras().get(key) != null && intent.getExtras().get(key) instanceof Parcelable) {
                // Only Parcelable is checked, not T. A different Parcelable class surfaces as a
                // ClassCastException at the caller's assignment, outside this try.
                t = intent.getExtras().getParcelable(key);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return t;
    }

    public static Parcelable getBundleParcelable(Bundle bundle, String key) {
        Parcelable t = null;
        try {
            if (null != bundle && bundle.containsKey(key) && bundle.get(key) != null && bundle.get(key) instanceof Parcelable) {
                t = bundle.getParcelable(key);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return t;
    }

    public static String getBundleString(Bundle bundle, String key) {
        // A missing key and a stored empty string both return "".
        return getBundleStringOrDefault(bundle, key, "");
    }

    public static String getBundleStringOrDefault(Bundle bundle, String key, String defaultValue) {
        String value = defaultValue;
        try {
            // A stored null fails the check, so null is returned only when defaultValue is null.
            if (null != bundle && bundle.containsKey(key) && bundle.get(key) != null && bundle.get(key) instanceof String) {
                value = bundle.getString(key);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return value;
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String key) {
        ArrayList<T> parcelableArrayListExtra = null;
        try {
            // Only the list type is checked, not its elements, so elements of the wrong class
            // surface later when the caller reads them.
            if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey(key) && intent.getExtras().get(key) != null && intent.getExtras().get(key) instanceof ArrayList) {
                parcelableArrayListExtra = intent.getExtras().getParcelableArrayList(key);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return parcelableArrayListExtra;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // Only a stored Boolean is read. A string such as "true" returns the default.
            if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey(key) && intent.getExtras().get(key) != null && intent.getExtras().get(key) instanceof Boolean) {
                value = intent.getExtras().getBoolean(key, defaultValue);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return value;
    }

    public static String[] getBundleStringArray(Bundle bundle, String key) {
        String[] values = null;
        try {
            // Returns null when the key is missing or holds anything other than a String array.
            if (null != bundle && bundle.containsKey(key) && bundle.get(key) != null && bundle.get(key) instanceof String[]) {
                values = bundle.getStringArray(key);
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
        return values;
    }
}
