/*
 * Resets the video view, after first removing the danmu view from it and releasing the danmu
 * manager. The video view is cast to FrameLayout to remove the child.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.widget.FrameLayout;

class ViewResetTask implements Runnable {
    ViewResetTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        if (manager.videoView != null && manager.danmuManager != null) {
            ((FrameLayout) manager.videoView).removeView(manager.danmuManager.getView());
            // Setting danmuManager to null makes a repeat run skip the removal while still
            // resetting the view.
            manager.danmuManager = null;
        }
        if (manager.videoView != null) {
            manager.videoView.resetView();
        }
    }

    final MediaPlayerManager manager;
}
