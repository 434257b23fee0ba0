/*
 * Starts stat reporting. It submits a ReportTask for the context to the shared executor, refreshes
 * the Statistic timestamp and resets the quality report stick time.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

/** stat report activated entry */
public class ReportStarter {

	public static void start(Context context) {
		MainThreadPoster.executor.execute(new ReportTask(context));
		Statistic.refreshTimestamp();
		PlayerQualityReport.resetStickTime();
	}

}
