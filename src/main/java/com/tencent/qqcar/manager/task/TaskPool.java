/*
 * Process-wide singleton pool for NamedRunnable work, built on ThreadPoolExecutor with a bounded
 * queue and daemon threads. When both the queue and the threads are full, the rejection handler
 * drops the oldest queued task and tries the new one again. It also hands out the rising sequence
 * numbers that NamedRunnable puts into thread names.
 */
package com.tencent.qqcar.manager.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskPool {
	private static volatile TaskPool instance;
	private final static int MAX_WORK_QUEUE_SIZE = 32;
	private final static int MIN_THREAD_COUNT = 2;

	private final ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(
			MAX_WORK_QUEUE_SIZE);
	// 线程序列号，以区分每一个线程
	private final AtomicLong sequence = new AtomicLong(0l);
	private ThreadPoolExecutor executor;
	private ThreadFactory threadFactory;

	public TaskPool() {
		super();
		threadFactory = new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				// Pool threads start with this name, but a NamedRunnable rename stays on the
				// worker thread, so a later task with an empty name runs under the previous task's
				// name.
				Thread thread = new Thread(r, "qqcar.thread-pool");
				thread.setDaemon(true);
				return thread;
			}
		};
		// Core is 2 threads and the maximum is the processor count with a floor of 2: 8 processors
		// give 8, 1 gives 2. Threads above the core size end after 2 idle seconds. Extra threads
		// are created only once the 32-slot queue is full.
		executor = new ThreadPoolExecutor(
				MIN_THREAD_COUNT,
				(Runtime.getRuntime().availableProcessors() > MIN_THREAD_COUNT ?
						Runtime.getRuntime().availableProcessors() :
						MIN_THREAD_COUNT),
				2,
				TimeUnit.SECONDS,
				taskQueue,
				threadFactory,
				new DiscardOldestHandler());
	}

	public static TaskPool getInstance() {
		// Double-checked locking; the volatile field makes sure a second thread sees a fully built
		// instance and not a partly built one.
		if (instance == null) {
			synchronized (Runnable.class) {
				if (instance == null) {
					instance = new TaskPool();
				}
			}
		}
		return instance;
	}

	public long nextSequence() {
		return sequence.incrementAndGet();
	}

	/**
	 * Not counted by the executor and not limited by its queue; each call creates a new thread.
	 */
	public void startThread(NamedRunnable runnable) {
		new Thread(runnable).start();
	}

	public boolean removeTask(NamedRunnable runnable) {
		return executor.remove(runnable);
	}

	public void submitTask(NamedRunnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * While the pool is running, it frees one queue slot and resubmits the task, which may be
	 * rejected again and come back here. After shutdown it still removes a queued task and runs
	 * the new one on a plain thread.
	 */
	static class DiscardOldestHandler implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!executor.isShutdown()) {
				executor.getQueue().poll();
				executor.execute(r);
			} else {
				executor.getQueue().poll();
				new Thread(r).start();
			}
		}
	}
}
