package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.MotionEvent;
import android.view.View;

/**
 * The video-complete view takes every touch on itself, so nothing reaches the video below it.
 */
class TitleTouchListener implements View.OnTouchListener {

    final VideoCompleteView videoView;

    TitleTouchListener(VideoCompleteView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
