/*
 * Static configuration front end that forwards settings to StatConfig and to GuidConfig or
 * GuidClient, keeping one flag of its own. setGuidDomain sets isGuidDomainSet, which WDKService
 * reads through isGuidInUse to decide whether to attach and report a GUID; nothing here clears it.
 * setStatReportUrl and setStateReportDomain also update the URL held by WDKService, so its
 * appkey-based default is no longer chosen afterwards.
 */
package com.tencent.omg.WDK;

import android.content.Context;
import android.util.Log;

import com.tencent.oma.push.guid.GuidClient;
import com.tencent.oma.push.guid.GuidConfig;
import com.tencent.oma.push.guid.Mode;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;

public class WDKConfig {

	public static final int INSTANT = 1; // 实时发送
	public static final int ONLY_WIFI = 2; // 仅在WIFI下启动时发送;
	public static final int BATCH = 3; // 批量发送；
	public static final int APP_LAUNCH = 4; // 每次启动发送。
	public static final int DEVELOPER = 5; // 调试发送。
	public static final int PERIOD = 6; // 与setSendPeriodMinutes配合使用。
	
	/**
	 * Log levels; trackAppDebugLog sends the level as its decimal string, e.g. WARNING becomes
	 * "3".
	 */
	public static final int TRACE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int FATAL = 4;
	
	/**
	 * Volatile so that a domain set on one thread is seen by reporting calls made on other
	 * threads.
	 */
	private static volatile boolean isGuidDomainSet = false;
	static boolean isGuidInUse(){
		return isGuidDomainSet;
	}

	/**
	 * 设置组件日志是否在控制台显示（LogCat）.
	 * 
	 * @param isEnable
	 *            是否输出日志，true为显示，false为不显示。
	 */
	public static void setDebugEnable(boolean isEnable) {
		// Logged with Log.e under debug_tag whatever the flag's value, then applied to both the
		// statistics and the GUID configuration.
		Log.e("debug_tag", "debug flag = " + isEnable);
		StatConfig.setDebugEnable(isEnable);
		GuidConfig.setDebugEnable(isEnable);
	}

	/**
	 * 查询自定义开关
	 */
	public static boolean getDebugSwitch(String key) {
		// True only when the property's value is exactly "1". A missing property falls back to "0"
		// and gives false.
		boolean flag = false;
		String tag = StatConfig.getCustomProperty(key, "0");
		if ("1".equals(tag)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置统计日志发送策略。
	 * 
	 * @param eStrategy
	 *            日志发送策略枚举值。
	 */
	public static void setStatSendStrategy(final int eStrategy) {
		StatConfig.setStatSendStrategy(StatReportStrategy
				.getStatReportStrategy(eStrategy));
	}

	/**
	 * 设置统计日志发送策略。
	 * 
	 * @param sendStrategy
	 *            日志发送策略枚举值。
	 */
	public static void setStatSendStrategy(final StatReportStrategy sendStrategy) {
		StatConfig.setStatSendStrategy(sendStrategy);
	}

	/**
	 * 设置用户自定义的ID统计接口
	 */
	public static void setCustomUserId(Context context, String id) {
		StatConfig.setCustomUserId(context, id);
	}

	public static void setEnableStatService(boolean enable) {
		StatConfig.setEnableStatService(enable);
	}

	public static void setEnableConcurrentProcess(boolean enable) {
		StatConfig.setEnableConcurrentProcess(enable);
	}

	public static void setAutoExceptionCaught(boolean enable) {
		StatConfig.setAutoExceptionCaught(enable);
	}

	public static void setEnableSmartReporting(boolean brun) {
		StatConfig.setEnableSmartReporting(brun);
	}

	public static void setAppKey(String key) {
		StatConfig.setAppKey(key);
	}

	public static String getCustomProperty(String propertyName,
			String defaultValue) {
		return StatConfig.getCustomProperty(propertyName, defaultValue);
	}

	public static String getCustomProperty(String propertyName) {
		return StatConfig.getCustomProperty(propertyName);
	}

	/** MTA控制策略 **/
	public static void setInstallChannel(String channnelID) {
		StatConfig.setInstallChannel(channnelID);
	}

	// 控制策略列表
	public static void setSendPeriodMinutes(int ms) {
		StatConfig.setSendPeriodMinutes(ms);
	}

	public static void setMaxSessionStatReportCount(int count) {
		StatConfig.setMaxSessionStatReportCount(count);
	}

	public static void setMaxBatchReportCount(int count) {
		StatConfig.setMaxBatchReportCount(count);
	}

	public static void setMaxParallelTimmingEvents(int num) {
		StatConfig.setMaxParallelTimmingEvents(num);
	}

	public static void setMaxSendRetryCount(int count) {
		StatConfig.setMaxSendRetryCount(count);
	}

	public static void setMaxStoreEventCount(int maxStorageEventsNumber) {
		StatConfig.setMaxStoreEventCount(maxStorageEventsNumber);
	}

	public static String getMid(Context context) {
		return StatConfig.getMid(context);
	}

	public static void setStatReportUrl(String url){
		StatConfig.setStatReportUrl(url);
		// Also stores the URL in WDKService; otherwise the next reporting call would choose one
		// from the appkey and push it back into StatConfig. A null url throws there, after
		// StatConfig has already taken it.
		WDKService.setReportUrl(url);
    }
	
	public static void setStateReportDomain(String domain) {
		WDKService.setReportDomain(domain);
	}

	public static void setGuidDomain(String domain) {
		GuidConfig.setGuidDomain(domain);
		// The flag is set only after the domain is stored. From then on, WDKService adds the GUID
		// to events and reports it on pause and resume.
		isGuidDomainSet = true;
	}

	public static String getGuidDomain() {
		return GuidConfig.getGuidDomain();
	}

	public static void setRunningMode(Mode mode) {
		GuidConfig.setRunningMode(mode);
	}

	public static Mode getRunningMode() {
		return GuidConfig.getRunningMode();
	}
	
	public static void setLogReportDomain(String domain){
		GuidClient.setLogReportDomain(domain);
	}
}
