package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;

class VideoCompleteHandler extends Handler {
	final VideoCompleteView videoView;

	VideoCompleteHandler(VideoCompleteView view) {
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
		case VideoCompleteView.UPDATEUI:
			videoView.updateUI();
			break;
		case VideoCompleteView.UPDATEMORE:
			videoView.updateMore();
			break;
		case VideoCompleteView.UPDATEBANNAR_DOWNLOAD:
			videoView.updateBANNARDownload(msg.arg1);
			break;
		case VideoCompleteView.GETRECOMMANDVID:
			// Stores what the preceding touch (GETRECOMMANDVID) reported, so that RECOMMAND_CLICK can use it.
			videoView.mCurrentId = msg.arg1;
			videoView.mCurrentClickVid = (String) msg.obj;
			break;
		case VideoCompleteView.RECOMMAND_CLICK:
			// Reports only for indexes 0–30 with loaded items. The download then uses the vid
			// stored by the last GETRECOMMANDVID.
			if (videoView.mCurrentId >= 0 && videoView.mCurrentId <= 30
					&& videoView.mRecommendInfo != null && videoView.mRecommendInfo.getCoverItemsList() != null) {	// 当前点击的是推荐列表中的项时上报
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
