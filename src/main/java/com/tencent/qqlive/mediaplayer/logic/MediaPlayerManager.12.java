package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmu.manager.DanmuManager;
import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.OfflineReport;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.BatteryInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIControllerFactory;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;
import java.util.UUID;

/*
 * An excerpt of the player manager class. It covers the open, pause, release,
 * ad-state, seek and view-setting entry points. It uses these members, which are
 * declared in other parts of the class:
 *   private void initHandler()
 *   final void playAdIfNeeded()
 *   final void openMediaPlayerByUrl2()
 *   private void startStatTimer()
 *   private void onPermissionTimeout(Message message)
 *   public long getCurrentPostion()
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{
	private static final String TAG = "MediaPlayerMgr";
	static int reportSource;

	/**
	 * Set by the first seek; after that, each seek reports the previous segment.
	 */
	private boolean needReport = false;//跳转时要不要上报一个Time事件

	/************************
	 * CONTEXT
	 ************************/
	Context context;
	Object adContext;//Ad广告的Context
	private HandlerThread handlerThread;
	private IVideoViewBase.IVideoViewCallBack viewCallBack;

	/************************
	 * HANDLER & MESSAGE
	 ************************/
	MessageHandler handler;
	private final int internalMsgWhat;

	/************************
	 * STATE
	 ************************/
	public enum PlayerMgrState
	{
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,
		STATE_COMPLETE,
		STATE_ERROR,
		STATE_STOPPED_CAN_CONTINUE;
	};
	PlayerMgrState playerState;

	/************************
	 * PARAMS
	 ************************/
	int retryCount;
	final private int retryLimit;
	private int customTimeout;  //设置TCP的超时时间
	private int customRetryTimes;
	private boolean isLoopback = false;
	private int seekPosition;
	private boolean isDebugMode = false;
	long startPosition;
	private long endPosition;	
	String videoTag;
	private String currentUrl;
	private String[] playUrls;
	private String capturePath;
	private boolean enableUiController;

	/************************
	 * VIEW
	 ************************/
	IVideoViewBase videoView;

	/************************
	 * WRAPPER CONTROLER
	 ************************/
	class PendingError
	{
		int code;
		int arg2;
		int count;
		int adPosition;
		String message;
		Object obj;
	}

	PlaybackStats statInfo;
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;	
	
	ListenerManager eventListener;
	PlayerUiController uiController;
	private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener;

	/************************
	 * AD RELATED
	 ************************/
	VideoPreAd preAdBase;
	VideoMidAd adController;
	VideoPostrollAd adPlayer;
	VideoPauseAd adMonitor;
	AdPlayerBase adLoader;
	VideoAdState preAdState;
	VideoAdState midAdState;
	VideoAdState pauseAdState;
	VideoAdState postrollAdState;	
	VideoAdState midAdState2;
	
	AdInfo adHelper2;
	OfflineReport adReport;
	
	/************************
	 * NETWORK RELATED
	 ************************/
	private ManagerReceiver connectivityReceiver;

	TVK_UserInfo userInfo;
	TVK_PlayerVideoInfo playerVideoInfo;

	/************************
	 * LISTENERS
	 ************************/
	TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
	private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeNetWorkFlowListener;

	IPlayerBase player; //统一播放器

	private DanmuManager danmuManager; //弹幕管理器
	private TVK_IMediaPlayer.OnDanmuStateCallBack danmuStateCallBack;

	LivePlayer liveRequester;

	AudioManager.OnAudioFocusChangeListener audioFocusListener;

	private PlayerQualityReport2.AdListener2 reportListener;

	VideoAdItem adHelper;

	VideoInfo2 proxyTask;
	private TVK_NetVideoInfo netVideoInfo;

	boolean isReplay;

	@Override
	public void openMediaPlayerByUrl(Context ctx,final String videoUrl,final long startpos,final long endpos)
	{
		openMediaPlayerByUrl(ctx, videoUrl, startpos, endpos, null, null);
	}
	
	@Override
	public synchronized void openMediaPlayerByUrl(Context ctx, final String videoUrl,
	                                              final long startpos, final long endpos,
	                                              final TVK_UserInfo userinfo,
	                                              final TVK_PlayerVideoInfo videoinfo)
	{
		initHandler();
		
		// The application context is kept so the manager does not hold on to a caller's activity.
		this.context = ctx.getApplicationContext();
		if(videoView != null) {
			videoView.addViewCallBack(viewCallBack);
		}
		retryCount = 0;
		userInfo = userinfo;
		if (userInfo == null)
		{
			userInfo = new TVK_UserInfo();
		}

		playerVideoInfo = videoinfo;
		if (playerVideoInfo == null)
		{
			playerVideoInfo = new TVK_PlayerVideoInfo();
			// Only a missing video info gets a default play type: 5 for a local file, 4 otherwise.
			// A caller's info is used unchanged.
			if(NetworkHelper.isLocalFile(videoUrl))
			{
				playerVideoInfo.setPlayType(5);
			}
			else
			{
				playerVideoInfo.setPlayType(4);
			}			
		}
		if (UIconfig.showController && enableUiController) {
			if (null == uiController) {
				uiController = UIControllerFactory.createController(MediaPlayerManager.this.context);
				if (controllerClickListener != null) {
					uiController.setOnControllerClickListener(controllerClickListener);
					// The pending listener is consumed once handed over, so a later open cannot
					// overwrite the one the controller now holds.
					controllerClickListener = null; // 使用过后就置null，防止覆盖已转移至内部的listener
					if(null != uiController){
						uiController.initController(MediaPlayerManager.this.context, userInfo, playerVideoInfo,
								"", startPosition, endPosition);
					}
				}
			}

			MainThreadPoster.post(new SurfaceCallback(this));
		}

		//鉴权检查
		if (!AuthManager.isAuthorized())
		{
			// Unauthorized opens fail with code 105 and an empty URL with 101. Both go out as
			// error 123 and leave the state unchanged.
			int errorCode = 105;
			Logger.log("MediaPlayerManager.java", 0, 10, TAG, "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			notifyError(123, errorCode,  0, 0, "", null);
			return;
		}

		if(TextUtils.isEmpty(videoUrl))
		{
			int errorCode = 101;
			Logger.log("MediaPlayerManager.java", 0, 10, TAG, "OpenMediaPlayerByUrl fail, because param is invalid!");
			notifyError(123, errorCode, 0, 0, "", null);
			return;
		}

		IRDauReporter.reportDau(this.context);
		TVK_PlayerVideoInfo myVideoInfo = playerVideoInfo;
		// reportSource is static, so the counter advances across all instances on every open that
		// passes the auth and URL checks.
		reportSource++;
		adHelper2.reset();
		adReport.reset();

		adHelper2.setUrl(videoUrl);
		TVK_UserInfo myUserInfo = new TVK_UserInfo();

		reporter.init();
		reportListener = new AdBusyCheckerAlt(this);
		reporter.setAdListener(reportListener);
		reporter.setPlayerInfo(myUserInfo, myVideoInfo, "", startpos, endpos, isReplay);
		//上报，提前记录场景id
		qualityReport.reset();
		// One UUID serves as both the scenes id and the pid, so the two reports for this open
		// share a key.
		UUID scenesId = UUID.randomUUID();
		qualityReport.setScenesId(scenesId.toString());
		//上报，提前记录PID
		reporter.setPid(scenesId.toString());
		// Report play types differ from the default above: a channelid extra gives 5, a local file
		// 6, anything else 4. All three reporters get the same value.
		if(myVideoInfo.getExtraParamsMap() != null
						&& myVideoInfo.getExtraParamsMap().get("channelid")!= null)
		{
			qualityReport.setPlayType(5);
			adHelper2.setPlayType(5);
			adReport.setPlayType(5);
		}
		else if(NetworkHelper.isLocalFile(videoUrl)){
			qualityReport.setPlayType(6);
			adHelper2.setPlayType(6);
			adReport.setPlayType(6);
		}
		else {
			qualityReport.setPlayType(4);
			adHelper2.setPlayType(4);
			adReport.setPlayType(4);
		}
		adHelper2.setStep(AdInfo.DEFAULT_STEP);
		qualityReport.reportAdInfo(context, adHelper2, reportSource);
		adReport.setUrl(videoUrl);
		statInfo.reset();

		// Only IDLE or STOPPED_CAN_CONTINUE accept a new open; any other state logs and returns
		// without notifying an error. The report resets above have already run by then.
		if (playerState != PlayerMgrState.STATE_IDLE && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			Logger.log("MediaPlayerManager.java", 0, 10, TAG, "OpenMediaPlayerByUrl, state error: " + playerState + " url: " + videoUrl + " startpos: " + startpos);
			return;
		}

		preAdState = VideoAdState.AD_STATE_NONE;
		midAdState = VideoAdState.AD_STATE_NONE;
		postrollAdState = VideoAdState.AD_STATE_NONE;
		// The state is PREPARING while playAdIfNeeded runs and CGIED afterwards, whichever branch
		// follows.
		playerState = PlayerMgrState.STATE_PREPARING;
		currentUrl = videoUrl;
		playUrls = null;
		capturePath = videoUrl;
		videoTag = "";
		startPosition = startpos;
		endPosition = endpos;
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "OpenMediaPlayerByUrl, url: " + videoUrl + " startpos: " + startpos);

		playAdIfNeeded();

		playerState = PlayerMgrState.STATE_CGIED;
		// A pre-roll ad still in progress holds back the main open until the ad ends or
		// AdTimeoutTask fires. The delay is the per-cid get_ad_timeout in seconds times 1000, so 5
		// gives 5000 ms. With no ad, or one already done, the main open runs at once.
		if (VideoAdState.AD_STATE_NONE != preAdState && VideoAdState.AD_STATE_DONE != preAdState)
		{
			int preAdTimeoutValue = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid()).get_ad_timeout * 1000;
			handler.postDelayed(new AdTimeoutTask(this), preAdTimeoutValue);
		}else{
			openMediaPlayerByUrl2();
		}

		startStatTimer();
	}

	@Override
	public void pause()
	{
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "Pause");
		try {
			// Ads take precedence over the main player, and pausing one returns without pausing
			// the video. A pre-roll counts as active from CGIING through PLAYING; mid and
			// post-roll count only while PLAYING.
			if (preAdState == VideoAdState.AD_STATE_PLAYING
							|| preAdState == VideoAdState.AD_STATE_CGIING
							|| preAdState == VideoAdState.AD_STATE_PREPARING
							|| preAdState == VideoAdState.AD_STATE_PREPARED ) {
				if (null == preAdBase) {
					Logger.log("MediaPlayerManager.java", 0, 10, TAG, "Pause, state is error");
					return;
				}
				preAdBase.pause();
				return;
			}

			if (midAdState == VideoAdState.AD_STATE_PLAYING) {

				if (null == adController) {
					Logger.log("MediaPlayerManager.java", 0, 10, TAG, "Pause, mMidAdBase is null");
					return;
				}

				adController.pause();
				return;
			}

			if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
				if (null == adPlayer) {
					Logger.log("MediaPlayerManager.java", 0, 10, TAG, "Pause, state is error");
					return;
				}
				adPlayer.pause();
				return;
			}
		} catch (Exception e){
			Logger.printException(TAG, e);
		}

		try {
			if (player == null) {
				Logger.log("MediaPlayerManager.java", 0, 20, TAG, "Pause, mMediaPlayer is null ");
				return;
			}

			player.pause();
			if (danmuManager != null) {
				danmuManager.pause();
			}
			qualityReport.onPause(); //表报记录用
			statInfo.setPhaseTwo();
			reporter.onPause();
		}catch (Exception e){
			Logger.log("MediaPlayerManager.java", 0, 20, TAG, "Pause, Exception happened: " + e.toString());
		}
	}

	@Override
	public void pauseDownload() {
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "pauseDownload,network switch");
		//掐断下载任务
		ProxyRegistry.getTaskStore().pauseDownload();
	}

	@Override
	public void release()
	{
		Logger.log("MediaPlayerManager.java", 0, 50, TAG, "release!");
		freeNetWorkFlowListener = null;
		userInfoListener = null;
		// Listeners are cleared before teardown so no callbacks reach the caller during release.
		if (eventListener != null)
		{
			eventListener.clearListeners();
		}

		if(BatteryInfo.isMonitoring()){
			BatteryInfo.stopMonitoring();
		}

		if(connectivityReceiver != null)
		{
			try
			{
				// An unregister failure is swallowed and leaves the receiver reference set.
				context.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}catch(Exception e){

			}
		}
		
		if (uiController != null) {
			uiController.release();
		}

		// The handler thread is quit last, after listeners and receivers are detached.
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	@Override
	public void removeAdMidPagePresent()
	{
		// The first playing ad in the order pre-roll, mid-roll, post-roll, then the midAdState2
		// ad, gets its page removed. With none playing, the pause ad's page is removed if present.
		if(preAdState == VideoAdState.AD_STATE_PLAYING && preAdBase != null){
			preAdBase.removeMidPage();
		}
		else if(midAdState == VideoAdState.AD_STATE_PLAYING && adController != null){
			adController.removeMidPage();
		}
		else if(postrollAdState == VideoAdState.AD_STATE_PLAYING && adPlayer != null){
			adPlayer.removeMidPage();
		}
		else if(midAdState2 == VideoAdState.AD_STATE_PLAYING && adLoader != null){
			adLoader.removeMidPage();
		}
		else if(null != adMonitor){
			adMonitor.removeMidPage();
		}
	}

	@Override
	public void resumeDownload() {
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "resumeDownload,network switch");
		//恢复下载任务
		ProxyRegistry.getTaskStore().resumeDownload();
	}

	@Override
	public void seekTo(int position)
	{		
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "SeekTo, state: " + playerState + ", postionMilsec = " + position);
		// These early states are handled apart from RUNNING and PREPARED. COMPLETE, ERROR and
		// STOPPED_CAN_CONTINUE reject the seek below.
		if(PlayerMgrState.STATE_IDLE == playerState 
						|| PlayerMgrState.STATE_CGIING == playerState
						|| PlayerMgrState.STATE_CGIED == playerState
						|| PlayerMgrState.STATE_PREPARING == playerState)
		{
			// Before prepare with no player yet, the position becomes the start position for the
			// coming open. With a player, the seek goes straight to it.
			if( player == null )
			{
				startPosition = position;
				return ;
			}
			try
			{
				player.seekTo(position, 2);
			}catch(Exception e)
			{
				Logger.log("MediaPlayerManager.java" ,0, 20, TAG, "SeekTo, Exception happened: " + e.toString());
				Logger.printException(TAG, e);
			}
			this.seekPosition = position;
			return ;
		}
		
		if(playerState != PlayerMgrState.STATE_RUNNING
						&& PlayerMgrState.STATE_PREPARED != playerState)
		{
			Logger.log("MediaPlayerManager.java", 0, 10, TAG, "SeekTo, state error: " + playerState);
			return;
		}

		try
		{
			Logger.log("MediaPlayerManager.java", 0, 40, TAG, "SeekTo, position: " + position + ", state: " + playerState);
			// Seeking ends any in-progress ad tracked by midAdState2 and drops its loader, so it
			// cannot resume at the new position.
			if(adLoader != null && VideoAdState.AD_STATE_NONE != midAdState2 && VideoAdState.AD_STATE_DONE != midAdState2){
				midAdState2 = VideoAdState.AD_STATE_DONE;
				adLoader.release();
				adLoader = null;
			}
			adHelper = null;
			if (netVideoInfo != null && 2 != netVideoInfo.getState())
			{
				// Past the pre-play limit, playback is stopped and the permission timeout fires
				// instead of seeking. getPrePlayTime is in seconds, so 360 gives a cutoff at
				// 360000 ms, and the cutoff position itself counts as past. A state of 2 skips
				// this check.
				if (position >= netVideoInfo.getPrePlayTime() * 1000L) // 拖到试看时间后，禁止再播放
				{
					Logger.log("MediaPlayerManager.java", 0, 40, TAG, "seekto(), vod handlePermissionTimeout");
					if(player != null)
					{
						player.stop();
					}
					onPermissionTimeout(null);
					return;
				}
			}

			long currentTime = System.currentTimeMillis();
			// The first seek after construction only arms needReport. Each later seek reports the
			// segment played since the previous seek before recording the new one.
			if (needReport)
			{
				statInfo.setLastCode(2); // 拖动时，记录上一段播放的时间
				statInfo.setLoadTime(currentTime);
				//表报上报
				qualityReport.reportPlaybackStats(context, statInfo, reportSource);
			}
			else
			{
				needReport = true;
			}
						
			statInfo.setOpenTime(getCurrentPostion());
			statInfo.setPauseTime(position);
			statInfo.setSeekTime(currentTime);
			player.seekTo(position, 2);
			if(danmuManager != null){
				danmuManager.seekTo(position);
			}
			reporter.onSeekStart();
			qualityReport.onSeek();
		}catch(Exception e)
		{
			// A failed seek disarms needReport, so the next seek records its segment without
			// reporting a stale one.
			needReport = false;
			Logger.log("MediaPlayerManager.java", 0, 20, TAG, "SeekTo, Exception happened: " + e.toString());
			Logger.printException(TAG, e);
		}
	}

	@Override
	public void setAdMaxWin()
	{
		// The ad to resize is chosen in the order pre-roll, post-roll, mid-roll; an ad counts as
		// active in any state other than NONE or DONE.
		if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) // PreAd
		{
			if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) // PostrollAd
			{
				if (VideoAdState.AD_STATE_DONE == midAdState || VideoAdState.AD_STATE_NONE == midAdState) // MidAd
				{	
					Logger.log("MediaPlayerManager.java", 0, 10, TAG, "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
				}
				else
				{
					if(adController != null){
					adController.setMiniWindow(false);
					}
				}
			}
			else
			{
				if(adPlayer != null){
					adPlayer.setMiniWindow(false);
				}
			}
		}
		else
		{
			if(preAdBase != null){
				preAdBase.setMiniWindow(false);
			}
		}
		
		// The UI controller's mini-window state is updated even when no ad is active.
		if(uiController != null){
			uiController.dealMiniWindow(false);
		}
	}

	@Override
	public void setAdMinWin()
	{
		// Same precedence as setAdMaxWin, with the mini window turned on.
		if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) // PreAd
		{
			if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) // PostrollAd
			{
				if (VideoAdState.AD_STATE_DONE == midAdState || VideoAdState.AD_STATE_NONE == midAdState) // MidAd
				{
					Logger.log("MediaPlayerManager.java", 0, 10, TAG, "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
				}
				else
				{
					if(adController != null){
						adController.setMiniWindow(true);
					}
				}
			}
			else
			{
				if(adPlayer != null){
					adPlayer.setMiniWindow(true);
				}
			}	
		}
		else
		{
			if(preAdBase != null){				
				preAdBase.setMiniWindow(true);
			}
		}
		
		if(uiController != null){
			uiController.dealMiniWindow(true);
		}
	}

	@Override
	public void setAdServerHandler( Object object )
	{
		this.adContext = object;
	}

	@Override
	public boolean setCurrentAudioTrack( int track ) {
		if( player == null )
			return false;

		return player.setAudioTrack( track );
	}

	@Override
	public boolean setCurrentSubtitle( int index ) {
		if( player == null )
			return false;

		return player.setSubtitle( index );
	}


	@Override
	public boolean setExternalSubtitlePath( String path, String language, int delayTime ) {
		if( player == null )
			return false;

		return player.setExternalSubtitle( path, language, delayTime );
	}

	@Override
	public void setLoopback(boolean isLoopback)
	{
		Logger.log("MediaPlayerManager.java", 0, 40, TAG, "setLoopback, isLoopback: " + isLoopback);
		// The flag is kept even without a player, and is pushed to a player that exists now.
		this.isLoopback = isLoopback;
		if(player != null)
		{
			player.setLoopback(this.isLoopback);	
		}
	}

	@Override
	public void setOnAdClickedListener(
			TVK_IMediaPlayer.OnAdClickedListener listener)
	{
		eventListener.addAdClickedListener(listener);
	}

	@Override
	public void setOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener listener)
	{
		eventListener.addCaptureImageListener(listener);
	}

	@Override
	public void setOnCompletionListener(
			TVK_IMediaPlayer.OnCompletionListener listener)
	{
		eventListener.addCompletionListener(listener);
	}

	@Override
	public void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener) {
		// With no controller yet, the listener is kept and handed over when open creates the
		// controller.
		if (uiController != null) {
			uiController.setOnControllerClickListener(listener);
			listener = null;
		}
		controllerClickListener = listener;
	}

	@Override
	public void setOnDanmuCallback(TVK_IMediaPlayer.DanmuCallback callback) {
		// With no danmu manager the callback is dropped, unlike the state callback below, which is
		// kept in a field.
		if(danmuManager != null) {
			danmuManager.setDanmuCallback(callback);
		}
	}

	@Override
	public void setOnDanmuStateCallBack(TVK_IMediaPlayer.OnDanmuStateCallBack callBack) {
		danmuStateCallBack = callBack;
		if(danmuManager != null) {
			danmuManager.setDanmuStateCallBack(danmuStateCallBack);
		}
	}

	@Override
	public void setOnErrorListener(TVK_IMediaPlayer.OnErrorListener listener)
	{
		eventListener.addErrorListener(listener);
	}

	@Override
	public void setOnExternalSubtitleInfoListener( TVK_IMediaPlayer.OnExternalSubtitleInfoListener listener ) {
		eventListener.addExternalSubtitleInfoListener(listener);
	}

	@Override
	public void setOnGetUserInfoListener( TVK_IMediaPlayer.OnGetUserInfoListener listener ) {
		userInfoListener = listener;
	}


	@Override
	public void setOnGetVideoPlayUrlListener( TVK_IMediaPlayer.OnGetVideoPlayUrlListener listener ) {
		eventListener.addGetVideoPlayUrlListener(listener);
	}

	@Override
	public void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener)
	{
		eventListener.addInfoListener(listener);
	}

	@Override
	public void setOnLogoPositonlistener(
			TVK_IMediaPlayer.OnLogoPositonlistener listener)
	{
		eventListener.addLogoPositionListener(listener);
	}

	@Override
	public void setOnMidAdListener(
			TVK_IMediaPlayer.OnMidAdListener listener)
	{
		eventListener.addMidAdListener(listener);
	}

	@Override
	public void setOnNetVideoInfoListener(
			TVK_IMediaPlayer.OnNetVideoInfoListener listener)
	{
		eventListener.addNetVideoInfoListener(listener);
	}

	@Override
	public void setOnPermissionTimeoutListener(
			TVK_IMediaPlayer.OnPermissionTimeoutListener listener)
	{
		eventListener.addPermissionTimeoutListener(listener);
	}

	@Override
	public void setOnPostrollAdListener(
			TVK_IMediaPlayer.OnPostrollAdListener listener)
	{
		eventListener.addPostrollAdListener(listener);
	}



	@Override
	public void setOnPreAdListener(
			TVK_IMediaPlayer.OnPreAdListener listener)
	{
		eventListener.addPreAdListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(
			TVK_IMediaPlayer.OnSeekCompleteListener listener)
	{
		eventListener.addSeekCompleteListener(listener);
	}

	@Override
	public void setOnVideoPreparedListener(
			TVK_IMediaPlayer.OnVideoPreparedListener listener)
	{
		eventListener.addVideoPreparedListener(listener);
	}

	@Override
	public void setOnVideoPreparingListener(
			TVK_IMediaPlayer.OnVideoPreparingListener listener)
	{
		eventListener.addVideoPreparingListener(listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(
			TVK_IMediaPlayer.OnVideoSizeChangedListener listener)
	{
		eventListener.addVideoSizeChangedListener(listener);
	}

	@Override
	public boolean setOutputMute(boolean isOutputMute)
	{
		this.isDebugMode = isOutputMute;
		
		try{
			// At most one ad is muted, in the order pre-roll, post-roll, mid-roll. The main player
			// is always muted too when present.
			if(preAdState != VideoAdState.AD_STATE_DONE && preAdState != VideoAdState.AD_STATE_NONE && preAdBase != null){
				preAdBase.setOutputMute(isOutputMute);
			}
			else if(postrollAdState != VideoAdState.AD_STATE_DONE && postrollAdState != VideoAdState.AD_STATE_NONE && adPlayer != null){
				adPlayer.setOutputMute(isOutputMute);
			}
			else if(midAdState != VideoAdState.AD_STATE_DONE && midAdState != VideoAdState.AD_STATE_NONE && adController != null){
				adController.setOutputMute(isOutputMute);
			}
			
			if(player != null){
				// The result reflects only the main player; it is false with no player or on an
				// exception.
				return player.setOutputMute(isOutputMute);
			}
		}catch(Exception e)
		{

		}
		
		return false;
	}

	@Override
	public void setTcpTimeOut( int timeout, int retrytimes )
	{
		// These values are only stored here.
		customTimeout = timeout;
		customRetryTimes= retrytimes;
	}

	/**
	 * 设置缩放系数
	 * @param w 宽
	 * @param h 高
	 * @param radio 缩放系数
	 */
	@Override
	public void setVideoScaleParam( int w, int h, float radio )
	{
		if( videoView != null )
			videoView.setScaleParam( w, h, radio );
	}



	@Override
	public void setXYaxis(int xyaxis)
	{
		if(videoView != null)
		{
			videoView.setXYaxis(xyaxis);
		}
	}


	/**
	 * The code treats NONE and DONE alike as no ad in progress; CGIING through PLAYING mean an ad
	 * is still active.
	 */
	public enum VideoAdState
	{
		AD_STATE_NONE,
		AD_STATE_CGIING,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,
		AD_STATE_DONE;
	}
}
