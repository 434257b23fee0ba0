/*
 * Queued by AppConfig.init; stores SystemInfo's guid unless a non-empty guid is already set.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

final class ConfigRefreshTask implements Runnable {
	@Override
	public void run() {
		AppConfig.setGuid(SystemInfo.getGuid(AppConfig.getContext()),false);
	}

}
