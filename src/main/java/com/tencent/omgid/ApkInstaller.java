/*
 * Keeps the SDK's process-wide settings in static fields and gives callers the two stored
 * identifiers, slot 0 (OMGID) and slot 1 (business ID), reading each from EntityStore after
 * DeviceInfoUtil.verifyId has run on that slot. getInstance creates the single instance once under
 * the class lock, then overwrites the channel, business and session ids on every call.
 * registerListener stores the callback and pushes the current ids to it straight away. If the
 * network is up and the stored visit time is not today in UTC+8, it also queues one
 * ServiceRunnable request on a single-thread executor. notifyEntities is the common callback path,
 * used here and by ServiceRunnable.
 */
package com.tencent.omgid;

import android.content.Context;
import android.text.format.Time;

import com.tencent.omgid.entity.OmgIdEntity;
import com.tencent.omgid.store.EntityStore;
import com.tencent.omgid.deviceinfo.DeviceInfoUtil;
import com.tencent.omgid.exception.ErrorListener;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK入口：获取实例、注册OMG监听回调、读取OMGID和业务ID。
 */

public class ApkInstaller {
	/**
	 * Assigned at most once, by createInstance; getInstance always returns this object.
	 */
	private static ApkInstaller instance = null;
	
	public static Context appContext;
	public static String appKey;
	public static String channelId;
	public static String bizId;
	public static String sessionId;
	private static String appSecret;
	public static OmgIdListener listener = null;
	public static ErrorListener errorListener = null;
	/**
	 * One worker thread, so queued server requests run one after another in the order they were
	 * submitted.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	public static Properties cachedProperties = null;

	public static ApkInstaller getInstance(Context context, String appKey,
			String sessionId, String appSecret, String channelId, String bizId) {
		// Creation is checked under this lock and again inside the synchronized createInstance, so
		// concurrent first calls build a single instance. The context, appKey and appSecret passed
		// on any later call are ignored.
		synchronized (ApkInstaller.class) {
			if (instance == null) {
				createInstance(context, appKey, appSecret);
			}
		}
		// These run on every call, outside the lock, so the latest caller's channel, business and
		// session ids replace the earlier ones for everyone.
		setChannelId(channelId);
		setBizId(bizId);
		setSessionId(sessionId);
		return instance;
	}
	
	private static synchronized void createInstance(Context context,
			String appKey, String appSecret) {
		if (instance == null) {
			instance = new ApkInstaller(context, appKey, appSecret);
		}
	}
	
	/**
	 * Each getter here returns "" instead of null, so callers can concatenate or compare without a
	 * null check.
	 */
	public static String getAppKey() {
		if (appKey == null) 
			return "";
		return appKey;
	}
	
	public static void setChannelId(String id) {
		channelId = id;
	}
	
	public static String getChannelId() {
		if (channelId == null) 
			return "";
		return channelId;
	}

	public static void setBizId(String id) {
		bizId = id;
	}	

	public static String getBizId() {
		if (bizId == null) 
			return "";
		return bizId;
	}	
	
	public static void setSessionId(String id) {
		sessionId = id;
	}
	
	public static String getSessionId() {
		if (sessionId == null) 
			return "";
		return sessionId;
	}
	
	public static String getAppSecret() {
		if (appSecret == null) 
			return "";
		return appSecret;
	}

	/**
	 * 判断数据是否过期。
	 */
	public boolean isDataStale() {

		// The last visit time is written by notifyEntities(true); both dates are read in UTC+8.
		long lastTimeMillis = EntityStore.from(appContext).getLastTime();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(lastTimeMillis);
		int lastYear = calendar.get(Calendar.YEAR);
		int lastMonth = calendar.get(Calendar.MONTH);
		int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Time knows no zone "GMT+8" (it would fall back to GMT); Asia/Shanghai is UTC+8.
		Time t = new Time("Asia/Shanghai");
		t.setToNow(); // 取得系统时间。
		int iYear = t.year;
		int iMonth = t.month;
		int iDay = t.monthDay;
		// Year and month are compared before the day, so the same day number in another month
		// still counts as stale. For example, 5 March against 5 April gives true. 23:30 on 3 June
		// against 00:10 on 4 June also gives true, because the day differs.
		if (lastYear != iYear || lastMonth != iMonth) {
			return true;
		} else {
			if (lastDay != iDay) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * 获取OMGID。
	 * 
	 * @return OMGID。
	 */
	public String getOmgId() {
		// The slot is verified before it is read; with no stored record the result is "".
		DeviceInfoUtil.verifyId(appContext, 0);
		OmgIdEntity.OmgIdRecord omgIdRecord = EntityStore
				.from(appContext).get(0);
		if (omgIdRecord != null) {
			return omgIdRecord.id;
		}
		return "";
	}

	/**
	 * 获取业务ID。
	 * 
	 * @return 业务ID。
	 */
	public String getBusinessId() {
		DeviceInfoUtil.verifyId(appContext, 1);
		OmgIdEntity.OmgIdRecord ohiIdRecord = EntityStore
				.from(appContext).get(1);
		if (ohiIdRecord != null) {
			return ohiIdRecord.id;
		}
		return "";
	}	
	
	public static Context getAppContext() {
		return appContext;
	}	


	/**
	 * 注册监听回调
	 */
	public void registerListener(OmgIdListener listener) {

		// listener is static, so this registration replaces any earlier one for every instance and
		// for ServiceRunnable.
		this.listener = listener;
		//释放缓存
		this.cachedProperties = null;
		//通知一次
		notifyEntities(false);
		//重新获取一次心跳
		if (DeviceInfoUtil.isNetworkAvailable(appContext) && isDataStale()) {
			// A successful fetch ends in notifyEntities(true), which records today's visit time,
			// so later registrations on the same UTC+8 day skip the request.
			if (executor != null)
				executor.execute(new ServiceRunnable(appContext,
						ServiceRunnable.REQUEST_TYPE));
		}
	
	}

	/**
	 * 注册错误信息回调。可以不注册。
	 */
	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	/**
	 * 初始化
	 */
	public ApkInstaller(Context context, String appKey, String appSecret) {
		// Keeping the application context means the static field does not hold a shorter-lived
		// Activity context.
		appContext = context.getApplicationContext();
        this.appKey = appKey;
		this.appSecret = appSecret;
	}
	

	/**
	 * 通知监听器
	 * 
	 * @param needUpdateVisitTime
	 *            :true则更新访问数据的时间
	 */
	public static void notifyEntities(boolean needUpdateVisitTime) {
		// With no listener, nothing is verified, read or written, including the visit time.
		if (listener != null) {
			DeviceInfoUtil.verifyId(appContext, 0);
			DeviceInfoUtil.verifyId(appContext, 1);
			OmgIdEntity.OmgIdRecord omgEntity = EntityStore.from(appContext)
					.get(0);
			OmgIdEntity.OmgIdRecord bizEntity = EntityStore.from(appContext)
					.get(1);
			String omgId = "";
			String bizId = "";
			// The business id is reported, and the visit time updated, only when a slot-0 record
			// exists. For example, a store holding only slot 1 gives the listener ("", "") and
			// leaves the visit time as it was.
			if (omgEntity != null) {
				omgId = omgEntity.id;
				if (bizEntity != null) {
					bizId = bizEntity.id;
				}
				if (needUpdateVisitTime) {
					EntityStore.from(appContext).setLastTime(
							System.currentTimeMillis());
				}
			}
			// The status argument is 0 on every path here.
			listener.onIdsReady(0, omgId, bizId);
		}
	}

}
