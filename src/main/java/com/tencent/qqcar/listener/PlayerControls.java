package com.tencent.qqcar.listener;

public interface PlayerControls {

    void play();

    void stop();

    void resume();

    void release();

    void setFullscreen(boolean isFullscreen);

    void pause();
}
