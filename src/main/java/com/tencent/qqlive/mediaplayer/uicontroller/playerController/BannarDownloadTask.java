/*
 * Downloads the banner's package directly over HTTP. It builds the same config URL as the banner
 * click, asks the handler to refresh the banner, marks the state DOWNLOADING and hands the URL and
 * handler to HttpApkDownloader. The pending banner hide is removed only after download returns, so
 * a HIDE_BANNAR that fires during the call still runs.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.net.Uri;

import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpApkDownloader;

import java.util.HashMap;

class BannarDownloadTask implements Runnable
{

	BannarDownloadTask(MediaControllerView mediaController)
	{
		controller = mediaController;
	}

	final MediaControllerView controller;

	public void run()
	{
		HashMap<String, String> postPair = new HashMap<String, String>();
		postPair.put("confid", MediaConfigHelper.getConfigId());
		Uri.Builder tmpBuilder = Uri.parse("http://config.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
		for (String k : postPair.keySet())
		{
			tmpBuilder.appendQueryParameter(k, postPair.get(k));
		}
		String url = tmpBuilder.toString();

		HttpApkDownloader downloader = new HttpApkDownloader();
		controller.mHandler.sendEmptyMessage(MediaControllerView.UPDATE_BANNAR);
		controller.mBannarState = MediaControllerView.BannarState.DOWNLOADING;
		downloader.download(controller.mContext, url, controller.mHandler);
		controller.mHandler.removeMessages(MediaControllerView.HIDE_BANNAR);
	}
}
