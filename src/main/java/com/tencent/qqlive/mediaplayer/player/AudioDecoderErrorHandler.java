/*
 * Reacts to messages posted to an Android Handler for a player. The one recognised code, which its
 * log labels an audio decoder error, resets the player with reset and then resetPlayer, passes
 * parameters to the native player and reads back a codec type. Only for codec types 103 or 104
 * does it notify reset listeners and forward event 59 with the current duration to the listener.
 * Any other code is only logged.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class AudioDecoderErrorHandler extends Handler {
    final SelfMediaPlayerBase player;

    AudioDecoderErrorHandler(SelfMediaPlayerBase player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 65195:
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "msg coming: AUDIO_DECODER_ERR...");
                // Any exception from reset is discarded, so resetPlayer and the native calls below
                // still run.
                try {
                    player.reset();
                } catch (Exception e) {
                }
                player.resetPlayer();
                player.nativePlayer.setExtraParameters(player.playerId, 12, 0, 0L);
                int codectype = player.nativePlayer.getIntParam(player.playerId, 10);
                if (103 == codectype || 104 == codectype) {
                    player.notifyResetListener();
                    if (player.listener != null) {
                        player.listener.onDataReceived(59, null, player.getDuration(), 0L);
                        return;
                    }
                    return;
                }
                return;
            default:
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "msg coming: unknown=" + msg.what);
                return;
        }
    }
}
