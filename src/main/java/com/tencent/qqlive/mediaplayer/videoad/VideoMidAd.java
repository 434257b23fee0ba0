/*
 * Declares the contract the player uses to drive a mid-roll ad: loading it for a video and user,
 * starting, pausing, skipping, closing and releasing it, reacting to surface and mini-view
 * changes, and querying its playback and countdown state. Outcomes go back to the player through
 * the nested VideoMidAdListener registered with setCallback.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface VideoMidAd {
    void startAd();

    void resumeCountdown();

    /**
     * Declared to throw IllegalAccessException, so every caller must handle it. The int result is
     * returned directly, while the listener declares onCaptureSucceed and onCaptureFailed keyed by
     * a capture index.
     */
    int captureImage(int videoPosition, int captureWidth) throws IllegalAccessException;

    /**
     * type is a plain int whose values this interface does not define.
     */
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
     * Callbacks from the mid-roll ad back to the player, covering the request, countdown, capture,
     * clicks and the ad's end.
     */
    public interface VideoMidAdListener {

        /**
         * The countdown and prepared callbacks pass long values, whereas completion, error, skip
         * and return callbacks report playTime as an int.
         */
        void onAdCountdownStart(long countdown);

        void onAdCountdownCompleted();

        void onMidAdCompletion(int playTime);

        void onFullScreenClick();

        void onMidAdBlank();

        void onPlayMidAdError(int error, int playTime);

        void onClickMidSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

        void onMidReturnClick(int playTime);

        void onMidAdPrepared(long countdown, long position);

        void onReceivedMidAd(List<String> urls, long position);

        void onGetMidAdError(int error, boolean isVip);

        void onExitFullScreenClick();

        /**
         * Hands over the Bitmap itself together with its index, position in milliseconds, width,
         * height and a times count.
         */
        void onCaptureSucceed(int captureIndex, long posMS, int width, int height,
                              Bitmap bitmap, int times);

        void onCaptureFailed(int captureId, int errCode);

        void onAdWarnerTipClick();

        void onMidAdSkipNotify();
    }

}
