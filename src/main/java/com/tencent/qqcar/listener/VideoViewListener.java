/*
 * Contract for the owner of a video view. It gets hooks for playback states such as pause, stop,
 * resume, release, seeking, buffering, fullscreen and ready. It exposes the IVideoViewBase, and it
 * takes a VideoPlayer's definition items or the player itself.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqcar.manager.VideoPlayer;

import java.util.ArrayList;

public interface VideoViewListener {

    void onPause();

    void onStopped();

    void onResume();

    void onRelease();

    void onSeekStart();

    void onSeekEnd();

    IVideoViewBase getVideoView();

    void onBuffering();

    void onBufferEnd();

    void onEnterFullscreen();

    void onExitFullscreen();

    void onReady();

    void playItem(VideoPlayer.DefinitionItem item, ArrayList<VideoPlayer.DefinitionItem> list);

    void setPlaylist(VideoPlayer player);
}
