/*
 * Declares the pause-ad contract: loading an ad for a video and user, closing and releasing it,
 * routing touches, managing its mid page and capturing a frame of the video. The nested callback
 * lets the player refuse the ad through isAdAllowed and be told through onAdReady.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface VideoPauseAd {

    void loadAd(TVK_PlayerVideoInfo playerInfo, String videoUrl, TVK_UserInfo userInfo);
    void close();
    void release();

    boolean onTouchEvent(View v, MotionEvent event);

    boolean isMidPagePresent();
    void removeMidPage();

    void setCallback(VideoPauseAdCallback callback);
    void startCaptureImage(View videoview, String videoUrl, int ms, long captureId, int outWidth, int outHeight);

    public interface VideoPauseAdCallback{
        public boolean isAdAllowed();
        public void onAdReady();

    }


}
