/*
 * Downloads one video into a local file, resuming from the item's saved progress with an HTTP
 * Range request and recording progress in the database as bytes arrive. run checks the item and
 * URL, opens the connection and passes the response stream to saveFile. saveFile seeks to start,
 * copies the stream in 1024-byte chunks and persists item.progress after each chunk. When the
 * total size was unknown, it is set from the progress at end of stream. run then adds the elapsed
 * time to the item and reports to the listener.
 */
package com.tencent.tads.fodder.download;

import com.tencent.tads.http.TadRequestListener;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FetchVideoRunnable implements Runnable {
	private TadVideoItem item;
	private String url;
	private int start;
	private int size;
	private String path;
	private boolean excuteOnlyWifi = true;

	public FetchVideoRunnable(TadVideoItem item, String path,
			boolean excuteOnlyWifi) {
		super();
		this.item = item;
		this.url = item.url;
		this.start = item.progress;
		this.path = path;
		this.excuteOnlyWifi = excuteOnlyWifi;
	}


	@Override
	public void run() {
		// Nothing is fetched when the item is already complete or its stored progress is negative.
		if ((item.fileSize > 0 && item.fileSize == item.progress)
				|| (start < 0)) {
			return;
		}
		URL url;
		try {
			url = new URL(this.url);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		TadRequestListener listener = new TadRequestListener("vi"); 
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			long startTime = System.currentTimeMillis();
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// With start 1000 and fileSize 5000 this sends "bytes=1000-4999"; with fileSize 0 it
			// sends the open-ended "bytes=1000-".
			conn.addRequestProperty("Range", "bytes=" + start + "-"
					+ (item.fileSize > 0 ? (item.fileSize - 1) : ""));
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			int res = conn.getResponseCode();
			// Every status below 400 is written from offset start; a 200 carries the whole body, so
			// start and progress go back to 0 first.
			if (res >= 0 && res < 400) {
				if (res == HttpURLConnection.HTTP_OK) {
					start = 0;
					item.progress = 0;
				}
				inStream = conn.getInputStream();
				saveFile(inStream);
				item.updateTime(System.currentTimeMillis() - startTime);
				// Success is reported only when progress reaches fileSize. A copy stopped early,
				// for example by losing Wi-Fi, leaves progress short and triggers neither
				// callback.
				if(item.progress == item.fileSize){
					listener.onReceived(item.time);
				}
			}else{
				listener.onFailed();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailed();
		}finally {
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveFile(InputStream inStream) {
		byte[] buffer = new byte[1024];
		int len = 0;
		RandomAccessFile threadfile = null;
		try {
			// Mode "rwd" writes file content synchronously to storage on each write.
			threadfile = new RandomAccessFile(path, "rwd");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			threadfile.seek(start);
			// When excuteOnlyWifi is set, Wi-Fi is checked before every read. Losing it ends the
			// loop with len not equal to -1, so the size below is left unset.
			while ((excuteOnlyWifi ? SystemUtil.isWifiConnected() : true)
					&& (len = inStream.read(buffer, 0, 1024)) != -1) {
				threadfile.write(buffer, 0, len);

				item.progress += len;
				item.updateProgress();
			}
			// The size is fixed only after reading to the end of the stream with an unknown size.
			// It includes bytes saved by earlier runs: start 1000 plus 4000 new bytes gives 5000.
			if (len == -1 && item.fileSize == 0) {
				item.fileSize = item.progress;
				item.update();
			}
			SLog.d("Progress: " + item.progress);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (threadfile != null) {
				try {
					threadfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
