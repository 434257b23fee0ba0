/*
 * Process-wide volatile settings read by GuidClient on every request: a debug-log switch, the GUID
 * service domain (null by default) and the running mode, which defaults to PASSIVE.
 */
package com.tencent.oma.push.guid;

/**
 * GUID SDK的全局配置：调试开关、GUID服务域名和运行模式。
 */
public class GuidConfig {

	private static volatile boolean debugEnable = false;
	private static volatile String guidDomain = null;
	private static volatile Mode runningMode = Mode.PASSIVE;

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static boolean isDebugEnable() {
		return debugEnable;
	}

	public static void setGuidDomain(String domain) {
		guidDomain = domain;
	}

	public static String getGuidDomain() {
		return guidDomain;
	}

	public static void setRunningMode(Mode mode) {
		// A null mode is ignored, so the previous mode stays.
		if (mode != null) {
			runningMode = mode;
		}
	}

	public static Mode getRunningMode() {
		return runningMode;
	}
}
