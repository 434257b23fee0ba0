/*
 * On each change notification, looks up one download id in DownloadManager and sends its progress,
 * as a message with what = 7 and arg1 = percent, to the Handler given at construction, which also
 * dispatches these callbacks. Query errors are only logged, and the cursor is closed in every
 * case.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * 监听下载任务的变化，并通过Handler发送下载进度
 *
 */

public class DownloadProgressObserver extends ContentObserver
{
	static private int MSG_PROGRESS = 7;
	private long        downloadId;
	private Context     context;
	private Handler     handler;

	public DownloadProgressObserver(Handler handler, Context context, long downloadId)
	{
		super(handler);
		this.handler = handler;
		this.downloadId = downloadId;
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = null;
		try
		{
			cursor = dm.query(query);
			while (cursor.moveToNext())
			{
				// Scaled to 99, not 100: 5000 of 10000 bytes gives 49, and a finished download
				// gives 99. A zero total throws ArithmeticException, which the catch below logs.
				int progress = (int)(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 99 / cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
				Message msg = new Message();
				msg.what = MSG_PROGRESS;
				msg.arg1 = progress;
				this.handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayermgr", "DownliadObser onChange");
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
	}

}
