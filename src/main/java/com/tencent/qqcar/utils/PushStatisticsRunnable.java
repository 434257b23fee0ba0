/*
 * Runnable queued by PushJsonRunnable after it handles a push. It sends the collected push_type
 * Properties to StatReporter as the qqcar_push_notification_handle event, using the application
 * instance as context.
 */
package com.tencent.qqcar.utils;

import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;

import java.util.Properties;

class PushStatisticsRunnable implements Runnable {
    final PushJsonRunnable outer;
    final Properties properties;

    PushStatisticsRunnable(PushJsonRunnable outer, Properties properties) {
        this.outer = outer;
        this.properties = properties;
    }

    @Override
    public void run() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_push_notification_handle", this.properties);
    }
}
