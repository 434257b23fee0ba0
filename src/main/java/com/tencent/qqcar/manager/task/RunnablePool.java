/*
 * Runs background work either on a new thread or in a small shared pool. The pool lets callers
 * check how many tasks wait in its queue and throw some away. The pool keeps one core thread and
 * adds a second only when the 16-slot queue is full. When both threads are busy and the queue is
 * full, the oldest waiting task is dropped without notice.
 */
package com.tencent.qqcar.manager.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunnablePool {
	// 单例实例
	private static volatile RunnablePool instance = null;
	
	// 等待队列最大容量
	private int maxSize = 16;
	// 步长
	private int step = 1;
	// 用于放置线程池中任务的阻塞队列
	private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(maxSize);
	// 设置为1~2个线程的线程池
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 2000, TimeUnit.MILLISECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());
	
	// 单例模式,获得该单例对象
	public static RunnablePool getInstance() {
		if(instance == null) {
			// Double-checked locking; this is correct because instance is volatile.
			synchronized(Runnable.class) {
				if(instance == null) {
					instance = new RunnablePool();
				}
			}
		}
		return instance;
	}
	
	// 添加一个新线程以启动
	public void addTask(Runnable runnable) {
		// Skips the pool and its limits entirely.
		new Thread(runnable).start();
	}
	
	// 添加一个任务到线程池中执行
	public void addTaskIntoPool(Runnable runnable) {
		executor.execute(runnable);
	}
	
	// 根据数目删除队列中指定数目的等候任务
	// 如果队列在取够指定数目前已空则退出，并返回true
	// 反之，返回队列此时是否为空
	public boolean poll(int num) {
		boolean isFinish = true;
		Runnable runnable = null;
		// If 2 tasks wait, poll(3) removes both, meets null and returns true. If 5 wait, poll(2)
		// leaves 3 and returns false.
		for(int i=0; i<num; i++) {
			runnable = getInstance().executor.getQueue().poll();
			if(runnable == null) {
				return isFinish;
			}
		}
		isFinish = getInstance().executor.getQueue().size() == 0?true:false;
		
		return isFinish;
	}
	
	// 获取队列中有多少任务在等候
	public int size() {
		return getInstance().executor.getQueue().size();
	}
		
	// 获取队列最大值
	public int getMaxSize(){
		return maxSize;
	}
		
	// 获取步长
	public int getStep(){
		return getInstance().step;
	}
	
	// 队列未满时返回true
	public boolean isReady(){
		return getInstance().size()<getInstance().getMaxSize();
	}

}
