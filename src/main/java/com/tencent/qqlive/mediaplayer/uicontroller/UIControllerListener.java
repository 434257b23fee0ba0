/*
 * Declares the calls that controller views make on the player side. Clicks and touches go in, and
 * play position, duration, video, episode and recommendation data come out. A DLNA group checks
 * for a device, reads and sets its volume, and starts, changes and stops casting.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;

/**
 * What the controller views ask of the player side: UIController answers through
 * MainControllerListener while playing locally and DlnaControllerListener while casting.
 */
public interface UIControllerListener {

    /** Where the recommendation list shown at the end of a video stands. */
    public enum RECOMMANDSTATE {
        /**
         * The recommendation state is read through getRecommandState and set through setNeedShow.
         */
        NO_REQUEST,
        NEED_REQUEST,
        REQUESTING,
        REQUEST_END,
        JUST_NEED_SHOW
    }

    public void UIClickResponse(UIconfig.RESPANSESTATE respansestate);

    public boolean onTouch(MotionEvent event);

    public void startPlayOnClick(boolean start);

    public void seekPlayOnClick(int position);

    public void fullScreenOnClick();

    /**
     * The complete view's back button calls this only when the screen is not in portrait.
     */
    public void exitFullScreen();

    /**
     * The complete view's replay button calls reOpen(0, null, null, null) to play the current
     * video again from its start, so implementations must accept a null vid, definition and
     * recommendation.
     */
    public void reOpen(int startPosition, String vid, String newDefinition,
            TVK_NetVideoInfo.RecommadInfo recommadInfo);

    public void preLoading();

    public long getPlayPostion();

    public long getTotlePlayTime();

    public int getTryTime();

    public PlayInfo getVideoInfoUI();

    public EpisodeInfo getEpisodeInfo();

    public RecommendInfo getRecommendInfo();

    public RECOMMANDSTATE getRecommandState();

    public void setNeedShow(RECOMMANDSTATE state);

    public void CaptureImage(String path, String fileName);

    public void setVideoScaleParam(int x, int y, float scale);

    public void setXYaxis(int type);

    public void startDanmu();

    public void stopDanmu();

    public void startDanmuOnClick(boolean show);

    public boolean isHaveDlnaDecive();

    public String getDlnaDeviceName();

    public int getDlnaVolume();

    public void setDlnaVolume(int volume);

    public void prepareDlnaOnClick();

    public void changeDlnaDeviceOnClick();

    public void stopDlnaByCancel();
}
