/*
 * Sends a seek record as "boss_cmd_seek". run() puts the report's common properties first, then
 * logs and copies each caller entry, so a caller key replaces a common one with the same name.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.report.StatHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class SeekReportTask implements Runnable {
	final PlayerQualityReport report;
	final HashMap params;
	final Context context;
	SeekReportTask(PlayerQualityReport report, HashMap params, Context context) {
		this.report = report;
		this.params = params;
		this.context = context;
	}

    @Override
	public void run() {
		Properties properties = new Properties();
		PlayerQualityReport.addCommonProperties(this.report, properties);
		Set<Map.Entry<String, String>> set = this.params.entrySet();
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Properties rejects null keys and values, so such entries are neither logged nor put.
			if ((key == null) || (value == null))
				continue;
			Logger.log("", 0, Logger.LEVEL_DEBUG, "\u62d6\u52a8\u4e8b\u4ef6\u4e0a\u62a5(MTA)", key + "=" + value);
			properties.put(key, value);
		}
		StatServiceImpl.trackCustomKVEvent(this.context, "boss_cmd_seek", properties,
				StatHelper.getSpecifyReportedInfo());
	}
}
