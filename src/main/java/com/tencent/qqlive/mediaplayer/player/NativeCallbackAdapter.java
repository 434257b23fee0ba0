/*
 * Receives events from the native player and turns each one into a Message on one of the player's
 * two handlers. Along the way it updates the shared player fields mState, defaultWidth,
 * defaultHeight and released. Prepared (event 0) and event 55 go to eventHandler; the other
 * forwarded events go to callbackHandler under their own message codes, with param1 in arg1. Error
 * events set STOPPED, queue the error and then call reset, in that order. The data callbacks are
 * empty, and the two stream callbacks return 0.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.UnsupportedEncodingException;

class NativeCallbackAdapter implements IPlayerNativeCallBack {
    final SelfMediaPlayerAdapter player;

    NativeCallbackAdapter(SelfMediaPlayerAdapter player) {
        this.player = player;
    }

    /**
     * Left empty, like the other data callbacks below, so media data passed here is not used by
     * this adapter.
     */
    @Override
    public void onAudioData(byte[] packetInfo, int headerSize, int packetSize, long timestamp) {
    }

    /**
     * Returns 0 without reading the buffer.
     */
    @Override
    public int onAudioStreamData(byte[] buffer, int offset, int size, long flags, int packetIndex, long padding) {
        return 0;
    }

    @Override
    public void onEvent(int what, byte[] obj, long param1, long param2) {
        Message msg;
        switch (what) {
            case 0:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_PREPARED, width: " + param1 + ", height: " + param2);
                // Prepared is honoured only while PREPARING. In any other state it is logged and
                // dropped, so a late or repeated event cannot move the state back to PREPARED.
                if (PlayerState.PREPARING != player.mState) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_PREPARED state error : " + player.mState);
                    return;
                }
                player.mState = PlayerState.PREPARED;
                // Here param1 and param2 carry the width and height, as the log above prints them;
                // (int) keeps only the low 32 bits of each long.
                player.defaultWidth = (int) param1;
                player.defaultHeight = (int) param2;
                player.getDuration();
                player.getDuration();
                // Without an eventHandler the state and size still change, but no prepared message
                // is sent.
                if (player.eventHandler != null) {
                    player.eventHandler.sendEmptyMessage(0);
                    return;
                }
                return;
            // On this path these codes are logged as errors and otherwise ignored.
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback should not be here, handle msg: " + what);
                return;
            case 9:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                if (player.callbackHandler != null) {
                    try {
                        msg = new Message();
                        msg.what = 27;
                        // The redirect address is decoded from obj as UTF-8. If that throws
                        // UnsupportedEncodingException, the stack trace is printed and nothing is
                        // sent.
                        msg.obj = new String(obj, "UTF-8");
                        player.callbackHandler.sendMessage(msg);
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            case 11:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 28;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                    return;
                }
                return;
            case 12:
                // released makes event 12 act once. The flag is set before the handler check, so
                // only the first event 12 can ever be forwarded as 29, even when no
                // callbackHandler existed at that time.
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
            case 50:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                // Unlike event 51 and the open-failure group, this error stops the player whatever
                // its current state.
                player.mState = PlayerState.STOPPED;
                if (player.callbackHandler != null) {
                    msg = new Message();
                    msg.what = 2000;
                    msg.arg1 = (int) param1;
                    player.callbackHandler.sendMessage(msg);
                }
                // reset runs after the error message is queued, and it also runs when there is no
                // callbackHandler.
                player.reset();
                return;
            case 51:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_URL_ERROR ");
                // A URL error outside PREPARING is logged and ignored, and the state is left as it
                // is.
                if (player.mState != PlayerState.PREPARING) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_URL_ERROR state error : " + player.mState);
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
            // Event 10 is handled the same way as an open failure.
            case 10:
            case 52:
            case 53:
            case 54:
            case 56:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_OPEN_FAILED ");
                // Like the URL error, these codes act only during PREPARING. Each one is reported
                // to callbackHandler as 2012, with param1 in arg1.
                if (player.mState != PlayerState.PREPARING) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_OPEN_FAILED state error : " + player.mState);
                    return;
                }
                player.mState = PlayerState.STOPPED;
                // Both branches call reset; the early return only skips building the message when
                // there is no callbackHandler.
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
            case 55:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_HW_DEC_FAIL ");
                // This failure goes to eventHandler as message 2000, not to callbackHandler, and
                // it neither changes mState nor calls reset.
                if (player.eventHandler != null) {
                    Message msgError = new Message();
                    msgError.what = 2000;
                    msgError.arg1 = (int) param1;
                    player.eventHandler.sendMessage(msgError);
                }
                return;
            default:
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mNativeCallback handle unknow msg: " + what);
                return;
        }
    }

    @Override
    public void onExtraVideoData(byte[] data, byte[] srcPic, byte[] dst, int width, int xsize, int slice_size, int index) {
    }

    @Override
    public void onSubtitleData(byte[] track, int uv_size, int interlace, byte[] line, int len) {
    }

    @Override
    public void onUserData(int codecType, byte[] field_picture, int interlace) {
    }

    @Override
    public void onVideoData(byte[] src, byte[] yuv, byte[] yuv2, int x, int y, int width, int height) {
    }

    /**
     * Returns 0 without reading the buffer, as onAudioStreamData does.
     */
    @Override
    public int onVideoStreamDataV2(byte[] buffer, int data, int size, long flags, long packetIndex, int pts, long dts) {
        return 0;
    }
}
