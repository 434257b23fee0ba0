/*
 * Runs on the manager's handler and, if an event listener is set, tells it the postroll ad is
 * preparing, passing the manager along.
 */
package com.tencent.qqlive.mediaplayer.logic;

class AdPostRunnable implements Runnable {
    final MediaPlayerAdListener listener;

    AdPostRunnable(MediaPlayerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.manager.eventListener != null) {
            this.listener.manager.eventListener.notifyPostrollAdPreparing(this.listener.manager);
        }
    }
}
