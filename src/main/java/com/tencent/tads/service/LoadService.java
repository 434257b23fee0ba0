package com.tencent.tads.service;

import android.graphics.Bitmap;

import com.tencent.tads.utility.ImageCache;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 实现数据加载的服务,单例
 * 
 * 
 */
public class LoadService {

	private LoadService() {
	}

	private static final LoadService mAdService = new LoadService();

	public static synchronized LoadService getInstance() {
		return mAdService;
	}

	private ThreadPoolExecutor executor;

	private Queue<ImageLoad> queue;

	private void cancelAllTasks() {
		if (queue != null) {
			for (ImageLoad load : queue) {
				load.cancel();
			}
			queue.clear();
		}
	}

	public void loadImage(final ImageLoad load) {
		// The queue and pool are created lazily without locking.
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<ImageLoad>();
		}

		// Loads are removed from the queue once they have run, so stop() cancels only pending loads.
		queue.offer(load);

		// A pool that has been shut down is replaced, since DiscardOldestPolicy silently
		// ignores tasks sent to a shut-down pool.
		if (executor == null || executor.isShutdown()) {
			// Up to 3 threads and 10 waiting tasks; on overflow the oldest waiting task is
			// dropped, and its listener is never called.
			executor = new ThreadPoolExecutor(1, 3, 2, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(10),
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}

		Runnable task = new Runnable() {

			@Override
			public void run() {
				final String imgUrl = load.getUrl();

				try {
					if (!load.isCanceled()) {
						Bitmap bm = ImageCache.loadImage(imgUrl);
						ImageLoad.LoadListener listener = load.getLoadListener();
						// Re-checked after the blocking load, so a cancel during the download
						// suppresses the callback. The callback runs on the pool thread.
						if (listener != null && !load.isCanceled()) {
							listener.onReceived(bm);
						}
					}
				} finally {
					queue.remove(load);
				}
			}
		};
		executor.execute(task);
	}

	// 关闭这个服务
	public void stop() {
		cancelAllTasks();
		if (executor != null) {
			executor.shutdownNow();
		}
	}

}
