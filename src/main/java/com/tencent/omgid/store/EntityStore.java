/*
 * Persists one OMGID record per type as an encoded JSON string under "record_<type>" in a private
 * SharedPreferences file, plus a last-access time; record reads and writes are synchronized on the
 * single shared instance.
 */
package com.tencent.omgid.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.omgid.deviceinfo.DeviceInfoUtil;
import com.tencent.omgid.entity.OmgIdEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存OMGID记录（按类型一条）和上次访问时间，记录加密后存在SharedPreferences里。
 */
public class EntityStore {

	private static final String PREF_NAME = "omgid_store";
	private static final String KEY_RECORD = "record_";
	private static final String KEY_LAST_TIME = "last_time";

	private static EntityStore instance = null;

	private final SharedPreferences prefs;

	private EntityStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's Context serves only to reach the application context; later contexts are
	 * ignored and no activity is held.
	 */
	public static synchronized EntityStore from(Context context) {
		if (instance == null) {
			instance = new EntityStore(context);
		}
		return instance;
	}

	public synchronized OmgIdEntity.OmgIdRecord get(int type) {
		String stored = prefs.getString(KEY_RECORD + type, null);
		if (stored == null) {
			return null;
		}
		try {
			// Missing fields read as "" for id and 0 for ra and tm; a value that fails to parse
			// yields null, the same as a missing one.
			JSONObject json = new JSONObject(DeviceInfoUtil.decodeString(stored));
			return new OmgIdEntity.OmgIdRecord(json.optString("id", ""), json.optInt("ra"),
					json.optLong("tm"), type);
		} catch (JSONException e) {
			DeviceInfoUtil.logWarning("bad record", e);
			return null;
		}
	}

	public synchronized void put(OmgIdEntity.OmgIdRecord record) {
		if (record == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("id", record.id);
			json.put("ra", record.ra);
			json.put("tm", record.tm);
			prefs.edit().putString(KEY_RECORD + record.type, DeviceInfoUtil.encodeString(json.toString())).apply();
		} catch (JSONException e) {
			DeviceInfoUtil.logWarning("save record", e);
		}
	}

	public synchronized void clear() {
		// Removes only types 0 and 1; the last-access time stays.
		prefs.edit().remove(KEY_RECORD + 0).remove(KEY_RECORD + 1).apply();
	}

	public long getLastTime() {
		// 0 until setLastTime has been called.
		return prefs.getLong(KEY_LAST_TIME, 0L);
	}

	public void setLastTime(long time) {
		prefs.edit().putLong(KEY_LAST_TIME, time).apply();
	}
}
