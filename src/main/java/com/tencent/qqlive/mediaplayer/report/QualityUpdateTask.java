/*
 * Updates the owner's report state when playback moves to a URL or clip, then sends one hit-tap
 * event immediately on the calling thread.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QualityUpdateTask implements Runnable {
	final PlayerQualityReport2 owner;
	final int index;
	
	QualityUpdateTask(PlayerQualityReport2 self, int i) {
		owner = self;
		index = i;
	}
	
	@Override
	public void run() {		
		if (owner.liveProgInfo != null) {
			// A negative index selects the single live URL; otherwise the URL at that index is
			// used, or the text "wrong index" when the index is out of range. Without liveProgInfo
			// the previous durl is kept.
			if (index < 0) {
				owner.durl = owner.liveProgInfo.getUrl();
			} else {
				String []urls = owner.liveProgInfo.getUrls();
				if (urls != null && index < urls.length) {
					owner.durl = urls[index];
				} else {
					owner.durl = "wrong index";
				}
			}
			
		}
		
		// Reaching the clip reported last, or a negative index while lastSeekClip is also
		// negative, counts as a reconnect. For example, with lastSeekClip 2, index 2 raises
		// reconnectCount. Index 3 instead stores 3, resets the count to 0 and refreshes the host
		// IP, cdn and program id.
		if ((index < 0 && owner.lastSeekClip < 0) || (index == owner.lastSeekClip )) {
			owner.reconnectCount++;
		} else {
			owner.lastSeekClip = index;
			owner.reconnectCount = 0;
			if(!TextUtils.isEmpty(owner.durl)) {
			        owner.dsip = NetworkHelper.resolveHostIp(owner.durl);
			        owner.cdn = NetworkHelper.getUrlParam(owner.durl, "");
				try {
					String regex = "";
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
		new HitTapReportTask(owner).run();
	}
}
