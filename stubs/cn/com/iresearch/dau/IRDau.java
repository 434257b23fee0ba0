// Stand-in for the iResearch daily-active-user SDK. It keeps the day of the last report in the
// app's preferences and reports each device once a day; there is no iResearch server behind it,
// so the count stays on the device.
package cn.com.iresearch.dau;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IRDau {
    private static final String PREFS = "irdau_standin";
    private static final String KEY_DAY = "last_day";
    private static final String KEY_DAYS = "days";
    private static final IRDau instance = new IRDau();

    private IRDau() {
    }

    public static IRDau getInstance() {
        return instance;
    }

    public synchronized void reportDAU(Context context, IRDauCallBack callBack) {
        if (context == null) {
            if (callBack != null) {
                callBack.reportFail("context is null");
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString(KEY_DAY, null))) {
            return;
        }
        if (callBack != null) {
            callBack.preReport();
        }
        prefs.edit().putString(KEY_DAY, today).putInt(KEY_DAYS, prefs.getInt(KEY_DAYS, 0) + 1).apply();
        if (callBack != null) {
            callBack.reportSuccess();
        }
    }
}
