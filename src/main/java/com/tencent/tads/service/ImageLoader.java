/*
 * Loads bitmaps on a two-thread pool and hands each result to its ImageRequest on the main thread.
 * loadBitmap treats non-http strings as local file paths. For http URLs it tries the cache file
 * first, then downloads into the cache path and decodes from that file, or decodes straight from
 * the stream when there is no cache path.
 */
package com.tencent.tads.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.utility.FileUtils;
import com.tencent.tads.utility.TadHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 落地页和分享用的图片加载：先找缓存文件（FileUtils.getCachePath），没有或解不出图就下载到缓存再解码，
 * 在主线程通知请求的回调。
 */
public class ImageLoader {
	private static ImageLoader instance;

	/**
	 * Two threads: at most two loads run at once and the rest queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void load(ImageRequest request) {
		addRequest(request);
	}

	public void addRequest(final ImageRequest request) {
		if (request == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(request.getUrl());
				// Posting to the main looper means request callbacks may update views.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.deliver(bitmap);
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		if (url == null) {
			return null;
		}
		if (!Utils.isHttpUrl(url)) {
			return Utils.fromFileToBitmap(url);
		}
		String cachePath = FileUtils.getCachePath(url);
		// File.length() is 0 for a missing or empty file, so both go on to download; a file that
		// fails to decode also falls through.
		if (cachePath != null && new File(cachePath).length() > 0) {
			Bitmap cached = Utils.fromFileToBitmap(cachePath);
			if (cached != null) {
				return cached;
			}
		}
		InputStream is = TadHttpUtils.fetchUrl(url);
		if (is == null) {
			return null;
		}
		try {
			if (cachePath == null) {
				// With no cache path the stream is decoded directly and nothing is written to
				// disk.
				return android.graphics.BitmapFactory.decodeStream(is);
			}
			File file = new File(cachePath);
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			FileOutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
			}
			return Utils.fromFileToBitmap(cachePath);
		} catch (IOException e) {
			// Removes a partly written file so it is not tried as cache next time.
			if (cachePath != null) {
				new File(cachePath).delete();
			}
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
