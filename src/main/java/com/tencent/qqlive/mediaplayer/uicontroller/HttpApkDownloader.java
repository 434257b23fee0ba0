/*
 * Downloads an APK synchronously over HttpURLConnection into a fixed file name and sends progress
 * messages (what = 7, arg1 = percent) to a Handler. download runs ensureDownloadDir, then
 * openStream, which records contentLength, then saveToFile, which needs that length and the
 * handler field that download sets first. The call blocks until the stream ends, so it must run
 * off the main thread.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HttpURLConnection下载安装包，并向Handler发送下载进度。
 */

public class HttpApkDownloader
{
	private static int MSG_PROGRESS = 7; // 下载进度消息
	private URL url = null;// 需要下载包的URL
	private Handler handler;// 接收进度消息的Handler
	/**
	 * -1 when the response has no Content-Length, in which case saveToFile reports 0 until the
	 * final 100.
	 */
	private int contentLength;// 下载的文件大小

	public HttpApkDownloader()
	{
		contentLength = 0;
	}

	/**
	 * 下载安装包并保存到文件
	 * 
	 * @param context 环境类对象
	 * @param apkUrl URL
	 * @param handler 接收进度消息的Handler
	 * @return 保存失败返回-1，否则返回0
	 */
	public int download(Context context, String apkUrl, Handler handler)
	{
		ensureDownloadDir();
		this.handler = handler;
		InputStream instream = null;
		try
		{
			instream = openStream(context, apkUrl);
		}
		catch (IOException e)
		{
			Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "Download failed");
			e.printStackTrace();
			// A failed connection leaves the stream null, so nothing is saved and -1 is returned.
			instream = null;
		}

		File saved = null;
		if (instream != null)
		{
			saved = saveToFile(context, instream);
			try
			{
				instream.close();
			}
			catch (IOException e)
			{
				Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "close io exception");
				e.printStackTrace();
			}
		}
		// saveToFile returns null only from its IOException branch; a FileNotFoundException still
		// yields the file and therefore 0.
		if (saved == null) { return -1; }
		return 0;
	}
	/**
	 * Save inputStream data to a file
	 * 
	 * @param iStream
	 * @return
	 */
	public File saveToFile(Context context, InputStream iStream)
	{
		File file = null;
		OutputStream output = null;
		byte[] b_buffer = null;
		int totalSize = 0;

		try
		{
			try
			{
				file = StorageFileHelper.getFile(AppConfig.getContext(), "download", "TencentVideo.apk");
				// A null result or any exception falls back to Download under the storage root,
				// the folder ensureDownloadDir creates.
				if (file == null) file = new File(Environment.getExternalStorageDirectory() + "/Download/" + "TencentVideo.apk");
			}catch(Exception e1){file = new File(Environment.getExternalStorageDirectory() + "/Download/" + "TencentVideo.apk");}
			
			if (file.isFile() && file.exists()) file.delete();
			file.createNewFile();
			output = new FileOutputStream(file);
			// One progress message is sent per read of up to 1024 bytes.
			b_buffer = new byte[1024];
			int nLen = 0;

			while ((nLen = iStream.read(b_buffer)) != -1)
			{
				totalSize += nLen;
				output.write(b_buffer, 0, nLen);
				Message msg = new Message();
				msg.what = MSG_PROGRESS;
				// Widened to long first so totalSize × 100 cannot overflow int for files over
				// about 21 MB; 512000 of 1024000 gives 50.
				msg.arg1 = contentLength > 0 ? (int)((long)totalSize * 100 / contentLength) : 0;
				handler.sendMessage(msg);
			}
			output.flush();
		}
		catch (FileNotFoundException e)
		{
			Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "download file not found exception");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "IO exception");
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (IOException e)
				{
					Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "close io exception");
					e.printStackTrace();
				}
			}
		}
		// Reached after the copy or after a FileNotFoundException, so 100 is sent in both cases.
		Message msg = new Message();
		msg.what = MSG_PROGRESS;
		msg.arg1 = 100;
		handler.sendMessage(msg);
		Logger.log("HttpDownload", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "Download finished");
		return file;

	}
	/**
	 * 打开到下载地址的HTTP连接，并记录文件大小
	 * 
	 * @param strUrl 安装包的URL
	 * @return 连接的输入流
	 * @throws IOException
	 */
	public InputStream openStream(Context context, String strUrl) throws IOException
	{
		HttpURLConnection urlconn = null;
		InputStream iStream;
		url = new URL(strUrl);
		urlconn = (HttpURLConnection)url.openConnection();
		// Sends the request; connection failures and HTTP error statuses throw IOException, which
		// download handles.
		iStream = urlconn.getInputStream();
		// Returns -1 when the length is unknown or above Integer.MAX_VALUE.
		contentLength = urlconn.getContentLength();
		return iStream;
	}
	/**
	 * 确保Download目录存在
	 * 
	 */
	public void ensureDownloadDir()
	{
		String downloadPath = Environment.DIRECTORY_DOWNLOADS;
		File downloadPathDir = new File(Environment.getExternalStorageDirectory(), downloadPath);
		if (!downloadPathDir.exists()) downloadPathDir.mkdir();
	}
}
