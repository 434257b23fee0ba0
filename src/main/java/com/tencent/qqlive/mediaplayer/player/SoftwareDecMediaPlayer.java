/*
 * Software-decoding player built on SelfMediaPlayerBase. It binds the native decoder to the view's
 * surface, turns native event codes into state changes and listener callbacks, and draws decoded
 * YUV frames into the attached view. getBufferPercent sets up the decoder before the base logic
 * runs, and setVideoView rebinds the surface when the view changes. Native events arrive through
 * onEvent and frames through onVideoData and onExtraVideoData, each gated by state. The width and
 * height fields are shared by event handling, frame callbacks and every setFixedSize call on the
 * view.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class SoftwareDecMediaPlayer extends SelfMediaPlayerBase {
    /**
     * Frames drawn by onVideoData; it only grows, so the first-frame report (101) fires once per
     * instance.
     */
    private int frameCount = 0;
    /**
     * Frames drawn by onExtraVideoData; while it is still zero, the view gets prepareRender before
     * drawing.
     */
    private int renderedFrames = 0;
    /**
     * Surface read from the current view; getBufferPercent hands it to the native decoder.
     */
    private Surface surface = null;

    /**
     * The view is stored straight into the inherited field; the base constructor takes everything
     * else.
     */
    public SoftwareDecMediaPlayer(Context context, int playerType,
            IVideoViewBase playerVideoView, PlayerController.DataCallback listener, int requestWidth,
            int requestHeight) {
        super(context, playerType, listener, requestWidth, requestHeight);
        videoView = playerVideoView;

    }

    /**
     * Sets up the native decoder rather than reporting a percentage. It returns -1 if
     * setDecoderMode fails; otherwise it applies the fixed size, runs the base logic and returns
     * 1.
     */
    @Override
    public int getBufferPercent() {
        Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "initDecoder ");
        int cuWidth = 0;
        int cuHeight = 0;
        // View errors are logged and swallowed. The size then stays 0×0 and surface keeps whatever
        // it held before.
        try {
            if (null != videoView) {
                // Display view 3 for the plain view class, 6 for the scrolling one; any other view
                // type keeps its current choice.
                if (videoView instanceof TVK_PlayerVideoView) {
                    videoView.chooseDisplayView(3);
                } else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
                    videoView.chooseDisplayView(6);
                }
                cuWidth = videoView.getViewWidth();
                cuHeight = videoView.getViewHeight();
                surface = videoView.getSurface();
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
        // The view's own size is passed twice, as both the pair of sizes the native call takes,
        // and no frames are set to drop.
        int videoWidth = cuWidth;
        int videoHeight = cuHeight;
        int dropFrame = 0;
        int[] info = {0, -1, 0, 0};
        // On a -1 result, neither the fixed size nor the base logic is applied.
        if (-1 == nativePlayer.setDecoderMode(playerId, surface, info, videoWidth, videoHeight,
                videoWidth,
                videoHeight,
                dropFrame, SystemInfo.getSdkLevelCode())) {
            return -1;
        }

        // set video fixed size
        if (width != 0 && height != 0) {
            if (videoView != null) {
                videoView.setFixedSize(width, height);
            }
        }
        // The base result is discarded; success is always reported as 1.
        super.getBufferPercent();
        return 1;
    }

    /**
     * Rebinds rendering to a new view. The old view is stopped first, the surface and fixed size
     * are then taken from the new one, and prepare runs at the end if the player was playing.
     * Passing null only stops the old view.
     */
    @Override
    public void setVideoView(IVideoViewBase videoView) {
        Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "updateVideoView, dispView is null: " + (null == videoView));
        boolean isPlaying = false;
        IVideoViewBase oldDisplay = this.videoView;
        this.videoView = videoView;
        if (oldDisplay != null) {
            oldDisplay.stopRender();
        }
        if (null != this.videoView) {
            try {
                // isPlaying is read before the rebinding, and the same value later decides whether
                // prepare runs.
                isPlaying = super.isPlaying();
                if (isPlaying) {
                    super.start();
                }
            } catch (Exception e) {
                Logger.log("MediaPlayerMgr", e);
            }
        }
        try {
            // Display choice, surface refresh, prepareRender and the fixed size are all applied to
            // the new view inside one try, so an exception skips the remaining steps.
            if (null != this.videoView) {
                if (this.videoView instanceof TVK_PlayerVideoView) {
                    this.videoView.chooseDisplayView(3);
                } else if (this.videoView instanceof TVK_PlayerVideoView_Scroll) {
                    this.videoView.chooseDisplayView(6);
                }
                surface = this.videoView.getSurface();
                this.videoView.prepareRender();
                if (width != 0 && height != 0) {
                    if (this.videoView != null) {
                        this.videoView.setFixedSize(width, height);
                    }

                }
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }

        // This calls the base prepare, bypassing the override's prepareRender; the new view
        // already had prepareRender above.
        if (!(null == this.videoView)) {
            if (isPlaying) {
                try {
                    super.prepare();
                } catch (Exception e) {
                    Logger.log("MediaPlayerMgr", e);
                }
            }
        }
    }


    /**
     * In PREPARED state the view gets prepareRender before the base prepare; in any other state
     * only the base prepare runs.
     */
    @Override
    public void prepare() throws Exception {
        if (state == IPlayerBase.PlayerState.PREPARED && videoView != null)
            videoView.prepareRender();
        super.prepare();
    }


    /**
     * Maps native event IDs to state changes, forwarding each handled ID to the listener under the
     * same number, except 55, which only resets. Events 0, 2, 51 and 53 are dropped with a log if
     * the state is wrong. Events 1 and 10 are dropped silently when already STOPPED, so a repeated
     * completion reports once. Unknown IDs are ignored.
     */
    @Override
    public void onEvent(int eventID, byte[] bundata, long arg1, long arg2) {
        switch (eventID) {
            // Prepared is accepted only from PREPARING. arg1 and arg2 are stored as width and
            // height, cast to int, before the listener is told.
            case 0:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_PREPARED");
                if (IPlayerBase.PlayerState.PREPARING != state) {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                            "handle EV_PLAYER_PREPARED state error : " + state);
                    return;
                }
                state = IPlayerBase.PlayerState.PREPARED;
                width = (int) arg1;
                height = (int) arg2;
                if (null != listener) {
                    listener.onDataReceived(0, null, arg1, arg2);
                }
                break;

            // The listener hears of completion before the decoder is stopped and the player is
            // reset.
            case 1:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_COMPLETED");
                if (IPlayerBase.PlayerState.STOPPED == state) {
                    return;
                }
                state = IPlayerBase.PlayerState.STOPPED;
                if (null != listener) {
                    listener.onDataReceived(1, null, arg1, arg2);
                }
                stopDecoder();
                resetPlayer();
                break;

            // A seek returns to the state it began from, for example PAUSED_SEEKING becomes
            // PAUSED; any other state drops the event.
            case 2:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_SEEK_COMPLETED");
                if (state != IPlayerBase.PlayerState.STARTED_SEEKING
                        && state != IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                            "handle EV_PLAYER_SEEK_COMPLETED state error : " + state);
                    return;
                }

                if (state == IPlayerBase.PlayerState.STARTED_SEEKING) {
                    state = IPlayerBase.PlayerState.STARTED;
                } else if (state == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    state = IPlayerBase.PlayerState.PAUSED;
                }

                if (null != listener) {
                    listener.onDataReceived(2, null, arg1, arg2);
                }

                break;

            // A size event updates width and height without calling setFixedSize here; the next
            // prepare-time or view-change step applies them.
            case 3:
                width = (int) arg1;
                height = (int) arg2;
                if (null != listener) {
                    listener.onDataReceived(3, null, arg1, arg2);
                }

                break;
            case 6:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_START_BUFFERING ");
                if (null != listener) {
                    listener.onDataReceived(6, null, arg1, arg2);
                }
                break;
            case 7:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_ENDOF_BUFFERING ");
                if (null != listener) {
                    listener.onDataReceived(7, null, arg1, arg2);
                }
                break;
            case 8:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_NOMORE_DATA ");
                if (null != listener) {
                    listener.onDataReceived(8, null, arg1, arg2);
                }
                break;
            // Like case 1, this moves to STOPPED only once, but it resets before notifying and
            // never calls stopDecoder.
            case 10:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_COMPLETED");
                if (IPlayerBase.PlayerState.STOPPED == state) {
                    return;
                }
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();
                if (null != listener) {
                    listener.onDataReceived(10, null, arg1, arg2);
                }
                break;
            // Errors 56, 50, 52 and 54 stop and reset in any state, then notify the listener.
            case 56:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_STREAM_ERR ");
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(56, null, arg1, arg2);
                }
                break;

            case 50:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_ERR_UNKNOW ");
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(50, null, arg1, arg2);
                }
                break;

            case 51:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_URL_ERROR ");
                /*
                 * The URL error is only expected in the preparing phase.
				 */
                if (state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                            "handle EV_PLAYER_URL_ERROR state error : " + state);
                    return;
                }
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(51, null, arg1, arg2);
                }
                break;

            case 52:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_NET_ERROR ");
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(52, null, arg1, arg2);
                }
                break;

            // Like the URL error, an open failure outside PREPARING is only logged: nothing is
            // reset or reported.
            case 53:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_OPEN_FAILED ");
                if (state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                            "handle EV_PLAYER_OPEN_FAILED state error : " + state);
                    return;
                }
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(53, null, arg1, arg2);
                }
                break;

            case 54:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_ERR_TIMEOUT ");
                state = IPlayerBase.PlayerState.STOPPED;
                resetPlayer();

                if (null != listener) {
                    listener.onDataReceived(54, null, arg1, arg2);
                }
                break;

            // Events 9, 11, 12, 13 and 14 pass bundata through unchanged; every other forwarded
            // event passes null.
            case 9:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_REDIRECT_ADDR ");
                if (null != listener) {
                    listener.onDataReceived(9, bundata, arg1, arg2);
                }
                break;

            case 11:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_SWITCH_URL ");
                if (null != listener) {
                    listener.onDataReceived(11, bundata, arg1, arg2);
                }
                break;

            case 15:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");
                if (null != listener) {
                    listener.onDataReceived(15, null, arg1,
                            arg2);
                }
                break;
            case 12:
                if (null != listener) {
                    listener.onDataReceived(12, bundata, arg1,
                            arg2);
                }
                break;
            case 13:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_SUB_FINISH ");
                if (null != listener) {
                    listener.onDataReceived(13, bundata, arg1, arg2);
                }
                break;
            case 14:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_SUB_ERROR ");
                if (null != listener) {
                    listener.onDataReceived(14, bundata, arg1, arg2);
                }
                break;

            // The player is reset, but the state is left unchanged and the listener is not
            // notified.
            case 55:
                Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "handle EV_PLAYER_HW_DEC_FAIL ");
                /*
                 * The decoding error of underlying hardware decoder.
				 */
                resetPlayer();
                break;

            default:
                break;
        }
    }

    /**
     * Invoked when an extra decoded frame is received.
     */
    @Override
    public void onExtraVideoData(byte[] bufferY, byte[] bufferU, byte[] bufferV, int strideY,
            int strideUV, int width, int height) {

        // 1.State check, decoded frames are ignored if the
        // player state doesn't match.
        if (state == IPlayerBase.PlayerState.IDLE ||
                state == IPlayerBase.PlayerState.INITIALIZED ||
                state == IPlayerBase.PlayerState.STOPPED) {
            Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                    "onExtraVideoData,picture cannot render because state error : " + state);
            return;
        }

        // Unlike onVideoData, extra frames are also drawn while preparing, prepared, paused or
        // seeking; only IDLE, INITIALIZED and STOPPED reject them.
        Logger.log("SoftWareDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "onExtraVideoData,  receive one frame");
        if (0 == renderedFrames) {
            if (videoView != null) {
                videoView.prepareRender();
            }
        }
        renderedFrames++;
        // The frame's size overwrites the shared width and height used by later setFixedSize
        // calls.
        this.width = width;
        this.height = height;
        if (videoView != null) {
            videoView.drawFrame(bufferY, bufferU, bufferV, strideY, strideUV, width, height, 0.0f,
                    false);
        }
    }

    /**
     * Invoked when a decoded frame is received.
     */
    @Override
    public void onVideoData(byte[] bufferY, byte[] bufferU, byte[] bufferV, int strideY,
            int strideUV, int width, int height) {

        // 1.State check, decoded frames are ignored if the
        // player state doesn't match.
        if (state == IPlayerBase.PlayerState.IDLE ||
                state == IPlayerBase.PlayerState.INITIALIZED ||
                state == IPlayerBase.PlayerState.PREPARING ||
                state == IPlayerBase.PlayerState.PREPARED ||
                state == IPlayerBase.PlayerState.PAUSED ||
                state == IPlayerBase.PlayerState.PAUSED_SEEKING) {

            return;
        }
        // Together with the check above, frames pass only in states outside this set, such as
        // STARTED and STARTED_SEEKING.
        if (state == IPlayerBase.PlayerState.STOPPED) {
            return;
        }

        // report the first rendered frame
        if (0 == frameCount) {
            if (null != listener) {
                // arg1 carries the duration and arg2 is 0; this fires only while frameCount is
                // still zero.
                listener.onDataReceived(101, null, getDuration(), 0L);
            }
        }

        frameCount++;

        this.width = width;
        this.height = height;
        if (videoView != null) {
            videoView.drawFrame(bufferY, bufferU, bufferV, strideY, strideUV, width, height, 0.0f,
                    false);
        }
    }

}
