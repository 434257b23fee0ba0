/*
 * Sends a view record as "boss_cmd_vv". run() first writes net_ok into the caller's own map, so
 * that entry stays there afterwards. It then logs and copies each entry and adds the report's
 * common properties last.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.report.StatHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class VvReportTask implements Runnable {
	final PlayerQualityReport report;
	final Context context;
	final HashMap params;
	
	VvReportTask(PlayerQualityReport report, Context context, HashMap params) {
		this.report = report;
		this.context = context;
		this.params = params;
	}

    @Override
	public void run() {
		Properties properties = new Properties();
		boolean netOk = SystemInfo.isNetworkConnected(this.context);
		// net_ok: 1 when connected, 2 otherwise
		this.params.put("net_ok", String.valueOf(netOk ? 1 : 2));
		Set<Map.Entry<String, String>> set = this.params.entrySet();
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Properties rejects null keys and values, so such entries are skipped before logging.
			if ((key == null) || (value == null))
				continue;
			Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "reportVV() " + key + "=" + value);
			properties.put(key, value);
		}
		// Because common properties go in after the caller's entries, a common property replaces a
		// caller value with the same key. This is the reverse of the other report tasks.
		PlayerQualityReport.addCommonProperties(this.report, properties);
		StatServiceImpl.trackCustomKVEvent(this.context, "boss_cmd_vv", properties,
				StatHelper.getSpecifyReportedInfo());
	}
}
