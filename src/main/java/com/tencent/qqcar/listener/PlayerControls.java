package com.tencent.qqcar.listener;

public interface PlayerControls {

    void play();

    void stop();

    void resume();

    void release();

    void setFullscreen(boolean isFullscreen);

    void pause();

    /**
     * Called once the video is ready to play, so that the page fetches the id of the news (and
     * comments) that belong to it.
     */
    void getNewsId();
}
