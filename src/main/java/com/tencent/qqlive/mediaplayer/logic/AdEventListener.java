/*
 * Turns events from the pre-roll video ad into state changes, quality reports and app callbacks on
 * the shared MediaPlayerManager. The listener holds no state of its own: every handler reads and
 * writes the manager's fields (preAdState, preAdBase, adReport, the ad counters), so the manager's
 * state is the only record of how far the ad has got. A normal run is onReceivedAd, then
 * onAdPrepared, then an ending handler. onAdCompletion, onPlayAdError and a direct onClickSkip
 * each close and clear preAdBase, set the state to DONE and call playVideoAfterAd(false) to hand
 * over to the main video. Steps that start or resume the ad are posted to the manager's handler as
 * small runnables rather than run inline.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;

import java.util.List;
import com.tencent.qqlive.mediaplayer.report.AdReportParams;

/**
 * Keeps only the manager reference; every callback works on that manager's fields, and the
 * runnables reach the manager through this object.
 */
class AdEventListener implements VideoPreAd.VideoPreAdListener{
	final MediaPlayerManager playerManager;
	AdEventListener(MediaPlayerManager manager){
		this.playerManager = manager;
	}

	@Override
	public void setAdList(List<VideoAdItem> adList) {
		// Stores the caller's list reference itself, so later changes to that list are visible
		// through midAdList.
		this.playerManager.midAdList = adList;
	}

	@Override
	public void setSubAdList(List<VideoAdItem> adList) {
		this.playerManager.subAdList = adList;
	}

	@Override
	public void onReceivedAd(long duration) {
		// Sends two ad reports in a row on the same adReport object. The first records the
		// received step, with cost measured from adPrepareStartTime. The second reuses the object
		// for the prepare-start step, with cost reset to 0.
		try {

			this.playerManager.adReport.setStep(AdReportParams.AD_STEP_RECEIVED);
			this.playerManager.adReport.setPlayDuration((int)duration);
			this.playerManager.adReport.setCostTime((int)(System.currentTimeMillis() - this.playerManager.adPrepareStartTime));
			this.playerManager.adReport.setErrorCode(0);
			this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);

			this.playerManager.adReport.setStep(AdReportParams.AD_STEP_PREPARE_START);
			this.playerManager.adReport.setPlayDuration((int)duration);
			this.playerManager.adReport.setCostTime(0);
			this.playerManager.adReport.setErrorCode(0);
			this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);

