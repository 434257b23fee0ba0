// Stand-in for the OMG statistics SDK (com.tencent.omg.stat, the MTA reporting library bundled
// with the player SDK): report strategies.
package com.tencent.omg.stat;

public enum StatReportStrategy {
    INSTANT(1),
    ONLY_WIFI(2),
    BATCH(3),
    APP_LAUNCH(4),
    DEVELOPER(5),
    PERIOD(6);

    private final int value;

    StatReportStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
