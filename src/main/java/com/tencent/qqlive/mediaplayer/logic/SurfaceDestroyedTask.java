/*
 * Runs the manager's onSurfaceDestroyed once SurfaceCallback posts it to the handler.
 */
package com.tencent.qqlive.mediaplayer.logic;

class SurfaceDestroyedTask implements Runnable {
	final SurfaceCallback callback;

	SurfaceDestroyedTask(SurfaceCallback callback) {
		this.callback = callback;
	}

    @Override
	public void run() {
		this.callback.manager.onSurfaceDestroyed();
	}
}
