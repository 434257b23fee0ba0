package com.tencent.qqcar.manager;

import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.task.NamedRunnable;

/**
 * Runs QQLoginManager.refreshLogin as a pool task, named after ApiRequests' simple class name.
 */
class RefreshLoginTask extends NamedRunnable{
	final QQLoginManager manager;

	RefreshLoginTask(QQLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void execute() {
		manager.refreshLogin();
	}

	@Override
	public String getThreadName() {
		return ApiRequests.class.getSimpleName();
	}
}
