/*
 * Builds a request URL that carries the player's config id as the confid query parameter. It then
 * marks the owning VideoCompleteView as downloading, posts UPDATEMORE to the view's handler, and
 * starts the download with that same handler.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.net.Uri;

import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpApkDownloader;

import java.util.HashMap;

/** 下载横幅并更新ui */
class BannerDownloadRunnable implements Runnable {
	final VideoCompleteView videoView;

	BannerDownloadRunnable(VideoCompleteView videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void run() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("confid", PlayerInfo.getConfigId());
		Uri.Builder builder = Uri.parse("http://api.example/commdatav2?cmd=4&platform=aphone").buildUpon();
		// Each map entry is appended as one encoded query parameter after the fixed cmd and
		// platform ones, so the single confid entry adds exactly one parameter.
		for (String key : paras.keySet()) {
			builder.appendQueryParameter(key, paras.get(key));
		}
		String url = builder.toString();
		HttpApkDownloader downloader = new HttpApkDownloader();
		// The state is set and UPDATEMORE is sent before the download starts, so the
		// UI shows the downloading state first.
		videoView.mBannarState = VideoCompleteView.BannarState.DOWNLOADING;
		videoView.mHandler.sendEmptyMessage(VideoCompleteView.UPDATEMORE);
		// The view's handler is handed to the downloader, so it can report back through the same
		// queue that received UPDATEMORE.
		downloader.download(videoView.mContext, url, videoView.mHandler);
	}
}
