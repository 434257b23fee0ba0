package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;

/**
 * The banner of the new video-complete view: reports the click, then downloads or launches the
 * app.
 */
class AdReportTask implements View.OnClickListener {
	final VideoCompleteViewNew owner;

	AdReportTask(VideoCompleteViewNew view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		if (null != owner.mRecommendInfo) {
			ReportHelper.reportEvent("finish_recommend_banner_click", "vid", owner.mRecommendInfo.getRequestVid());
		}
		owner.dealDownload(null);
	}
}
