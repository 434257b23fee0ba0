/*
 * Serves the player UI while video is cast over DLNA: play, pause, seek, volume and position go to
 * the controller's mDlnaManager rather than the local player. Calls with no DLNA meaning, such as
 * danmu, scale and axis, are left empty. stopDlnaByCancel hands the UI back to the controller's
 * mPlayerLis, seeks the local player to the device's position and resumes local playback. All
 * state lives on the shared UIController, which this class reads and writes directly.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class DlnaControllerListener implements UIControllerListener {
    final UIController controller;

    DlnaControllerListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void setVideoScaleParam(int x, int y, float scale) {
    }

    @Override
    public void UIClickResponse(UIconfig.RESPANSESTATE respansestate) {
        if (respansestate == UIconfig.RESPANSESTATE.ATTATION_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onAttationClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.BACK_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onBackClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.CACHE_CLICK && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onCacheClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
        else if (respansestate == UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN && controller.mOnControllerClickListener != null)
            controller.mOnControllerClickListener.onBackOnFullScreenClick(controller.mVideoInfoUI != null ? controller.mVideoInfoUI.getVideoInfo() : null);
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
        // The local player must exist for the command to be sent; with no DLNA manager the call
        // does nothing.
        if (controller.mMediaPlayer == null) {
            Logger.log("UIController", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mDlnaManager is null");
            return;
        }

        if (controller.mDlnaManager != null) {
            if (start) {
                controller.mDlnaManager.start();
                return;
            } else {
                controller.mDlnaManager.pause();
                return;
            }
        }

    }

    @Override
    public void stopDanmu() {
    }

    @Override
    public void startDanmu() {
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touches still go to the local player, with null as its first argument; false when there
        // is no player.
        if (controller.mMediaPlayer != null)
            return controller.mMediaPlayer.onTouchEvent(null, event);

        return false;
    }

    @Override
    public void startDanmuOnClick(boolean show) {
    }

    @Override
    public void seekPlayOnClick(int position) {
        // Seeks on the device; without a DLNA manager the request is dropped.
        if (controller.mDlnaManager != null)
            controller.mDlnaManager.seekTo(position);
    }

    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public void reOpen(int startPosition, String vid, String newDefinition, TVK_NetVideoInfo.RecommadInfo recommadInfo) {
        if ((controller.mMediaPlayer == null) || (controller.mUiManager == null))
            return;

        // Ending a trial at index 2 only hides the ad view and resumes the cast; every other case
        // casts again below.
        if ((controller.mIsTryPlay) && (controller.mVideoInfoUI.getIndex() == 2)) {
            controller.mUiManager.hideAdView();

            if (controller.mDlnaManager != null)
                controller.mDlnaManager.start();

            controller.mIsTryPlay = false;
        } else {
            controller.mIsOpen = true;
            controller.mRecommendInfo = null;
            controller.mRecommadState = RECOMMANDSTATE.NO_REQUEST;

            // A definition change shows the DLNA view before the new cast starts.
            if (newDefinition != null) {
                controller.mUiManager.showDlnaView();
            }

            if ((newDefinition == null) && (controller.mVideoInfoUI.getEpisode() != null)) {
                controller.mVideoInfoUI.getEpisode().getTitle();
            }

            if (vid != null) {
                // The new vid is written into the shared video info, so the cast below and later
                // reads see it.
                controller.mVideoInfoUI.getVideoInfo().setVid(vid);
            }

            // cast again to the device, from the given start position for a new vid, else from its current position
            if (controller.mDlnaManager != null)
                controller.mDlnaManager.cast(controller.mDlnaDevice, controller.mVideoInfoUI.getUserInfo(), controller.mVideoInfoUI.getVideoInfo(), newDefinition, vid != null ? startPosition : controller.mDlnaManager.getCurrentPostion(), 0L);
        }
    }

    @Override
    public void CaptureImage(String path, String fileName) {
    }

    @Override
    public void setDlnaVolume(int volume) {
        if (controller.mDlnaManager != null) {
            controller.mDlnaManager.setVolume(volume);
        }
    }

    @Override
    public long getPlayPostion() {
        // Reports 0 when no DLNA manager exists, so callers still get a position.
        long time = 0;

        if (controller.mDlnaManager != null) {
            time = controller.mDlnaManager.getCurrentPostion();
        }

        return time;
    }

    @Override
    public long getTotlePlayTime() {
        // Duration is read from the local player, unlike position, which comes from the device.
        return controller.mMediaPlayer.getDuration();
    }

    @Override
    public int getDlnaVolume() {
        int vol = 0;

        // Volume is 0 without a DLNA manager.
        if (controller.mDlnaManager != null) {
            vol = controller.mDlnaManager.getVolume();
        }

        return vol;
    }

    @Override
    public boolean isHaveDlnaDecive() {
        return controller.mDlnaManager.isHasDevice();
    }

    @Override
    public void exitFullScreen() {
        // Reuses the full-screen back path of UIClickResponse.
        UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
    }

    @Override
    public void fullScreenOnClick() {
        // The click callback receives null rather than the current video info.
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
        // Under LIMIT_STYPE with a nonzero end position no recommendation is requested; otherwise
        // the controller's getRecommand() runs.
        if ((UIconfig.scheme == UIconfig.SCHEME.LIMIT_STYPE)
                && (controller.mVideoInfoUI.getEndPosition() != 0)) {
            return;
        }

        controller.getRecommand();
    }

    @Override
    public void prepareDlnaOnClick() {
    }

    @Override
    public void changeDlnaDeviceOnClick() {
        // Delegates to the controller's startDlna(), the same call
        // MainControllerListener.prepareDlnaOnClick makes.
        controller.startDlna();
    }

    @Override
    public void stopDlnaByCancel() {
        // The device position is read before stop() and deallocDlna() run; a position of 0 leaves
        // the local player where it is.
        int pos = 0;

        if (controller.mDlnaManager != null) {
            pos = (int) controller.mDlnaManager.getCurrentPostion();
        }

        // resume local playback where the device stopped
        if (pos != 0)
            controller.mMediaPlayer.seekTo(pos);

        // UI calls go to mPlayerLis from here on.
        controller.mUiManager.setListener(controller.mPlayerLis);

        if (controller.mDlnaManager != null)
            controller.mDlnaManager.stop();

        controller.deallocDlna();
        // The UI is set to state 1 and the common view shown before local playback starts again.
        controller.mUiManager.setState(1);
        controller.mUiManager.showCommonView();
        controller.mMediaPlayer.start();
    }

    @Override
    public String getDlnaDeviceName() {
        // Returns the device's mainName, or null when no device is set.
        String name = null;

        if (controller.mDlnaDevice != null) {
            name = controller.mDlnaDevice.mainName;
        }

        return name;
    }
}
