/*
 * Builds the banner request address with the player's config id, marks the banner DOWNLOADING and
 * asks the view to refresh. It then hands the address and the view's handler to HttpApkDownloader.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.net.Uri;

import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpApkDownloader;

import java.util.HashMap;

/** 下载横幅并更新ui（新版结束页） */
class DownloadRunnable implements Runnable {
	final VideoCompleteViewNew videoView;

	DownloadRunnable(VideoCompleteViewNew videoView) {
		this.videoView = videoView;
	}

	@Override
	public void run() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("confid", PlayerInfo.getConfigId());
		Uri.Builder builder = Uri.parse("http://api.example/commdatav2?cmd=4&platform=aphone").buildUpon();
		for (String key : paras.keySet()) {
			// Uri.Builder encodes each value, so a config id with special characters still forms a
			// valid query.
			builder.appendQueryParameter(key, paras.get(key));
		}
		HttpApkDownloader downloader = new HttpApkDownloader();
		// State and refresh are queued before the download starts, so the view can show the
		// downloading state first.
		videoView.mBannarState = VideoCompleteViewNew.BannarState.DOWNLOADING;
		videoView.mHandler.sendEmptyMessage(VideoCompleteViewNew.UPDATEMORE);
		downloader.download(videoView.mContext, builder.toString(), videoView.mHandler);
	}
}
