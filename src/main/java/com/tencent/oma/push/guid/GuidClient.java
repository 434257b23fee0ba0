/*
 * Keeps the device GUID in SharedPreferences and fetches it from the GUID service over HTTP, with
 * "0" meaning none is stored. init, getGuid and registerGuid all go through requestGuidAsync,
 * which starts at most one background registration at a time and saves a GUID only when the reply
 * has ret 0; reportAsync separately posts the stored GUID to a report endpoint. The static
 * settings and GuidConfig's domain and mode are read when each request is made, so they should be
 * set before the calls they should affect.
 */
package com.tencent.oma.push.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 设备注册服务客户端：向GUID服务申请、保存和上报设备的GUID。
 * GUID未分配时为"0"。网络请求都在后台线程里进行。
 */
public class GuidClient {

	private static final String TAG = "GuidClient";
	private static final String PREF_NAME = "oma_push_guid";
	private static final String KEY_GUID = "guid";
	private static final String NO_GUID = "0";
	/**
	 * Milliseconds, used for both the connect and the read timeout, so one post can wait about 20
	 * s for each.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static volatile GuidClient instance = null;
	private static volatile boolean appKeyInUse = false;
	private static volatile String logReportDomain = null;

	private String appKey = "";
	/**
	 * Set while a registration thread runs and cleared in its finally block; requestGuidAsync
	 * starts no other fetch while it is set.
	 */
	private volatile boolean requesting = false;

	public static GuidClient getInstance() {
		if (instance == null) {
			synchronized (GuidClient.class) {
				if (instance == null) {
					instance = new GuidClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 之后的请求都带上应用的appkey
	 */
	public static void useAppKey() {
		appKeyInUse = true;
	}

	public static void setLogReportDomain(String domain) {
		logReportDomain = domain;
	}

	public void init(Context context, String appKey) throws GuidSdkException {
		if (context == null) {
			throw new GuidSdkException("context is null");
		}
		this.appKey = appKey == null ? "" : appKey;
		// A registration starts only in POSITIVE mode with no stored GUID; appKey is stored first
		// because buildBody reads it later on the worker thread.
		if (GuidConfig.getRunningMode() == Mode.POSITIVE && NO_GUID.equals(readGuid(context))) {
			requestGuidAsync(context.getApplicationContext(), null, null, null);
		}
	}

	public void registerGuid(Context context, String phoneNum, String mid) throws GuidSdkException {
		if (context == null) {
			throw new GuidSdkException("context is null");
		}
		requestGuidAsync(context.getApplicationContext(), phoneNum, mid, null);
	}

	public String getGuid(Context context) throws GuidSdkException {
		if (context == null) {
			throw new GuidSdkException("context is null");
		}
		String guid = readGuid(context);
		// Returns the stored value at once, so with no GUID yet the caller gets "0" even though a
		// fetch has just been started.
		if (NO_GUID.equals(guid) && GuidConfig.getRunningMode() == Mode.POSITIVE) {
			requestGuidAsync(context.getApplicationContext(), null, null, null);
		}
		return guid;
	}

	public void getGuid(Context context, GuidCallBack callBack) throws GuidSdkException {
		if (context == null) {
			throw new GuidSdkException("context is null");
		}
		String guid = readGuid(context);
		// The callback runs on the caller's thread when a GUID exists or the mode is not POSITIVE;
		// otherwise it runs later on the worker thread after the fetch.
		if (!NO_GUID.equals(guid) || GuidConfig.getRunningMode() != Mode.POSITIVE) {
			if (callBack != null) {
				callBack.onGuidResult(guid);
			}
			return;
		}
		requestGuidAsync(context.getApplicationContext(), null, null, callBack);
	}

	/**
	 * 异步上报当前设备的GUID和mid
	 */
	public void reportAsync(final Context context, final String mid, final String qq, final String phoneNum) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		// A domain set by setLogReportDomain overrides the GuidConfig domain, for reports only.
		final String domain = logReportDomain != null ? logReportDomain : GuidConfig.getGuidDomain();
		if (GuidUtils.isEmpty(domain) || !GuidUtils.isNetworkConnected(appContext)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = buildBody(readGuid(appContext), mid, qq, phoneNum);
					post("http://" + domain + "/guid/report", body.toString());
				} catch (Exception e) {
					log("report failed: " + e.getMessage());
				}
			}
		}, TAG).start();
	}

	private synchronized void requestGuidAsync(final Context context, final String phoneNum, final String mid,
			final GuidCallBack callBack) {
		final String domain = GuidConfig.getGuidDomain();
		// When a fetch is already running, the domain is empty or the network is down, the caller
		// still gets its callback with whatever is stored, often "0".
		if (requesting || GuidUtils.isEmpty(domain) || !GuidUtils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onGuidResult(readGuid(context));
			}
			return;
		}
		requesting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Registration always sends "0" as the GUID and no QQ number.
					JSONObject body = buildBody(NO_GUID, mid, null, phoneNum);
					String resp = post("http://" + domain + "/guid/register", body.toString());
					if (!GuidUtils.isEmpty(resp)) {
						JSONObject json = new JSONObject(resp);
						String guid = json.optString("guid");
						// A missing ret counts as -1, so a reply without ret 0 or without a
						// non-empty guid saves nothing.
						if (json.optInt("ret", -1) == 0 && !GuidUtils.isEmpty(guid)) {
							saveGuid(context, guid);
						}
					}
				} catch (Exception e) {
					log("register failed: " + e.getMessage());
				} finally {
					// Cleared before the callback runs, so a callback that calls getGuid again can
					// start a new fetch.
					requesting = false;
				}
				if (callBack != null) {
					callBack.onGuidResult(readGuid(context));
				}
			}
		}, TAG).start();
	}

	private JSONObject buildBody(String guid, String mid, String qq, String phoneNum) throws Exception {
		JSONObject body = new JSONObject();
		if (appKeyInUse) {
			body.put("appkey", appKey);
		}
		body.put("guid", guid);
		if (mid != null) {
			body.put("mid", mid);
		}
		if (qq != null) {
			body.put("qq", qq);
		}
		if (phoneNum != null) {
			// The phone number goes out only as the result of GuidUtils.md5, not as given.
			body.put("phone", GuidUtils.md5(phoneNum));
		}
		body.put("mac", GuidUtils.getMacAddress("wlan0"));
		return body;
	}

	private String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		OutputStream os = null;
		InputStream is = null;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			os = conn.getOutputStream();
			// The JSON travels as one form field, data=<URL-encoded JSON>, matching the
			// Content-Type set above.
			os.write(("data=" + URLEncoder.encode(body, "utf-8")).getBytes("utf-8"));
			os.flush();
			// Any non-200 status returns null without reading a body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1) {
				out.write(b, 0, len);
			}
			return new String(out.toByteArray(), "utf-8");
		} finally {
			GuidUtils.closeQuietly(os, is);
			conn.disconnect();
		}
	}

	private String readGuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_GUID, NO_GUID);
	}

	private void saveGuid(Context context, String guid) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUID, guid).apply();
	}

	private static void log(String msg) {
		if (GuidConfig.isDebugEnable()) {
			Log.d(TAG, msg);
		}
	}
}
