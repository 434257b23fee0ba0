/*
 * Receives size changes from the Android MediaPlayer. It stores the new size on the SystemPlayer
 * and applies it as the view's fixed size unless the player is IDLE, INITIALIZED or STOPPED. It
 * then sends message 3 with width in arg1 and height in arg2 to the callback handler.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final SystemPlayer player;

    VideoSizeListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        player.videoWidth = width;
        player.videoHeight = height;
        if (player.videoView != null && player.state != IPlayerBase.PlayerState.IDLE
                && player.state != IPlayerBase.PlayerState.INITIALIZED
                && player.state != IPlayerBase.PlayerState.STOPPED) {
            // The view is touched directly only on the main looper. Elsewhere, a FixedSizeTask is
            // posted to eventHandler, and it reads the stored size when it runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                player.eventHandler.post(new FixedSizeTask(this));
            } else {
                player.videoView.setFixedSize(player.videoWidth, player.videoHeight);
            }

        }
        // A failure to send is logged as a warning and not rethrown.
        try {
            if (null != player.callbackHandler) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = width;
                msg.arg2 = height;
                player.callbackHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", e.toString());
        }
    }
}
