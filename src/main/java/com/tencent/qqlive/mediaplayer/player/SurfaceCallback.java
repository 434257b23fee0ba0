/*
 * Handles the video view's surface lifecycle for a SystemPlayer, and only surface creation does
 * anything. When a surface appears, a pending start takes priority: the flag is cleared and
 * start() is posted to eventHandler 50 ms later. Otherwise a pending view update is cleared and
 * posted the same way.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class SurfaceCallback
        implements IVideoViewBase.IVideoViewCallBack {
    final SystemPlayer owner;

    SurfaceCallback(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder paramSurfaceHolder) {
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder paramSurfaceHolder) {
        Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "onSurfaceCreated, mIsNeedStartWhenSurfaceCreated: " + this.owner.startPending + ", needupdateview: " + this.owner.surfacePending);
        // Each flag is cleared before its task is posted, so a repeated onSurfaceCreated does not
        // post it again. While a start is pending, surfacePending is left set for a later
        // callback.
        if (this.owner.startPending) {
            this.owner.startPending = false;
            this.owner.eventHandler.postDelayed(new SurfaceReadyStartTask(this), 50L);
            return;
        }
        if (this.owner.surfacePending) {
            this.owner.surfacePending = false;
            this.owner.eventHandler.postDelayed(new SurfaceRefreshTask(this), 50L);
        }
    }

    @Override
    public void onSurfaceDestory(SurfaceHolder paramSurfaceHolder) {
    }
}
