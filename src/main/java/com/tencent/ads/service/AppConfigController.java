/*
 * Persists ad-playback bookkeeping in two private SharedPreferences stores. One holds app-level
 * values (the ads-played-today count, the last play time and the time the ad selector was
 * disabled). The other maps each played ad id, written as a decimal string, to the time it was
 * played. getInstance builds the singleton and runs init, which opens both stores through
 * Utils.CONTEXT, so that context must be set before the first call. The daily count resets lazily:
 * getAdPlayedAmount zeroes it whenever the stored last play time and now are not the same day
 * according to Utils.isSameDay.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.utility.Utils;

import java.util.Map;

public class AppConfigController {

    /**
     * 7*24*60*60 = 604800 is computed in int, and the trailing long literal makes the final
     * product 604,800,000 ms a long.
     */
    private static final long ADSELECTOR_DISABLE_PERIOD = 7 * 24 * 60 * 60 * 1000l; // 1week
    private static final String AppConfiguration = "ads.service.AppConfiguration"; // application配置.

    /**
     * 86,400,000 ms, the age beyond which updatePlayedAd drops a played-ad entry.
     */
    private static final long MAX_UPDATE_PERIOD = 24 * 60 * 60 * 1000l; // 1day
    private static final String PARAM_ADSELECTOR_DISABLED_TIME = "adselector_disabled_time"; // Disable
                                                                                             // 的时间
    private static final String PARAM_AD_PLAYED_AMOUNT = "ad_played_amount"; // 当天播放广告的次数
    private static final String PARAM_AD_PLAYED_LAST_TIME = "ad_played_last_time"; // 最近一次播放广告时间
    private static final String PlayedAdList = "ads.service.PlayedAdList"; // PlayedAdID，配置.
    private static AppConfigController mAppConfigController;

    private SharedPreferences mAppPreferences;

    private SharedPreferences mPlayedAdPreferences;

    private AppConfigController() {

    }

    /**
     * Synchronized so init runs once, right after construction, before any caller sees the
     * instance.
     */
    public static synchronized AppConfigController getInstance() {
        if (mAppConfigController == null) {
            mAppConfigController = new AppConfigController();
            mAppConfigController.init();
        }
        return mAppConfigController;
    }

    private void init() {
        Context context = Utils.CONTEXT;
        mAppPreferences = context.getSharedPreferences(AppConfiguration, Context.MODE_PRIVATE);
        mPlayedAdPreferences = context.getSharedPreferences(PlayedAdList, Context.MODE_PRIVATE);
        // Any failure while pruning is swallowed, so getInstance still returns a controller with
        // both stores open.
        try {
            updatePlayedAd();
        } catch (Exception e) {
            // ignored.
        }
    }

    private void setAdPlayedAmount(int amount) {
        SharedPreferences.Editor editor = mAppPreferences.edit();
        editor.putInt(PARAM_AD_PLAYED_AMOUNT, amount);
        editor.commit();
    }

    /**
     * Reads each stored value as a Long and removes entries older than one day. For example, an
     * entry written 25 hours ago gives 90,000,000 > 86,400,000 and is removed, while one written
     * exactly 24 hours ago stays because the test is strict. Removals go through the editor rather
     * than the map being iterated, and all of them land in a single commit.
     */
    private void updatePlayedAd() {
        String id = null;
        long time = 0;
        Map<String, ?> prefs = mPlayedAdPreferences.getAll();
        SharedPreferences.Editor editor = mPlayedAdPreferences.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            id = entry.getKey();
            time = ((Long) entry.getValue()).longValue();
            if (now - time > MAX_UPDATE_PERIOD) {
                editor.remove(id);
            }
        }
        editor.commit();
    }

    public synchronized void addAdPlayedAmount() {
        // Nothing is counted when AdStore reports isOS(). Otherwise this is a read-modify-write
        // under the method's lock, and on a new day getAdPlayedAmount first writes 0, so the
        // result is 1.
        if (!AdStore.getInstance().isOS()) {
            int playedCount = getAdPlayedAmount();
            setAdPlayedAmount(playedCount + 1);
        }
    }

    public int getAdPlayedAmount() {
        long nowTime = System.currentTimeMillis();
        long lastTime = getAdPlayedLastTime();
        boolean isSameDay = Utils.isSameDay(lastTime, nowTime);
        // On a new day the stored count is reset when it is read, so yesterday's count is never
        // returned.
        if (!isSameDay) {
            setAdPlayedAmount(0);
            return 0;
        }
        return mAppPreferences.getInt(PARAM_AD_PLAYED_AMOUNT, 0);
    }

    public long getAdPlayedLastTime() {
        long playedTime = 0;
        playedTime = mAppPreferences.getLong(PARAM_AD_PLAYED_LAST_TIME, 0l);
        return playedTime;
    }

    /**
     * Returns 0 for an id that was never played or was pruned; the key is the decimal string of
     * the id, as written by setAdPlayedTime.
     */
    public long getAdPlayedTime(long id) {
        long playedTime = 0;
        if (mPlayedAdPreferences.contains(String.valueOf(id))) {
            playedTime = mPlayedAdPreferences.getLong(String.valueOf(id), 0l);
        }
        return playedTime;
    }

    // 判断是否Disable
    public boolean isAdSelectorDisabled() {
        long now = System.currentTimeMillis();
        long disabledTime = mAppPreferences.getLong(PARAM_ADSELECTOR_DISABLED_TIME, 0l);
        // Disabled only while 0 <= elapsed <= one week. If no time is stored, disabledTime is 0,
        // so elapsed equals now and the result is false. A stored time later than now gives a
        // negative elapsed and also false. A time 3 days back gives 259,200,000 <= 604,800,000,
        // which is true.
        long elapsed = now - disabledTime;
        boolean disabled = elapsed >= 0 && elapsed <= ADSELECTOR_DISABLE_PERIOD ? true
                : false;
        return disabled;
    }

    public synchronized void setAdPlayedLastTime() {
        SharedPreferences.Editor editor = mAppPreferences.edit();
        editor.putLong(PARAM_AD_PLAYED_LAST_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Overwrites any earlier time stored for the same id.
     */
    public synchronized void setAdPlayedTime(long id) {
        SharedPreferences.Editor editor = mPlayedAdPreferences.edit();
        editor.putLong(String.valueOf(id), System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Restarts the one-week window from the current time.
     */
    public synchronized void setAdSelectorDisabled() {
        SharedPreferences.Editor editor = mAppPreferences.edit();
        editor.putLong(PARAM_ADSELECTOR_DISABLED_TIME, System.currentTimeMillis());
        editor.commit();
    }
}
