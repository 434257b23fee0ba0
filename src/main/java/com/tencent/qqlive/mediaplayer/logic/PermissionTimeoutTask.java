/*
 * Stops the manager on a permission timeout. It then tells permission-timeout listeners, or
 * completion listeners if there are none. Stopping comes first, so listeners see the player
 * already stopped.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PermissionTimeoutTask implements Runnable {
    PermissionTimeoutTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "checkBuffing(), vod handlePermissionTimeout execute on UI Thread");
        manager.stop();
        // notifyPermissionTimeout returns false when no such listener exists, and then a
        // completion event is sent in its place.
        if (manager.eventListener != null && !manager.eventListener.notifyPermissionTimeout(manager)) {
            manager.eventListener.notifyCompletion(manager);
        }
    }

    final MediaPlayerManager manager;
}
