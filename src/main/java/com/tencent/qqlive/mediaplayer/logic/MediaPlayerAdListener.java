/*
 * Receives postroll ad callbacks and turns them into ad quality reports, postroll state changes
 * and event-listener notices on the shared MediaPlayerManager. Most handlers set fields on
 * manager.adReport and then call qualityReport.reportAd, so each report carries whatever values
 * earlier calls left on that one shared object. Fetch, receive and prepare move postrollAdState
 * through DONE, PREPARING and PREPARED, with cost times measured from adRequestTime and
 * adReceivedTime. Skip, return and play error destroy and null adPlayer and, where they go on,
 * reset the manager before notifying the listener. Handlers that touch reports or players catch
 * and log any exception instead of throwing it back to the ad.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.report.AdReportAction;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class MediaPlayerAdListener implements com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd.VideoPostrollAdListener {
    /**
     * Shared manager whose report objects, ad states, players and listener every callback reads or
     * writes; it is set once in the constructor.
     */
    final MediaPlayerManager manager;

    MediaPlayerAdListener(MediaPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFullScreenClick() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnFullScreenClick ");
        // The listener is copied to a local once, so the null check and the call use the same
        // reference.
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyAdFullScreenClick(this.manager);
        }
    }

    /**
     * Reports a failed ad fetch with its error code and the time since the request, then marks the
     * postroll done; the manager is not reset and the listener is not told.
     */
    @Override
    public void onGetAdError(int error) {
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnGetAdError post ad: , error: " + error);
            this.manager.adReport.setAction(AdReportAction.AD_GET_ERROR);
            // Cost time is wall-clock milliseconds since adRequestTime, cast to int; for example,
            // a request at 1000 and a failure at 1350 reports 350.
            this.manager.adReport.setCostTime((int) (System.currentTimeMillis() - this.manager.adRequestTime));
            this.manager.adReport.setErrorCode(error);
            this.manager.qualityReport.reportAd(this.manager.context, this.manager.adReport, MediaPlayerManager.reportSource);
            this.manager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Reports a completed ad, then resets the manager and tells the listener that playback
     * completed.
     */
    @Override
    public void onAdCompletion(int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdCompletion post");
            // Position, type and cost time all receive the same place value, and the play duration
            // is a fixed constant; these values stay on the shared adReport for later reports.
            mediaPlayerManager.adReport.setPosition(place);
            mediaPlayerManager.adReport.setPlayDuration(60);
            mediaPlayerManager.adReport.setAction(AdReportAction.AD_COMPLETE);
            mediaPlayerManager.adReport.setType(place);
            mediaPlayerManager.adReport.setCostTime(place);
            mediaPlayerManager.adReport.setErrorCode(0);
            mediaPlayerManager.qualityReport.reportAd(mediaPlayerManager.context, mediaPlayerManager.adReport, MediaPlayerManager.reportSource);
            // reset runs before notifyCompletion, so the listener is called only after the manager
            // has been reset.
            mediaPlayerManager.reset();
            ListenerManager listener = mediaPlayerManager.eventListener;
            if (listener != null) {
                listener.notifyCompletion(mediaPlayerManager);
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Reports an ad playback error, marks the postroll done and drops the ad player; the reset and
     * the completion notice happen only when the main player is not in STATE_RUNNING.
     */
    @Override
    public void onPlayAdError(int errorCode, int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            int action;
            if (place == 0) {
                action = AdReportAction.AD_PLAY_ERROR;
            } else {
                action = AdReportAction.AD_PLAY_ERROR;
            }
            mediaPlayerManager.adReport.setAction(action);
            mediaPlayerManager.adReport.setType(place);
            mediaPlayerManager.adReport.setCostTime(place);
            mediaPlayerManager.adReport.setErrorCode(errorCode);
            mediaPlayerManager.qualityReport.reportAd(mediaPlayerManager.context, mediaPlayerManager.adReport, MediaPlayerManager.reportSource);
            // The position is set after reportAd, so this report carries the position from an
            // earlier call, and the new value only reaches the next report.
            mediaPlayerManager.adReport.setPosition(place);
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnPlayAdError error: " + errorCode);
            mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            // Nulling adPlayer after destroy makes any later onPostrollAdPrepared return early.
            if (mediaPlayerManager.adPlayer != null) {
                mediaPlayerManager.adPlayer.destroy();
                mediaPlayerManager.adPlayer = null;
            }
            // While the main player is running, the method stops here and does no reset or
            // completion notice.
            if (mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnPlayAdError, player is running, so wait: mMgrState:" + String.valueOf(mediaPlayerManager.playerState));
                return;
            }
            mediaPlayerManager.reset();
            ListenerManager listener = mediaPlayerManager.eventListener;
            if (listener != null) {
                listener.notifyCompletion(mediaPlayerManager);
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    @Override
    public void onAdPaused() {
        this.manager.reporter.setPauseType(1);
    }

    /**
     * Sends two reports from the same adReport: an AD_REQUEST report timed from adRequestTime,
     * then an AD_RECEIVED report with zero cost time. It then starts the prepare timer and moves
     * the postroll to PREPARING.
     */
    @Override
    public void onReceivedAd(int place) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            mediaPlayerManager.adReport.setAction(AdReportAction.AD_REQUEST);
            mediaPlayerManager.adReport.setPosition(place);
            mediaPlayerManager.adReport.setCostTime((int) (System.currentTimeMillis() - mediaPlayerManager.adRequestTime));
            mediaPlayerManager.adReport.setErrorCode(0);
            mediaPlayerManager.qualityReport.reportAd(mediaPlayerManager.context, mediaPlayerManager.adReport, MediaPlayerManager.reportSource);
            mediaPlayerManager.adReport.setAction(AdReportAction.AD_RECEIVED);
            mediaPlayerManager.adReport.setPosition(place);
            // The cost time is cleared so the second report does not reuse the request time set
            // just above.
            mediaPlayerManager.adReport.setCostTime(0);
            mediaPlayerManager.adReport.setErrorCode(0);
            mediaPlayerManager.qualityReport.reportAd(mediaPlayerManager.context, mediaPlayerManager.adReport, MediaPlayerManager.reportSource);
            // adReceivedTime is the start point for the AD_PREPARED cost time in
            // onPostrollAdPrepared.
            mediaPlayerManager.adReceivedTime = System.currentTimeMillis();
            // The received place is passed to the reporter as its prepare index.
            mediaPlayerManager.reporter.setPrepareIndex(place);
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnReceivedAd, ");
            mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * A direct skip ends the postroll here: destroy the ad player, mark it done, reset, and notify
     * completion. A non-direct skip only passes the click and isWarnerVideo to the listener.
     */
    @Override
    public void onClickSkip(int position, boolean isSkipDirect, boolean isWarnerVideo) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
            ListenerManager listener;
            if (isSkipDirect) {
                mediaPlayerManager.reporter.setSkipType(1);
                // The position is recorded on adReport, but no report is sent here, so it appears
                // only in the next reportAd.
                mediaPlayerManager.adReport.setPosition(position);
                if (mediaPlayerManager.adPlayer != null) {
                    mediaPlayerManager.adPlayer.destroy();
                    mediaPlayerManager.adPlayer = null;
                }
                mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
                mediaPlayerManager.reset();
                listener = mediaPlayerManager.eventListener;
                if (listener != null) {
                    listener.notifyCompletion(mediaPlayerManager);
                    return;
                }
                return;
            }
            listener = mediaPlayerManager.eventListener;
            if (listener != null) {
                listener.notifyAdSkipClick(mediaPlayerManager, isWarnerVideo);
            } else {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnClickSkip, lis is null, SkipAD");
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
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
     * Posts the preparing notice to the manager's handler so it runs on that handler's thread
     * rather than inside the ad callback; with no handler the notice is dropped.
     */
    @Override
    public void onAdViewReady() {
        if (this.manager.handler != null) {
            this.manager.handler.post(new AdPostRunnable(this));
        }
    }

    /**
     * Marks the postroll prepared. Only when the main video is in STATE_COMPLETE does it resume
     * the ad, mark it PLAYING and pass the duration to the listener; in any other state the ad
     * stays PREPARED.
     */
    @Override
    public void onPostrollAdPrepared(long duration) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PostrollAd OnAdPrepared, mgrState: " + String.valueOf(mediaPlayerManager.playerState) + ", duration: " + duration);
            // A null adPlayer, for example after a skip, return or play error has destroyed it,
            // makes this late callback do nothing, so the state is not moved back to PREPARED.
            if (mediaPlayerManager.adPlayer == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PostrollAd OnAdPrepared, mPostrollAdBase is null , state: " + String.valueOf(mediaPlayerManager.playerState));
                return;
            }
            mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
            // AD_PREPARED is reported only while the ad player is not yet playing.
            if (mediaPlayerManager.adPlayer.isNotPlaying()) {
                mediaPlayerManager.adReport.setAction(AdReportAction.AD_PREPARED);
                // The cost time runs from adReceivedTime, set in onReceivedAd; received at 5000
                // and prepared at 5800 reports 800.
                mediaPlayerManager.adReport.setCostTime((int) (System.currentTimeMillis() - mediaPlayerManager.adReceivedTime));
                mediaPlayerManager.adReport.setErrorCode(0);
                mediaPlayerManager.qualityReport.reportAd(mediaPlayerManager.context, mediaPlayerManager.adReport, MediaPlayerManager.reportSource);
            }
            if (mediaPlayerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_COMPLETE) {
                mediaPlayerManager.adPlayer.resumeAd();
                mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
                ListenerManager listener = mediaPlayerManager.eventListener;
                if (listener != null) {
                    listener.notifyPostrollAdPrepared(mediaPlayerManager, duration);
                    return;
                }
                return;
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Ends the postroll on the return button: records the position, destroys the ad player,
     * resets, and sends a return-click notice instead of a completion notice.
     */
    @Override
    public void onReturnClick(int position) {
        MediaPlayerManager mediaPlayerManager = this.manager;
        try {
            mediaPlayerManager.reporter.setOpType(1);
            mediaPlayerManager.adReport.setPosition(position);
            // The same position is written as both position and played time; nothing is reported
            // here, so both values go out with the next reportAd.
            mediaPlayerManager.adReport.setPlayedTime(position);
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnReturnClick post");
            mediaPlayerManager.postrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            if (mediaPlayerManager.adPlayer != null) {
                mediaPlayerManager.adPlayer.destroy();
                mediaPlayerManager.adPlayer = null;
            }
            mediaPlayerManager.reset();
            ListenerManager listener = mediaPlayerManager.eventListener;
            if (listener != null) {
                listener.notifyAdReturnClick(mediaPlayerManager);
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
     * Dismissing the ad is passed to the listener as the landing view closing.
     */
    @Override
    public void onAdDismissed() {
        ListenerManager listener = this.manager.eventListener;
        if (listener != null) {
            listener.notifyLandingViewClosed(this.manager);
        }
    }
}
