package com.tencent.qqcar.listener;

public interface PlayerControls {

    void play();

    void stop();

    void resume();

    void release();

    void setFullscreen(boolean isFullscreen);

    void pause();

    /**
     * Asks the page to fetch the id of the news (and comments) that belong to its video.
     */
    void getNewsId();
}
