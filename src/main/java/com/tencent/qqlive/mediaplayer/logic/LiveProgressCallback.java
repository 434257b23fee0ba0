/*
 * Turns the live player's success and failure callbacks into messages for the manager's handler,
 * so they are handled on the handler's thread rather than the caller's. Success posts message
 * 900006 and failure posts 900007, each with the LiveProgInfo as obj.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

class LiveProgressCallback implements LivePlayer.LiveCallback {
    LiveProgressCallback(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void onGetLiveInfoSucceed(int errCode, LiveProgInfo liveProgInfo) {
        // errCode is not copied into the message; only the info object travels.
        Message msg = manager.handler.obtainMessage(900006);
        msg.obj = liveProgInfo;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onGetLiveInfoFailed(int errCode, LiveProgInfo liveProgInfo) {
        Message msg = manager.handler.obtainMessage(900007);
        msg.obj = liveProgInfo;
        manager.handler.sendMessage(msg);
    }

    final MediaPlayerManager manager;
}
