/*
 * Handles the DownloadManager completion broadcast for an ApkDownloader: it queries the download
 * whose id the intent carries and, only when that row's status is STATUS_SUCCESSFUL, logs the
 * local URI and sends MSG_DOWNLOAD_COMPLETE with arg1 = 100 to the owner's callback, if one is
 * set. Failed downloads send nothing.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * 接收下载完成广播，下载成功后向ApkDownloader的回调Handler发送完成消息。
 */
class DownloadCompleteReceiver extends BroadcastReceiver
{
	final ApkDownloader owner;

	DownloadCompleteReceiver(ApkDownloader owner)
	{
		super();
		this.owner = owner;
	}
	/**
	 * 在广播接收器收到intent的时候调用。
	 * 
	 * @param context 当前环境
	 * @param intent 广播发送的intent
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DownloadManager myDownloadManager = (DownloadManager)owner.context.getSystemService(Context.DOWNLOAD_SERVICE);;
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
		{
			long finishedId = 0;
			try
			{
				// Defaults to 0 when the extra is absent.
				finishedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			}
			catch (Exception e)
			{
				return;
			}
			DownloadManager.Query query = new DownloadManager.Query();// 设置检索条件，指定具体到某一个下载任务。
			query.setFilterById(finishedId);
			Cursor cursor = myDownloadManager.query(query);
			// moveToFirst is false for an empty result, so an unknown id sends nothing.
			if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) // 检测任务是否已成功完成
			{
				String localFile = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				Logger.log("Download", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr", "get file complete: " + localFile);
				Message msg = new Message();
				msg.what = ApkDownloader.MSG_DOWNLOAD_COMPLETE;
				msg.arg1 = 100;
				if (owner.callback != null) { owner.callback.sendMessage(msg); } // 通知回调
			}
			// Closed whether or not a message was sent.
			cursor.close();
		}
	}
}
