package com.tencent.qqcar.manager;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.tencent.qqcar.listener.PlayerCallback;
import com.tencent.qqcar.listener.PlayerControls;
import com.tencent.qqcar.ui.view.MediaPlayerView;
import com.tencent.qqcar.utils.LogUtil;

/**
 * Connects a MediaPlayerView with a VideoPlayer core and routes PlayerCallback events to them.
 * Preparation acquires a bright-screen wake lock and resumes playback, and completion releases the
 * lock and pauses. Stop releases the lock, drops the lock references and frees the core. A URL
 * change loads the video and sets the orientation, and an error shows the cover image. Instances
 * come only from create, and a null view is replaced with a new MediaPlayerView.
 */
public class MediaPlayerController implements PlayerCallback {
    private MediaPlayerView playerView;
    private VideoPlayer playerCore;

    private MediaPlayerController(Context context, MediaPlayerView view, View coverView) {
        this.playerView = view;
        if (this.playerView == null) {
            this.playerView = new MediaPlayerView(context);
        }

        // 视频播放核心
        this.playerCore = new VideoPlayer(context, this.playerView);

        // 播放器封面
        playerView.setCoverView(coverView);
        // If creating the wake lock fails, the failure is logged and wakeLock stays null, so
        // acquiring and releasing become no-ops.
        initWakeLock(context);
    }

    public static PlayerCallback create(Context context, MediaPlayerView view, View coverView) {
        return new MediaPlayerController(context, view, coverView);
    }

    private void initWakeLock(Context context) {
        try {
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held.
            // ON_AFTER_RELEASE resets the user-activity timer on release, so the screen stays on a
            // little longer.
            wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.tencent.videoWakeLock");
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    private void acquireWakeLock() {
        try {
            // Wake locks are reference-counted by default, so the isHeld check keeps the count at
            // one across repeated onPrepared calls.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    private void releaseWakeLock() {
        try {
            // The lock is released only when held, because releasing an unheld lock throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onPrepared() {
        acquireWakeLock();
        playerCore.resumeIfNeeded();
    }

    @Override
    public void onSeek(long positon) {
        // A seek reopens the video at the given position.
        playerCore.openVideo(positon);
    }

    @Override
    public void setControls(PlayerControls controls) {
        // 播放器控制器
        playerCore.setPlaybackListener(controls);
        // The same controls object listens to both the core and the view.
        playerView.setPlayListener(controls);
    }

    @Override
    public void onError(String videoImg, int errorType) {
        playerView.loadCoverImage(videoImg, errorType);
    }

    @Override
    public void onUrlChanged(String url, boolean isLocal, boolean isPortrait) {
        playerCore.loadVideo(url, isLocal);
        playerView.setIsPortrait(isPortrait);
    }

    @Override
    public void onCompletion() {
        releaseWakeLock();
        playerCore.pauseIfPlaying();
    }

    @Override
    public void onStop() {
        releaseWakeLock();
        // After onStop the lock is gone, so later onPrepared calls no longer keep the screen on.
        wakeLock = null;
        powerManager = null;
        playerCore.release();
    }
}
