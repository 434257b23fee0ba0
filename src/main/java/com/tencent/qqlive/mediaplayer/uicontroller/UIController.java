/*
 * Binds a TVK media player to an on-screen UIControllerView. attachTo stores the player, installs
 * its event listeners and adds a freshly built controller view to the host group. initController
 * then builds the PlayInfo that most other methods read. Player events and loader results come
 * back through helper objects that are each handed this controller. Several entry points post
 * their UI work to the main thread instead of touching views directly. The class also drives DLNA
 * casting, episode and recommendation loading, and live info requests, and keeps their results in
 * fields.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.episode.EpisodeLoader;
import com.tencent.qqlive.mediaplayer.episode.EpisodeRequestParas;
import com.tencent.qqlive.mediaplayer.live.LiveInfoManager;
import com.tencent.qqlive.mediaplayer.live.api.LiveInfoListener;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendLoader;
import com.tencent.qqlive.mediaplayer.recommend.RecommendRequestParas;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import com.tencent.qqlive.mediaplayer.recommend.RecommendCallback;

public class UIController implements TVK_IDlnaMgr.DlnaListener, PlayerUiController {

	private static final String DEFAULT_EPISODE_CACHE = "default_episode_cache";
	private static final String DEFAULT_RECOMMEND_CACHE = "default_recommend_cache";
	private static final String FILENAME = "UIController";
	private static final String TAG = "MediaPlayerMgr";
	Context mContext;
	UIControllerView mUiManager;
	PlayInfo mVideoInfoUI = null;
	TVK_IMediaPlayer mMediaPlayer;
	TVK_IMediaPlayer.OnControllerClickListener mOnControllerClickListener;
	int mMsg;
	/**
	 * Message codes for mHandler; DLNASEARCH is sent from attachTo when DLNA is enabled in the
	 * settings.
	 */
	static final int PRELOADING = 1;

	static final int DLNASEARCH = 2;

	ViewGroup mGroupView;
	/**
	 * While this is false in the limited scheme and the stored end position is nonzero,
	 * InformStartPlay shows the ad view instead of starting playback.
	 */
	boolean mIsOpen = false;
	/**
	 * Set when InformStartPlay holds playback back because of that try-play limit.
	 */
	boolean mIsTryPlay = false;
	private boolean mIsDlnaShowing = false;
	int mLastHeigth = 0;
	int mLastWidth = 0;
	int mTryTime = 0;

	long mAdDuration;

	boolean mIsad;

	// 弹出时所做工作
	final void InforMidAd(boolean isShow, int adTime) {
		if (isShow == true) {
			if (mUiManager != null) {
				mUiManager.hideCommonView();
			}
		} else {
			if (mUiManager != null) {
				mUiManager.showCommonView();
			}
		}
	}

	private boolean mIsListenerInit = false;

	private com.tencent.qqlive.mediaplayer.http.HttpClient mHttpClient;

	public UIController(Context context) {
		mContext = context;
		// Screen metrics are filled only by the first call in the process, so later controllers
		// reuse the first values.
		Utils.initScreenMetrics(mContext);
	}

	protected Header[] getHeaders() {
		Header[] headers = { new BasicHeader("Host", "sdkinfo.example"),
				new BasicHeader("User-Agent", "qqlive") };
		return headers;
	}

	@Override
	public void onDlnaDeviceChange() {

	}

	final void buffering(int msg) {
		// Only the latest code is kept in mMsg; each call posts a new UiRefreshTask to the main
		// thread.
		mMsg = msg;
		MainThreadPoster.post(new UiRefreshTask(this));
	}

	@Override
	public void onStateChanged(int state) {
		// mUiManager is dereferenced without a check, so attachTo must have run first. State 1
		// restores the local listener, drops this DLNA registration, hides the cast UI and stops
		// the local player.
		mUiManager.setState(state);
		if (state == 1) {
			mUiManager.setListener(mPlayerLis);
			deallocDlna();
			mUiManager.hideDlna();
			mMediaPlayer.stop();
		}
	}

	@Override
	public void onSurfaceCreated() {
		// Code 21 is the same refresh that initController posts; here it fires only when a surface
		// is recreated during playback.
		if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
			buffering(21);
		}
	}

	@Override
	public void onSurfaceDestoryed() {
		if (mVideoInfoUI != null && mMediaPlayer != null) {
			// The long position is cast to int before the integer division, so 65400 ms gives 65
			// and a start position of 100 becomes 35.
			mVideoInfoUI.setStartPosition(mVideoInfoUI.getStartPosition()
					- (int) mMediaPlayer.getCurrentPostion() / 1000);
		}

	}

	UIControllerListener mPlayerLis = new MainControllerListener(this);
	UIControllerListener mDlnaLis = new DlnaControllerListener(this);
	/**
	 * Starts at NO_REQUEST and is set to REQUESTING by getRecommand.
	 */
	UIControllerListener.RECOMMANDSTATE mRecommadState = UIControllerListener.RECOMMANDSTATE.NO_REQUEST;

	@Override
	public void attachTo(ViewGroup groupView, TVK_IMediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
		configListeners();
		// The old view is removed from the previous group before a new one is built. In
		// mini-window mode dealMiniWindow has already removed it, so removal is skipped.
		if (mGroupView != null) {
			if (mUiManager != null && mIsMin == false) {
				mGroupView.removeView(mUiManager);
			}
		}
		mGroupView = groupView;
		if (UIconfig.settings.dlnaEnabled) {
			mHandler.sendEmptyMessage(DLNASEARCH);
		}

		// The view is built with the root view's context, while mContext stays in use for toasts
		// and the DLNA device check.
		acitvityContext = groupView.getRootView().getContext();
		mUiManager = new UIControllerView(acitvityContext, mPlayerLis);
		
		if (mGroupView != null) {
			if (mUiManager != null && mIsMin == false) {
				mGroupView.addView(mUiManager);
				groupView.getLayoutParams();
			}
		}
		if (mGroupView != null && mUiManager != null) {
			mUiManager.setContext(acitvityContext);
		}
	}

	private Context acitvityContext;

	@Override
	public void initController(Context context, TVK_UserInfo userInfo,
			TVK_PlayerVideoInfo videoInfo, String definition, long from,
			long totalLen) {
		// SetVideoInfo must come first, because fetchEpisodeInfo reads the cover URL it stores.
		// The episode selector sent is [0, 5].
		SetVideoInfo(userInfo, videoInfo);
		if (UIconfig.settings != null) {
			if (UIconfig.settings.episodeEnabled) {
				fetchEpisodeInfo(0, 5);
			}
		}
		// Live info is requested only in the limited scheme and only for the live play type.
		if (UIconfig.scheme == UIconfig.SCHEME.LIMIT_STYPE) {
			if (videoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) {
				requireInfo(mContext, userInfo, videoInfo, definition, from,
						totalLen);
			}
		}
		buffering(21);
	}

	@Override
	public void informJustStart(boolean isad) {
		// The flag is stored before posting, so it is already set when the posted task runs on the
		// main thread.
		mIsad = isad;
		MainThreadPoster.post(new UpdateUiTask(this));
	}

	@Override
	public void informPreLoad() {
		MainThreadPoster.post(new PreloadCheckTask(this));

	}

	String mPreLoadVid = null;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new UIHandler(this);

	/**
	 * The DLNA instance is fetched again on each call, and a null instance makes the search a
	 * no-op.
	 */
	final void dlnaSearch() {
		if (UIconfig.settings.dlnaEnabled) {
			mDlnaManager = TVK_SDKMgr.getProxyFactory().getDlnaInstance();
			if (mDlnaManager != null) {
				mDlnaManager.search(false);
			}
		}
	}

	/**
	 * Requests 25 items keyed by the cover URL, which SetVideoInfo fills with the vid. The flag
	 * and state are reset before load, so they are already in place when the loader calls back.
	 */
	final void getRecommand() {

		RecommendRequestParas paras = null;
		RecommendRequestParas.Builder builder = new RecommendRequestParas.Builder(
				mVideoInfoUI.getCoverUrl());
		paras = builder.setCount(25).build();

		RecommendCallback recallback = new ControllerRecommendCallback(this);
		mIsRecommand = false;
		mRecommadState = UIControllerListener.RECOMMANDSTATE.REQUESTING;
		RecommendLoader.getInstance().load(paras, recallback);

	}

	@Override
	public void dealMiniWindow(boolean isMin) {
		// Entering mini mode only detaches the view. Leaving it removes the view before re-adding
		// it, because adding a view that still has this parent would throw. The view ends up last
		// in the group either way.
		if (isMin == true && mUiManager != null) {
			mGroupView.removeView(mUiManager);
			mIsMin = true;
			return;
		}
		if (mUiManager != null) {
			mIsMin = false;
			mGroupView.removeView(mUiManager);
			mGroupView.addView(mUiManager);
		}

	}
	private void requireInfo(Context context,TVK_UserInfo userInfo,TVK_PlayerVideoInfo videoInfo,String definition,long from,long to){
		 LiveInfoManager manager = LiveInfoManager.getInstance();
		 // The listener is set before the request so that responses reach mLiveInfoLis. Only the
		 // vid and definition are sent; context, from and to are not used.
		 manager.setListener(mLiveInfoLis);
		 manager.request(userInfo, videoInfo.getVid(), definition, null);
	}
	
	private LiveInfoListener mLiveInfoLis = new LiveProgressListener(this);

	public void DealError(int errorType, int errorCode, int drmCode,
			String msg, Object extraInfo) {
		// Errors reach the view only when it exists and the error view is enabled in the settings.
		if (mUiManager != null && UIconfig.settings.errorViewEnabled) {
			mUiManager.setVideoParams(errorType, errorCode, drmCode, msg,
					extraInfo);
		}

	}

	TVK_DlnaDevice mDlnaDevice;
	TVK_IDlnaMgr mDlnaManager;

	public void startDlna() {
		// Sets view state 0 before the DLNA instance is checked. With no available device,
		// mDlnaDevice keeps whatever an earlier call stored. The cast starts at the local player's
		// current position, or 0 without a player. The title comes from getEpisode(), so
		// SetNetVideoInfo must have set an episode.
		mUiManager.setState(0);
		mDlnaManager = TVK_SDKMgr.getProxyFactory().getDlnaInstance();
		if (mDlnaManager == null) {
			return;
		}
		Toast.makeText(mContext,
				"mDlnaMgr.isHasDevice() = " + mDlnaManager.isHasDevice(), Toast.LENGTH_LONG)
				.show();
		mDlnaManager.search(false);

		if (!mDlnaManager.getAvaiableDevice().isEmpty()) {
			mDlnaDevice = mDlnaManager.getAvaiableDevice().get(0);
		}

		long time = 0L;
		if (mMediaPlayer != null) {
			time = mMediaPlayer.getCurrentPostion();
		}
		if (mDlnaManager != null) {
			mDlnaManager.register(this);
			mDlnaManager.cast(mDlnaDevice, mVideoInfoUI.getUserInfo(),
					mVideoInfoUI.getVideoInfo(), mVideoInfoUI.getEpisode()
							.getTitle(), time, 0L);
		}

	}

	public void deallocDlna() {
		if (mDlnaManager != null) {
			mDlnaManager.unRegister(this);
		}
	}

	public void SetVideoInfo(TVK_UserInfo ui, TVK_PlayerVideoInfo vi) {

		// A null video info leaves the previous PlayInfo untouched. Otherwise the vid goes into
		// the cover URL and the play type into the index.
		if (vi == null) {
			return;
		}
		mVideoInfoUI = new PlayInfo();
		mVideoInfoUI.setCoverUrl(vi.getVid());
		mVideoInfoUI.setCategory(vi.getCid());
		mVideoInfoUI.setIndex(vi.getPlayType());
		mVideoInfoUI.setUserInfo(ui);
		mVideoInfoUI.setVideoInfo(vi);

	}

	public void SetNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {

		// mVideoInfoUI must already exist, so SetVideoInfo has to run first.
		mVideoInfoUI.setTitle(netVideoInfo.getmTitle());
		List<Episode> episodes = new ArrayList<Episode>();
		// The current definition becomes the episode only if none is set yet. A null or empty name
		// is replaced with "" so the subtitle is never null.
		if (mVideoInfoUI.getEpisode() == null) {
			if (netVideoInfo.getCurDefinition() != null) {
				Episode episode = new Episode();
				episode.setTitle(netVideoInfo.getCurDefinition().getmDefn());
				if (TextUtils
						.isEmpty(netVideoInfo.getCurDefinition().getmDefnName())) {
					netVideoInfo.getCurDefinition().setmDefnName("");
				}
				episode.setSubtitle(netVideoInfo.getCurDefinition()
						.getmDefnName());
				episode.setVip(netVideoInfo.getCurDefinition().isVip());
				mVideoInfoUI.setEpisode(episode);
			}
		}
		if (netVideoInfo.getDefinitionList() != null) {
			int i = 0;
			// Each definition becomes an Episode, and the one matching the current definition's
			// code replaces the current episode. For example, with [sd, hd] and current hd, the hd
			// entry is both listed and current. getCurDefinition must be non-null in this loop.
			for (i = 0; i < netVideoInfo.getDefinitionList().size(); i++) {
				Episode episode = new Episode();
				episode.setTitle(netVideoInfo.getDefinitionList().get(i)
						.getmDefn());
				episode.setSubtitle(netVideoInfo.getDefinitionList().get(i)
						.getmDefnName());
				episode.setVip(netVideoInfo.getDefinitionList().get(i).isVip());
				if (netVideoInfo.getCurDefinition().getmDefn()
						.equals(netVideoInfo.getDefinitionList().get(i)
								.getmDefn())) {
					mVideoInfoUI.setEpisode(episode);
				}
				episodes.add(episode);
			}
		} else {
			// Without a definition list, the list holds only the current episode, which may be
			// null.
			episodes.add(mVideoInfoUI.getEpisode());
		}
		mVideoInfoUI.setEpisodes(episodes);
		// InformStartPlay reads a nonzero end position, set here from getmExem, as a try-play
		// limit.
		mVideoInfoUI.setStartPosition((int) netVideoInfo.getPlayTime());
		mVideoInfoUI.setEndPosition(netVideoInfo.getmExem());
		mVideoInfoUI.setCurrentIndex(netVideoInfo.getDuration());

	}

	public UIControllerListener.RECOMMANDSTATE getmRecommadState() {
		return mRecommadState;
	}

	boolean mIsRecommand = false;
	RecommendInfo mRecommendInfo = null;
	private EpisodeInfo mEpisodeInfo = null;

	/**
	 * The start position doubles as the current play time; upDatePlayTime and onSurfaceDestoryed
	 * keep it updated. It is 0 before any video info is set.
	 */
	public int getCurrentPlayTime() {
		if (mVideoInfoUI != null) {
			return mVideoInfoUI.getStartPosition();
		} else {
			return 0;
		}

	}

	public void upDatePlayTime(int playTime) {
		if (mVideoInfoUI != null) {
			mVideoInfoUI.setStartPosition(playTime);
		}

	}

	public boolean isHaveRec() {
		// At least 24 cover items are required, out of the 25 that getRecommand asks for.
		if (mRecommendInfo != null
				&& mRecommendInfo.getCoverItemsList().size() >= 24) {
			return true;
		}
		return false;
	}

	public void InformStartPlay(boolean isAd, boolean isShow) {
		// isShow true hides the common view and starts playback. Note that this path needs both
		// the player and the view.
		if (isShow) {
			if (mMediaPlayer != null) {
				if (mUiManager != null) {
					mUiManager.hideCommonView();
					mMediaPlayer.start();
				}
			}
		} else {
			mUiManager.showCommonView();

			if (mMediaPlayer != null && mUiManager != null) {

				if (UIconfig.scheme == UIconfig.SCHEME.LIMIT_STYPE) {
					// 受限模式下有试看限制时先不开始播放
					if (!mIsOpen && mVideoInfoUI != null
							&& mVideoInfoUI.getEndPosition() != 0) {
						mUiManager.showAdView();
						mIsTryPlay = true;
						return;
					}
				}
				// reloadStyle runs only on the path that actually starts playback, not when
				// playback is held for the try-play limit.
				mUiManager.reloadStyle();
				mMediaPlayer.start();
			}
		}

	}

	boolean mIsMin = false;

	@Override
	public void setOnControllerClickListener(
			TVK_IMediaPlayer.OnControllerClickListener onControllerClickListener) {
		mOnControllerClickListener = onControllerClickListener;

	}

	public void fetchEpisodeInfo(int start, int end) {
		// The selector is a two-element list [start, end]. EpisodeCallback is handed this
		// controller.
		List<Integer> indexs = new ArrayList<Integer>();
		indexs.add(new Integer(start));
		indexs.add(new Integer(end));
		EpisodeRequestParas parameter = new EpisodeRequestParas();
		parameter.setVid(mVideoInfoUI.getCoverUrl());
		parameter.setDataSelector(indexs);
		EpisodeCallback call = new EpisodeCallback(this);
		EpisodeLoader.getInstance().load(parameter, call);
	}

	/**
	 * The episode and recommendation getters and setters synchronize on this controller.
	 */
	public synchronized EpisodeInfo getmEpisodeInfo() {
		return mEpisodeInfo;
	}

	public synchronized void setmEpisodeInfo(EpisodeInfo episodeInfo) {
		this.mEpisodeInfo = episodeInfo;
	}

	public synchronized void SetmIsGetRecommandInfo(RecommendInfo recomandInfo) {
		this.mRecommendInfo = recomandInfo;
	}

	public void setmRecommadState(UIControllerListener.RECOMMANDSTATE mRecommadState) {
		this.mRecommadState = mRecommadState;
	}

	public synchronized RecommendInfo getmRecommendInfo() {
		return mRecommendInfo;
	}

	public void releasemmEpisodeInfo() {
		mEpisodeInfo = null;
	}

	public void releasemRecommadInfo() {
		mRecommendInfo = null;
	}

	@Override
	public void resetUI() {
		MainThreadPoster.post(new RemoveViewTask(this));
	}

	@Override
	public boolean getIsRecommand() {
		return mIsRecommand;
	}

	@Override
	public boolean ontouchevent(MotionEvent event) {
		// Returns false when no view exists, so the touch is left unconsumed.
		if (null != mUiManager) {
			return mUiManager.dealTouch(event);
		}

		return false;
	}

	public void OnNetVideoInfo(TVK_NetVideoInfo p) {
		
	}

	@Override
	public void release() {
		deallocDlna();
		if (mUiManager != null) {
			mUiManager.releaseView();
		}

	}

	public void configListeners() {
		// The body runs only once per controller, so a player passed to a later attachTo gets no
		// listeners from here. mMediaPlayer must be set before this is called. Each listener is
		// given this controller so that player events route back here.
		if (this.mIsListenerInit) {
			return;
		}
		mMediaPlayer.setOnPreAdListener(new PreAdListener(this));
		mMediaPlayer.setOnMidAdListener(new MidAdListener(this));
		mMediaPlayer.setOnPostrollAdListener(new PostrollAdListener(this));
		mMediaPlayer.setOnAdClickedListener(new AdClickListener(this));
		mMediaPlayer.setOnVideoPreparingListener(new VideoPreparingListener(
				this));
		mMediaPlayer.setOnVideoPreparedListener(new VideoPreparedListener(this));
		mMediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mMediaPlayer
				.setOnPermissionTimeoutListener(new PermissionTimeoutListener(
						this));
		mMediaPlayer.setOnNetVideoInfoListener(new NetVideoInfoListener(this));
		mMediaPlayer.setOnErrorListener(new ErrorListener(this));
		mMediaPlayer.setOnInfoListener(new InfoListener(this));
		mIsListenerInit = true;
	}

	@Override
	public void InformShowRecommend() {
		MainThreadPoster.post(new AutoRecommendTask(this));
	}

}
