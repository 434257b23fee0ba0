/*
 * Runs the manager's onSurfaceCreated once SurfaceCallback posts it to the handler.
 */
package com.tencent.qqlive.mediaplayer.logic;

class SurfaceCreatedTask implements Runnable {
	final SurfaceCallback callback;

	SurfaceCreatedTask(SurfaceCallback callback) {
		this.callback = callback;
	}

    @Override
	public void run() {
		this.callback.manager.onSurfaceCreated();
	}
}
