package com.tencent.qqcar.shadows;

import com.tencent.qqlive.api.JniStatistic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's native statistics library is not in the test host. This stands in for it: it holds
 * the tagged values set since the last clear, and report keeps a copy of them as the values sent.
 */
@Implements(JniStatistic.class)
public class ShadowJniStatistic {

    private static final Map<Short, Object> values = new HashMap<>();

    /** The tagged values of the last report sent. */
    public static final Map<Short, Object> sent = new HashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean isLoadSucceed() {
        return true;
    }

    @Implementation
    protected static void setIntKV(short key, int value) {
        values.put(key, value);
    }

    @Implementation
    protected static void setLongKV(short key, long value) {
        values.put(key, value);
    }

    @Implementation
    protected static void setStringKV(short key, String value) {
        values.put(key, value);
    }

    @Implementation
    protected static int report(String data, short type, boolean sync, int timeoutMs) {
        sent.clear();
        sent.putAll(values);
        return 0;
    }

    @Implementation
    protected static void clear() {
        values.clear();
    }
}
