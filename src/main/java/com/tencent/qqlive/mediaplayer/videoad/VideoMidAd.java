package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Contract for a mid-roll ad that plays inside the main video view and reports to
 * VideoMidAdListener.
 */
public interface VideoMidAd {
    void startAd();

    void resumeCountdown();

    /**
     * May throw IllegalAccessException, so callers must handle it.
     */
    int captureImage(int videoPosition, int captureWidth) throws IllegalAccessException;

    void loadAd(int type, TVK_PlayerVideoInfo playerInfo, String videoUrl, TVK_UserInfo userInfo);

    void updateUserInfo(TVK_UserInfo userInfo);

    void setCallback(VideoMidAdListener callback);

    boolean setMuted(boolean enable);

    boolean isWarnerAd();

    void pauseAd();

    void setMiniView(boolean isMiniView);

    boolean isPlayPending();

    boolean isPlayerPaused();

    long getLastPosition();


    boolean isAdMidPagePresent();

    void onSurfaceCreate();

    void removeAdMidPage();

    void closeAdOnSurfaceDestroy();

    void release();

    void closeVideo();

    long getPlayPosition();

    boolean isCountdownFinished();

    void skipAd();

    boolean isPlayerPlaying();

    /**
     * Callbacks from the mid-roll ad back to the player, covering capture, countdown, report URLs,
     * position, and the ad's start, end and close.
     */
    public interface VideoMidAdListener {

        void onCaptureInfo(int type, long duration, int videoW, int videoH,
                           Bitmap imageBitmap, int format);

        void onAdStateChanged(int type, boolean isFinished);

        void onPlayAd(int type, boolean isReportUrl, boolean isHaveReportUrl);

        void onCountdown(int ms);

        void onCountdownMs(long ms);

        void onReportUrl(List<String> urls, long ms);

        void onAdFilledOrFailed(int countdown, int failedCode);

        void onPlayerPosition(long position, long duration);

        void onReceiveAdResult(int type, int error);

        void onJumpAd(int type);

        void onReturn();

        void onSkipAd();

        void onClose();

        void onPlayerResume();

        void onAdStarted();

        void onAdCompleted();
    }

}
