/*
 * Serves the player UI during local playback by turning its requests into calls on the
 * controller's mMediaPlayer and click callbacks on mOnControllerClickListener. Playback, seek,
 * danmu and axis commands go straight to the player, and reOpen either ends a trial or reopens or
 * switches the stream. CaptureImage routes the snapshot to a CaptureImageSaver. Most DLNA calls do
 * nothing or return 0 or null; prepareDlnaOnClick pauses the player and hands the UI to mDlnaLis
 * before casting. All state is the shared UIController, read and written directly.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class MainControllerListener implements UIControllerListener {
    final UIController controller;

    MainControllerListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void setVideoScaleParam(int x, int y, float scale) {
        // Scale and axis settings go straight to the player.
        controller.mMediaPlayer.setVideoScaleParam(x, y, scale);
    }

    @Override
    public void UIClickResponse(UIconfig.RESPANSESTATE respansestate) {
        // Same mapping as the DLNA listener plus FEEDBACK_CLICK; the callback gets the current
        // video info, or null without mVideoInfoUI, and nothing happens without a click listener.
        if (respansestate == UIconfig.RESPANSESTATE.ATTATION_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onAttationClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.BACK_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onBackClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.CACHE_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onCacheClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onBackOnFullScreenClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.FEEDBACK_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onFeedbackClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
    }

    @Override
    public int getTryTime() {
        return controller.mVideoInfoUI.getStartPosition();
    }

    @Override
    public EpisodeInfo getEpisodeInfo() {
        return controller.getmEpisodeInfo();
    }

    @Override
    public void startPlayOnClick(boolean start) {
        if (controller.mMediaPlayer == null) {
            Logger.log("UIController", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mMediaPlayer is null");

            return;
        }

        // The UI passes the wanted state, so the player is never asked for its current one.
        if (start)
            controller.mMediaPlayer.start();
        else
            controller.mMediaPlayer.pause();
    }

    @Override
    public void stopDanmu() {
        // Danmu calls are dropped when there is no player.
        if (controller.mMediaPlayer != null)
            controller.mMediaPlayer.stopPlayDanmu();
    }

    @Override
    public void startDanmu() {
        if (controller.mMediaPlayer != null)
            controller.mMediaPlayer.startPlayDanmu();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touches go to the player with null as its first argument; false when there is no player.
        if (controller.mMediaPlayer != null)

            return controller.mMediaPlayer.onTouchEvent(null, event);

        return false;
    }

    @Override
    public void startDanmuOnClick(boolean show) {
    }

    @Override
    public void seekPlayOnClick(int position) {
        controller.mMediaPlayer.seekTo(position);
    }

    @Override
    public void setXYaxis(int type) {
        controller.mMediaPlayer.setXYaxis(type);
    }

    @Override
    public void reOpen(int startPosition, String vid, String newDefinition, TVK_NetVideoInfo.RecommadInfo recommadInfo) {
        if ((controller.mMediaPlayer == null) || (controller.mUiManager == null))
            return;

        // When a trial play is at index 2, reOpen only hides the ad view and resumes the current
        // stream; nothing is reopened.
        if ((controller.mIsTryPlay) && (controller.mVideoInfoUI.getIndex() == 2)) {
            controller.mUiManager.hideAdView();
            controller.mMediaPlayer.start();
            controller.mIsTryPlay = false;
        } else {
            // Any other case is treated as a fresh open, so the recommendation kept for the
            // previous content is discarded.
            controller.mIsOpen = true;
            controller.mRecommendInfo = null;
            controller.mRecommadState = RECOMMANDSTATE.NO_REQUEST;

            if (newDefinition != null) {
                controller.mUiManager.showDlnaView();
            }

            String definition = newDefinition;

            // no definition given: fall back to the current episode's one
            if ((definition == null) && (controller.mVideoInfoUI.getEpisode() != null))
                definition = controller.mVideoInfoUI.getEpisode().getTitle();

            // The new vid is written as both vid and cid of the shared video info before the
            // player reads it below.
            if (vid != null) {
                controller.mVideoInfoUI.getVideoInfo().setVid(vid);
                controller.mVideoInfoUI.getVideoInfo().setCid(vid);
            }

            // With a new definition the running stream switches in place and definition equals
            // newDefinition here; otherwise the player is stopped and opened from startPosition,
            // using the episode title as definition when an episode exists and null else.
            if (newDefinition != null) {
                controller.mMediaPlayer.switchDefinition(definition);
            } else {
                controller.mMediaPlayer.stop();
                controller.mMediaPlayer.openMediaPlayer(controller.mContext, controller.mVideoInfoUI.getUserInfo(),
                        controller.mVideoInfoUI.getVideoInfo(), definition, startPosition, 0L);
            }

            // The click listener hears of every reopen, after the player call, with the
            // recommadInfo passed in.
            if (controller.mOnControllerClickListener != null)
                controller.mOnControllerClickListener.onReopenClick(recommadInfo);

            // Limit-style UI refreshes its trial limit view after a reopen.
            if (UIconfig.scheme == UIconfig.SCHEME.LIMIT_STYPE) {
                controller.mUiManager.refreshLimitView();
            }
        }
    }

    @Override
    public void CaptureImage(String path, String fileName) {
        // A fresh CaptureImageSaver replaces any earlier capture listener, so this request's
        // result is written to path/fileName; the image itself arrives later through its
        // callbacks.
        controller.mMediaPlayer.setOnCaptureImageListener(new CaptureImageSaver(this, path, fileName));

        try {
            // Failures to start the capture are logged and swallowed, so the caller gets no
            // signal.
            controller.mMediaPlayer.captureImageInTime(0, 0);
        } catch (IllegalStateException e) {
            Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "captureImageInTime:播放器未初始化");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "captureImageInTime:参数错误");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "captureImageInTime:截图异常");
            e.printStackTrace();
        }
    }

    @Override
    public void setDlnaVolume(int volume) {
    }

    @Override
    public long getPlayPostion() {
        // Position and duration are read from the local player.
        return controller.mMediaPlayer.getCurrentPostion();
    }

    @Override
    public long getTotlePlayTime() {
        return controller.mMediaPlayer.getDuration();
    }

    @Override
    public int getDlnaVolume() {
        // Local playback has no device volume, so 0 is reported.
        return 0;
    }

    @Override
    public boolean isHaveDlnaDecive() {
        // Reports false when no DLNA manager has been created.
        if (controller.mDlnaManager != null) {
            return controller.mDlnaManager.isHasDevice();
        }
        return false;
    }

    @Override
    public void exitFullScreen() {
        // Shares the full-screen back path of UIClickResponse.
        UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
    }

    @Override
    public void fullScreenOnClick() {
        // The click callback gets null, not the current video info.
        if (controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onFullScreenClick(null);
    }

    @Override
    public PlayInfo getVideoInfoUI() {
        return controller.mVideoInfoUI;
    }

    @Override
    public RECOMMANDSTATE getRecommandState() {
        return controller.getmRecommadState();
    }

    @Override
    public RecommendInfo getRecommendInfo() {
        return controller.getmRecommendInfo();
    }

    @Override
    public void setNeedShow(RECOMMANDSTATE state) {
        controller.setmRecommadState(state);
    }

    @Override
    public void preLoading() {
        // Under LIMIT_STYPE a nonzero end position suppresses the recommendation request.
        if ((UIconfig.scheme == UIconfig.SCHEME.LIMIT_STYPE)
                && (controller.mVideoInfoUI.getEndPosition() != 0)) {
            return;
        }
        controller.getRecommand();
    }

    @Override
    public void prepareDlnaOnClick() {
        // Steps in order: pause local playback, and switch the UI to the
        // DLNA listener before casting starts and the panel shows. Requires mUiManager and
        // mMediaPlayer.
        controller.mMediaPlayer.pause();
        controller.mUiManager.setListener(controller.mDlnaLis);
        controller.startDlna();
        controller.mUiManager.showDlna(controller.mGroupView);
    }

    @Override
    public void changeDlnaDeviceOnClick() {
    }

    @Override
    public void stopDlnaByCancel() {
    }

    @Override
    public String getDlnaDeviceName() {
        return null;
    }

}
