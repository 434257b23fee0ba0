/*
 * Acts on a banner click according to the banner state at click time. When the app is installed,
 * it opens the app through a video scheme and resumes playback. When nothing is downloaded, it
 * builds a config URL and starts a download, either on mDownloadThread or through the system
 * download manager. When the file is downloaded, it launches the package installer for the saved
 * file. Each click that gets past these branches ends with an analytics event that records the
 * clicked state.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.report.ReportHelper;
import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.ApkDownloader;
import com.tencent.qqlive.mediaplayer.uicontroller.DownloadProgressObserver;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

import java.io.File;
import java.util.HashMap;

class BannarClickListener implements View.OnClickListener
{

    BannarClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	public void onClick(View v)
	{
		// The state is captured first because the not-downloaded branch switches mBannarState to
		// DOWNLOADING. The report at the end must describe the state the user clicked, not the new
		// one.
		MediaControllerView.BannarState clickState = controller.mBannarState;
		if (controller.mBannarState == MediaControllerView.BannarState.INSTALLED)
		{
			// The guid and title stay empty strings when there is no play listener.
			String guid = "";
			String videoName = "";
			if (controller.mPlayListener != null)
			{
				guid = AppConfig.getGuid();
				videoName = controller.mPlayListener.getVideoInfoUI().getTitle();
			}
			Utils.openVideoScheme("", "com.tencent.qqlive", controller.mContext, guid, videoName);
			controller.mHandler.sendEmptyMessage(MediaControllerView.HIDE_BANNAR);
			controller.mIsNeedUpdate = true;
			if (controller.mPlayListener != null)
			{
				controller.mPlayListener.startPlayOnClick(false);
			}
		}
		else if (controller.mBannarState == MediaControllerView.BannarState.NODOWNLOAD)
		{

			// The config id is added as a query parameter to the fixed base URL, which already
			// carries cmd and platform. appendQueryParameter encodes the value.
			HashMap<String, String> postPair = new HashMap<String, String>();
			postPair.put("confid", MediaConfigHelper.getConfigId());
			Uri.Builder tmpBuilder = Uri.parse("http://config.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
			for (String k : postPair.keySet())
			{
				tmpBuilder.appendQueryParameter(k, postPair.get(k));
			}
			String url = tmpBuilder.toString();

			// 判断下载功能是否开启
			int enabled = controller.mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			// When the system downloads provider is disabled in any of these three ways, the
			// download runs on mDownloadThread instead of the download manager.
			if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
					|| enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
			{
				controller.mDownloadThread.start();
			}
			else
			{
				// If the downloader cannot be built, the click ends here without the report, and
				// the banner state stays NODOWNLOAD.
				ApkDownloader apkDownloader = null;
				try
				{
					apkDownloader = new ApkDownloader(controller.mContext, url, controller.mHandler);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				apkDownloader.startDownload();

				controller.mHandler.sendEmptyMessage(MediaControllerView.UPDATE_BANNAR);
				controller.mBannarState = MediaControllerView.BannarState.DOWNLOADING;

				// The observer gets the handler and this download's id and watches the whole
				// downloads URI tree. The pending HIDE_BANNAR is then dropped so the banner stays
				// up during the download.
				DownloadProgressObserver downloadProgressObserver = new DownloadProgressObserver(controller.mHandler, controller.mContext, apkDownloader.getDownloadId());
				controller.mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, downloadProgressObserver);

				controller.mHandler.removeMessages(MediaControllerView.HIDE_BANNAR);
			}
		}
		else if (controller.mBannarState == MediaControllerView.BannarState.DOWNLOADED)
		{
			// 自动安装下载的apk
			File apkFile = StorageFileHelper.getFile(AppConfig.getContext(), "download", "TencentVideo.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets the install screen start from mContext even when it is
			// not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			controller.mContext.startActivity(intent);

			controller.mIsNeedUpdate = true;
			controller.mIsNeedDelete = true;

			if (controller.mPlayListener != null)
			{
				controller.mPlayListener.startPlayOnClick(false);
			}
		}
		// Report codes are 1 for installed, 2 for not downloaded and 3 for downloaded. Any other
		// state, such as DOWNLOADING, reports 0, and for that state the click does nothing else.
		int nBanner = 0;
		if(clickState == MediaControllerView.BannarState.INSTALLED){
			nBanner = 1;
		}else if(clickState == MediaControllerView.BannarState.NODOWNLOAD){
			nBanner = 2;
		}else if(clickState == MediaControllerView.BannarState.DOWNLOADED){
			nBanner = 3;
		}
		ReportHelper.reportEvent("play_xiao_banner_click", "banner_state", String.valueOf(nBanner));
	}

}