			// adPreparedTime is the start point that onAdPrepared measures its cost from, so it
			// has to be set here, before the ad can report prepared.
			this.playerManager.adPreparedTime = System.currentTimeMillis();
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "获取广告信息结束上报播放量");			
			this.playerManager.qualityReport.reportVV(this.playerManager.context, null, 0, 
												7, this.playerManager.adCompleteCount, this.playerManager.adErrorCount, 
												this.playerManager.reportSource, this.playerManager.adType,this.playerManager.playerVideoInfo.getExtraParamsMap());

			// reportVV is sent the counter's previous value, and only then is the counter set to
			// 1.
			this.playerManager.adCompleteCount = 1;

			this.playerManager.qualityReport.setAdTime((int)duration);

			this.playerManager.reporter.markAdStart();
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnReceivedAd, ");
			// The order matters: the state must already be PREPARING before a resume is posted,
			// because the runnable moves it on to PLAYING.
			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING; // 可以准备广告
			// When an ad base exists but its player is not active, the start or skip decision runs
			// later on the handler thread through AdResumeRunnable.
			if(this.playerManager.preAdBase != null && !this.playerManager.preAdBase.isPlayerActive()){
				this.playerManager.handler.post(new AdResumeRunnable(this));
			}
			
		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public void onGetAdError(int errorcode, boolean isVip) {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", 
						"OnGetAdError pre ad: , error: " + errorcode + ", isvip: " + isVip);
		
		try {
			this.playerManager.isFullScreen = isVip;
			this.playerManager.adReport.setStep(AdReportParams.AD_STEP_GET_ERROR);
			this.playerManager.adReport.setCostTime((int)(System.currentTimeMillis() - this.playerManager.adPrepareStartTime));
			this.playerManager.adReport.setErrorCode(errorcode);
			// The cost is the time since adPrepareStartTime, the same start point that
			// onReceivedAd measures from.
			this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);

			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "获取广告信息结束上报播放量");
			this.playerManager.qualityReport.reportVV(this.playerManager.context, null, errorcode, 
												7, this.playerManager.adCompleteCount, this.playerManager.adErrorCount, 
												MediaPlayerManager.reportSource, this.playerManager.adType, this.playerManager.playerVideoInfo.getExtraParamsMap());

			this.playerManager.adCompleteCount = 1;

			// No ad will play, so the state goes straight to DONE and the main video starts.
			// preAdBase is left untouched here.
			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
			this.playerManager.playVideoAfterAd(false);
		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public void onCaptureSucceed(int index, long timestamp, int width, int height, Bitmap bitmap, int times) {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,  "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height +
						", times: " + times);
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyCaptureImageSucceed(this.playerManager, index, width, height, bitmap);
		}
	}

	@Override
	public void onCaptureFailed(int index, int errorCode) {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR,  "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errorCode);
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyCaptureImageFailed(this.playerManager, index, errorCode);
		}
	}

	@Override
	public void onAdPrepared(long duration) {
		// Returns early once an ending handler has already cleared preAdBase, so a late prepared
		// event changes nothing.
		if(this.playerManager.preAdBase == null){
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdPrepared, mVideoPreAdBase is null ,"
							+ " state: " + String.valueOf(this.playerManager.playerState));
			return;
		}
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + String.valueOf(this.playerManager.playerState));
		try {
			// If the main video is already running, the prepared ad is never shown. It is reported
			// (unless blocking), marked as played, closed and cleared, and the state is set to
			// DONE.
			if(this.playerManager.playerState ==  MediaPlayerManager.PlayerMgrState.STATE_RUNNING){
				// Reports are sent only while isAdBlocking is false; the ad is still closed either
				// way.
				if(!this.playerManager.preAdBase.isAdBlocking()){ // 没播放错误时才上报
					this.playerManager.adReport.setStep(AdReportParams.AD_STEP_PREPARED);
					this.playerManager.adReport.setCostTime((int)(System.currentTimeMillis() - this.playerManager.adPreparedTime));
					this.playerManager.adReport.setErrorCode(0);
					this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);
	
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR,  "播放量上报", "广告缓冲就绪上报播放量");
					this.playerManager.qualityReport.reportVV(this.playerManager.context, null, 0, 9, 
											this.playerManager.adTotalCount, this.playerManager.adErrorCount, MediaPlayerManager.reportSource, 
											this.playerManager.adType, this.playerManager.playerVideoInfo.getExtraParamsMap());
	
					// As with adCompleteCount, the report is sent the old total and the counter is
					// then set to 1.
					this.playerManager.adTotalCount = 1;
	
					this.playerManager.reporter.onAdStartStep();
				}
				this.playerManager.preAdBase.informVideoPlayed(); // 广告已经准备完成的标志
				this.playerManager.preAdBase.closeVideo();
				this.playerManager.preAdBase = null;
				this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
				return;
			}
			if(!this.playerManager.preAdBase.isAdBlocking()){ // 没播放错误时才上报
				this.playerManager.adReport.setStep(AdReportParams.AD_STEP_PREPARED);
				this.playerManager.adReport.setCostTime((int)(System.currentTimeMillis() - this.playerManager.adPreparedTime));
				this.playerManager.adReport.setErrorCode(0);
				this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);

				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR,  "播放量上报", "广告缓冲就绪上报播放量");
				this.playerManager.qualityReport.reportVV(this.playerManager.context, null, 0, 9, 
						this.playerManager.adTotalCount, this.playerManager.adErrorCount, MediaPlayerManager.reportSource, 
						this.playerManager.adType, this.playerManager.playerVideoInfo.getExtraParamsMap());

				this.playerManager.adTotalCount = 1;
				this.playerManager.reporter.onAdStartStep();

				// Only this path, where the main video is not yet running, marks the ad buffer as
				// ready in the quality report.
				this.playerManager.qualityReport.markAdBufferReady();
			}

			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
			// Picks who starts the ad. With no listener, or no pre-ad listeners, the handler
			// starts it. With listeners but an inactive ad player, the handler also starts it.
			// Only when listeners exist and the player is active is the app told, with the
			// duration, and the start left to the app.
			if(this.playerManager.eventListener == null || !this.playerManager.eventListener.hasPreAdListeners()){
				this.playerManager.handler.post(new AdStartRunnable(this));
			}else if(!this.playerManager.preAdBase.isPlayerActive()){
				this.playerManager.handler.post(new AdStartRunnable(this));
			}else{
				if(this.playerManager.eventListener != null){
					this.playerManager.eventListener.notifyPreAdPrepared(this.playerManager, duration);
				}
			}
		} catch (Exception e) {
			Logger.log("MediaPlayerMgr", e);
		}
	}


	@Override
	public void onPlayAdError(int error, int playTime) {
		try {
			int state;
			// A playTime of 0 means the ad failed before any playback, so it is reported as
			// START_ERROR. For example, 0 gives START_ERROR and 3000 gives PLAY_ERROR.
			if(playTime == 0){
				state = AdReportParams.AD_STEP_START_ERROR;
			}else{
				state = AdReportParams.AD_STEP_PLAY_ERROR;
			}

			this.playerManager.adReport.setStep(state);
			this.playerManager.adReport.setPlayedTime(playTime);
			// playTime is reported as both the played time and the cost time.
			this.playerManager.adReport.setCostTime(playTime);
			this.playerManager.adReport.setErrorCode(error);
			this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);
			this.playerManager.qualityReport.setAdPlayTime(playTime);
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR,  "MediaPlayerMgr", "OnPlayAdError error: " + error);
			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
			if(this.playerManager.preAdBase != null){
				this.playerManager.preAdBase.closeVideo();
				this.playerManager.preAdBase = null;
			}

			// After an error the state is DONE, the ad is closed, and the main video starts
			// without preloading.
			this.playerManager.playVideoAfterAd(false);
		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}



	@Override
	public void onReturnClick(int returnClick) {
		try {
			// The return flag and play time are recorded before anything is torn down, so they
			// reflect the point where the user left.
			this.playerManager.qualityReport.setAdReturnFlag(1);
			this.playerManager.qualityReport.setAdPlayTime(returnClick);

			this.playerManager.adReport.setPlayedTime(returnClick);

			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "OnReturnClick ");
			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
			if(this.playerManager.preAdBase != null){
				this.playerManager.preAdBase.closeVideo();
				this.playerManager.preAdBase = null;
			}

			// The download task is paused only for a valid playId, and its stats reporter is
			// detached. playId is then set to -1, so a second return click skips this block.
			if(this.playerManager.playId > 0 && this.playerManager.downloadProxy != null){
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", 
								"OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", this.playerManager.playId);			
				this.playerManager.downloadProxy.pauseTask(this.playerManager.playId);
				this.playerManager.downloadProxy.setStatsReporter((ProxyStats)null);
				this.playerManager.playId = -1;
			}
                     // reset runs before the app is notified, so the listener sees the manager
                     // already cleared.
                     this.playerManager.reset();

			if(this.playerManager.eventListener != null){
				this.playerManager.eventListener.notifyAdReturnClick(this.playerManager);
			}

		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public void onAdViewReady() {
		// With no handler the ready notification is dropped; otherwise AdReadyRunnable delivers it
		// on the handler thread.
		if(this.playerManager.handler != null)
		{
			this.playerManager.handler.post(new AdReadyRunnable(this));	
		}
	}

	@Override
	public void onAdDownloadDone() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnAdDownloadDone, mMgrState: " + String.valueOf(this.playerManager.playerState));
		try {
			// hasStarted and the loading-start mark are set before the null-proxy check, so they
			// still apply when the method returns early.
			this.playerManager.hasStarted = true;
			this.playerManager.reporter.onLoadingUrlStart();
			if (this.playerManager.downloadProxy == null) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN,
						"MediaPlayerMgr", "OnAdDownloadDone, download is null ,return");
				return;
			}

			// The main video's download is resumed only in STATE_CGIED, and hasPrepared makes that
			// happen at most once until something clears the flag.
			if (this.playerManager.playerState == MediaPlayerManager.PlayerMgrState.STATE_CGIED) {

				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
						"MediaPlayerMgr",
						"OnAdDownloadDone, start prepared download, mIsPreparedDownload: "
								+ this.playerManager.hasPrepared);

				if(this.playerManager.hasPrepared == false){
					this.playerManager.hasPrepared = true;
					this.playerManager.downloadProxy.resumeTask(this.playerManager.playId);
					// When the config allows preloading and PlayerInfo.canPreload agrees,
					// playVideoAfterAd(true) begins preparing the main video while the ad is still
					// playing. Otherwise only the download task is resumed.
					if (MediaPlayerConfig.PlayerConfig.is_allow_preload_video
							&& PlayerInfo.canPreload(this.playerManager.context)) {
						this.playerManager.playVideoAfterAd(true);
						return;
					}
				}
			}

		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public boolean isNeedPlayAd() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "IsNeedPlayAd, state: " + String.valueOf(this.playerManager.playerState));
		// Ads are wanted in every state except RUNNING, so once the main video runs, any new ad is
		// declined.
		if (this.playerManager.playerState !=  MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
			return true;
		}
		return false;
	}

	@Override
	public void onExitFullScreenClick() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnExitFullScreenClick ");
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyAdExitFullScreenClick(this.playerManager);
		}
	}

	@Override
	public void onAdClickTip() {
		this.playerManager.qualityReport.setAdTipClickFlag(1);
	}

	@Override
	public void onAdDismissed() {
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyLandingViewClosed(this.playerManager);
		}
	}

	@Override
	public void onWarnerTipClick() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnWarnerTipClick");
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyAdWarnerTipClick(this.playerManager);;
		}else{
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
		}
	}

	@Override
	public void onAdCompletion(int adType) {
		try {
			int state = AdReportParams.AD_STEP_COMPLETE;
			// The int argument is recorded as the ad play time here, and below as the played time,
			// the cost time and the play time sent to the reporter.
			this.playerManager.qualityReport.setAdPlayTime(adType);
			this.playerManager.qualityReport.setAdEndReason(60);
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr","OnAdCompletion ");
			this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
			this.playerManager.adReport.setStep(state);
			this.playerManager.adReport.setPlayedTime(adType);
			this.playerManager.adReport.setCostTime(adType);
			this.playerManager.adReport.setErrorCode(0);
			this.playerManager.qualityReport.reportAd(this.playerManager.context, this.playerManager.adReport, MediaPlayerManager.reportSource);
			this.playerManager.reporter.reportAdPlayTime(adType);

			// The ad is closed and cleared before the hand-off, so a later onAdPrepared returns
			// early.
			if(this.playerManager.preAdBase != null){
				this.playerManager.preAdBase.closeVideo();
				this.playerManager.preAdBase = null;
			}
		
			this.playerManager.playVideoAfterAd(false);
		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public void onClickSkip(int error, boolean skipDirect,
			boolean isWarnerVideo) {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "OnClickSkip, isskipDirect: " + skipDirect + " isWarnerVideo: " + isWarnerVideo);
		try {

			// A direct skip ends the ad at once, the same way completion does, and records the
			// skip flag and the play time.
			if(skipDirect){
				this.playerManager.qualityReport.setSkipAdFlag(1);
				this.playerManager.qualityReport.setAdPlayTime(error);
				if(this.playerManager.preAdBase != null){
					this.playerManager.preAdBase.closeVideo();
					this.playerManager.preAdBase = null;
				}	

				this.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
				this.playerManager.playVideoAfterAd(false);

			}else{
				// A non-direct skip is left to the app's listener. With no listener nothing
				// changes and the ad keeps playing.
				if(this.playerManager.eventListener != null){
					this.playerManager.qualityReport.setAdPlayTime(error);
					this.playerManager.eventListener.notifyAdSkipClick(this.playerManager,isWarnerVideo);;
				}else{
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,  "MediaPlayerMgr", "OnClickSkip, skipClickListener is null, resume ad");
				}
			}
			
		} catch (Exception ex) {
			Logger.log("MediaPlayerMgr", ex);
		}
	}

	@Override
	public void onFullScreenClick() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnFullScreenClick ");
		if(this.playerManager.eventListener != null){
			this.playerManager.eventListener.notifyAdFullScreenClick(this.playerManager);
		}
	}

	@Override
	public void onAdPropertyChanged(int property, int value) {
		if(this.playerManager.eventListener != null){
			// Only property 32 is passed on. A value of 1 is sent as 1 and any other value as 2,
			// and nothing is sent without a listener.
			if(32 == property){
				if(1 == value){
					this.playerManager.eventListener.notifyInfo(this.playerManager, 32, 1);
				}else{
					this.playerManager.eventListener.notifyInfo(this.playerManager, 32, 2);
				}
			}
		}
	}

}
