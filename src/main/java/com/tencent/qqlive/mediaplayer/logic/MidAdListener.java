/*
 * Handles mid-roll ad callbacks for the shared MediaPlayerManager: it pauses the main video when
 * an ad countdown ends and restarts it when the ad completes, fails or is skipped directly. The
 * usual order is received (PREPARING), prepared (countdown notice), countdown completed (pause the
 * main player, start midAd), then completion, error or skip. Those three ending paths set
 * midAdState to DONE, set midAdRequestState to NONE, release midAd, and restart the player only if
 * the manager is PREPARED or RUNNING and the user had not paused. isUserPaused carries the user's
 * own pause across the break: it is set when the player was already paused at countdown end, read
 * on resume, then cleared. No ad quality reports are sent from these handlers.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.List;

class MidAdListener implements com.tencent.qqlive.mediaplayer.videoad.VideoMidAd.VideoMidAdListener {
    /**
     * Shared manager whose mid-ad fields, main player, UI controller and listener every callback
     * reads or writes.
     */
    final MediaPlayerManager manager;

    MidAdListener(MediaPlayerManager manager) {
        this.manager = manager;
    }

    /**
     * The countdown is forwarded only when it is positive; zero or a negative value produces no
     * notice.
     */
    @Override
    public void onAdCountdownStart(long countdown) {
        if (this.manager.eventListener != null && countdown > 0L) {
            this.manager.eventListener.notifyMidAdCountdown(this.manager, countdown);
        }
    }

    /**
     * Two paths. If midAd.isPlayerPlaying() is true, the UI is reset and the listener is told the
     * video is prepared and the countdown ended, with nothing paused or started. Otherwise the
     * main player is paused unless already paused, and the ad is marked PLAYING and started.
     */
    @Override
    public void onAdCountdownCompleted() {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            // With no mid ad there is nothing to start, so the callback is ignored.
            if (mediaPlayerManager.midAd == null) {
                return;
            }
            if (mediaPlayerManager.midAd.isPlayerPlaying()) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCountDownCompletion, IsContinuePlaying, notify UI");
                if (mediaPlayerManager.uiController != null) {
                    mediaPlayerManager.uiController.resetUI();
                }
                if (mediaPlayerManager.eventListener != null) {
                    mediaPlayerManager.eventListener.notifyVideoPrepared(mediaPlayerManager);
                }
                if (mediaPlayerManager.eventListener != null) {
                    mediaPlayerManager.eventListener.notifyMidAdEndCountdown(mediaPlayerManager, mediaPlayerManager.midAd.getLastPosition());
                    return;
                }
                return;
            }
            if (mediaPlayerManager.player != null) {
                long position = mediaPlayerManager.player.getCurrentPosition();
                // curMidAd is read for its playPosition in both log lines, so it must be set
                // whenever player is non-null here.
                if (mediaPlayerManager.player.isPaused()) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCountDownCompletion, pause state, position: " + position + ", breakPosition: " + mediaPlayerManager.curMidAd.playPosition);
                    // The user's own pause is remembered so the ending handlers leave the video
                    // paused instead of starting it.
                    mediaPlayerManager.isUserPaused = true;
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCountDownCompletion, start mid ad, position: " + position + ", breakPosition: " + mediaPlayerManager.curMidAd.playPosition);
                    // A failing pause is logged and ignored, so the ad still starts.
                    try {
                        mediaPlayerManager.player.pause();
                    } catch (Exception exception) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCountDownCompletion, pause exception: " + exception.toString());
                    }
                }
            } else {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCountDownCompletion, start mid ad, mediaplayer is null");
            }
            if (mediaPlayerManager.uiController != null) {
                mediaPlayerManager.uiController.resetUI();
            }
            if (mediaPlayerManager.midAd != null) {
                // The state becomes PLAYING before startAd is called.
                mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
                mediaPlayerManager.midAd.startAd();
            }
            if (mediaPlayerManager.eventListener != null) {
                mediaPlayerManager.eventListener.notifyMidAdEndCountdown(mediaPlayerManager, mediaPlayerManager.midAd.getLastPosition());
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Ends the mid ad and resumes the content: state DONE, request state NONE, the player
     * restarted when allowed, then midAd released and the listener told the mid ad completed.
     */
    @Override
    public void onMidAdCompletion(int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnMidAdCompletion, mgrState: " + String.valueOf(mediaPlayerManager.playerState));
            mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            mediaPlayerManager.midAdRequestState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
            try {
                // Only a PREPARED or RUNNING manager resumes; both become RUNNING and
                // waitingForMidAd is cleared. For example, PREPARED with isUserPaused false
                // becomes RUNNING and calls player.start(), while RUNNING with isUserPaused true
                // stays RUNNING without a start. Any other state is only logged.
                if (mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED || mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
                    mediaPlayerManager.playerState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
                    mediaPlayerManager.waitingForMidAd = false;
                    if (!mediaPlayerManager.isUserPaused) {
                        mediaPlayerManager.player.start();
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnMidAdCompletion, mgr state error, so wait!, state: " + String.valueOf(mediaPlayerManager.playerState));
                }
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnMidAdCompletion, Resume exception: " + e.toString());
            }
            // isUserPaused is cleared on every path after the resume check, so it does not carry
            // into the next break.
            mediaPlayerManager.isUserPaused = false;
            if (mediaPlayerManager.midAd != null) {
                mediaPlayerManager.midAd.release();
                mediaPlayerManager.midAd = null;
            }
            if (mediaPlayerManager.eventListener != null) {
                mediaPlayerManager.eventListener.notifyMidAdPlayCompleted(mediaPlayerManager);
            }
        } catch (Exception e2) {
            Logger.log("MediaPlayerMgr", e2);
        }
    }

    @Override
    public void onFullScreenClick() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnFullScreenClick ");
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyAdFullScreenClick(this.manager);
        }
    }

    @Override
    public void onMidAdBlank() {
    }

    /**
     * A playback error takes the same steps as completion, so the listener hears it as a completed
     * mid ad and the content resumes.
     */
    @Override
    public void onPlayMidAdError(int error, int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnPlayMidAdError error: " + error);
            mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            mediaPlayerManager.midAdRequestState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
            try {
                if (mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED || mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
                    mediaPlayerManager.playerState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
                    mediaPlayerManager.waitingForMidAd = false;
                    if (!mediaPlayerManager.isUserPaused) {
                        mediaPlayerManager.player.start();
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnPlayMidAdError, mgr state error, so wait!, state: " + String.valueOf(mediaPlayerManager.playerState));
                }
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnPlayMidAdError, Resume exception: " + e.toString());
            }
            mediaPlayerManager.isUserPaused = false;
            if (mediaPlayerManager.midAd != null) {
                mediaPlayerManager.midAd.release();
                mediaPlayerManager.midAd = null;
            }
            if (mediaPlayerManager.eventListener != null) {
                mediaPlayerManager.eventListener.notifyMidAdPlayCompleted(mediaPlayerManager);
            }
        } catch (Exception e2) {
            Logger.log("MediaPlayerMgr", e2);
        }
    }

    /**
     * A direct skip releases midAd first and then runs the same resume logic as completion. A
     * non-direct skip only passes the click and isWarnerVideo to the listener.
     */
    @Override
    public void onClickMidSkip(int position, boolean isSkipDirect, boolean isWarnerVideo) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
            if (isSkipDirect) {
                if (mediaPlayerManager.midAd != null) {
                    mediaPlayerManager.midAd.release();
                    mediaPlayerManager.midAd = null;
                }
                mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
                mediaPlayerManager.midAdRequestState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
                try {
                    // This is the same PREPARED-or-RUNNING rule as onMidAdCompletion; other states
                    // leave the player as it is.
                    if (mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED || mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
                        mediaPlayerManager.playerState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
                        mediaPlayerManager.waitingForMidAd = false;
                        if (!mediaPlayerManager.isUserPaused) {
                            mediaPlayerManager.player.start();
                        }
                    } else {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnClickSkip, mgr state error, so wait!, state: " + String.valueOf(mediaPlayerManager.playerState));
                    }
                } catch (Exception e) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnMidAdCompletion, Resume exception: " + e.toString());
                }
                mediaPlayerManager.isUserPaused = false;
                if (mediaPlayerManager.eventListener != null) {
                    mediaPlayerManager.eventListener.notifyMidAdPlayCompleted(mediaPlayerManager);
                }
            } else if (mediaPlayerManager.eventListener != null) {
                mediaPlayerManager.eventListener.notifyAdSkipClick(mediaPlayerManager, isWarnerVideo);
            } else {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnClickSkip, lis is null, SkipAD");
            }
        } catch (Exception e2) {
            Logger.log("MediaPlayerMgr", e2);
        }
    }

    /**
     * Return ends playback, not just the ad: midAd is released, the main player is paused then
     * stopped, the manager is reset, and a return-click notice is sent; no content resumes.
     */
    @Override
    public void onMidReturnClick(int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnReturnClick post");
            mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            mediaPlayerManager.midAdRequestState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
            if (mediaPlayerManager.midAd != null) {
                mediaPlayerManager.midAd.release();
                mediaPlayerManager.midAd = null;
            }
            if (mediaPlayerManager.player != null) {
                try {
                    // A failing pause is swallowed so stop is still attempted.
                    mediaPlayerManager.player.pause();
                } catch (Exception exception) {
                }
                try {
                    mediaPlayerManager.player.stop();
                } catch (Exception e) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnClickSkip, pause exception: " + e.toString());
                }
            }
            mediaPlayerManager.reset();
            if (mediaPlayerManager.eventListener != null) {
                mediaPlayerManager.eventListener.notifyAdReturnClick(mediaPlayerManager);
            }
        } catch (Exception e2) {
            Logger.log("MediaPlayerMgr", e2);
        }
    }

    /**
     * Marks the mid ad prepared and resets the UI. The countdown and duration are announced only
     * when the countdown is positive; with zero the listener hears nothing here.
     */
    @Override
    public void onMidAdPrepared(long countdown, long duration) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnMidAdPrepared, mgrState: " + String.valueOf(mediaPlayerManager.playerState) + ", countdown: " + countdown + ", duraton: " + duration);
        try {
            mediaPlayerManager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
            if (mediaPlayerManager.uiController != null) {
                mediaPlayerManager.uiController.resetUI();
            }
            if (mediaPlayerManager.eventListener != null && countdown > 0L) {
                mediaPlayerManager.eventListener.notifyMidAdStartCountdown(mediaPlayerManager, countdown, duration);
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Only moves midAdState to PREPARING; the list and errCode are not used.
     */
    @Override
    public void onReceivedMidAd(List<String> list, long errCode) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnReceivedMidAd, ");
        this.manager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
    }

    /**
     * A failed mid-ad request clears both states, the user pause flag and midAd, but neither
     * touches the main player nor notifies the listener; flag is not used.
     */
    @Override
    public void onGetMidAdError(int error, boolean flag) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnGetMidAdError post ad: , error: " + error);
        try {
            this.manager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            this.manager.midAdRequestState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
            this.manager.isUserPaused = false;
            if (this.manager.midAd != null) {
                this.manager.midAd.release();
                this.manager.midAd = null;
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    @Override
    public void onExitFullScreenClick() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnExitFullScreenClick ");
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyAdExitFullScreenClick(this.manager);
        }
    }

    /**
     * Only the index, size and bitmap reach the listener; posMS is dropped and times is only
     * logged.
     */
    @Override
    public void onCaptureSucceed(int captureIndex, long posMS, int width, int height, Bitmap bitmap, int times) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height + ", times: " + times);
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyCaptureImageSucceed(this.manager, captureIndex, width, height, bitmap);
        }
    }

    @Override
    public void onCaptureFailed(int captureId, int errCode) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyCaptureImageFailed(this.manager, captureId, errCode);
        }
    }

    @Override
    public void onAdWarnerTipClick() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnWarnerTipClick");
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyAdWarnerTipClick(this.manager);
            return;
        }
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
    }

    /**
     * The mid skip notice is passed to the listener as the landing view closing.
     */
    @Override
    public void onMidAdSkipNotify() {
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyLandingViewClosed(this.manager);
        }
    }
}
