/*
 * Translates callbacks from the player controller into Messages for the player's callbackHandler
 * or eventHandler, updating the shared fields mState, defaultWidth, defaultHeight and released.
 * Completion events and most errors set mState to STOPPED, queue a message and then call reset, in
 * that order. The URL and open errors do this only while PREPARING. A size change also posts a
 * SurfaceSizeUpdater through MainThreadPoster. Hardware decode failure and events 57 to 59 go to
 * eventHandler, and the rest go to callbackHandler, mostly with param1 narrowed into arg1. A
 * missing handler skips only the message, never the state change, flag or reset.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

import java.io.UnsupportedEncodingException;

class PlayerEventAdapter implements PlayerController.DataCallback {
    final SelfMediaPlayerAdapter player;

    PlayerEventAdapter(SelfMediaPlayerAdapter player) {
        this.player = player;
    }

    @Override
    public void onDataReceived(int type, byte[] data, long param1, long param2) {
        Message msg;
        switch (type) {
            // On this path prepared is only logged. This method leaves mState unchanged and sends
            // no prepared message.
            case 0:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_PREPARED");
                return;
            case 1:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                // The STOPPED check makes completion act once. A second completion, or one after
                // an error has already stopped the player, sends nothing and does not reset again.
                if (PlayerState.STOPPED != player.mState) {
                    // State is set before the message is queued, so a receiver that reads
                    // player.mState sees STOPPED.
                    player.mState = PlayerState.STOPPED;
                    if (player.callbackHandler != null) {
                        player.callbackHandler.sendEmptyMessage(0);
                    }
                    // reset is called whether or not a callbackHandler exists.
                    player.reset();
                }
                return;
            case 2:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_SEEK_COMPLETED");
                if (player.callbackHandler != null) {
                    player.callbackHandler.sendEmptyMessage(1);
                    return;
                }
                return;
            case 3:
                // The size is read again from the player rather than taken from param1 and param2.
                // It is stored in defaultWidth and defaultHeight for both the message below and
                // SurfaceSizeUpdater.
                player.defaultWidth = player.getDefaultWidth();
                player.defaultHeight = player.getDefaultHeight();
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: " + player.defaultWidth + ", height: " + player.defaultHeight);
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 3;
                    msg.arg1 = player.defaultWidth;
                    msg.arg2 = player.defaultHeight;
                    player.callbackHandler.sendMessage(msg);
                }
                // The resize is posted and runs later, so the runnable uses the size and state
                // stored on the player when it runs, not the values here.
                MainThreadPoster.post(new SurfaceSizeUpdater(this));
                return;
            case 6:
                // Buffering start and end become messages 21 and 22, with no arguments.
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 21;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 7:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 22;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 8:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 26;
                    // (int) keeps only the low 32 bits of param1 for arg1.
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 9:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                if (player.callbackHandler != null) {
                    try {
                        msg = new Message();
                        msg.what = 27;
                        // data is decoded as UTF-8. If that throws UnsupportedEncodingException,
                        // the trace is printed and no message is sent.
                        msg.obj = new String(data, "UTF-8");
                        player.callbackHandler.sendMessage(msg);
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            case 10:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                // Event 10 follows the same once-only stop as event 1, but it reports message 4
                // instead of 0.
                if (PlayerState.STOPPED != player.mState) {
                    player.mState = PlayerState.STOPPED;
                    if (player.callbackHandler != null) {
                        player.callbackHandler.sendEmptyMessage(4);
                    }
                    player.reset();
                }
                return;
            case 11:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 28;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 12:
                // released is set before the handler check. Only the first event 12 is forwarded
                // as 29, and later ones are dropped even if no handler received the first.
                if (!player.released) {
                    player.released = true;
                    if (player.callbackHandler != null) {
                        msg = new Message();
                        msg.what = 29;
                        msg.arg1 = (int) param1;
                        player.callbackHandler.sendMessage(msg);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_FINISH param1:" + param1 + ",param2:" + param2);
                // Subtitle finish and error (13 and 14) forward param1 as messages 5 and 6; param2
                // is only logged.
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 5;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 14:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_ERROR param1:" + param1 + ",param2:" + param2);
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 6;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 15:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_SKIP_LOTS_OF_FRAMES param1:" + param1 + ",param2:" + param2);
                // Skipped frames send message 7 with no arguments.
                if (player.callbackHandler != null) {
                    player.callbackHandler.sendEmptyMessage(7);
                    return;
                }
                return;
            case 50:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_UNKNOW ");
                // Events 50, 52, 54 and 56 stop the player in any state and then reset. They
                // differ only in the code sent: 2000, 2041, 2042 and 2001 respectively.
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2000;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                player.reset();
                return;
            case 51:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR ");
                // URL errors and open failures (51 and 53) act only during PREPARING and are
                // reported as 2011 and 2012. In other states they are logged and ignored, and the
                // state is not changed.
                if (player.mState != PlayerState.PREPARING) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR state error : " + player.mState);
                    return;
                }
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2011;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                player.reset();
                return;
            case 52:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2041;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                player.reset();
                return;
            case 53:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");
                if (player.mState != PlayerState.PREPARING) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : " + player.mState);
                    return;
                }
                player.mState = PlayerState.STOPPED;
                // Both branches reset; without a callbackHandler only the message is skipped.
                if (player.callbackHandler == null) {
                    player.reset();
                    return;
                }
                msg = new Message();
                msg.arg1 = (int) param1;
                msg.what = 2012;
                player.callbackHandler.sendMessage(msg);
                player.reset();
                return;
            case 54:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2042;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                player.reset();
                return;
            case 55:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_HW_DEC_FAIL ");
                // The message goes to eventHandler with its own code 55 and both params, and it is
                // built before the handler check. The state is not changed and no reset happens.
                Message msgError = new Message();
                msgError.what = 55;
                msgError.arg1 = (int) param1;
                msgError.arg2 = (int) param2;
                if (player.eventHandler != null) {
                    player.eventHandler.sendMessage(msgError);
                    return;
                }
                return;
            case 56:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2001;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                player.reset();
                return;
            case 57:
            case 58:
            case 59:
                // Events 57, 58 and 59 are passed to eventHandler unchanged: type becomes what,
                // and both params become ints.
                Message message2 = new Message();
                message2.what = type;
                message2.arg1 = (int) param1;
                message2.arg2 = (int) param2;
                if (player.eventHandler != null) {
                    player.eventHandler.sendMessage(message2);
                    return;
                }
                return;
            case 101:
                // Event 101 sends message 23 and is not logged.
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 23;
                    player.callbackHandler.sendMessage(msg);
                }
                return;
            default:
                // Any other type, including 4 and 5, is logged as unknown and otherwise dropped.
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ISelfMediaPlayerCallBack handle unknow msg: " + type);
                return;
        }
    }
}
