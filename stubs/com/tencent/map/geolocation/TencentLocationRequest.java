// Stand-in for the Tencent location SDK: how often fixes are wanted.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        if (intervalMs >= 0) {
            interval = intervalMs;
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
