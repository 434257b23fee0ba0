package com.tencent.qqlive.mediaplayer.logic;

import android.view.ViewGroup;
import android.widget.FrameLayout;

class AdViewAttachRunnable implements Runnable {
    final MediaPlayerManager manager;

    AdViewAttachRunnable(MediaPlayerManager $outer) {
        this.manager = $outer;
    }

    @Override
    public void run() {
        // -1 is MATCH_PARENT, so the danmu view fills the video view. It is added hidden (8 is
        // View.GONE). videoView must be a ViewGroup or the cast throws.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.manager.danmuManager.getView().setVisibility(8);
        ((ViewGroup) this.manager.videoView).addView(this.manager.danmuManager.getView(), layoutParams);
    }
}
