/*
 * Runs as a posted task. It tells the event listener, if one is set, that playback completed, and
 * only then calls reset() on the manager.
 */
package com.tencent.qqlive.mediaplayer.logic;

class StopCompletionRunnable implements Runnable {
    final MediaPlayerManager manager;

    StopCompletionRunnable(MediaPlayerManager paramMediaPlayerManager) {
        this.manager = paramMediaPlayerManager;
    }

    @Override
    public void run() {
        if (this.manager.eventListener != null)
            this.manager.eventListener.notifyCompletion(this.manager);
        this.manager.reset();
    }
}
