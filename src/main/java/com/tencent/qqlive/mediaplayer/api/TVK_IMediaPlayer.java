/*
 * Declares the contract between the application and the SDK player: nested callback interfaces the
 * player calls, one setter to register each of them, and commands that open, drive and query
 * playback. Input enters through an open call carrying user and video info plus start and end
 * positions, and output leaves through the callbacks. Every callback except those of
 * OnControllerClickListener passes the calling player as mpImpl, so one listener object can serve
 * several players. Several methods declare the checked IllegalAccessException, so callers must
 * catch or rethrow it.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Properties;

/**
 * The player the application drives: it is created by TVK_IProxyFactory.createMediaPlayer, opens a
 * video by id (openMediaPlayer) or by address (openMediaPlayerByUrl) and reports its progress
 * through the listeners below.
 */
public interface TVK_IMediaPlayer {

    public interface OnVideoPreparingListener {
        public void onVideoPreparing(TVK_IMediaPlayer mpImpl);
    }

    public interface OnVideoPreparedListener {
        public void onVideoPrepared(TVK_IMediaPlayer mpImpl);
    }

    public interface OnCompletionListener {
        public void onCompletion(TVK_IMediaPlayer mpImpl);
    }

    public interface OnSeekCompleteListener {
        public void onSeekComplete(TVK_IMediaPlayer mpImpl);
    }

    public interface OnPermissionTimeoutListener {
        public void onPermissionTimeout(TVK_IMediaPlayer mpImpl);
    }

    /**
     * model is the module that failed, what and extra its codes; returning true marks the error
     * as handled.
     */
    public interface OnErrorListener {
        /**
         * detailInfo and info add detail beyond the three codes; info is typed Object, so a
         * listener must check its runtime type before casting it.
         */
        public boolean onError(TVK_IMediaPlayer mpImpl, int model, int what, int extra,
                String detailInfo, Object info);
    }

    public interface OnInfoListener {
        /**
         * what picks the kind of notice and extra carries its payload as an Object, which the
         * listener must type-check before use.
         */
        public boolean onInfo(TVK_IMediaPlayer mpImpl, int what, Object extra);
    }

    public interface OnNetVideoInfoListener {
        /**
         * Hands over the server's answer for the opened video as a TVK_NetVideoInfo, whose
         * definition list and pay fields a listener can read.
         */
        public void onNetVideoInfo(TVK_IMediaPlayer mpImpl, TVK_NetVideoInfo netVideoInfo);
    }

    public interface OnPreAdListener {
        public void onPreAdPreparing(TVK_IMediaPlayer mpImpl);

        /**
         * adDuration is the length of the pre-roll ad the player has made ready.
         */
        public void onPreAdPrepared(TVK_IMediaPlayer mpImpl, long adDuration);
    }

    public interface OnMidAdListener {
        /**
         * Gets the mid-roll ad's duration together with the starting countdown value;
         * onMidAdCountdown and onMidAdEndCountdown then pass later countdown values.
         */
        public void onMidAdStartCountdown(TVK_IMediaPlayer mpImpl, long adDuration, long countdown);

        public void onMidAdCountdown(TVK_IMediaPlayer mpImpl, long countdown);

        public void onMidAdEndCountdown(TVK_IMediaPlayer mpImpl, long countdown);

        public void onMidAdPlayCompleted(TVK_IMediaPlayer mpImpl);
    }

    public interface OnPostrollAdListener {
        public void onPostrollAdPreparing(TVK_IMediaPlayer mpImpl);

        public void onPostrollAdPrepared(TVK_IMediaPlayer mpImpl, long adDuration);
    }

    public interface OnAdClickedListener {
        public void onAdSkipClick(TVK_IMediaPlayer mpImpl, boolean isSkipPre);

        public void onAdReturnClick(TVK_IMediaPlayer mpImpl);

        public void onAdFullScreenClick(TVK_IMediaPlayer mpImpl);

        public void onAdExitFullScreenClick(TVK_IMediaPlayer mpImpl);

        public void onAdWarnerTipClick(TVK_IMediaPlayer mpImpl);

