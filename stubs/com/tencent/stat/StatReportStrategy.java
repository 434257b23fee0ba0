// Stand-in for the MTA statistics SDK: when collected events are sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT(1), ONLY_WIFI(2), BATCH(3), APP_LAUNCH(4), DEVELOPER(5), PERIOD(6), ONLY_WIFI_NO_CACHE(7);

    private final int value;

    StatReportStrategy(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }

    public static StatReportStrategy getStatReportStrategy(int value) {
        for (StatReportStrategy s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return null;
    }
}
