/*
 * Downloads a URL into a file and can resume an interrupted download. Bytes go to "<path>.tmp",
 * and the expected total size is kept in "<path>.conf". This lets a later run with continueLast
 * send a Range header starting at the temp file's length. When the stream ends, the temp file is
 * renamed to the final path and any existing conf is deleted. addHeaders relies on buildRequest
 * having created httpRequest and computed curSize.
 */
package com.tencent.qqcar.manager.http;

import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.system.CarApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class HttpGetFileEngine extends HttpEngine{
	
	/**
	 * Whether a conf file existed at build time; only then is it deleted after a complete
	 * download.
	 */
	private boolean confExist;
	private boolean needsUpdateConf;
	private File temp;
	private File conf;
	/**
	 * Expected total length, read from conf or taken from Content-Length on a fresh start; it
	 * stays 0 if conf is missing or unreadable.
	 */
	private int fileSize;
	private int curSize;
	private RandomAccessFile raf;
	
	public HttpGetFileEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpGetFileEngine.class.getSimpleName();
	}
	
	@Override
	protected void buildRequest() throws Exception{
		httpRequest = new HttpGet(requestConfig.getUrl());
		String path = requestConfig.getFilePath() + ".tmp";
		String confPath = requestConfig.getFilePath() + ".conf";
		temp = new File(path);
		conf = new File(confPath);
		if (requestConfig.getContinueLast()) {
			if (!temp.exists()) {
				FileUtils.createFile(temp.getPath());
			}
		} else {
			// Without continueLast, the old temp file is emptied and the conf removed, so the
			// download starts again from byte 0.
			if (temp.exists()) {
				temp.delete();
				FileUtils.createFile(temp.getPath());
			}
			if (conf.exists()) {
				conf.delete();
			}
		}
		confExist = conf.exists();
		if (confExist) {
			try {
				fileSize = Integer.valueOf(FileUtils.readEncodedFile(conf.getAbsolutePath()));
			} catch (Exception e) {
			}
		}
		// Resuming needs a known total; without one, the existing temp length is ignored and
		// writing starts at offset 0.
		if(fileSize > 0) {
			curSize = (int) temp.length();
		} else {
			curSize = 0;
		}
		raf = new RandomAccessFile(temp, "rwd");
	}
	
	@Override
	protected void addHeaders() {
		super.addHeaders();
		// For example, curSize 1000 gives "bytes=1000-", asking only for the remaining bytes.
		httpRequest.addHeader("Range", "bytes=" + curSize + "-"); 
	}
	
	@Override
	protected void setupRequest() {
		
	}
	
	@Override
	protected void handleResponse(HttpResponse response){
		super.handleResponse(response);
		// A 416 status means the requested range cannot be served. setError deletes the conf, so
		// the next attempt restarts from zero.
		if (response.getStatusLine().getStatusCode() == 416) {
			setError();
		}
	}
	
	@Override
	protected void readBody(HttpResponse response) throws Exception {
		try {
			byte[] bs = new byte[4096];
			int len = 0;
			int size = 0;
			int downSize = 0;
			if (requestConfig.isGzip()) {
				inputStream = new GZIPInputStream(response.getEntity().getContent());
			} else {
				inputStream = response.getEntity().getContent();
			}
			size = (int) response.getEntity().getContentLength();
			// Example: curSize 1000 and a conf total of 5000 expect a Content-Length of 4000. On a
			// mismatch at offset 0, the server's size is adopted and queued for the conf. On a
			// mismatch while resuming, the request fails.
			if (curSize + size != fileSize) {
				if (curSize == 0) {
					fileSize = size;
					needsUpdateConf = true;
				}else {
					setError();
					return;
				}
			}
			raf.seek(curSize);
			// size becomes the full total and downSize counts bytes already present, so progress
			// after a 500-byte chunk reads (5000, 1500).
			size += curSize;
			downSize += curSize;
			while (!requestConfig.isCancelled()){
				// While the screen is locked, the download blocks on notifyListener until another
				// thread notifies it.
				if (CarApplication.isLockScreen) {
                    synchronized (CarApplication.notifyListener) {
                        CarApplication.notifyListener.wait();
                    }
				}
				len = inputStream.read(bs);
				if (len == -1) {
					endTime = System.currentTimeMillis();
					// Clearing the flag stops the catch block from rewriting the conf after a
					// finished download.
					needsUpdateConf = false;
					if (confExist) {
						conf.delete();
					}
					raf.close();
					String path = requestConfig.getFilePath();
					File file =  new File(path);
					temp.renameTo(file); 
					result.setFilePath(path);
					return;
				}
				raf.write(bs, 0, len);
				downSize += len;
				if (monitor != null && size > 0) {
					monitor.onDownloading(size, downSize);
				}
			}
			// The loop exits without end of stream only on cancellation. The connection is
			// aborted, and the total is saved so a later continueLast run can resume.
			httpRequest.abort();
			result.setResultCode(HttpCode.USER_CANCELLED);
			if (needsUpdateConf) {
				FileUtils.writeEncodedFile(conf.getAbsolutePath(), String.valueOf(fileSize), false);
			}
		} catch (Exception e) {
			// On any failure, the total is saved before rethrowing so the partial temp file stays
			// resumable.
			if (needsUpdateConf) {
				FileUtils.writeEncodedFile(conf.getAbsolutePath(), String.valueOf(fileSize), false);
			}
			throw e;
		} finally {
			if (raf != null) {
				raf.close();	
			}
		}
	}
	
	private void setError() {
		conf.delete();
		httpCode = HttpCode.ERROR_SERVER_EXCEPTION;
		result.setResultCode(httpCode);
	}
}
