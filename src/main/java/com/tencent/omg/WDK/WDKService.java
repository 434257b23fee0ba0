/*
 * Reporting facade over StatService that first makes sure StatConfig has a report URL. Once a GUID
 * domain is configured, it also adds the device GUID to events and reports it. Most tracking
 * methods call setReportUrl(Context) first; it picks the URL from the appkey on first use unless
 * one was set explicitly. Custom-event methods then pass their properties or arguments through
 * insertGuid before delegating. Most GuidClient calls are preceded by GuidClient.useAppKey().
 */
package com.tencent.omg.WDK;

import android.content.Context;

import com.tencent.oma.push.guid.GuidCallBack;
import com.tencent.oma.push.guid.GuidClient;
import com.tencent.oma.push.guid.GuidSdkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class WDKService {
	/**
	 * Report URL shared by every call. It is null until chosen from the appkey or set explicitly,
	 * and never goes back to null afterwards.
	 */
	private static volatile String chooseUrl = null;
	/**
	 * Fallback for any appkey not listed below.
	 */
	private final static String DEFAULT_URL = "http://stats.example:80/mstat/report";
	private final static String VIDEO_URL = "http://video-stats.example:80/mstat/report";
	private final static String VIDEO_TV_URL ="http://tv-stats.example:80/mstat/report";
	/**
	 * The two phone keys select VIDEO_URL and the TV key selects VIDEO_TV_URL.
	 */
	private final static String VIDEO_APHONE_APPKEY = "YOUR_APHONE_APP_KEY";
	private final static String VIDEO_IPHONE_APPKEY = "YOUR_IPHONE_APP_KEY";
	private final static String VIDEO_TV_APPKEY = "YOUR_TV_APP_KEY";

	/**
	 * 结束一个session时的处理，在组件进程退出时被调用
	 */
	public static void onPause(final Context context) {
		// StatConfig holds the chosen URL before StatService.onPause runs.
		setReportUrl(context);
		StatService.onPause(context);
		// With a GUID domain configured, reports the StatConfig mid asynchronously with no
		// callbacks. Unlike onResume, it does not first check that a GUID exists.
		if(WDKConfig.isGuidInUse()) {
			GuidClient instance = GuidClient.getInstance();
			GuidClient.useAppKey();
			instance.reportAsync(context, StatConfig.getMid(context), null, null);
		}
	}

	public static void onCreate()
	{
	}

	/**
	 * 进入页面时的处理，每对trackBeginPage/trackEndPage必须配对出现。
	 */
	public static void trackBeginPage(Context context, String pageName) {
		StatService.trackBeginPage(context, pageName);
	}

	/**
	 * 退出页面时的处理，每对trackBeginPage/trackEndPage必须配对出现。
	 */
	public static void trackEndPage(Context context, String pageName) {
		StatService.trackEndPage(context, pageName);
	}

	/**
	 * 当一个新的session开始的时候，调用此接口。
	 */
	public static void startNewSession(Context context) {
		setReportUrl(context);
		StatService.startNewSession(context);
	}

	/**
	 * 统计应用吞吐的接口。
	 * 
	 * @param context
	 * @param stat
	 */
	public static void reportAppMonitorStat(Context context,
			WDKAppMonitorStat stat) {
		setReportUrl(context);
		StatService.reportAppMonitorStat(context, stat);
	}

	/**
	 * 测试网络的速度。
	 */
	public static void testSpeed(Context context) {
		setReportUrl(context);
		StatService.testSpeed(context);
	}

	/**
	 * 测试到特定服务器的网络访问速度，参数为目标服务器ip和测速次数。
	 * 
	 * @param serverIpAndTimes
	 */
	public static void testSpeed(Context context,
			Map<String, Integer> serverIpAndTimes) {
		setReportUrl(context);
		StatService.testSpeed(context, serverIpAndTimes);
	}

	/**
	 * 按appkey选择上报地址
	 */
	private static synchronized void setReportUrl(Context ctx) {
		if (chooseUrl == null) {
			final String key = StatConfig.getAppKey(ctx);
			if (key == null || key.isEmpty()) {
				throw new RuntimeException("appkey is null");
			}
			if (key.equals(VIDEO_APHONE_APPKEY) || key.equals(VIDEO_IPHONE_APPKEY)) {
				chooseUrl = VIDEO_URL;
			} else if (key.equals(VIDEO_TV_APPKEY)) {
				chooseUrl = VIDEO_TV_URL;
			} else {
				chooseUrl = DEFAULT_URL;
			}
		}
		StatConfig.setStatReportUrl(chooseUrl);
	}

	/**
	 * Overrides any appkey-based choice from then on. A null URL is rejected before anything
	 * changes.
	 */
	public static synchronized void setReportUrl(String s) {
		if (s == null) {
			throw new RuntimeException("report url is null");
		}
		chooseUrl = s;
		StatConfig.setStatReportUrl(chooseUrl);
		StatConfig.setNumOfMethodsCalledLimit(0, 10000L);
	}

	public static synchronized void setReportDomain(String domain) {
		if (domain == null || domain.isEmpty()) {
			throw new RuntimeException("domain is empty or null");
		}
		setReportUrl("http://" + domain + ":80/mstat/report");
	}

	public static void trackAppDebugLog(Context context, int level,
			String fileName, String funcName, String logMessage) {

		setReportUrl(context);
		// Properties rejects null values, so fileName, funcName and logMessage must not be null.
		Properties properties = new Properties();
		properties.setProperty("level", Integer.toString(level));
		properties.setProperty("fileName", fileName);
		properties.setProperty("funcName", funcName);
		properties.setProperty("logMsg", logMessage);
		insertGuid(context, properties);
		StatService.trackCustomKVEvent(context, "appdebug_event", properties);
	}

	public static void trackCustomBeginKVEvent(Context context,
			String customEventID, Properties props) {
		setReportUrl(context);
		// When a GUID is available, props gets an "omaid" entry in place, so the caller's
		// Properties object is changed.
		insertGuid(context, props);
		StatService.trackCustomBeginKVEvent(context, customEventID, props);
	}

	public static void trackCustomEndKVEvent(Context context,
			String customEventID, Properties props) {
		setReportUrl(context);
		insertGuid(context, props);
		StatService.trackCustomEndKVEvent(context, customEventID, props);
	}

	/********************************************
	 * 设备注册服务属性
	 **********************************************/
    public static void initGuidService(Context context, String appkey) throws GuidSdkException{
		String appKey = appkey;
		GuidClient instance = GuidClient.getInstance();
		GuidClient.useAppKey();
		instance.init(context, appKey);
	}

	public static void registerGuid(Context context, String phoneNum) throws GuidSdkException{
		GuidClient instance = GuidClient.getInstance();
		GuidClient.useAppKey();
		// The phone number is registered together with the StatConfig mid.
		instance.registerGuid(context, phoneNum, StatConfig.getMid(context));
	}
	
	public static String getGuid(Context context) throws GuidSdkException{
		GuidClient instance = GuidClient.getInstance();
		GuidClient.useAppKey();
		return instance.getGuid(context);
	}

	public static void getGuid(Context context, GuidCallBack callBack) throws GuidSdkException{
		GuidClient instance = GuidClient.getInstance();
		GuidClient.useAppKey();
		instance.getGuid(context, callBack);
	}

	/**
	 * 提交自定义事件
	 */
	public static void trackCustomEvent(Context context, String eventId,
			String... args) {
		setReportUrl(context);
		// args may come back with the GUID appended or as an empty array; see insertGuid.
		StatService
				.trackCustomEvent(context, eventId, insertGuid(context, args));
	}

	public static void trackCustomBeginEvent(Context context, String eventId,
			String... args) {
		setReportUrl(context);
		StatService.trackCustomBeginEvent(context, eventId,
				insertGuid(context, args));
	}

	public static void trackCustomEndEvent(Context context, String eventId,
			String... args) {
		setReportUrl(context);
		StatService.trackCustomEndEvent(context, eventId,
				insertGuid(context, args));
	}

	/**
	 * 提交带属性的自定义事件
	 * @param context
	 * @param eventId
	 * @param properties
	 */
	public static void trackCustomEvent(Context context, String eventId, Properties properties){
		setReportUrl(context);
		insertGuid(context, properties);
		StatService.trackCustomKVEvent(context, eventId, properties);
	}

	/**
	 * 上报QQ号
	 */
	public static void reportQQ(Context context, String qq) {
		// Unlike most methods here, this does not call setReportUrl first.
		StatService.reportQQ(context, qq);
	}

	/**
	 * 上报错误信息
	 */
	public static void reportError(Context context, String error) {
		setReportUrl(context);
		StatService.reportError(context, error);
	}

	public static void reportException(Context context, Throwable e) {
		setReportUrl(context);
		StatService.reportException(context, e);
	}

	public static void commitEvents(Context context, int maxnum) {
		// This is also sent without calling setReportUrl first.
		StatService.commitEvents(context, maxnum);
	}

	/**
	 * Adds the GUID under "omaid" only when a GUID domain is configured, the lookup succeeds with
	 * a non-null value other than "0", and properties is not null. A GuidSdkException is swallowed
	 * and leaves properties unchanged.
	 */
	private static void insertGuid(Context context, Properties properties) {
		if (!WDKConfig.isGuidInUse()) return;
		setReportUrl(context);
		GuidClient instance = GuidClient.getInstance();
		String guid = null;
		try {
			guid = instance.getGuid(context);
		} catch (GuidSdkException e) {
		}
		if (guid != null) {
			if (!guid.equals("0") && properties != null) {
				properties.put("omaid", guid);
			}
		}
	}

	/**
	 * Returns inputGuid untouched when no GUID domain is set, the lookup throws or yields null, or
	 * the GUID is "0". Otherwise a non-empty array gets the GUID appended as a new last element,
	 * e.g. {"a","b"} becomes {"a","b",guid}. A null or empty array yields a new empty array.
	 */
	private static String[] insertGuid(Context context, String[] inputGuid) {
		if (!WDKConfig.isGuidInUse()) return inputGuid;
		setReportUrl(context);
		GuidClient instance = GuidClient.getInstance();
		String guid = null;
		try {
			guid = instance.getGuid(context);
		} catch (GuidSdkException e) {
		}
		if (guid != null) {
			if (guid.equals("0"))
				return inputGuid;
			if (inputGuid != null && inputGuid.length > 0) {
				String[] newGuid = new String[inputGuid.length + 1];
				System.arraycopy(inputGuid, 0, newGuid, 0, inputGuid.length);
				newGuid[newGuid.length - 1] = guid;
				return newGuid;
			} else {
				return new String[] {};
			}
		}
		return inputGuid;
	}
	
	/**
	 * The mid is reported only after getGuid returns a non-null GUID other than "0". A
	 * GuidSdkException just skips that report; StatService.onResume has already run.
	 */
	public static void onResume(Context context) {
		setReportUrl(context);
		StatService.onResume(context);
		if(WDKConfig.isGuidInUse()){
			try {
				String guid = getGuid(context);
				if (guid != null && !guid.equals("0")) {
					GuidClient instance = GuidClient.getInstance();
					GuidClient.useAppKey();
					instance.reportAsync(context, StatConfig.getMid(context), null, null);
				}
			} catch (GuidSdkException e) {
			}
		}
	}
}
