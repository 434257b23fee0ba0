package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * One decoding player: SystemPlayer (android.media.MediaPlayer) or SelfMediaPlayerAdapter (the
 * SDK's own decoders). Both report to the Handler they were built with; the report's arg2 carries
 * a PlayerState ordinal.
 */
public interface IPlayerBase {

    /**
     * States in life-cycle order; STOPPED is last, so an ordinal below it is a live state.
     */
    public enum PlayerState {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STARTED_SEEKING,
        PAUSED_SEEKING,
        STOPPED
    }

    public void openPlayerByUrl(String url, String[] urlSwitch, int channel, int mode,
            long startTime, long endTime, boolean looping) throws Exception;

    public void start() throws Exception;

    public void pause();

    public void stop();

    public void seekTo(int position, int mode);

    public long getCurrentPosition();

    public long getDuration();

    public int getBufferPercent();

    public int getVideoWidth();

    public int getVideoHeight();

    public int getPlayerType();

    public boolean isPlaying();

    public boolean isPaused();

    public void setDisplay(SurfaceHolder holder);

    public void updateVideoView(IVideoViewBase videoView);

    public boolean setOutputMute(boolean mute);

    public boolean isOutputMuted();

    public void setLoopback(boolean isLoopback);

    public void setOption(int key, String value);

    public String[] getAudioTracks();

    public boolean setAudioTrack(int track);

    public String[] getSubtitleTracks();

    public boolean setSubtitle(int index);

    public boolean setExternalSubtitle(String path, String language, int delayTime);

    /**
     * The subtitle text shown now, "" when there is none.
     */
    public String getCurrentSubText();

    /**
     * The player's last error code, 0 before any error.
     */
    public int getLastErrorCode();
}
