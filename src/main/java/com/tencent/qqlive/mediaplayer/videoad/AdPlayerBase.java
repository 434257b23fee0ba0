package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * An ad shown inside the video (ivb ad, see VideoIvbAdImpl): loaded for a point of the video,
 * shown in the video view, reported through its AdCallback.
 */
public interface AdPlayerBase {

    /**
     * What the ad tells the player.
     */
    public interface AdCallback {
        public void onAdStarted();

        public void onAdEnded();

        /**
         * The ad ended without playing (its request failed).
         *
         * @param errorCode the ad's error code
         * @param isVip     true for code 200, the answer for a VIP user
         */
        public void onAdFinished(int errorCode, boolean isVip);

        public void onPauseAdApplied();

        public void onResumeAdApplied();

        public void onLandingViewWillPresent();

        public void onLandingViewClosed();
    }

    public void loadAd(int index, int timeOffset, TVK_PlayerVideoInfo playerVideoInfo,
            String format, TVK_UserInfo userInfo);

    public void setAdListener(AdCallback listener);

    public void setVideoView(IVideoViewBase view);

    public boolean onTouchEvent(View v, MotionEvent event);

    public void closeAd();

    public void releaseAd();

    public boolean isMidPagePresent();

    public void removeMidPage();
}
