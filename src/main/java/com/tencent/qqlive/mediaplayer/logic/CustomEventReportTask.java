/*
 * Sends a custom key-value event whose name is given at construction, through StatServiceImpl.
 * run() starts from the report's common properties and then copies each caller entry over them. A
 * caller key therefore wins over a common property with the same name.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.report.StatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class CustomEventReportTask implements Runnable {
	final PlayerQualityReport report;
	final HashMap params;
	final Context context;
	final String eventName;
	
	CustomEventReportTask(PlayerQualityReport report, HashMap params, Context context, String eventName) {
		this.report = report;
		this.params = params;
		this.context = context;
		this.eventName = eventName;
	}

    @Override
	public void run() {
		Properties properties = new Properties();
		PlayerQualityReport.addCommonProperties(this.report, properties);
		Set<Map.Entry<String, String>> set = this.params.entrySet();
		for (Map.Entry<String, String> entry : set) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Properties is a Hashtable and throws on null keys or values, so such entries are
			// left out.
			if ((key == null) || (value == null))
				continue;
			properties.put(key, value);
		}
		StatServiceImpl.trackCustomKVEvent(this.context, this.eventName, properties,
				StatHelper.getSpecifyReportedInfo());
	}
}
