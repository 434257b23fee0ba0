/*
 * Attaches the recommendation view through the manager, but only while a UI controller is set;
 * otherwise the run does nothing.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PlayerMgrTickTask implements Runnable {
    PlayerMgrTickTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        if (manager.uiController != null) {
            manager.attachRecommendView();
        }
    }

    final MediaPlayerManager manager;
}
