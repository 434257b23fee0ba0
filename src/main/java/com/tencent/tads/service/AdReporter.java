/*
 * Sends landing-page action reports as pings to the configured monitor URL and forwards exceptions
 * to AdPing.
 */
package com.tencent.tads.service;

import android.text.TextUtils;

import com.tencent.ads.service.PingService;
import com.tencent.tads.manager.TadConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 落地页的行为上报（如"16001"点击了图文页的“了解更多”）和异常上报。
 */
public class AdReporter {
	public static void report(String oid, String actionCode) {
		String url = TadConfig.getInstance().getMonitorUrl();
		// With no monitor URL configured, the action report is dropped silently.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The payload carries the order id under oid and the action code under actid.
		Map<String, String> data = new HashMap<String, String>();
		data.put("oid", oid);
		data.put("actid", actionCode);
		ReportEvent event = new ReportEvent();
		event.setUrl(url);
		event.setData(data);
		PingService.getInstance().doPing(event);
	}

	public static void reportException(Throwable e, String where) {
		AdPing.doExcptionPing(e, where);
	}
}
