/*
 * Fills the owner's network fields from its current download URL: the resolved host IP, the cdn
 * and sdtFrom URL parameters, and a program id taken from group 1 of a regex match. Nothing
 * changes when the URL is empty. A failing regex step is only logged, and the fields already set
 * stay in place.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QualityInfoTask implements Runnable {
	
	final PlayerQualityReport2 owner;
	
	QualityInfoTask(PlayerQualityReport2 self) {
		owner = self;
	}

	@Override
	public void run() {
		if(!TextUtils.isEmpty(owner.durl)) {
		    owner.dsip = NetworkHelper.resolveHostIp(owner.durl);
		    owner.cdn = NetworkHelper.getUrlParam(owner.durl, "");
		    owner.sdtFrom = NetworkHelper.getUrlParam(owner.durl,  "");
			try {
				String regex ="";
				String progId = null;
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(owner.durl);
				if (matcher.find()) {
					progId = matcher.group(1);
					owner.setProgId(progId);
				}
			} catch (Exception e) {
				
			    Logger.write("", 0, Logger.LEVEL_WARN, "NewPlayerQualityReport", "setLiveProgInfo" + e.toString());
			}
		}
	}	
}
