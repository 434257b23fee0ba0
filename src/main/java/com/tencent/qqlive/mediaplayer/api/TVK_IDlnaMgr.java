package com.tencent.qqlive.mediaplayer.api;

import java.util.List;

/**
 * Casting to a DLNA renderer on the local network: search finds devices, cast sends a video to one
 * of them, and the play methods then control the device instead of the local player.
 */
public interface TVK_IDlnaMgr {

    /**
     * Told when the device list changes and when the cast's state changes (1: cast ended).
     */
    public interface DlnaListener {
        public void onDlnaDeviceChange();

        public void onStateChanged(int state);
    }

    public void search(boolean force);

    public List<TVK_DlnaDevice> getAvaiableDevice();

    public boolean isHasDevice();

    public void register(DlnaListener listener);

    public void unRegister(DlnaListener listener);

    public void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
            String definition, long startPosition, long endPosition);

    public void start();

    public void pause();

    public void stop();

    public void seekTo(int position);

    public long getCurrentPostion();

    public void setVolume(int volume);

    public int getVolume();
}
