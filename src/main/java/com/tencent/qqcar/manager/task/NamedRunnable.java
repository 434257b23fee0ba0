/*
 * Base class for background work: run() takes the next sequence number from TaskPool, renames the
 * current thread when a name is given, then calls execute().
 */
package com.tencent.qqcar.manager.task;

import android.text.TextUtils;

import com.tencent.qqcar.utils.LogUtil;

abstract public class NamedRunnable implements Runnable {
	abstract public String getThreadName();

	abstract public void execute();

	@Override
	public void run() {
		long sequence = TaskPool.getInstance().nextSequence();
		String threadName = getThreadName();
		// A null or empty name leaves the thread name as it was, although a sequence number has
		// still been used; for example, sequence 5 with name "img" gives "qqcar-5.img".
		if (!TextUtils.isEmpty(threadName)) {
			threadName = "qqcar-" + sequence + "."
					+ threadName;
			Thread.currentThread().setName(threadName);
			LogUtil.logDebug("NamedRunnable: " + threadName
					+ " execute!");
		}
		execute();
	}
}
