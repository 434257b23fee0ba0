/*
 * Wraps the ckey native methods behind static calls that first check soLoaded and fall back to ""
 * or null when the library is not usable. init creates the single instance once and hands it to
 * CKeyInitTask on a background thread named CKeyInit; SetConf may run before loading finishes, in
 * which case the configuration is held and applied by the next getCKey call after soLoaded turns
 * true. A Throwable from getCKey or SetConf turns soLoaded off, so later calls take the fallback
 * path.
 */
package com.tencent.httpproxy;

import android.content.Context;

/**
 * 播放请求ckey的生成模块（ckeygenerator原生库）的Java入口。
 * 原生库由CKeyInitTask在后台加载；加载失败时soLoaded为false，各方法不调用原生代码，
 * getCKey返回""，由调用方按没有ckey处理。
 */
public class CKeyFacade {

	public static volatile boolean soLoaded = false;

	/** 日志服务器地址，port为0表示未配置 */
	public static String ip = "";
	public static int port = 0;
	public static String backupIp = "";
	public static int backupPort = 0;

	private static CKeyFacade instance = null;
	private static String conf = null;
	/**
	 * True while a configuration received before loading still has to be given to the native side.
	 */
	private static volatile boolean confPending = false;

	/**
	 * 在后台线程加载原生库并初始化模块，只做一次。
	 */
	public static synchronized void init(Context context, String key) {
		// Later calls are ignored, even with a different context or key.
		if (instance != null) {
			return;
		}
		instance = new CKeyFacade();
		new Thread(new CKeyInitTask(instance, context, key), "CKeyInit").start();
	}

	public native void CkeyMoudleInit(String dataDir, String guid, String key, Context context);

	public native void Registration(String osVersion, String model, String appVersion, int platform, String mac);

	public static native void SetIpPort(String ip, int port, String backupIp, int backupPort);

	private static native String nativeGetCKey(int version, long time, String vid, int platform, String appVersion);

	private static native String nativeGetCKeyEx(int version, long time, String vid, int platform, String appVersion,
			String urlKey, String extra, int[] typeList, int typeCount);

	private static native void nativeSetConf(String conf);

	private static native String nativeGetFlagRepack();

	private static native String nativeGetFlagTreg();

	public static String getCKey(int version, long time, String vid, int platform, String appVersion) {
		if (!soLoaded) {
			return "";
		}
		try {
			// This unlocked check is only a shortcut; applyPendingConf checks again under the
			// class lock so the configuration is applied once.
			if (confPending) {
				applyPendingConf();
			}
			return nativeGetCKey(version, time, vid, platform, appVersion);
		} catch (Throwable e) {
			soLoaded = false;
			return "";
		}
	}

	public static String getCKey(int version, long time, String vid, int platform, String appVersion,
			String urlKey, String extra, int[] typeList, int typeCount) {
		if (!soLoaded) {
			return "";
		}
		try {
			if (confPending) {
				applyPendingConf();
			}
			return nativeGetCKeyEx(version, time, vid, platform, appVersion, urlKey, extra, typeList, typeCount);
		} catch (Throwable e) {
			soLoaded = false;
			return "";
		}
	}

	/**
	 * 保存服务器下发的配置；原生库已加载时同时交给它。
	 */
	public static synchronized void SetConf(String jsonConf) {
		conf = jsonConf;
		if (!soLoaded) {
			// Only the latest configuration is kept, so of two calls made before loading only the
			// second is applied.
			confPending = true;
			return;
		}
		confPending = false;
		try {
			nativeSetConf(jsonConf);
		} catch (Throwable e) {
			soLoaded = false;
		}
	}

	private static synchronized void applyPendingConf() {
		if (confPending && soLoaded) {
			// The flag is cleared before the native call, so a failure here is not retried; the
			// caller's catch then disables native calls.
			confPending = false;
			nativeSetConf(conf);
		}
	}


	/**
	 * 原生库的重打包标记，未加载时为null。
	 */
	public static String getflag_repack() {
		if (!soLoaded) {
			return null;
		}
		try {
			return nativeGetFlagRepack();
		} catch (Throwable e) {
			// Unlike getCKey, a failure here leaves soLoaded unchanged.
			return null;
		}
	}

	/**
	 * 原生库的treg标记，未加载时为null。
	 */
	public static String getflag_treg() {
		if (!soLoaded) {
			return null;
		}
		try {
			return nativeGetFlagTreg();
		} catch (Throwable e) {
			return null;
		}
	}
}
