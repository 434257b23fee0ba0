package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuManager;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuViewFactory;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

	// 广告状态
	public enum VideoAdState {
	    AD_STATE_NONE,
	    AD_STATE_CGIING,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,
		AD_STATE_DONE
	}

	// 记录平台的实际状态
	public static enum PlayerMgrState {
		STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
	}

	PlayerMgrState playerState;

	IPlayerBase player;
	DanmuManager danmuManager;
	private boolean enableDanmu;
	static int reportSource;

	danmuState danmuState;

	public static enum danmuState {
		STATE_STARTING, STATE_CGIED, STATE_RUNNING, STATE_PAUSE, STATE_INIT
	}

	private ImageCapture captureHelper;
	private boolean enableUiController;
	TVK_PlayerVideoInfo playerVideoInfo;
	TVK_UserInfo userInfo;
	PlaybackStats statInfo;
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;
	private boolean needReport;
	private boolean isBackgroundPlay;

	private final int maxRequestTimes;
	private final int roundingMultiple;
	private final int switchOffsetForward;

	VideoAdState pauseAdState;
	// Ad
	VideoPreAd preAdBase;
	AdPlayerBase adLoader;
	VideoAdState preAdState;
	VideoAdState midAdState;
	VideoAdState postrollAdState;
	VideoMidAd adController;
	VideoPauseAd adMonitor;
	VideoPostrollAd adPlayer;
	boolean isPreRollPlaying;
	boolean isFullScreen;
	AudioManager audioManager;
	boolean hasAudioFocus;

	// Internal
	private IVideoViewBase.IVideoViewCallBack viewCallBack;
	PlayerUiController uiController;
	IVideoViewBase videoView;

	class PendingError {
		int code;
		int arg2;
		int adPosition;
		int count;
		String message;
		Object payload;
	}

	private String danmuUrl;
	private long endPosition;

	ProxyController downloadProxy;
	int playId;

	Context context;

	boolean isReplay;
	AudioManager.OnAudioFocusChangeListener audioFocusListener;

	// UI Handler
	MessageHandler handler;

	IRDauCallback irDauCallback;

	/**
	 * 
	 * @brief <p>
	 *        Exception description:<br>
	 *        Encapsulate Exceptions which need to return to the user.
	 *        Currently,we only need to pass errorCode & errorMessage to the
	 *        user, so we don't need to invent other Exception classes.
	 *        </p>
	 *        <p>
	 *        异常描述:<br>
	 *        封装需要返回用户的异常信息，目前只需要错误码和错误信息所以不需要重新定义Exception类
	 *        </p>
	 *        <p>
	 *        Usage:<br>
	 *        assign a value by constructor and throw it out.
	 *        </p>
	 *        <p>
	 *        用法:<br>
	 *        在构造函数中赋值后抛出
	 *        </p>
	 * 
	 */
	public class InternException extends RuntimeException {
		private int errorCode = 0;
		private String errorMessage = null;

		public InternException(int errorCode, String errorMessage) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	@Override
	public synchronized void skipAd() {
		String cid = AppInfo.getPlatform();
		// 默认只支付此
		if (false == "10303".equalsIgnoreCase(cid)) {
			Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"skipAd failed, forbidden to do");
			return;
		}

		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"skipAd directly, pre: " + preAdState + ", mid: " + midAdState + ", postroll: " + postrollAdState);

		// The click is recorded before the config check, so it is counted even when no ad config
		// exists.
		qualityReport.setSkipAdClicked(1);
		boolean isSpeSkipWarner = false;
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
		if (null == config) {
			Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"onSkipAdClicked, config is null ");
			return;
		}
		// 如果前贴未放完
		if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
			try {
				if (null == preAdBase) {
					preAdState = VideoAdState.AD_STATE_DONE;
				} else {
					// With the skip warner showing and special handling enabled, the ad handles
					// the skip itself and its state stays unchanged.
					if (preAdBase.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						preAdBase.handleSkipWarner();
					} else {
						preAdBase.stopAd();
						preAdBase.release();
						preAdBase = null;
						preAdState = VideoAdState.AD_STATE_DONE;
					}
				}
				// The follow-on flow is signalled only when the pre-roll really ended.
				if(!isSpeSkipWarner)
				sendFlagMessage(false); // 发送进行后续流程的标志
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
		// 如果是中插广告
		else if (VideoAdState.AD_STATE_PLAYING == midAdState
				|| VideoAdState.AD_STATE_PREPARED == midAdState) {
			try {
				if (null == adController) {
					// A missing controller still marks the mid ad done so the main video can
					// resume.
					midAdState = VideoAdState.AD_STATE_DONE;
					isPreRollPlaying = false;
					pauseAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (adController.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						adController.handleSkipWarner();
					} else {
						midAdState = VideoAdState.AD_STATE_DONE;
						isPreRollPlaying = false;
						pauseAdState = VideoAdState.AD_STATE_NONE;
						adController.stopAd();
						adController.release();
						adController = null;
					}
				}
				if (!isSpeSkipWarner && null != player)
					// 调用continue播放播放器
					player.start();
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
		// 如果是后贴未放
		if (VideoAdState.AD_STATE_DONE == postrollAdState
				|| VideoAdState.AD_STATE_NONE == postrollAdState) {
			Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"skipAd, state error, preAd: " + preAdState
							+ ", mMidAdState:" + midAdState + ", postrollAd: "
							+ postrollAdState);
			return;
		} else { // 如果是后贴广告
			try {
				if (null == adPlayer) {
					postrollAdState = VideoAdState.AD_STATE_DONE;
				} else {
					if (adPlayer.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						adPlayer.handleSkipWarner();
						return;
					} else {
					adPlayer.stopAd();
					adPlayer.release();
					adPlayer = null;
					postrollAdState = VideoAdState.AD_STATE_DONE;
					}
				}
				if (!isSpeSkipWarner)
					stopPostrollAd();
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
	}

	@Override
	public void start() {
		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "start, state: " + playerState
						+ ", midAdState: " + midAdState
						+ ", postrollAdState: " + postrollAdState);

		int result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		// With ignoreAudioFocus set, result stays granted and no focus is requested.
		if(true != AppInfo.ignoreAudioFocus) {
			if (audioManager == null) {
				audioManager =
						(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			//播放器请求焦点
			if (hasAudioFocus == false) {
				result = audioManager.requestAudioFocus(
						audioFocusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);

				hasAudioFocus =
						(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
			}

			result = hasAudioFocus
					? AudioManager.AUDIOFOCUS_REQUEST_GRANTED
					: AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		}

		// 如果前贴正在预加载，或者锁屏后重加载
		if (VideoAdState.AD_STATE_PREPARING == preAdState
				|| (VideoAdState.AD_STATE_PREPARED == preAdState)
				|| (VideoAdState.AD_STATE_PREPARED == postrollAdState)) {
			startVideo();
			if (uiController != null) {
				uiController.informJustStart(true);
			}
		}
		// 如果中贴正在加载或已加载，或者锁屏重加载
		else if (((VideoAdState.AD_STATE_PREPARED == midAdState) || (VideoAdState.AD_STATE_PLAYING == midAdState))
				&& adController != null && adController.isAdRunning()) { // lock screen while playing mid ad
			startVideo();
			if (uiController != null) {
				uiController.informJustStart(true);
			}
		} else if (PlayerMgrState.STATE_PREPARED == playerState // 播放器已准备好
				&& (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) // 前贴不需要播放，有可能前贴出错才无法播放
				&& ((postrollAdState == VideoAdState.AD_STATE_NONE) || (VideoAdState.AD_STATE_DONE == postrollAdState))) // 后贴不需要播放，有可能后贴出错才无法播放
		{
			if (uiController != null) {
				uiController.informJustStart(false);
			}

			startVideo();

			if (isFullScreen) {
				handler.post(new VipSkipAdTask(this));
			}
		} else {
			resumeVideo();
		}

		// Runs on every start path.
		this.statInfo.setPhaseOne();
	}

	@Override
	public void startPlayDanmu() {
		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startPlayDanmu mDanmuState: " + danmuState
				+ "mbulletm" + danmuManager + "mvideoView== " + videoView);

		//因为弹幕是和播放器绑定生命周期，所以要在播放器还没有准备好开始弹幕的情况下要暂存状态
		if(danmuManager == null && danmuState == danmuState.STATE_INIT){
			if(playerState != PlayerMgrState.STATE_IDLE) {
				danmuState = danmuState.STATE_STARTING;
			}
			return;
		}

		if(danmuManager == null || videoView == null){
			return;
		}

		// A fresh start only from INIT or CGIED, with the URL set only after CGIED and when
		// non-empty; any other state just resumes drawing.
		if(danmuState == danmuState.STATE_INIT || danmuState == danmuState.STATE_CGIED){
			if(danmuState == danmuState.STATE_CGIED && !TextUtils.isEmpty(danmuUrl)){
				danmuManager.setDanmuUrl(danmuUrl);
			}
			danmuManager.play(this, playerVideoInfo.getPlayType() == 1, (ViewGroup) videoView);
		} else {
			danmuManager.setRunning(true);
		}
		danmuState = danmuState.STATE_RUNNING;
	}

	@Override
	public void stop() {
		this.stop(false);
	}

	@Override
	public synchronized void stop(boolean switching) {
		if (uiController != null) {
			uiController.resetUI();
		}

		// The UI is reset even when the player is idle; nothing else is done in that state.
		if (playerState == PlayerMgrState.STATE_IDLE) {
			Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Stop, state error: "
					+ playerState);
			return;
		}

		try {
			// Failures in reporting or ad teardown are only logged here, so the player and proxy
			// are still stopped below.
			try {
				long finishTimeStamp = System.currentTimeMillis();
				if (needReport) {
					this.statInfo.setPhase(3);
					statInfo.setFinishTime(finishTimeStamp);

					qualityReport.report(context, statInfo, reportSource);
				}

				if(true == isBackgroundPlay && null != reporter){
					reporter.onSwitchPlay(switching);
				}

				// When switching, status is kept (resetStatus is skipped) so openMediaPlayer can
				// continue from the saved position.
				if (!switching && true == isBackgroundPlay) {
					if (null != player) {
						qualityReport.setVideoDecodeInfo(player.getVideoDecodeInfo());
						qualityReport.setAudioDecodeInfo(player.getAudioDecodeInfo());
						qualityReport.setVideoRenderInfo(player.getVideoRenderInfo());
						qualityReport.setAudioRenderInfo(player.getAudioRenderInfo());
					}

					reportPlayerInfo();
				}

				if (false == switching) {
					resetStatus();
				}

				reportAdState(0);

				if (preAdBase != null) {
					Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, stop ad");
					preAdBase.cancelRequest();
					preAdBase.close();
				}

				if (adMonitor != null) {
					adMonitor.close();
				}

				// 停止拉取广告数据
				if (null != adLoader) {
					adLoader.cancelRequest();
				}

				if (null != adPlayer) {
					adPlayer.cancelRequest();
					adPlayer.close();
				}

				if (null != adController) {
					adController.close();
					adController.release();
					adController = null;
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}

			// With no player, the proxy task is still paused and state reset before returning.
			if (null == player) {
				Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
						"Stop, Pointer 'mMediaPlayer' is NullPointer!!");
				// Only a positive play id has a proxy task; setting it to -1 keeps a second stop
				// from pausing the task again.
				if (this.playId > 0 && downloadProxy != null) {
					Logger.log(
							"MediaPlayerManager.java", 0,
							40,
							"MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							this.playId);
					downloadProxy.pauseTask(this.playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
					this.playId = -1;
				}
				reset();
				return;
			}

			Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Stop, position: "
					+ this.player.getCurrentPosition());

			// important to release mCaptureHelper
			if (null != captureHelper) {
				captureHelper.release();
			}

			this.player.stop();
			this.player = null;

			if (this.playId > 0 && downloadProxy != null) {
				Logger.log(
						"MediaPlayerManager.java", 0,
						40,
						"MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
						this.playId);
				downloadProxy.pauseTask(this.playId);
				downloadProxy.setStatsReporter((ProxyStats) null);
				this.playId = -1;
			}
			reset();
			return;
		} catch (Exception e) {
			Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
					"Stop, Exception happened: " + e.toString());
			Logger.logException("MediaPlayerMgr", e);
			reset();
		}
	}

	@Override
	public void stopPlayDanmu() {
		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "stopPlayDanmu mDanmuState: "
				+ danmuState);
		// Stopping leaves danmuState unchanged, so a later startPlayDanmu resumes with
		// setRunning(true) instead of replaying.
		if (danmuState == danmuState.STATE_INIT) {
			return;
		}
		if (danmuManager != null) {
			danmuManager.setRunning(false);
		}
	}

	@Override
	public void switchDefinition(String videoFormat) {
		if (playerState == PlayerMgrState.STATE_IDLE) {
			throw new IllegalStateException("state error, player not running");
		}

		if (playerVideoInfo == null || playerVideoInfo.getPlayType() == 4
				|| playerVideoInfo.getPlayType() == 4) {
			throw new IllegalStateException("state error, none definition to choose");
		}

		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchDefinition, switch to: "
				+ videoFormat);

		// Copied to locals before stop(true) so the reopen uses the values held at switch time;
		// the position must be read here because stop nulls the player.
		Context c = context;
		TVK_UserInfo u = userInfo;
		TVK_PlayerVideoInfo pi = playerVideoInfo;
		long currentPosition = getCurrentPostion();
		long endPos = endPosition;

		stop(true);

		// Marks the following open as a reopen of the same video.
		isReplay = true;
		openMediaPlayer(c, u, pi, videoFormat, currentPosition, endPos);

	}

	@Override
	public synchronized void updatePlayerVideoView(IVideoViewBase videoview) {
		// 输入检查处理
		if (videoview == this.videoView) {
			Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
					"updatePlayerVideoView, the same");
			return;
		}

		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "updatePlayerVideoView, is null: "
				+ (videoview == null));
		// 去掉前一个view的监听事件，解除
		IVideoViewBase videoViewTmp = videoView;
		if (videoViewTmp != null) {
			videoViewTmp.removeViewCallBack(viewCallBack);
		}

		// 重新赋值，设置
		videoView = videoview;

		// 通知广告模块视图改变
		if (null != preAdBase) {
			preAdBase.updateVideoView(videoView);
		}

		if (null != adLoader) {
			adLoader.updateVideoView(videoView);
		}

		if (null != adPlayer) {
			adPlayer.updateVideoView(videoView);
		}

		if (videoView != null) {
			videoView.addViewCallBack(viewCallBack);

			if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"updatePlayerVideoView, is TVK_PlayerVideoView_Scroll"
								+ ", ready:" + videoView.isSurfaceReady()
								+ ", NO: " + videoView.getSeriableNO());

			} else {
				Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"updatePlayerVideoView, is TVK_PlayerVideoView"
								+ ", ready:" + videoView.isSurfaceReady()
								+ ", NO: " + videoView.getSeriableNO());
			}

			// A view without a parent or root is dropped; videoView becomes null and the player
			// below receives null.
			if (((ViewGroup) videoView).getParent() == null
					|| ((ViewGroup) videoView).getRootView() == null) {
				Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"updatePlayerVideoView, parent is null:");
				videoView = null;
			}

			// 如果是停止播放了，恢复
			if (PlayerMgrState.STATE_STOPPED_CAN_CONTINUE == this.playerState
					&& videoView != null && videoView.isSurfaceReady()) {
				onSurfaceCreated();
			}
		}

		if (UIconfig.isUiEnabled && enableUiController) {
			MainThreadPoster.post(new PlayerMgrTickTask(this));
		}

		if (enableDanmu) {
			// A scrolling view gets danmu type 2, any other view type 1; a new danmu manager is
			// created on every view update.
			danmuManager = (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) ? DanmuViewFactory.create(context, 2) :
					DanmuViewFactory.create(context, 1);
			if (danmuManager != null && videoView != null
					&& danmuManager != null) {
				if (videoView instanceof ViewGroup) {
					MainThreadPoster.post(new AdViewAttachRunnable(this));
				}
			}
		}

		// The player gets the view last, after it may have been set to null above.
		if (player != null) {
			player.updateVideoView(videoView);
		}
	}

	@Override
	public void updateUserInfo(TVK_UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	static class ManagerReceiver extends BroadcastReceiver {

		/**
		 * A weak reference, so a registered receiver does not keep the manager alive.
		 */
		private WeakReference<MediaPlayerManager> managerRef;

		public ManagerReceiver(MediaPlayerManager manager) {
			managerRef = new WeakReference<MediaPlayerManager>(manager);
		}

		@Override
		public void onReceive(final Context intentContext, final Intent intent) {
			// Network info is refreshed even when the manager has already been collected.
			SystemInfo.refreshNetworkInfo(intentContext);

			final MediaPlayerManager manager = managerRef.get();
			if (manager == null) {
				return;
			}
			manager.processNetworkChange(intentContext);
		}
	}

}
