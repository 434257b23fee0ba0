package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Creates the SDK's players and video views; obtained from TVK_SDKMgr.getProxyFactory().
 */
public interface TVK_IProxyFactory {

    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);

    public IVideoViewBase createVideoView(Context context);

    public IVideoViewBase createVideoView_Scroll(Context context);

    /**
     * The DLNA manager, or null when this build has no DLNA module.
     */
    public TVK_IDlnaMgr getDlnaInstance();
}
