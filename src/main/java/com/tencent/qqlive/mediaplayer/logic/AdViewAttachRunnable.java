package com.tencent.qqlive.mediaplayer.logic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class AdViewAttachRunnable implements Runnable {
    final MediaPlayerManager manager;

    AdViewAttachRunnable(MediaPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The danmu view fills the video view and is added hidden.
        // videoView must be a ViewGroup or the cast throws.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.manager.danmuManager.getView().setVisibility(View.GONE);
        ((ViewGroup) this.manager.videoView).addView(this.manager.danmuManager.getView(), layoutParams);
    }
}
