/*
 * Surface listener for the adapter's view that resumes work put off until a surface exists. On
 * surface creation it takes the first pending flag in the order start, reopen, update, clears only
 * that flag, and posts the matching task to the main thread after 50 ms; surface changes and
 * destruction are ignored.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class SurfaceCallback2 implements IVideoViewBase.IVideoViewCallBack
{
	final SelfMediaPlayerAdapter player ;

	SurfaceCallback2(SelfMediaPlayerAdapter player)
	{
		this.player = player;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder) {
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"onSurfaceCreated, mIsNeedStart: " + player.surfaceWaitStart + ", misNeedReopen: " + player.surfaceWaitPrepare + ", isNeedUpdateView: " + player.surfaceWaitUpdate);
		Runnable task = null;
		// At most one task is posted per created surface; flags still set wait for a later
		// onSurfaceCreated.
		if (player.surfaceWaitStart) {
			player.surfaceWaitStart = false;
			task = new SurfaceStartTask(this);
		}
		else if (player.surfaceWaitPrepare) {
			player.surfaceWaitPrepare = false;
			task = new SurfaceReopenTask(this);
		}
		else if (player.surfaceWaitUpdate) {
			player.surfaceWaitUpdate = false;
			task = new SurfaceUpdateTask(this);
		}
		else
			return;
		
		MainThreadPoster.postDelayed(task, 50L);
	}

	@Override
	public void onSurfaceDestory(SurfaceHolder holder) {
	}
	
}