        public void onLandingViewClosed(TVK_IMediaPlayer mpImpl);
    }

    public interface OnCaptureImageListener {
        /**
         * id, width and height describe the capture that succeeded; on failure the listener gets
         * an errCode and no bitmap.
         */
        public void onCaptureImageSucceed(TVK_IMediaPlayer mpImpl, int id, int width, int height,
                Bitmap bitmap);

        public void onCaptureImageFailed(TVK_IMediaPlayer mpImpl, int id, int errCode);
    }

    public interface OnLogoPositonlistener {
        /**
         * left, top, width and height give the logo's rectangle and visible whether it shows;
         * onOriginalLogoPosition reports the same five values separately.
         */
        public void onLogoPosition(TVK_IMediaPlayer mpImpl, int left, int top, int width,
                int height, boolean visible);

        public void onOriginalLogoPosition(TVK_IMediaPlayer mpImpl, int left, int top, int width,
                int height, boolean visible);
    }

    public interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(TVK_IMediaPlayer mpImpl, int width, int height);
    }

    public interface OnExternalSubtitleInfoListener {
        public void onExernalSubtilteInfo(TVK_IMediaPlayer mpImpl, boolean hasExternalSubtitle,
                int count);
    }

    /**
     * Registered with setOnGetVideoPlayUrlListener; the player keeps it with its other listeners.
     */
    public interface OnGetVideoPlayUrlListener {
    }

    /**
     * Asked for the current user before a video is requested, so a login made after open is used.
     */
    public interface OnGetUserInfoListener {
        public TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mpImpl);
    }

    /**
     * Lets the application rewrite a play address, e.g. for a carrier's free-traffic proxy.
     */
    public interface OnFreeNewWorkFlowListener {
        /**
         * The returned string is the address the player goes on with, so returning url itself
         * leaves the play address unchanged.
         */
        public String onFreeNewWorkFlow(TVK_IMediaPlayer mpImpl, String url);
    }

    /**
     * Clicks on the controller views; each passes the video the controller shows.
     */
    public interface OnControllerClickListener {
        public void onBackClick(TVK_PlayerVideoInfo videoInfo);

        public void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoInfo);

        public void onFullScreenClick(TVK_PlayerVideoInfo videoInfo);

        public void onAttationClick(TVK_PlayerVideoInfo videoInfo);

        public void onCacheClick(TVK_PlayerVideoInfo videoInfo);

        public void onFeedbackClick(TVK_PlayerVideoInfo videoInfo);

        /**
         * Gets the clicked recommendation instead of a video info; its getVid gives the video to
         * reopen.
         */
        public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommadInfo);
    }

    /**
     * Handed to the danmu (bullet comment) module with setOnDanmuCallback.
     */
    public interface DanmuCallback {
    }

    /**
     * Handed to the danmu (bullet comment) module with setOnDanmuStateCallBack.
     */
    public interface OnDanmuStateCallBack {
    }

    /**
     * Each setter registers the listener of the callback type declared above with the matching
     * name.
     */
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    public void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    public void setOnCompletionListener(OnCompletionListener listener);

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    public void setOnErrorListener(OnErrorListener listener);

    public void setOnInfoListener(OnInfoListener listener);

    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    public void setOnPreAdListener(OnPreAdListener listener);

    public void setOnMidAdListener(OnMidAdListener listener);

    public void setOnPostrollAdListener(OnPostrollAdListener listener);

    public void setOnAdClickedListener(OnAdClickedListener listener);

    public void setOnCaptureImageListener(OnCaptureImageListener listener);

    public void setOnLogoPositonlistener(OnLogoPositonlistener listener);

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public void setOnExternalSubtitleInfoListener(OnExternalSubtitleInfoListener listener);

    public void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener);

    public void setOnGetUserInfoListener(OnGetUserInfoListener listener);

    public void setOnControllerClickListener(OnControllerClickListener listener);

    public void setOnDanmuCallback(DanmuCallback callback);

    public void setOnDanmuStateCallBack(OnDanmuStateCallBack callBack);

    /**
     * Opens a video described by playerVideoInfo for userInfo, taking the same argument shape as
     * TVK_IDlnaMgr.cast, with defaultType where cast takes its definition string and startPos and
     * endPos as its start and end positions.
     */
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo,
            TVK_PlayerVideoInfo playerVideoInfo, String defaultType, long startPos, long endPos);

    /**
     * Opens by address with no user or video info; the six-argument overload below adds both.
     */
    public void openMediaPlayerByUrl(Context context, String videoUrl, long startPos, long endPos);

    public void openMediaPlayerByUrl(Context context, String videoUrl, long startPos, long endPos,
            TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo);

    /**
     * Replaces the IVideoViewBase the player uses, such as one made by
     * TVK_IProxyFactory.createVideoView.
     */
    public void updatePlayerVideoView(IVideoViewBase videoView);

    /**
     * Pushes a new user into the player, while OnGetUserInfoListener is how the player pulls one.
     */
    public void updateUserInfo(TVK_UserInfo userInfo);

    public void attachControllerView() throws IllegalAccessException;

    public void attachControllerView(Properties properties) throws IllegalAccessException;

    public void attachDanmuView() throws IllegalAccessException;

    public void informShowRecommend();

    public boolean getRecommandState();

    public void start();

    public void pause();

    public void stop();

    public void stop(boolean switching);

    public void release();

    /**
     * Takes an int position while getDuration and getCurrentPostion return long, so a long value
     * passed here must first be narrowed within int range.
     */
    public void seekTo(int position);

    public void switchDefinition(String definition);

    public void pauseDownload();

    public void resumeDownload();

    public void skipAd();

    /**
     * Feeds the outcome of a skip back into the player through isSkiped.
     */
    public void onSkipAdResult(boolean isSkiped);

    public void onClickPause();

    /**
     * The overload hands the player a ViewGroup, adContainerView, for ad views.
     */
    public void onClickPause(ViewGroup adContainerView);

    public void setAdMaxWin();

    public void setAdMinWin();

    public void setAdServerHandler(Object object);

    public boolean isAdMidPagePresent();

    public void removeAdMidPagePresent();

    public boolean isPlaying();

    public boolean isPauseing();

    public boolean isPlayingAD();

    public boolean isADRunning();

    public boolean isContinuePlaying();

    /**
     * Durations and positions are long; getBufferPercent alone reports a percentage as int.
     */
    public long getDuration();

    public long getCurrentPostion();

    public long getAdCurrentPosition();

    public long getPlayedTime();

    public int getBufferPercent();

    public int getVideoWidth();

    public int getVideoHeight();

    /**
     * The image itself comes back through OnCaptureImageListener; this call returns only an int.
     */
    public int captureImageInTime(int width, int height) throws IllegalAccessException;

    /**
     * Forwards a touch on view to the player; the boolean result follows the consumed-or-not
     * convention of Android's View.onTouchEvent.
     */
    public boolean onTouchEvent(View view, MotionEvent event);

    public void setLoopback(boolean isLoopback);

    public boolean setOutputMute(boolean isOutputMute);

    public boolean getOutputMute();

    public void setXYaxis(int xyaxis);

    public void setVideoScaleParam(int width, int height, float ratio);

    public void setTcpTimeOut(int timeout, int retryTimes);

    public String[] getAudioTrackList();

    public boolean setCurrentAudioTrack(int track);

    public String[] getSubtitleList();

    public boolean setCurrentSubtitle(int index);

    public String getCurrentSubText();

    /**
     * delayTime offsets the external subtitle given by path and language;
     * OnExternalSubtitleInfoListener reports on external subtitles.
     */
    public boolean setExternalSubtitlePath(String path, String language, int delayTime);

    public void addDanmuContent(String content, String type);

    public void addDanmuContentForLocal(String content);

    /**
     * startPlayDanmu and stopPlayDanmu switch danmu playback on and off; attachDanmuView adds its
     * view.
     */
    public void startPlayDanmu();

    public void stopPlayDanmu();
}
