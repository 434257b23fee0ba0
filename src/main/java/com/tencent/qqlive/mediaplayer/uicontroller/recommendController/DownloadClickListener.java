/*
 * Handles a tap on the limited-play view's banner according to its BannarState. When the app is
 * installed it opens a video through Utils.openVideoScheme, and when nothing is downloaded it
 * starts a package download. When the download is done it opens the package installer for the
 * downloaded file. It reads and writes the view's fields directly, and opening the installer also
 * schedules a StartAppTask that calls the view's dealStartApp every 200 ms.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.ApkDownloader;
import com.tencent.qqlive.mediaplayer.uicontroller.DownloadProgressObserver;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

class DownloadClickListener implements View.OnClickListener {
    final LimitPlayView view;

    DownloadClickListener(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void onClick(View v) {
        // mDownloadState is set once a download is started below, and is cleared here only when
        // the downloader can't be built. While it is true, every tap is ignored.
        if (view.mDownloadState) {
            return;
        }
        if (view.mBannarState == LimitPlayView.BannarState.INSTALLED) {
            String adAction = "";
            String vid = "";
            String cid = "";
            // Without a listener the scheme is opened with empty vid and cid values.
            if (view.mLis != null) {
                vid = view.mLis.getVideoInfoUI().getCoverUrl();
                cid = view.mLis.getVideoInfoUI().getCategory();
            }
            Utils.openVideoScheme(adAction, "com.tencent.qqlive", view.mContext, vid, cid);
            view.mIsNeedUpdate = true;
        } else {
        	if (view.mBannarState == LimitPlayView.BannarState.NODOWNLOAD) {
                view.mDownloadState = true;
                // The confid from the media config is appended as a query parameter to the fixed
                // base URL, the same way FetchConfigTask builds it.
                HashMap hashmap = new HashMap();
                hashmap.put("confid", MediaConfigHelper.getConfigId());
                android.net.Uri.Builder builder = Uri.parse("http://download.example/commdatav2?cmd=4&platform=aphone").buildUpon();
                String tempParamKey;
                for (Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext(); builder.appendQueryParameter(tempParamKey, (String)hashmap.get(tempParamKey))) {
                    tempParamKey = (String)iterator.next();
                }
                String url = builder.toString();
                int status = view.mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                // When the system download provider's enabled setting is 2, 3 or 4, the view's own
                // download thread runs instead. ApkDownloader is not used and no progress observer
                // is registered.
                if (status == 2 || status == 3 || status == 4) {
                	view.mDownloadThread.start();
                } else {
                    ApkDownloader apkdownloader = null;
                    try {
                    	apkdownloader = new ApkDownloader(view.mContext, url, view.mHandler);
                    } catch (Exception e) {                    	
                        e.printStackTrace();
                        // Clearing the flag lets a later tap retry, and the banner stays in
                        // NODOWNLOAD.
                        view.mDownloadState = false;
                        return;
                    }
                    apkdownloader.startDownload();
                    view.mBannarState = LimitPlayView.BannarState.DOWNLOADING;
                    view.mHandler.sendEmptyMessage(LimitPlayView.UPDATEMORE);
                    DownloadProgressObserver downloadprogressobserver = new DownloadProgressObserver(view.mHandler, view.mContext, apkdownloader.getDownloadId());
                    view.mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, downloadprogressobserver);
                }
            } else {
                if (view.mBannarState == LimitPlayView.BannarState.DOWNLOADED) {
                    // The app's own download only: any app may put a package in the shared Download folder.
                    File apkFile = StorageFileHelper.getFile(AppConfig.getContext(), "download", "TencentVideo.apk");
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    view.mContext.startActivity(intent);
                    view.mIsNeedUpdate = true;
                    view.mIsNeedDelete = true;
                    // Any earlier timer is cancelled first, so only one StartAppTask is polling at
                    // a time; the first run comes after 200 ms and then every 200 ms.
                    if (view.mTimer != null) {
                        view.mTimer.cancel();
                    }
                    view.mTimer = new Timer();
                    view.mTimer.schedule(new StartAppTask(this), 200L, 200L);
                }
            }
        }
    }
}
