/*
 * Wraps the SharedPreferences file "com.tencent.tad.store" together with some in-memory fields.
 * The splash update time lives in memory only. The stream and channel times are kept in fields and
 * also written to preferences, but their getters read only the fields, which start at 0 in each
 * process. The IMEI and MAC address values go only through preferences. The channel name is a
 * static value held in memory. The first getInstance needs TadManager's Context.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tads.manager.TadManager;

public class TadStore {
	private static final String PARAM_SPLASH_LAST_UPDATE_TIME = "splashLastUpdateTime";
	private static final String PARAM_STREAM_LAST_UPDATE_TIME = "streamLastUpdateTime";
	private static final String PARAM_CHANNEL_LAST_UPDATE_TIME = "channelLastUpdateTime";
	
	private static final String PARAM_IMEI = "imei";
	private static final String PARAM_MACADDRESS = "macaddress";
	
	private static TadStore mAdStore = null;
	private SharedPreferences mPreferences;

	
	
	private long splashLastUpdateTime = 0;
	private long streamLastUpdateTime = 0;
	private long channelLastUpdateTime = 0;

	/**
	 * Static, so all callers share it. It stays null until the first non-null setChannelName.
	 */
	private static String currentChannelName = null;

	private TadStore() {}

	
	public static synchronized TadStore getInstance() {
		if (mAdStore == null) {
			mAdStore = new TadStore();
			mAdStore.init();
		}
		return mAdStore;
	}

	private void init() {
		mPreferences = TadManager.getInstance().getContext().getSharedPreferences("com.tencent.tad.store", Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	private void updateSingleRecord(String key, long value) {
		SharedPreferences.Editor e = mPreferences.edit();
		e.putLong(key, value);
		e.commit();
	}
	private void updateSingleRecord(String key, String value) {
		SharedPreferences.Editor e = mPreferences.edit();
		e.putString(key, value);
		e.commit();
	}

	/**
	 * A null value is ignored, so once set the name cannot be cleared back to null.
	 */
	public void setChannelName(String value) {
		if(value != null) {
			currentChannelName = value;
		}		
	}
	
	public String getChannelName() {
		return currentChannelName;
	}

	public long getSplashLastUpdateTime() {
		return splashLastUpdateTime;
	}

	/**
	 * Not persisted, so after a restart this reads 0 until it is set again.
	 */
	public void setSplashLastUpdateTime() {
		splashLastUpdateTime = System.currentTimeMillis();
	}

	public long getStreamLastUpdateTime() {
		return streamLastUpdateTime;
	}

	/**
	 * Also stored under PARAM_STREAM_LAST_UPDATE_TIME; the getter returns the field, not the
	 * stored value.
	 */
	public void setStreamLastUpdateTime() {
		streamLastUpdateTime = System.currentTimeMillis();
		updateSingleRecord(PARAM_STREAM_LAST_UPDATE_TIME, streamLastUpdateTime);
	}
	
	public long getChannelLastUpdateTime() {
		return channelLastUpdateTime;
	}

	public void setChannelLastUpdateTime() {
		channelLastUpdateTime = System.currentTimeMillis();
		updateSingleRecord(PARAM_CHANNEL_LAST_UPDATE_TIME, channelLastUpdateTime);
	}

	public String getImei() { 
		// Returns null when nothing has been stored yet.
		return mPreferences.getString(PARAM_IMEI, null);
	}

	public void setImei(String value) { 
		updateSingleRecord(PARAM_IMEI, value);
	}
	
	public String getMacaddress() { 
		return mPreferences.getString(PARAM_MACADDRESS, null);
	}

	public void setMacaddress(String value) { 
		updateSingleRecord(PARAM_MACADDRESS, value);
	}
	
}
