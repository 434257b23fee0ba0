/*
 * Receives the outcome of an IRDau report, logs it, and forwards it through ReportHelper as an
 * "ir_dau" event.
 */
package com.tencent.qqlive.mediaplayer.logic;

import cn.com.iresearch.dau.IRDauCallBack;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

final class IRDauCallback implements IRDauCallBack {
	public void preReport() {
		Logger.log("IRuiDauReport.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"IRDau prereport");
	}

	public void reportFail(String errStr) {
		Logger.log("IRuiDauReport.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
				"IRDau report fail");
		// A failure sends err_code -20001 with the library's error string as err_desc. A success
		// sends err_code 0 with no description.
		ReportHelper.reportEvent("ir_dau", "err_code",
				String.valueOf(-20001), "err_desc",
				errStr);
	}

	public void reportSuccess() {
		Logger.log("IRuiDauReport.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"IRDau report success");
		ReportHelper.reportEvent("ir_dau", "err_code", String.valueOf(0));
	}
}
