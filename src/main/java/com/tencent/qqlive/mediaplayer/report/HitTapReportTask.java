/*
 * Reports one playback interval. It stores the elapsed time on the owning report as prdLength and
 * sends the owner's player parameters as a custom stat event. It then restarts the timer, so the
 * next run measures a fresh interval.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.config.AppConfig;

import java.util.TimerTask;

class HitTapReportTask extends TimerTask {
	final PlayerQualityReport2 owner;
	
	HitTapReportTask(PlayerQualityReport2 self) {
		owner = self;
	}
	
	@Override
	public void run() {
		owner.prdLength = owner.timeHelper.getElapsedTime();
		ReportParams reportParams = owner.buildPlayerParams();
		StatServiceImpl.trackCustomKVEvent(AppConfig.getContext(), "boss_cmd_player_hit_tap_process",
		        reportParams.build(),StatHelper.getSpecifyReportedInfo());
		owner.timeHelper.start();
	}
}
