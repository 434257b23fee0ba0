/*
 * Queues an APK download with the system DownloadManager and reports success through the caller's
 * Handler. The constructor deletes earlier copies of the file, then tries the app's external files
 * directory and, if that throws, the public Downloads directory, throwing only when both fail.
 * startDownload must then be called: it starts the poller and registers completeReceiver, whose
 * DownloadCompleteReceiver sends MSG_DOWNLOAD_COMPLETE to callback. The helper receivers and
 * Handler read context and callback straight from this object.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.File;

/**
 * 通过系统DownloadManager下载安装包的类。
 * <p>
 * 下载完成后通过回调Handler发送完成消息。
 */
public class ApkDownloader
{
	/**
	 * 按固定间隔反复安排自己执行的轮询任务
	 */
	class ProgressPoller implements Runnable
	{
		public long downloadId;

		@Override
		public void run()
		{
			// Re-posts the same shared instance, so once started it runs every pollIntervalMs (100
			// ms); nothing in run stops the cycle.
			progressHandler.postDelayed(progressPoller, pollIntervalMs);
		}
	}

	static int MSG_DOWNLOAD_COMPLETE = 7; // 下载完成后的通知消息
	
	private int pollIntervalMs = 100;// 轮询间隔：100ms
	private DownloadManager downloadManager;
	/**
	 * Set only by a successful enqueue; startDownload does nothing while it is 0.
	 */
	private long downloadId;// 下载任务的ID
	
	Context context;
	ProgressPoller progressPoller = new ProgressPoller();
	
	/**
	 * The no-argument Handler constructor binds it to the constructing thread's Looper, which that
	 * thread must have.
	 */
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new DownloadHandler(this);
	Handler callback;// 下载完成后通知的Handler
	BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
	BroadcastReceiver idleReceiver = new PlaceholderReceiver(this);
	
	/**
	 * @param context 上下文
	 * @param url 下载地址
	 * @param handler 下载完成后通知的Handler
	 */
	public ApkDownloader(Context context, String url, Handler handler) throws Exception
	{
		this.context = context;
		this.callback = handler;

		// 初始化apk下载的DownloadManager请求
		clearOldApk();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

		// 先尝试存放到应用的外部文件目录，失败后改用公共下载目录
		try
		{
			// Any exception from these setters or from enqueue falls through to the
			// public-directory attempt.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)//
			       .setTitle("示例应用")//
			       .setDescription("正在下载")//
			       .setDestinationInExternalFilesDir(context, "download", "TencentVideo.apk");
			downloadId = downloadManager.enqueue(request);// 将配置好的下载请求加入下载队列
			// Returning here keeps the second block from queueing a second download.
			return;
		}catch(Exception e){}
		
		try
		{
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)//
			       .setTitle("示例应用")//
			       .setDescription("正在下载")//
			       .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TencentVideo.apk");
			downloadId = downloadManager.enqueue(request);// 将配置好的下载请求加入下载队列
			return;
		}catch(Exception e){}
		
		// Reached only when both attempts threw.
		throw new Exception("system download error");
	}
	
	/**
	 * 开始轮询并注册下载完成的广播
	 */
	public void startDownload()
	{
		if (downloadId != 0)
		{
			progressPoller.downloadId = downloadId;
			progressHandler.postDelayed(progressPoller, pollIntervalMs);
			Toast.makeText(context, "开始下载", Toast.LENGTH_LONG).show();
			Logger.log("Download", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr", "start download !");
			// IntentFilter监听下载完成的广播
			IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// The receiver must be registered before the download ends to see its completion
			// broadcast.
			context.registerReceiver(completeReceiver, completeFilter);
		}
	}
	/** 
	 * 在下载之前删除已存在的旧安装包
	 */
	public void clearOldApk()
	{
		// 判断文件夹Download是否存在，没有则创建一个
		try
		{
			String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
			File downloadPathDir = new File(downloadPath);
			if (!downloadPathDir.exists()) downloadPathDir.mkdir();
			
			/*删除旧的下载文件*/
			String downloadFullPath = Environment.getExternalStorageDirectory() + "/Download/"; // 公共下载目录
			File apkToDelete = new File(downloadFullPath + "TencentVideo.apk");
			if( apkToDelete.exists() )
			{
				apkToDelete.delete();//删除文件
			};
			// getExternalFilesDir returns null when external storage is unavailable, hence the
			// check.
			File filesDir = context.getExternalFilesDir("download"); // 应用的外部文件目录
			if (filesDir != null)
			{
				File oldFilesApk = new File(filesDir, "TencentVideo.apk");
				if (oldFilesApk.exists()) oldFilesApk.delete();
			}
		}catch(Exception e){e.printStackTrace();}
	}
	public long getDownloadId(){return downloadId;}
}
