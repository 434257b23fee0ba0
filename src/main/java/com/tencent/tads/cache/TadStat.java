/*
 * Counts, per order id, how many times an ad was shown today, stored in the SharedPreferences file
 * "com.tencent.tad.stat". Every count lookup first compares the stored last-update time with the
 * start of today from TadUtil. If that time is older, all counts are wiped, and then the current
 * time is stamped. Because hasReachLimit and setAdShowTimes both go through getAdShowTimes, the
 * daily reset happens before any compare or increment. The first getInstance needs TadManager's
 * Context to be set.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tads.manager.TadManager;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadUtil;

public class TadStat {
	private static final String TAG = "TadStat";
	
	private static TadStat mAdStat = null;
	private SharedPreferences mPreferences;
	
	private TadStat() {}
	
	public static synchronized TadStat getInstance() {
		if (mAdStat == null) {
			mAdStat = new TadStat();
			mAdStat.init();
		}
		return mAdStat;
	}
	
	private void init() {
		// A null Context here throws, and then the singleton is already assigned but has no
		// preferences.
		mPreferences = TadManager.getInstance().getContext().getSharedPreferences("com.tencent.tad.stat", Context.MODE_PRIVATE);
	}
	
	public boolean hasReachLimit(String oid, int limit) { 
		int times = getAdShowTimes(oid);
		// For example, with limit 3 and 3 stored shows this returns true.
		if (times >= limit) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getAdShowTimes(String oid) { 
		if (!isToday()) {
			clearStatSp();
		}
		// Even a plain read stamps the time, and clear() removes this stamp too, so it is
		// rewritten right after a reset.
		setLastUpdatetime();

		return mPreferences.contains(oid) ? mPreferences.getInt(oid, 0) : 0;
	}
	
	public void setAdShowTimes(String oid) { 	
		// For example, a stored 2 becomes 3. commit writes synchronously.
		int times = getAdShowTimes(oid) + 1;

		SLog.d(TAG, "setAdShowTimes oid: " + oid + " times: " + times);
		
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(oid, times);  
		editor.commit();
	}

	private static final String LAST_UPDATE_TIME = "last_update_time";
	private long getLastUpdateTime() {
		return mPreferences.getLong(LAST_UPDATE_TIME, 0);
	}
	
	private void setLastUpdatetime() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	private void clearStatSp() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.commit();
	}

	private boolean isToday() {
		// 判断是否是今天更新
		long lastTime = getLastUpdateTime();
		// A never-written value of 0 counts as not today, so the first call clears the file.
		if (lastTime >= TadUtil.getTodayTimestamp()) {
			return true;
		}

		return false;
	}

}
