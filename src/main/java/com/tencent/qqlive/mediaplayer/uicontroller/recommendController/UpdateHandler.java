/*
 * Runs the complete view's messages on the handler's looper. Refresh and banner-progress messages
 * call back into the view, and a touched recommendation's index and vid are stored on the view.
 * The click message reports and acts on what was stored, so GETRECOMMANDVID must come first.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;

/**
 * Messages of the new video-complete view: 1 refresh the view, 7 download progress of the
 * banner app, 11 remember the touched item, 10 report the click and download.
 */
class UpdateHandler extends Handler {
	final VideoCompleteViewNew videoView;

	UpdateHandler(VideoCompleteViewNew view) {
		// Without a looper argument the handler binds to the creating thread's looper.
		super();
		videoView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case VideoCompleteViewNew.UPDATEUI:
		case VideoCompleteViewNew.UPDATEMORE:
			videoView.updateUI();
			break;
		case VideoCompleteViewNew.UPDATEBANNAR_DOWNLOAD:
			videoView.updateBANNARDownload(msg.arg1);
			break;
		case VideoCompleteViewNew.GETRECOMMANDVID:
			videoView.mCurrentId = msg.arg1;
			videoView.mCurrentClickVid = (String) msg.obj;
			break;
		case VideoCompleteViewNew.RECOMMAND_CLICK:
			// Outside index 0 to 30, or without a list, the report is skipped, but dealDownload
			// still runs with the last stored vid.
			if (videoView.mCurrentId >= 0 && videoView.mCurrentId <= 30
					&& videoView.mRecommendInfo != null && videoView.mRecommendInfo.getCoverItemsList() != null) {
				ReportHelper.reportEvent("finish_recommend_click",
						"vid", videoView.mRecommendInfo.getRequestVid(),
						"rlist", videoView.mRecommendInfo.getCoverItemsList().get(videoView.mCurrentId).getAlgInfo(),
						"rtype", videoView.mRecommendInfo.getRtype());
			}
			videoView.dealDownload(videoView.mCurrentClickVid);
			break;
		}
	}
}
