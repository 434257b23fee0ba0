/*
 * Public contract for the UI controller that UIControllerFactory builds by reflection. An
 * implementation is attached to a ViewGroup and a player, set up with user and video info, told
 * about surface, preload, start and recommendation events, given touch events and a click
 * listener, and finally reset or released.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface PlayerUiController {

    public void attachTo(ViewGroup viewGroup, TVK_IMediaPlayer mediaPlayer);

    public void initController(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerVideoInfo, String viewParam, long playtype, long duration);

    public boolean getIsRecommand();

    public void onSurfaceCreated();

    public void onSurfaceDestoryed();

    public void resetUI();

    public void release();

    public void informJustStart(boolean paramBoolean);

    public void informPreLoad();

    public void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener);

    public void InformShowRecommend();

    /**
     * Interface members are implicitly public, so this method is as visible as the ones declared
     * public.
     */
    boolean ontouchevent(MotionEvent event);

    public void dealMiniWindow(boolean mIsMin);
}
