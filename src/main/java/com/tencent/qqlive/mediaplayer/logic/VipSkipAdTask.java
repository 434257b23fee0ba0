/*
 * Runs only when isFullScreen is set. It clears the flag and then sends info event 25, with
 * argument 0, to the listeners.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class VipSkipAdTask implements Runnable {
    VipSkipAdTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        if (manager.isFullScreen) {
            // The flag is cleared before notifying, so a second run sends nothing even if no
            // listener manager exists.
            manager.isFullScreen = false;
            if (manager.eventListener != null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "start, notify ui skip ad for vip");
                manager.eventListener.notifyInfo(manager, 25, 0);
            }
        }
    }

    final MediaPlayerManager manager;
}
