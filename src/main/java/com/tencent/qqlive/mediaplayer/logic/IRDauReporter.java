/*
 * Starts an IRDau report for the given context, with one shared IRDauCallback handling the result.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import cn.com.iresearch.dau.IRDau;
import cn.com.iresearch.dau.IRDauCallBack;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

public class IRDauReporter {
	private static IRDauCallBack callback = new IRDauCallback();

	public static void reportDau(Context context) {
		// Throwable is caught, so an Error or an exception from the library becomes the same
		// -20001 ir_dau event that reportFail sends, with the exception text as err_desc.
		try {
			IRDau.getInstance().reportDAU(context, callback);
		} catch (Throwable ex) {
			Logger.log("IRuiDauReport.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
					"IRDau report throw exception!" + ex.toString());
			ReportHelper.reportEvent("ir_dau", "err_code",
					String.valueOf(-20001), "err_desc",
					ex.toString());
		}
	}
}
