package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The factory TVK_SDKMgr hands out: players are MediaPlayerManager, views the SDK's own
 * TVK_PlayerVideoView and TVK_PlayerVideoView_Scroll.
 */
class TVK_ProxyFactory implements TVK_IProxyFactory {

    @Override
    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
        return new MediaPlayerManager(context, videoView);
    }

    @Override
    public IVideoViewBase createVideoView(Context context) {
        return new TVK_PlayerVideoView(context);
    }

    @Override
    public IVideoViewBase createVideoView_Scroll(Context context) {
        return new TVK_PlayerVideoView_Scroll(context);
    }

    /**
     * No DLNA module is built in, so there is no manager; callers skip casting on null.
     */
    @Override
    public TVK_IDlnaMgr getDlnaInstance() {
        return null;
    }
}
