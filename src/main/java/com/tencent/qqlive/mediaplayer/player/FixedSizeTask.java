/*
 * Applies the player's stored video width and height to its video view as a fixed size.
 * VideoSizeListener posts it when a size change arrives off the main looper, and nothing happens
 * if no view is attached.
 */
package com.tencent.qqlive.mediaplayer.player;

class FixedSizeTask implements Runnable {

    final VideoSizeListener listener;

    FixedSizeTask(VideoSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.player.videoView != null) {
            listener.player.videoView
                    .setFixedSize(listener.player.videoWidth, listener.player.videoHeight);
        }

    }

}
