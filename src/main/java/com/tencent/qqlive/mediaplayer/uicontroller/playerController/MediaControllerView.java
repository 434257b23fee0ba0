/*
 * Builds and drives an on-screen player control overlay inside a FrameLayout. It has a bottom bar
 * (play/pause, next, seek bar, time labels, full-screen, definition and episode buttons), a top
 * title bar, an optional banner for a companion app, an optional screenshot button, slide-in side
 * panels, and centred seek and volume gesture overlays. The constructor and createUI build every
 * view in code, picking sizes and which controls appear from the screen orientation and the
 * UIconfig settings; updateUI removes the bar, title, banner and screenshot views and rebuilds
 * them. Delayed work goes through mHandler messages such as HIDE_CONTROLLER, HIDE_BANNAR and
 * DEALVIEW, usually posted 5 s ahead. Touches reach onTouchEvent11 from onTouchEvent in landscape
 * or from dealTouch in portrait, where a GestureDetector turns taps into show/hide, vertical drags
 * into volume and horizontal drags into a seek committed on ACTION_UP.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.BatteryView;
import com.tencent.qqlive.mediaplayer.uicontroller.ClockView;
import com.tencent.qqlive.mediaplayer.uicontroller.Episode;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils.DIRECTORY;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ControllerOverlay;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Timer;

/**
 * Implements ControllerOverlay, so the player side can attach it with addViewTo, feed it touches
 * with dealTouch and move it through startInit, playTimer, stopTimer and release.
 */
public class MediaControllerView extends FrameLayout implements
		ControllerOverlay {
	/**
	 * Resting value of the gesture field state; onTouchEvent11 puts state back to it on every
	 * ACTION_UP, which unlocks the drag direction.
	 */
	public static final int DISABLE = -1;
	/**
	 * Pixels of total horizontal drift from the gesture start that onScroll requires before
	 * treating a drag as a seek.
	 */
	private static final int HORIZONTAL_MIN_DISTANCE = 10;
	/**
	 * Pixels of total vertical drift from the gesture start that onScroll requires before treating
	 * a drag as a volume change.
	 */
	private static final int VERTICAL_MIN_DISTANCE = 10;
	public static final int IDLE = 0;
	protected static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";
	protected static final String TIME_FORMAT_WITH_HOUR = "%d:%02d:%02d";
	/**
	 * Value of state while a horizontal seek drag is locked in; ACTION_UP then commits
	 * mNewPosition.
	 */
	public static final int SCROLL_HORIZONTAL = 2;
	/**
	 * Value of state while a vertical volume drag is locked in; horizontal movement is ignored
	 * until ACTION_UP.
	 */
	public static final int SCROLL_VERTICAL = 3;
	List<Episode> mDefnInfoUIs;
	protected int mMin;
	protected int mSec;
	UIControllerListener mPlayListener;
	Context mContext;
	/**
	 * Chooses the play or pause icon when the bar is rebuilt, and seekRel reads it to drop
	 * gestures on an idle or ended video with no duration.
	 */
	VideoState mVideoState = VideoState.PLAY_IDLE;
	/**
	 * Read by createBannarUI to choose the banner's bottom margin, and by onSingleTapUp to decide
	 * whether a tap hides or shows the bar.
	 */
	boolean mIsShowController = true;
	LinearLayout mTitleLayout;
	private ControllerLayout mControllerLayout;
	Animation mFadeInAnim;
	private BannarState mLastState;
	private Animation mFadeOutAnim;
	LinearLayout mDefnLayout;
	LinearLayout mEspiLayout;
	LinearLayout mShowMoreLayout;
	private ImageView mBack;
	private TextView mTitle;
	TextView mDanmu;
	private LinearLayout mPowerLayout;
	private BatteryView mPower;
	LinearLayout mBannarLayout;
	private ProgressBar mProgressBar;
	private TextView mProgressTextView;
	private TextView mBannarText;
	private TextView mBannarImage;
	/**
	 * Chosen by getBannarState before the banner is built; createBannarUI picks its layout and
	 * labels from it.
	 */
	BannarState mBannarState = BannarState.NODOWNLOAD;
	boolean mHaveBannar = true;
	private ImageView mNextButton;
	private LinearLayout mScreenShotLayout;
	private ImageView mScreenShotBtn;
	private boolean mHaveScreenShot = false;
	private LinearLayout mVoiceLayout;
	/**
	 * When true the banner headline switches to the full-version wording for the not-downloaded
	 * and installed states.
	 */
	private Boolean mIsLimit = false;
	private ImageView dragTime;
	private TextView mTimeView;
	private LinearLayout mGesturePlayLayout;
	private ImageView gesture;
	private TextView mProgeressView;
	private TextView mEpisode;
	/**
	 * While true, volume gestures go to the listener's DLNA volume at half sensitivity, the banner
	 * and DLNA button stay hidden, and taps do not toggle the bar.
	 */
	Boolean mIsDlnaShowing = false;
	ImageView mDlna;
	ImageView mStartPauseButton;
	SeekBar mPlaySeekBar;
	private TextView mTotleTime;
	TextView mCurrentPlayTime;
	TextView mCurrentPlayTimeBefore;
	private ImageView mFullScreen;
	private ImageView mMore;
	private TextView mDefination;
	private GridView mEspiGridView;
	private int mDownVolume;
	private GestureDetector mGestureDetector;
	private VolumeReceiver mVolumeReceiver;
	boolean mIsPreLoad = false;
	protected boolean mIsSeeking = false;
	/**
	 * Last size from onSizeChanged; onScroll divides drag distances by these to get fractions of
	 * the view.
	 */
	private int width;
	private int height;
	private UIconfig.ConfigSettings mConfig;
	/**
	 * When true, stopTimer keeps the current labels and state instead of resetting the bar to the
	 * ended look.
	 */
	boolean mIsChangeDefn = false;
	private static final String FILENAME = "MediaControllerView";
	private static final String TAG = "MediaPlayerMgr";
	AudioManager mAudioManager;
	View.OnClickListener mFullScreenLis = new FullScreenClickListener(this);

	/**
	 * Stream maximum read once in the constructor; volume gestures map the view height onto 0 to
	 * this value.
	 */
	int mMaxVolume;
	/**
	 * 0 until the first onSizeChanged; after that every size change posts UPDATAUI.
	 */
	private int mChangeState = 0;

	/**
	 * What codes for mHandler messages; each removeMessages call relies on these values being
	 * distinct.
	 */
	static final int HIDE_CONTROLLER = 1;
	static final int PLAY_EVENT = 2;
	static final int UPDATETIMER = 3;
	static final int UPDATAUI = 4;
	static final int HIDE_BANNAR = 5;
	static final int UPDATE_BANNAR = 6;
	public static final int UPDATEBANNAR_DOWNLOAD = 7;
	static final int DEALVIEW = 8;
	static final int PRELOAD = 9;
	boolean mIsfullScreen = false;
	/**
	 * Polled by onMeasure: when set, the downloaded package file is deleted once the companion app
	 * is found installed.
	 */
	boolean mIsNeedDelete = false;
	/**
	 * Polled by onMeasure: when set, the banner is rebuilt as soon as getBannarState reports a
	 * different state, and the flag then clears.
	 */
	boolean mIsNeedUpdate = false;
	static final int ALLOCDLNA = 10;
	static final int DEALLOCDLNA = 11;
	/**
	 * The click listeners are created during field initialisation, before the constructor body
	 * runs, and each instance is reused by every rebuild of the views.
	 */
	View.OnClickListener mDefnClickListener = new DefinitionClickListener2(this);
	View.OnClickListener mespiClickListener = new EspiClickListener(this);
	View.OnClickListener mBackListener = new BackClickListener(this);
	boolean mIsBullet = false;
	View.OnClickListener mDanmuListener = new DanmuClickListener(this);
	View.OnClickListener mDlnaListener = new DlnaClickListener(this);
	View.OnClickListener mShowMoreListener = new MoreClickListener(this);
	View.OnClickListener mDownloadOrLauch = new BannarClickListener(this);
	Thread mDownloadThread = new Thread(new BannarDownloadTask(this));
	AdapterView.OnItemClickListener mespiItemClickListener = new EpisodeItemClickListener(this);
	/**
	 * Current pinch zoom factor passed to setVideoScaleParam; onTouchEvent11 keeps it between 1
	 * and 3.
	 */
	private float scaleRate = 1.0f;
	private boolean mScale = false;
	private int mAxis = 0;
	/**
	 * True while a side panel is open through showMore; onSingleTapUp then closes panels with
	 * dealview instead of toggling the bar.
	 */
	boolean mFixController = false;
	View.OnClickListener mLisTodo = new ControllerClickListener(this);
	
	public MediaControllerView(Context context, UIControllerListener listener,
			Boolean limit) {
		super(context);
		mContext = context;
		mPlayListener = listener;
		mConfig = UIconfig.settings;
		mHaveBannar = mConfig.bannarEnabled;
		mHaveScreenShot = mConfig.screenShotEnabled;
		mIsLimit = limit;
		// Must run before createBannarUI below, whose layout and texts depend on the state it
		// sets.
		getBannarState();
		createControllerUI();
		// The seek bar stays disabled until startInit enables it; stopTimer disables it again.
		if (mPlaySeekBar != null)
			mPlaySeekBar.setEnabled(false);
		createTitleUI();
		if (mHaveBannar)
			createBannarUI();
		if (mHaveScreenShot)
			createCaptureUI();
		// Fixed here from the orientation at construction time; preparedDanmu reads it to decide
		// whether to show the danmu button.
		if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
			mIsfullScreen = false;
		} else {
			mIsfullScreen = true;
		}
		// Its callbacks are the inner GestureListener, fed by onTouchEvent11.
		mGestureDetector = new GestureDetector(mContext, new GestureListener());
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The two gesture overlays are added last, so in the FrameLayout's drawing order they sit
		// above the bar, title and banner.
		VoiceGestureUI();
		ProgressUI();
		// Reset so the first onSizeChanged only sets the flag instead of posting UPDATAUI.
		mChangeState = 0;
	}

	/**
	 * Builds the centred seek overlay: a 90 x 80 dp box with an arrow image and a time label,
	 * inside a full-size wrapper that starts GONE. onScroll shows it for horizontal drags, seekRel
	 * sets the arrow and the target time, and ACTION_UP in onTouchEvent11 hides it.
	 */
	private void ProgressUI() 
	{
		mGesturePlayLayout = new LinearLayout(mContext);
		mGesturePlayLayout.setGravity(Gravity.CENTER
				| Gravity.CENTER_HORIZONTAL);
		LinearLayout tmpLayout = new LinearLayout(mContext);
		tmpLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		tmpLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		tmpLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gesture = new ImageView(mContext);// 左右箭头
		tmpLayout.addView(gesture,params);
		mProgeressView= new TextView(mContext);
		mProgeressView.setText("00:00");
		mProgeressView.setTextColor(Color.WHITE);
		mProgeressView.setTextSize(14.0f);
		params.topMargin = (int) (4*Utils.density);
		tmpLayout.addView(mProgeressView,params);
		
		LinearLayout.LayoutParams tmpparams = new LinearLayout.LayoutParams((int)(90*Utils.density),(int)(80*Utils.density));
		tmpparams.gravity = Gravity.CENTER;
		mGesturePlayLayout.addView(tmpLayout,tmpparams);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mGesturePlayLayout.setVisibility(View.GONE);
		addView(mGesturePlayLayout,params);
	}

	/**
	 * Builds the volume overlay the same way as ProgressUI: an icon above a percentage label,
	 * hidden until a vertical drag. onScroll writes the percentage and swaps to the mute icon at
	 * volume 0.
	 */
	private void VoiceGestureUI()
	{
		mVoiceLayout = new LinearLayout(mContext);
		mVoiceLayout.setGravity(Gravity.CENTER
				| Gravity.CENTER_HORIZONTAL);
		LinearLayout tmpLayout = new LinearLayout(mContext);
		tmpLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		tmpLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));		
		tmpLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dragTime = new ImageView(mContext);// 音量大小
		dragTime.setImageDrawable(Utils.loadDrawable(
				"control_volume_center.png", DIRECTORY.CONTROLLERBASE, mContext, Utils.density/2));
		tmpLayout.addView(dragTime,params);
		mTimeView= new TextView(mContext);
		// Placeholder only; onScroll overwrites it with the real percentage in the same call that
		// makes the overlay visible.
		mTimeView.setText("8%");
		mTimeView.setTextColor(Color.WHITE);
		mTimeView.setTextSize(14.0f);
		params.topMargin = (int) (4*Utils.density);
		tmpLayout.addView(mTimeView,params);
		
		LinearLayout.LayoutParams tmpparams = new LinearLayout.LayoutParams((int)(90*Utils.density),(int)(80*Utils.density));
		tmpparams.gravity = Gravity.CENTER;
		mVoiceLayout.addView(tmpLayout,tmpparams);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mVoiceLayout.setVisibility(View.GONE);
		addView(mVoiceLayout,params);
	}

	/**
	 * Builds the banner from mBannarState: DOWNLOADING shows a percentage text above a 0 to 100
	 * progress bar, every other state shows an icon beside a headline and a sub-label. Its size
	 * and bottom margin depend on the orientation and on mIsShowController, so the banner is
	 * rebuilt through updateBANNAR, createUI or startInit rather than edited in place. Clicks go
	 * to mDownloadOrLauch.
	 */
	@SuppressLint("NewApi")
	private void createBannarUI() {
		mBannarLayout = new LinearLayout(mContext);
		mBannarLayout.setGravity(Gravity.CENTER);
		GradientDrawable drawable = new GradientDrawable();
		// Rounded background with a 50 dp corner radius, dark grey at alpha 242 of 255.
		drawable.setCornerRadius((int) (50*Utils.density));
		drawable.setColor(Color.rgb(25, 25, 25));
		drawable.setAlpha(242);
		mBannarLayout.setBackgroundDrawable(drawable);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,50);
		if (this.mBannarState == BannarState.DOWNLOADING) {
			mBannarLayout.setOrientation(LinearLayout.VERTICAL);
			mProgressTextView = new TextView(mContext);
			// Starting text; updateBANNARDownload rewrites it as the percentage rises.
			mProgressTextView.setText("下载中 00%");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				mProgressTextView.setAlpha(255);
			mProgressTextView.setAlpha(255);
			mProgressTextView.setTextColor(Color.WHITE);
			mProgressTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams progress_params;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mProgressTextView.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 15);
				progress_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (16 * Utils.density));
			} else {
				mProgressTextView.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 16);
				progress_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (20 * Utils.density));
			}
			mProgressTextView.getPaint().setFakeBoldText(true);
			progress_params.gravity = Gravity.CENTER_HORIZONTAL;
			mBannarLayout.addView(mProgressTextView, progress_params);
			LinearLayout progresslayout = new LinearLayout(mContext);
			progresslayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			mBannarLayout.addView(progresslayout, progress_params);
			mProgressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleHorizontal);
			
			LinearLayout.LayoutParams passparams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 5);
			passparams.gravity = Gravity.CENTER;
			passparams.leftMargin = (int) (22*Utils.density);
			passparams.rightMargin = (int) (22*Utils.density);
			mProgressBar.setMinimumHeight(1);
			
			// Range 0 to 100 so updateBANNARDownload can pass its percentage straight to
			// setProgress.
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			LayerDrawable layerDrawable;
			Drawable layers[];
			Drawable clipLayer;
			ClipDrawable d;
			// Replaces each layer of the platform horizontal progress drawable by its id: the
			// background and secondary layers get the track image, and the progress layer becomes
			// a ClipDrawable over the fill image, revealed from the left.
			layerDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
			layers = new Drawable[layerDrawable.getNumberOfLayers()];
			int layid;
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				layid = layerDrawable.getId(i);
				if (layid == android.R.id.background) {
					layers[i] = Utils.loadDrawable(
							"setting_bright_seekbar_background_1.9.png",
							DIRECTORY.COMMON, mContext, (Utils.density * 3/2));
				} else if (layid == android.R.id.progress) {
					clipLayer = layerDrawable.getDrawable(i);
					Drawable progressDrawable = Utils.loadDrawable(
							"setting_bright_seekbar_progress.9.png",
							DIRECTORY.COMMON, mContext, Utils.density * 3/2);
					d = new ClipDrawable(progressDrawable, Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					// Copying the old layer's level keeps the current fill; ClipDrawable levels
					// run from 0 to 10000.
					d.setLevel(clipLayer.getLevel());
					layers[i] = d;
				} else if (layid == android.R.id.secondaryProgress) {
					layers[i] = Utils.loadDrawable(
							"setting_bright_seekbar_background_1.9.png",
							DIRECTORY.COMMON, mContext, Utils.density *3/2);
				}
			}
			// A new LayerDrawable is built because the array holds replacement drawables, not the
			// layers of the original.
			layerDrawable = new LayerDrawable(layers);
			mProgressBar.setProgressDrawable(layerDrawable);
			progresslayout.addView(mProgressBar, passparams);
		} else {
			mBannarLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(mContext);
			mBannarText = new TextView(mContext);
			Drawable img = null;
			mBannarText.setGravity(Gravity.CENTER);
			mBannarText.setAlpha(255);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				mBannarText.setAlpha(255);
			mBannarText.setTextColor(Color.rgb(255, 255, 255));
			String str;
			// Icon scale factor: half of Utils.density in portrait and 11/20 of it in landscape,
			// e.g. 1.0 and 1.1 when the density is 2.
			float imgde = Utils.density/2;
			LinearLayout.LayoutParams banner_params;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				imgde = Utils.density/2;
				banner_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (16 * Utils.density));
			} else {
				imgde = Utils.density * 11 / 20;
				banner_params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (20 * Utils.density));
			}
			layout.addView(mBannarText, banner_params);
			mBannarImage = new TextView(mContext);
			mBannarImage.setTextColor(Color.rgb(255, 255, 255));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				mBannarImage.setAlpha(255);
			mBannarImage.setAlpha(255);
			
			mBannarImage.setGravity(Gravity.TOP
					| Gravity.CENTER_HORIZONTAL);
			layout.addView(mBannarImage, banner_params);
			// Labels by state: DOWNLOADED offers to install, INSTALLED offers to open, and any
			// other state offers the download; only the last two switch headline when mIsLimit is
			// set.
			if (mBannarState == BannarState.DOWNLOADED) {
				img = Utils.loadDrawable(
						"icon_ok.png", DIRECTORY.COMMON,
						mContext, imgde);
				str = "点击安装";
				mBannarImage.setText("腾讯视频等你");
			} else if (mBannarState == BannarState.INSTALLED) {
				img = Utils.loadDrawable(
						"icon_open.png",
						DIRECTORY.COMMON, mContext, imgde);
				str = "更多推荐";
				if(mIsLimit)
					str = "看完整版";
				mBannarImage.setText("打开腾讯视频");
			} else {
				img = Utils.loadDrawable(
						"icon_download.png",
						DIRECTORY.COMMON, mContext, imgde);
				str = "更多推荐";
				if(mIsLimit)
					str = "看完整版";
				mBannarImage.setText("下载腾讯视频");
			}
			mBannarText.getPaint().setFakeBoldText(true);
			mBannarText.setText(str);
			mBannarText.setTextColor(Color.rgb(255, 112, 0));
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mBannarImage.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 12);
				mBannarText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 14);
			} else {
				mBannarImage.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 13);
				mBannarText.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 15);
			}			
			imageView.setImageDrawable(img);
			mBannarLayout.addView(imageView);
			mBannarLayout.addView(layout);
		}
		LayoutParams layout_params;
		// With the bar hidden the banner sits just above the bottom edge; with the bar shown the
		// bottom margin is the bar height plus a gap, e.g. portrait at density 2 gives 80 + 8 = 88
		// px, so the banner clears the bar.
		if (!mIsShowController) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				layout_params = new LayoutParams((int) (115 * Utils.density),
						(int) (38 * Utils.density));
				layout_params.bottomMargin = (int) (5 * Utils.density);
				layout_params.rightMargin = (int) (5 * Utils.density);
			} else {
				layout_params = new LayoutParams((int) (125 * Utils.density),
						(int) (45 * Utils.density));
				layout_params.bottomMargin = (int) (10 * Utils.density);
				layout_params.rightMargin = (int) (15 * Utils.density);
			}
		} else {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				layout_params = new LayoutParams((int) (115 * Utils.density),
						(int) (38 * Utils.density));
				layout_params.bottomMargin = getCurrentHeigth()
						+ (int) (4 * Utils.density);
				layout_params.rightMargin = (int) (5 * Utils.density);
			} else {
				layout_params = new LayoutParams((int) (125 * Utils.density),
						(int) (45 * Utils.density));
				layout_params.bottomMargin = getCurrentHeigth()
						+ (int) (5 * Utils.density);
				layout_params.rightMargin = (int) (15 * Utils.density);
			}
		}
		// Anchored to the bottom-right corner; the margins above set its distance from those
		// edges.
		layout_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mBannarLayout.setOnClickListener(mDownloadOrLauch);
		// During a DLNA session the banner is still built and added, but kept GONE.
		if (mIsDlnaShowing)
			mBannarLayout.setVisibility(View.GONE);
		addView(mBannarLayout, layout_params);
	}

	/**
	 * Adds the screenshot button at the right edge, vertically centred. In portrait the layout is
	 * hidden and its click listener dropped; showController and hideController toggle its
	 * visibility only in landscape.
	 */
	private void createCaptureUI() {
		mScreenShotLayout = new LinearLayout(mContext);
		mScreenShotLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		mScreenShotBtn = new ImageView(mContext);
		mScreenShotBtn.setImageDrawable(Utils.loadDrawable(
				"screen_shot.png", DIRECTORY.CONTROLLERBASE, mContext, Utils.density/2));
		LayoutParams params = new LayoutParams( (int) (79 * Utils.density),
				(int) (60 * Utils.density));
		mScreenShotBtn.setOnClickListener(new CaptureClickListener(this));
		mScreenShotLayout.addView(mScreenShotBtn, params);
		addView(mScreenShotLayout);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mScreenShotLayout.setVisibility(View.GONE);
			mScreenShotBtn.setOnClickListener(null);
		}
	}

	/**
	 * Builds the bottom bar left to right: play/pause, next, left time label, weighted seek bar,
	 * right time label, total time, full-screen, definition and episode. Orientation chooses
	 * paddings and which items show: portrait hides next, the left time label, definition and
	 * episode, while landscape hides the right time label and full-screen. The bar's height comes
	 * from getCurrentHeigth, which createBannarUI also uses to keep the banner above it.
	 */
	private void createControllerUI() {
		mControllerLayout = new ControllerLayout(mContext);
		mControllerLayout.setGravity(Gravity.BOTTOM);
		mControllerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mControllerLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		// Taps on empty bar area go to mLisTodo, the same listener the title bar and side panels
		// use.
		mControllerLayout.setOnClickListener(mLisTodo);
		// start pause button
		mStartPauseButton = new ImageView(mContext);
		// The icon follows mVideoState, so a rebuild during playback keeps the pause icon.
		if (mVideoState == VideoState.PLAY_START)
			mStartPauseButton.setImageDrawable(setbg(
					"control_icon_pause_n.png",
					"control_icon_pause_s.png", DIRECTORY.CONTROLLERBASE));
		else
			mStartPauseButton.setImageDrawable(setbg(
					"control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
		int params_num = 0, params_num1 = 0;
		// Left and right padding for the play and next buttons: 18 and 14 dp in landscape, 22.5
		// and 18 dp in portrait, each multiplied by Utils.density.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			params_num = (int) (18 * Utils.density);
			params_num1 = (int) (14 * Utils.density);
		} else {
			params_num = (int) (22.5 * Utils.density);
			params_num1 = (int) (18 * Utils.density);
		}
		mStartPauseButton.setPadding(params_num, 0, params_num1, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mStartPauseButton.setScaleType(ScaleType.CENTER);
		mControllerLayout.addView(mStartPauseButton, params);
		mStartPauseButton
				.setOnClickListener(new PlayPauseClickListener(this));
		// next button
		mNextButton = new ImageView(mContext);
		mNextButton.setImageDrawable(
				setbgWithScale(
						"control_icon_next_n.png",
						"control_icon_next_s.png",
						DIRECTORY.CONTROLLERBASE,0.5f,0.5f));
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mNextButton.setScaleType(ScaleType.CENTER);
		mNextButton.setPadding(params_num, 0, params_num1, 0);
		mControllerLayout.addView(mNextButton, params);
		mNextButton.setOnClickListener(new NextEpisodeClickListener(this));
		// Next is shown only when episodes are enabled, the screen is landscape, the listener has
		// episode info and the current item is not the last; dealview applies the same test again
		// later.
		if ((mConfig != null && !mConfig.episodeEnabled)
				|| Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
				|| mPlayListener == null
				|| mPlayListener.getEpisodeInfo() == null
				|| mPlayListener.getEpisodeInfo().isLastItem())
			mNextButton.setVisibility(View.GONE);
		// mCurrentPlayTimeBefore
		mCurrentPlayTimeBefore = new TextView(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mCurrentPlayTimeBefore.setGravity(Gravity.CENTER);
		mCurrentPlayTimeBefore.setText("00:00");
		mCurrentPlayTimeBefore.setTextColor(Color.rgb(255, 255, 255));
		int params_num2 = (int) (10 * Utils.density);
		int params_num3 = (int) (10 * Utils.density);
		mCurrentPlayTimeBefore.setPadding(params_num2, 0, params_num3, 0);
		params.rightMargin = (int) (10 * Utils.density);
		mControllerLayout.addView(mCurrentPlayTimeBefore, params);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mCurrentPlayTimeBefore.setVisibility(View.GONE);
		}
		mCurrentPlayTimeBefore
				.setOnClickListener(new ResetHideTimerClickListener(this));
		LinearLayout tmpSeekBarLayout = new LinearLayout(mContext);
		tmpSeekBarLayout.setGravity(Gravity.CENTER);
		tmpSeekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		// play seek bar
		mIsSeeking = false;
		mPlaySeekBar = new SeekBar(mContext);
		int seek_params_num1 = (int) (10 * Utils.density);
		int seek_params_num2 = (int) (10 * Utils.density);
		mPlaySeekBar.setPadding(seek_params_num1, 0, seek_params_num2, 0);
		// Weight 1 lets the seek bar take whatever width the fixed-size items leave.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		mPlaySeekBar.setMinimumHeight((int) (3 * Utils.density));
		mPlaySeekBar.setIndeterminate(false);
		// Same layer replacement as the banner's progress bar, but the progress layer uses a
		// different fill image.
		LayerDrawable layerDrawable = (LayerDrawable) mPlaySeekBar
				.getProgressDrawable();
		Drawable layers[] = new Drawable[layerDrawable.getNumberOfLayers()];
		int layid;
		Drawable clipLayer;
		ClipDrawable d;
		for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
			layid = layerDrawable.getId(i);
			if (layid == android.R.id.background) {
				layers[i] = Utils
						.loadDrawable(
								"setting_bright_seekbar_background_1.9.png",
								DIRECTORY.COMMON, mContext, Utils.density * 3/2);
			} else if (layid == android.R.id.progress) {
				clipLayer = layerDrawable.getDrawable(i);
				Drawable progressDrawable = Utils.loadDrawable(
						"progress_bg04.9.png",
						DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3/2);
				d = new ClipDrawable(progressDrawable, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
				d.setLevel(clipLayer.getLevel());
				layers[i] = d;
			} else if (layid == android.R.id.secondaryProgress) {
				layers[i] = Utils
						.loadDrawable(
								"setting_bright_seekbar_background_1.9.png",
								DIRECTORY.COMMON, mContext, Utils.density * 3/2);
			}
		}
		layerDrawable = new LayerDrawable(layers);
		mPlaySeekBar.setProgressDrawable(layerDrawable);
		mPlaySeekBar.setFocusable(true);
		// Thumb scale: half of Utils.density in landscape and 9/20 of it in portrait.
		float thumdes = Utils.density/2;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) 
			thumdes = Utils.density * 9 / 20;		
		Drawable thumb = Utils.loadDrawable("progress_button.png",
				DIRECTORY.CONTROLLERBASE, mContext, thumdes);
		mPlaySeekBar.setThumb(thumb);
		// Progress is per mille of the duration: 0 to 1000, e.g. 450 marks 45%; seekRel writes
		// 1000 * position / duration.
		mPlaySeekBar.setMax(1000);
		// Lets the thumb overhang the track ends by half its intrinsic width.
		mPlaySeekBar.setThumbOffset(thumb.getIntrinsicWidth()/2);
		try {
			java.lang.reflect.Method usr = mPlaySeekBar.getClass().getMethod(
					"setEnableRoundCorner", boolean.class);
			usr.invoke(mPlaySeekBar, false);
		} catch (NoSuchMethodException e) {
			// not every SeekBar has setEnableRoundCorner
		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
		mPlaySeekBar.setSecondaryProgress(0);
		// Sets the private ProgressBar field through Utils.setFieldValue, matching
		// setIndeterminate(false) above.
		Utils.setFieldValue(mPlaySeekBar, "mOnlyIndeterminate",
				Boolean.valueOf(false));
		mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		tmpSeekBarLayout.addView(mPlaySeekBar, params);
		// Base width 200 px plus a share of the spare width through weight 1.
		params = new LinearLayout.LayoutParams(200, LayoutParams.MATCH_PARENT, 1);
		mControllerLayout.addView(tmpSeekBarLayout, params);
		// current time
		mCurrentPlayTime = new TextView(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mCurrentPlayTime.setGravity(Gravity.CENTER);
		mCurrentPlayTime.setText("00:00");
		mCurrentPlayTime.setTextColor(Color.rgb(255, 255, 255));
		int CurrentPlayTime_num1 = (int) (10 * Utils.density);
		mCurrentPlayTimeBefore
				.setPadding(CurrentPlayTime_num1, 0, 0, 0);
		params.leftMargin = (int) (10 * Utils.density);
		mCurrentPlayTime
				.setOnClickListener(new ResetHideTimerOnClickListener(this));
		mControllerLayout.addView(mCurrentPlayTime, params);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			mCurrentPlayTime.setVisibility(View.GONE);
		mTotleTime = new TextView(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mTotleTime.setGravity(Gravity.CENTER);
		// mLastTotleTime outlives rebuilds, so a bar recreated by updateUI shows the last known
		// total instead of zero; the portrait placeholder carries a leading slash because that
		// label follows the current time.
		if (mLastTotleTime != 0)
			setTotalTime(mLastTotleTime);
		else {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
				mTotleTime.setText("00:00");
			} else {
				mTotleTime.setText("/00:00");
			}
		}
		mTotleTime.setOnClickListener(new ResetHideTimerOnTapListener(this));
		mTotleTime.setTextColor(Color.rgb(136, 136, 136));
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			params.leftMargin = (int) (15 * Utils.density);
		params.rightMargin = (int) (15 * Utils.density);
		mControllerLayout.addView(mTotleTime, params);
		mFullScreen = new ImageView(mContext);
		mFullScreen.setImageDrawable(
				setbgWithScale(
						"control_icon_full_screen_n.png",
						"control_icon_full_screen_p.png",
						DIRECTORY.CONTROLLERBASE,0.5f,0.5f));
		int params_num_1 = (int) (9 * Utils.density);
		int params_num_2 = (int) (18 * Utils.density);
		mFullScreen.setPadding(params_num_1, 0, params_num_2, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mFullScreen.setScaleType(ScaleType.CENTER);
		mControllerLayout.addView(mFullScreen, params);
		mFullScreen.setOnClickListener(mFullScreenLis);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			mFullScreen.setVisibility(View.GONE);
		// The first state set that matches wins, so pressed or focused text turns orange, plain
		// enabled text stays white, and EMPTY_STATE_SET is the fallback.
		int[][] states = {
				View.PRESSED_ENABLED_STATE_SET,
				View.ENABLED_FOCUSED_STATE_SET,
				View.ENABLED_STATE_SET,
				View.FOCUSED_STATE_SET,
				View.EMPTY_STATE_SET };
		int[] colors = { Color.parseColor("#FF7F00"),// pressed
				Color.parseColor("#FF7F00"),// enabled and focused
				Color.parseColor("#FFFFFF"), // enabled
				Color.parseColor("#FF7F00"), // focused
				Color.parseColor("#FFFFFF") };// empty
		ColorStateList colorlist = new ColorStateList(states, colors);
	
		mDefination = new TextView(mContext);
		int mdefination_params_num1 = (int) (18 * Utils.density);
		int mdefination_params_num2 = (int) (15 * Utils.density);
		mDefination.setPadding(mdefination_params_num1, 0,
				mdefination_params_num2, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Shows the first two characters of the current episode's subtitle, or a default label
		// when the listener, video info, episode or subtitle is null.
		if (mPlayListener == null
				|| mPlayListener.getVideoInfoUI() == null
				|| mPlayListener.getVideoInfoUI().getEpisode() == null
				|| mPlayListener.getVideoInfoUI().getEpisode().getSubtitle() == null)
			mDefination.setText("标清");
		else
			mDefination.setText(mPlayListener.getVideoInfoUI()
					.getEpisode().getSubtitle().substring(0, 2));
		mDefination.setTextColor(colorlist);
		mDefination.setGravity(Gravity.CENTER);
		mControllerLayout.addView(mDefination, params);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) 
			mDefination.setVisibility(View.GONE);
		if (mConfig != null && mConfig.definitionEnabled == false)
			mDefination.setVisibility(View.GONE);
		mDefination.setOnClickListener(mDefnClickListener);
		mEpisode = new TextView(mContext);
		int mEpisode_params_num1 = (int) (15 * Utils.density);
		int mEpisode_params_num2 = (int) (15 * Utils.density);
		mEpisode.setPadding(mEpisode_params_num1, 0, mEpisode_params_num2, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (mPlayListener == null
				|| mPlayListener.getVideoInfoUI() == null
				|| mPlayListener.getVideoInfoUI().getTitle() == null)
			mEpisode.setText("剧集");
		else
			mEpisode.setText(mPlayListener.getVideoInfoUI().getTitle());
		mEpisode.setSingleLine(true);
		mEpisode.setTextColor(colorlist);
		mEpisode.setGravity(Gravity.CENTER);
		// The episode button hides when the config turns episodes off, or when a listener exists
		// without episode info; a null listener leaves it visible here, though portrait hides it
		// further down.
		if (mConfig == null || mConfig.episodeEnabled == true) {
			if (mPlayListener != null	&& mPlayListener.getEpisodeInfo() == null)
				mEpisode.setVisibility(View.GONE);
		}
		else 
			mEpisode.setVisibility(View.GONE);
		
		// The episode panel is built here only when none exists; startInit removes it and builds a
		// fresh one later.
		if (mEspiLayout == null)
			if(mPlayListener != null && mPlayListener.getEpisodeInfo() != null )
				espiListShow(mPlayListener.getEpisodeInfo());
			else
				Logger.log(FILENAME, 0 , Logger.LEVEL_VERBOSE,TAG,"暂时没有剧集信息");
		mControllerLayout.addView(mEpisode, params);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mEpisode.setVisibility(View.GONE);
		}
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mCurrentPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mCurrentPlayTimeBefore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mTotleTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mEpisode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mDefination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			mCurrentPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mTotleTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mCurrentPlayTimeBefore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mEpisode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			mDefination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		mEpisode.setOnClickListener(mespiClickListener);
		// Height from getCurrentHeigth: 40 dp in portrait, 52 dp in landscape.
		LayoutParams controllerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				getCurrentHeigth());
		controllerParams.gravity = Gravity.BOTTOM;
		// Runs after every time view exists, so it can hide them all for live content.
		deallive();
		addView(mControllerLayout, controllerParams);
	}

	/**
	 * Builds the top bar: back button, title with weight 0.5, danmu toggle, DLNA button, more
	 * button, and a battery and clock block. Each item starts from config flags and fields, then
	 * dealTitleView(true) applies the orientation rules and, in landscape, the slide-in.
	 */
	private void createTitleUI() {
		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTitleLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		mTitleLayout.setOnClickListener(mLisTodo);
		// back button
		mBack = new ImageView(mContext);
		int BACK_PADDING1 = (int) (16 * Utils.density);
		mBack.setPadding(BACK_PADDING1, 0, 0, 0);
		mBack.setImageDrawable(setbg("ic_back_bg_player.png",
				"ic_back_bg_player_s.png", DIRECTORY.COMMON));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mBack.setScaleType(ScaleType.CENTER);
		mTitleLayout.addView(mBack, params);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(mBackListener);
		//title
		mTitle = new TextView(mContext);
		if (mPlayListener == null || mPlayListener.getVideoInfoUI() == null
				|| mPlayListener.getVideoInfoUI().getTitle() == null)
			mTitle.setText("");
		else
			mTitle.setText(mPlayListener.getVideoInfoUI().getTitle());
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) 
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		else
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTitle.setTextColor(Color.rgb(255, 255, 255));
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TruncateAt.END);
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT, 0.5f);
		mTitle.setOnClickListener(new ControllerShowClickListener(this));
		mTitleLayout.addView(mTitle, params);
		mDanmu = new TextView(mContext);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (12 * Utils.density);
		params.rightMargin = (int) (12 * Utils.density);
		params.gravity = Gravity.CENTER;
		mDanmu.setGravity(Gravity.CENTER);
		mDanmu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// mIsBullet picks the on or off label, colour and background image.
		if (!mIsBullet) 
		{
			mDanmu.setText("弹幕");
			mDanmu.setTextColor(Color.WHITE);
			mDanmu.setBackgroundDrawable(Utils.loadDrawable(
					"bullet_off.png", DIRECTORY.COMMON,
					mContext, Utils.density * 4/5));
		}
		else
		{
			mDanmu.setText("     弹幕");	
			mDanmu.setTextColor(Color.rgb(255, 112, 0));
			mDanmu.setBackgroundDrawable(Utils.loadDrawable(
					"bullet_on.png", DIRECTORY.COMMON,
					mContext, Utils.density * 4/5));
		}
		mTitleLayout.addView(mDanmu, params);
		mDanmu.setOnClickListener(mDanmuListener);
		// Shown only when the config enables danmu, the current video has danmu according to
		// preparedDanmu (mIsHaveDanmu) and UIconfig.danmuAvailable is set.
		if (mConfig != null && mConfig.danmuEnabled == true&& mIsHaveDanmu && UIconfig.danmuAvailable)
			mDanmu.setVisibility(View.VISIBLE);
		else
			mDanmu.setVisibility(View.GONE);
		int DLNA_PADDING1 = (int) (12 * Utils.density);
		int DLNA_PADDING2 = (int) (12 * Utils.density);
		mDlna = new ImageView(mContext);
		mDlna.setScaleType(ScaleType.CENTER);
		mDlna.setImageDrawable(setbgWithScale("icon_tv_small.png",
				"icon_tv_small.png", DIRECTORY.DLNA, 0.6666667f, 0.6666667f));
		mDlna.setPadding(DLNA_PADDING1, 0, DLNA_PADDING2, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTitleLayout.addView(mDlna, params);
		mDlna.setOnClickListener(mDlnaListener);
		if (!mConfig.dlnaEnabled)
			mDlna.setVisibility(View.GONE);
		// This decides the final state: visible when no DLNA session is showing and the config is
		// null or allows DLNA.
		if (!mIsDlnaShowing && (mConfig == null || (mConfig != null && mConfig.dlnaEnabled)))
			mDlna.setVisibility(View.VISIBLE);
		else
			mDlna.setVisibility(View.GONE);
		int MORE_PADDING1 = (int) (12 * Utils.density);
		int MORE_PADDING2 = (int) (12 * Utils.density);
		mMore = new ImageView(mContext);
		mMore.setScaleType(ScaleType.CENTER);
		mMore.setImageDrawable(setbgWithScale("player_morebt_normal.png",
				"player_morebt_hover.png", DIRECTORY.COMMON, 0.6666667f, 0.6666667f));
		mMore.setPadding(MORE_PADDING1, 0, MORE_PADDING2, 0);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if(mConfig != null && !mConfig.moreEnabled)
			mMore.setVisibility(View.GONE);
		mTitleLayout.addView(mMore, params);
		mMore.setOnClickListener(mShowMoreListener);
		mPowerLayout = new LinearLayout(mContext);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.setOrientation(LinearLayout.VERTICAL);
		mPower = new BatteryView(mContext);
		mPower.setScaleType(ScaleType.CENTER);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.5f);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.addView(mPower, params);
		ClockView mClock = new ClockView(mContext);
		mClock.setGravity(Gravity.CENTER);
		mClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.5f);
		mClock.setTextColor(Color.rgb(179, 179, 179));
		mPowerLayout.setOnClickListener(new ControllerTimeoutClickListener(this));
		mPowerLayout.addView(mClock, params);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (12 * Utils.density);
		params.rightMargin = (int) (16 * Utils.density);
		params.gravity = Gravity.CENTER;
		mTitleLayout.addView(mPowerLayout, params);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,getCurrentHeigth());
		titleParams.gravity = Gravity.TOP;
		addView(mTitleLayout, titleParams);
		// Passing true also plays the landscape slide-in; in portrait it strips the bar down to
		// the back button.
		dealTitleView(true);
	}

	/**
	 * Rebuilds the bar, title, banner and screenshot views after updateUI removed them.
	 * mIsShowController is set before createBannarUI so the banner is placed above the bar. If the
	 * bar is visible, HIDE_CONTROLLER is reposted 5 s ahead and any pending HIDE_BANNAR is
	 * cancelled.
	 */
	private void createUI() {
			createControllerUI();
			createTitleUI();
		mIsShowController = true;
		if (mHaveBannar)
			createBannarUI();
		if (mHaveScreenShot)
			createCaptureUI();
		if (mControllerLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(HIDE_CONTROLLER);
			mHandler.removeMessages(HIDE_BANNAR);
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER,5 * 1000);
		} else if (mHaveBannar) {
			mHandler.removeMessages(HIDE_BANNAR);
		}
	}

	/**
	 * In portrait the title bar stays visible but transparent, only the back button can remain,
	 * and isShow is ignored. In landscape, isShow slides the bar down from 110 px above over 100
	 * ms and refreshes the back, title, danmu, more and power items; otherwise it slides the bar
	 * up, attaches TitleFadeOutListener and changes no visibility itself.
	 */
	private void dealTitleView(boolean isShow) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTitleLayout.setVisibility(View.VISIBLE);
			if (mConfig != null && mConfig.smallScreenBackEnabled == false) {
				// INVISIBLE rather than GONE keeps the back button's space in the row; the click
				// listener is dropped as well.
				mBack.setVisibility(INVISIBLE);
				mBack.setOnClickListener(null);
			} else
				mBack.setVisibility(View.VISIBLE);
			mTitle.setVisibility(INVISIBLE);
			mDanmu.setVisibility(View.GONE);
			mMore.setVisibility(View.GONE);
			mPowerLayout.setVisibility(View.GONE);
			mTitleLayout.setBackgroundColor(0x00000000);
		} else {
			mTitleLayout.setBackgroundDrawable(Utils.loadDrawable(
					"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
			if (isShow) {
				mFadeInAnim = new TranslateAnimation(
						Animation.ABSOLUTE,0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, -110f, Animation.ABSOLUTE,0f);	
				mFadeInAnim.reset();
				mFadeInAnim.setDuration(100);
				mTitleLayout.setVisibility(View.VISIBLE);
				mTitleLayout.setAnimation(mFadeInAnim);
				if (mConfig != null && mConfig.fullScreenBackEnabled == false) {
					mBack.setVisibility(INVISIBLE);
					mBack.setOnClickListener(null);
				} else
					mBack.setVisibility(View.VISIBLE);
				if (mPlayListener == null
						|| mPlayListener.getVideoInfoUI() == null
						|| mPlayListener.getVideoInfoUI().getTitle() == null)
					mTitle.setText("");
				else
					mTitle.setText(mPlayListener.getVideoInfoUI().getTitle());
				mTitle.setVisibility(View.VISIBLE);
				if (mConfig != null && mConfig.danmuEnabled == true && mIsHaveDanmu && UIconfig.danmuAvailable)
					mDanmu.setVisibility(View.VISIBLE);
				else 
					mDanmu.setVisibility(View.GONE);
				if (mConfig != null && mConfig.moreEnabled == false) {
					mMore.setVisibility(View.GONE);
					mMore.setOnClickListener(null);
				} else
					mMore.setVisibility(View.VISIBLE);
				mPowerLayout.setVisibility(View.VISIBLE);
				mFadeInAnim.startNow();
			} else {
				mFadeOutAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -110f);
				mFadeOutAnim.reset();
				mFadeOutAnim.setDuration(100);
				mFadeOutAnim
						.setAnimationListener(new TitleFadeOutListener(this));
				mTitleLayout.setAnimation(mFadeOutAnim);
				mFadeOutAnim.startNow();
			}
		}
	}

	/**
	 * Closes any open side panel (definition, episode or more) with a 200 ms slide to the right,
	 * clears mFixController, cancels pending DEALVIEW and HIDE_CONTROLLER, shows the controller
	 * and reposts HIDE_CONTROLLER 5 s ahead. onSingleTapUp calls it when a tap arrives while a
	 * panel is pinned.
	 */
	final void dealview() 
	{
		mIsSeeking = false;
		if (mDefnLayout != null && mDefnLayout.getVisibility() == View.VISIBLE) {
			// Slides from x = 300 to x = 600 px; mFadeOutAnimlis receives the animation events.
			mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 300f,
					Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
			mFadeOutAnim.reset();
			mFadeOutAnim.setDuration(200);
			mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);
			mDefnLayout.setAnimation(mFadeOutAnim);
			mFadeOutAnim.startNow();
		}
		if (mEspiLayout != null && mEspiLayout.getVisibility() == View.VISIBLE) {
			mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 300f,
					Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
			mFadeOutAnim.reset();
			mFadeOutAnim.setDuration(200);
			mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);
			mEspiLayout.setAnimation(mFadeOutAnim);
			mFadeOutAnim.startNow();
		}
		if (mShowMoreLayout != null
				&& mShowMoreLayout.getVisibility() == View.VISIBLE) {
			mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0f);
			mFadeOutAnim.reset();
			mFadeOutAnim.setDuration(200);
			mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);
			mShowMoreLayout.setAnimation(mFadeOutAnim);
			mFadeOutAnim.startNow();
		}
		mFixController = false;
		mHandler.removeMessages(DEALVIEW);
		mHandler.removeMessages(HIDE_CONTROLLER);
		showController();
		if (mHaveBannar && !mIsDlnaShowing) {
			mBannarLayout.setVisibility(View.VISIBLE);
			if (mBannarLayout != null
					&& mBannarLayout.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(HIDE_BANNAR);
			} else {
				mBannarLayout.setVisibility(View.VISIBLE);
			}
		}
		// Same visibility rule for the next button as when the bar is built: landscape, episodes
		// enabled, episode info present, not the last item.
		if ((mConfig != null && mConfig.episodeEnabled == true)&& Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE 
				&& mPlayListener != null && mPlayListener.getEpisodeInfo() != null && !mPlayListener.getEpisodeInfo().isLastItem())
			mNextButton.setVisibility(View.VISIBLE);
		else
			mNextButton.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5*1000);
	}

	/**
	 * Rebuilds the definition panel from the list: one centred row per entry with dividers between
	 * rows, the entry matching currentDefn in orange. A null list returns before anything changes;
	 * an empty list gives an empty panel. Any earlier panel is removed first, and the new one is
	 * added 230 dp wide at the right, full height and GONE until shown.
	 */
	final void defnListShow(List<Episode> defns,
			String currentDefn) {
		if (defns == null)
			return;
		mDefnInfoUIs = defns;
		if (mDefnLayout != null) {
			mDefnLayout.setVisibility(View.GONE);
			removeView(mDefnLayout);
			mDefnLayout = null;
		}
		mDefnLayout = new LinearLayout(mContext);
		mDefnLayout.setOnClickListener(mLisTodo);
		mDefnLayout.setGravity(Gravity.CENTER);
		mDefnLayout.setOrientation(LinearLayout.VERTICAL);
		mDefnLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		LinearLayout tmpButtonGroup = new LinearLayout(mContext);
		tmpButtonGroup.setOrientation(LinearLayout.VERTICAL);
		TextView text;
		TextView division;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < defns.size(); i++) {
			text = new TextView(mContext);
			text.setText(defns.get(i).getSubtitle());
			// Matching is by title while the row shows the subtitle; when no title equals
			// currentDefn, nothing is highlighted and mCurrentDefn keeps its previous value.
			if (defns.get(i).getTitle().equals(currentDefn)) {
				mCurrentDefn = currentDefn;
				text.setTextColor(Color.rgb(255, 112, 0));
			} else
				text.setTextColor(Color.WHITE);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			text.setGravity(Gravity.CENTER);
			// Each row's id is its list index, 0 to size - 1.
			text.setId(i);
			text.setOnClickListener(getRadioButtonListener(i));
			params = new LinearLayout.LayoutParams((int) (180 * Utils.density),
					LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) (15 * Utils.density);
			params.gravity = Gravity.CENTER;
			tmpButtonGroup.addView(text, params);
			// Dividers go only between rows, so n entries get n - 1 lines.
			if (i != defns.size() - 1) {
				division = new TextView(mContext);
				params = new LinearLayout.LayoutParams((int) (180 * Utils.density),
						(int) (1 * Utils.density));
				params.topMargin = (int) (15 * Utils.density);
				division.setBackgroundDrawable(Utils.loadDrawable(
						"control_line_heng.png", DIRECTORY.CONTROLLERBASE, mContext, Utils.density/2));
				tmpButtonGroup.addView(division, params);
			}
		}
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDefnLayout.addView(tmpButtonGroup, params);
		LayoutParams layoutParams = new LayoutParams((int) (230 * Utils.density), LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.RIGHT;
		addView(mDefnLayout, layoutParams);
		mDefnLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the episode panel: a three-column grid of EpisodeAdapter cells, 180 dp wide, inside a
	 * 250 dp right-aligned full-height panel that starts GONE. It does not remove an earlier
	 * panel; createControllerUI calls it only when none exists, and startInit removes the old one
	 * before calling it.
	 */
	private void espiListShow(EpisodeInfo episodeInfo) {
		if (episodeInfo == null)
			return;
		mEspiLayout = new LinearLayout(mContext);
		mEspiLayout.setOnClickListener(mLisTodo);
		mEspiLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mEspiLayout.setOrientation(LinearLayout.VERTICAL);
		mEspiLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		mEspiGridView = new GridView(mContext);
		mEspiGridView.setVerticalScrollBarEnabled(false);
		mEspiGridView.setAdapter(new EpisodeAdapter(mContext, episodeInfo));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (180 * Utils.density), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Three 50 dp columns; EpisodeAdapter.getView draws its dividers for this same column
		// count.
		mEspiGridView.setNumColumns(3);
		mEspiGridView.setColumnWidth((int) (50 * Utils.density));
		mEspiGridView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mEspiGridView.setOnItemClickListener(mespiItemClickListener);
		params.topMargin = (int) (20 * Utils.density);
		mEspiLayout.addView(mEspiGridView, params);
		LayoutParams layoutParams = new LayoutParams( (int) (250 * Utils.density), LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.RIGHT;
		addView(mEspiLayout, layoutParams);
		mEspiLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets INSTALLED when the package manager finds the companion app's package, else DOWNLOADED
	 * when the package file exists in the download directory, else NODOWNLOAD. Only these three
	 * states are set here; a missing package is an expected case and is just logged.
	 */
	private void getBannarState() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					"com.tencent.qqlive", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			Logger.log(FILENAME, 0 , Logger.LEVEL_VERBOSE,TAG,"not install com.tencent.qqlive!");
		}
		if (packageInfo != null) {
			mBannarState = BannarState.INSTALLED;
		} else {
			File tmpFile = StorageFileHelper.getFile(AppConfig.getContext(),
					"download", "TencentVideo.apk");
			if (tmpFile.exists())
				mBannarState = BannarState.DOWNLOADED;
			else
				mBannarState = BannarState.NODOWNLOAD;
		}
	}

	/**
	 * Bar height in pixels: 40 dp in portrait or 52 dp in landscape times Utils.density, e.g. 80
	 * or 104 px when the density is 2. Both bars and the banner's bottom margin use it.
	 */
	final int getCurrentHeigth() {
		int layout_heigth = 0;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
			layout_heigth = 40;			
		else
			layout_heigth = 52;		
		return (int) (layout_heigth * Utils.density);
	}

	private OnClickListener getRadioButtonListener(int index) {
		return new DefinitionClickListener(this);
	}

	/**
	 * The mHaveBannar check mirrors the constructor, which builds the banner only when that flag
	 * is set.
	 */
	final void hideBannar() {
		if (mHaveBannar)
			mBannarLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the bar with a 100 ms slide down by 110 px, slides the title bar out through
	 * dealTitleView(false) and hides the screenshot button in landscape. The banner is not hidden
	 * here; it only plays a shrink animation, BannerShrinkAnimation in portrait or
	 * BannerShrinkLargeAnimation in landscape.
	 */
	final void hideController() {
		mIsShowController = false;
		mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 110f);
		mFadeOutAnim.reset();
		mFadeOutAnim.setDuration(100);
		mControllerLayout.setVisibility(View.GONE);
		mControllerLayout.setAnimation(mFadeOutAnim);
		mFadeOutAnim.startNow();
		dealTitleView(false);
		if (mHaveScreenShot && mScreenShotLayout != null
				&& Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			mScreenShotLayout.setVisibility(View.GONE);
		if (mHaveBannar) {
			Animation anim = null;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				anim = new BannerShrinkAnimation(this);
			} else {
				anim = new BannerShrinkLargeAnimation(this);
			}
			anim.setDuration(100);
			mBannarLayout.startAnimation(anim);
		}
	}

	/**
	 * Instance initialisers run before the constructor body wherever they are written, so mHandler
	 * already exists when createUI, startInit and the listeners post to it.
	 */
	Handler mHandler = new ControllerHandler(this);
	private Animation.AnimationListener mFadeOutAnimlis = new ControllerAnimationListener(this);
	/**
	 * The null check makes repeated calls from onAttachedToWindow and startInit register at most
	 * once. A failure is swallowed and still leaves mVolumeReceiver set, so no retry happens until
	 * unRegisterReceiver clears it.
	 */
	private void registerReceiver() {
		if (mVolumeReceiver == null) {
			mVolumeReceiver = new VolumeReceiver();
			IntentFilter mFilter = new IntentFilter();
			// The platform's volume-change broadcast action, given as a raw string.
			mFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
			try {
				mContext.registerReceiver(mVolumeReceiver, mFilter);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Restarts a delayed message: any pending copy of msgType is removed first, so repeated calls
	 * leave one message due delayTime ms after the latest call.
	 */
	final void resetMessage(int msgType, long delayTime) 
	{
		if (mHandler != null) 
		{
			mHandler.removeMessages(msgType);
			mHandler.sendEmptyMessageDelayed(msgType, delayTime);
		}
	}

	/**
	 * Turns a horizontal drag, given as a fraction of the view width, into a target position in
	 * mNewPosition, then updates the arrow, the overlay time and the seek bar; nothing seeks until
	 * ACTION_UP. Videos of up to 2 minutes move half the duration per full-width drag, scaled by
	 * 1.01; longer ones move a fixed 2 minutes per width. E.g. a 10-minute video at 300000 ms
	 * dragged -0.25 gives 300000 - 30000 = 270000.
	 */
	private void seekRel(float dPercent) {
		if (mPlayListener == null)			
			return;
		long dutration = mPlayListener.getTotlePlayTime();
		// With no duration yet, a backward drag on an idle video or any drag on an ended one just
		// hides both overlays; other cases go on and end up clamped to 0.
		if (dutration == 0) {
			if ((dPercent < 0 && mVideoState == VideoState.PLAY_IDLE)
					|| mVideoState == VideoState.PLAY_END) {
				if (mGesturePlayLayout.getVisibility() != View.GONE) {
					mGesturePlayLayout.setVisibility(View.GONE);
				}
				if (mVoiceLayout.getVisibility() != View.GONE) {
					mVoiceLayout.setVisibility(View.GONE);
				}
				return;
			}
		}
		// Negative positions from the listener count as the start.
		long pos = mPlayListener.getPlayPostion();
		if(pos<0)
			pos = 0;
		if (dutration <= 2 * 60 * 1000) {
			mNewPosition = (long) (dPercent * (dutration / 2) * 1.01f) + pos;
		} else {
			mNewPosition = (long) (dPercent * 2 * 60 * 1000f) + pos;
		}
		// The arrow compares the target with the current position, so a drag that clamps back to
		// the start still shows backward.
		if (mNewPosition > pos)
			gesture.setImageDrawable(Utils.loadDrawable("img_drag_forward.png",
					DIRECTORY.CONTROLLERBASE, mContext, Utils.density / 2));
		else
			gesture.setImageDrawable(Utils.loadDrawable("img_drag_back.png",
					DIRECTORY.CONTROLLERBASE, mContext, Utils.density / 2));
		// Clamped to 3 s before the end and then to at least 0, e.g. a 100000 ms video caps at
		// 97000 ms.
		long len = dutration - 3 * 1000;
		if (mNewPosition > len)
			mNewPosition = len;
		if (mNewPosition < 0)
			mNewPosition = 0;
		// Minutes and seconds with no hour field, e.g. 270000 ms gives 04:30 and 3725000 ms gives
		// 62:05.
		mProgeressView.setText(String.format(TIME_FORMAT_WITHOUT_HOUR,
				(mNewPosition / 1000 / 60), (mNewPosition / 1000) % 60));
		// The duration check keeps the per-mille division from dividing by zero.
		if (dutration > 0) {
			mPlaySeekBar.setProgress((int) (1000 * mNewPosition / dutration));
		}
	}

	/**
	 * Set by preparedDanmu; createTitleUI and dealTitleView show the danmu button only while it is
	 * true.
	 */
	private boolean mIsHaveDanmu = true;

	final void setCurrentTime(int mtey, int msec) {
		mSec = msec;
		mMin = mtey;
	}

	/**
	 * Stores the total for later rebuilds and formats it as minutes and seconds with no hour
	 * field, e.g. 3725000 ms shows 62:05, with a leading slash in portrait where it follows the
	 * current time.
	 */
	private void setTotalTime(int mTotalTime) {
		mLastTotleTime = mTotalTime;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) 
			mTotleTime.setText("/"	+ String.format(TIME_FORMAT_WITHOUT_HOUR,
					(mTotalTime / 1000 / 60), (mTotalTime / 1000) % 60));
		else
			mTotleTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR,
					(mTotalTime / 1000 / 60), (mTotalTime / 1000) % 60));
	}

	/**
	 * Last total time in ms given to setTotalTime; createControllerUI restores the label from it,
	 * and 0 means none yet.
	 */
	int mLastTotleTime = 0;

	/**
	 * Reverse of hideController: slides the bar up from 110 px below over 100 ms, slides the title
	 * in, shows the screenshot button in landscape and plays a 100 ms grow animation on the
	 * banner. It posts no hide timer; callers post HIDE_CONTROLLER themselves.
	 */
	final void showController() {
		mIsShowController = true;
		mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 110f,
				Animation.ABSOLUTE, 0f);
		mFadeInAnim.reset();
		mFadeInAnim.setDuration(100);
		mControllerLayout.setVisibility(View.VISIBLE);
		mControllerLayout.setAnimation(mFadeInAnim);
		mFadeInAnim.startNow();
		dealTitleView(true);
		if (mHaveScreenShot && Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			mScreenShotLayout.setVisibility(View.VISIBLE);
		if (mHaveBannar) {
			Animation anim = null;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				anim = new BannerGrowAnimation(this);
				anim.setDuration(100);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
			} else {
				anim = new BannerGrowLargeAnimation(this);
				anim.setDuration(100);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
			}
			mBannarLayout.startAnimation(anim);
		}
	}

	/**
	 * Slides the more panel in from 600 px to the right and pins the controls. mShowMoreLayout
	 * must already exist, which startInit ensures.
	 */
	final void showMore() {
		mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 600,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0f);
		mFadeInAnim.reset();
		mFadeInAnim.setDuration(100);
		mShowMoreLayout.setVisibility(View.VISIBLE);
		mShowMoreLayout.setAnimation(mFadeInAnim);
		mShowMoreLayout.setOnClickListener(mLisTodo);
		mFadeInAnim.startNow();
		// While pinned, taps close the panel through dealview instead of toggling the bar.
		mFixController = true;
		mHandler.removeMessages(HIDE_CONTROLLER);
		if (mHaveBannar) {
			mBannarLayout.setVisibility(View.GONE);
			mHandler.removeMessages(HIDE_BANNAR);
		}
		// DEALVIEW is posted 5 s ahead in place of HIDE_CONTROLLER, which was cancelled above.
		mHandler.sendEmptyMessageDelayed(DEALVIEW, 5 * 1000);
	}

	/**
	 * Undoes registerReceiver; unregister failures are swallowed.
	 */
	private void unRegisterReceiver() {
		if (mVolumeReceiver != null) {
			try {
				mContext.unregisterReceiver(mVolumeReceiver);
			} catch (Exception e) {
			}
			// Cleared even when unregistering threw, so the next registerReceiver registers
			// afresh.
			mVolumeReceiver = null;
		}
	}

	/**
	 * Refills the existing definition panel in place, keeping its position and visibility;
	 * mDefnLayout must already exist from defnListShow. Unlike defnListShow, it also sets the
	 * bar's definition label to the first two characters of the matching subtitle.
	 */
	final void upDateDefn(List<Episode> episodes, String currentDefn) {
		mDefnLayout.removeAllViews();
		LinearLayout tmpButtonGroup = new LinearLayout(mContext);
		tmpButtonGroup.setOrientation(LinearLayout.VERTICAL);
		TextView text;
		TextView division;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < episodes.size(); i++) {
			text = new TextView(mContext);
			text.setText(episodes.get(i).getSubtitle());
			if (episodes.get(i).getTitle().equals(currentDefn)) {
				mCurrentDefn = currentDefn;
				text.setTextColor(Color.rgb(255, 112, 0));
				mDefination.setText(episodes.get(i).getSubtitle().substring(0, 2));
			} else
				text.setTextColor(Color.WHITE);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			text.setGravity(Gravity.CENTER);
			text.setId(i);
			text.setOnClickListener(getRadioButtonListener(i));
			params = new LinearLayout.LayoutParams((int) (180 * Utils.density),LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) (15 * Utils.density);
			params.gravity = Gravity.CENTER;
			tmpButtonGroup.addView(text, params);
			if (i != episodes.size() - 1) {
				division = new TextView(mContext);
				params = new LinearLayout.LayoutParams((int) (180 * Utils.density),(int) (1 * Utils.density));
				params.topMargin = (int) (15 * Utils.density);
				division.setBackgroundDrawable(Utils.loadDrawable("control_line_heng.png", 
						DIRECTORY.CONTROLLERBASE, mContext, Utils.density / 2));
				tmpButtonGroup.addView(division, params);
			}
		}
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDefnLayout.addView(tmpButtonGroup, params);
	}

	/**
	 * Title of the highlighted definition, recorded when defnListShow or upDateDefn finds a match;
	 * null until then.
	 */
	String mCurrentDefn = null;
	
	/**
	 * Replaces the banner with a fresh one built from the current mBannarState, orientation and
	 * mIsShowController.
	 */
	final void updateBANNAR() 
	{
		if (mHaveBannar) 
		{
			removeView(mBannarLayout);
			createBannarUI();
		}
	}

	/**
	 * At 100 the state becomes DOWNLOADED and the banner is rebuilt rather than showing 100%.
	 * Below that, mProgressBar and mProgressTextView must come from a banner built in the
	 * DOWNLOADING state, the only layout that creates them.
	 */
	final void updateBANNARDownload(int currentProgreess) {
		if (currentProgreess == 100) {
			mBannarState = BannarState.DOWNLOADED;
			updateBANNAR();
			return;
		}
		mProgressBar.setProgress(currentProgreess);
		String persent;
		// Two-digit text: 5 gives 05, 0 or any negative value gives 00, and 42 gives 42.
		if (currentProgreess < 10 && currentProgreess > 0) {
			persent = String.format("0%d", new Object[] { currentProgreess });
		} else if (currentProgreess < 10) {
			persent = "00";
		} else {
			persent = String.format("%d", new Object[] { currentProgreess });
		}
		mProgressTextView.setText("下载中 " + persent + "%");
	}

	/**
	 * Side panels and gesture overlays are not removed, so the rebuilt bar, title, banner and
	 * screenshot views are appended after them and draw on top.
	 */
	final void updateUI() {
		removeView(mControllerLayout);
		removeView(mTitleLayout);
		if (mHaveBannar)
			removeView(mBannarLayout);
		if (mHaveScreenShot)
			removeView(mScreenShotLayout);
		createUI();
	}

	/**
	 * Puts the controls into the paused look with the play icon, shows the bar and keeps the
	 * banner visible unless DLNA is showing; no hide timer is posted here.
	 */
	@Override
	public void Adcomplete() {
		if (mStartPauseButton != null) {
			mVideoState = VideoState.PLAY_PAUSE;
			mStartPauseButton.setImageDrawable(setbg(
					"control_icon_play_n.png", "control_icon_play_s.png",
					DIRECTORY.CONTROLLERBASE));
		}
		showController();
		if (mHaveBannar && !mIsDlnaShowing) {
			if (mBannarLayout != null
					&& mBannarLayout.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(HIDE_BANNAR);
			} else {
				mBannarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Adds a view, then brings the overlays forward one by one; each call moves a child to the
	 * end, so the voice overlay ends topmost and the title bar lowest of them.
	 */
	public void addTheView(View v) {
		addView(v);
		bringChildToFront(mTitleLayout);
		bringChildToFront(mControllerLayout);
		bringChildToFront(mShowMoreLayout);
		bringChildToFront(mDefnLayout);
		bringChildToFront(mEspiLayout);
		bringChildToFront(mGesturePlayLayout);
		bringChildToFront(mVoiceLayout);
	}

	@Override
	public void addViewTo(ViewGroup vg) {
		vg.addView(this);
	}

	/**
	 * Portrait touches reach the gesture code only through this method; it always returns false,
	 * so the caller still sees the event as unconsumed.
	 */
	@Override
	public boolean dealTouch(MotionEvent event) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			onTouchEvent11(event);
		}
		return false;
	}

	/**
	 * Hides the time labels and seek bar when the video info's index is 1, the value onScroll also
	 * treats as live. INVISIBLE keeps their space so the other bar items stay in place; the views
	 * return only when the bar is rebuilt.
	 */
	public void deallive() {
		if (mPlayListener != null
				&& mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getIndex() == 1) {
			if (mCurrentPlayTime != null && mTotleTime != null
					&& mCurrentPlayTimeBefore != null && mPlaySeekBar != null) {
				mCurrentPlayTime.setVisibility(View.INVISIBLE);
				mTotleTime.setVisibility(View.INVISIBLE);
				mCurrentPlayTimeBefore.setVisibility(View.INVISIBLE);
				mPlaySeekBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * In landscape touches dispatch normally. In portrait this reports consumption only when a
	 * child consumed the event and that child was inside ControllerLayout, which sets
	 * isTouchController; the flag is reset here for the next event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
			return super.dispatchTouchEvent(event);
		if (super.dispatchTouchEvent(event) && isTouchController) {
			isTouchController = false;
			return true;
		}
		return false;
	}

	/**
	 * Set by ControllerLayout.dispatchTouchEvent when a bar child consumes an event and read once
	 * by the outer dispatchTouchEvent.
	 */
	private boolean isTouchController = false;

	/**
	 * Registration follows attachment and startInit; onDetachedFromWindow and stopTimer undo it.
	 */
	@Override
	protected void onAttachedToWindow() {
		registerReceiver();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		unRegisterReceiver();
		super.onDetachedFromWindow();
	}

	/**
	 * Polls the banner state on every measure pass while mIsNeedDelete or mIsNeedUpdate is set, so
	 * a change in the companion app shows up at the next layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		if (mIsNeedDelete) {
			getBannarState();
			if (mBannarState == BannarState.INSTALLED) {
				// The delete flag clears only after the app is found installed; until then each
				// measure pass checks again.
				mIsNeedDelete = false;
				File tmpFile = StorageFileHelper.getFile(
						AppConfig.getContext(), "download", "TencentVideo.apk");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}
		if (mIsNeedUpdate) {
			mLastState = mBannarState;
			getBannarState();
			// mIsNeedUpdate stays set until a state change is seen, so polling continues across
			// passes.
			if (mLastState != mBannarState) {
				updateBANNAR();
				mIsNeedUpdate = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The first size change after construction only records the size and sets mChangeState; later
	 * ones also post UPDATAUI.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		if (mChangeState != 0) {
			mHandler.sendEmptyMessage(UPDATAUI);
		} else
			mChangeState = 1;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Landscape only: every touch goes to the gesture code and is consumed; in portrait this
	 * returns false and dealTouch handles gestures.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			onTouchEvent11(event);
			return true;
		}
		return false;
	}

	// current gesture: DISABLE, SCROLL_HORIZONTAL (seek) or SCROLL_VERTICAL (volume)
	private int state = -1;
	/**
	 * Target seek position in ms from seekRel; ACTION_UP passes it to seekPlayOnClick when state
	 * is SCROLL_HORIZONTAL.
	 */
	private long mNewPosition = 0;
	
	/**
	 * Shared gesture handler for both orientations. ACTION_DOWN records the starting volume,
	 * pointer events drive pinch zoom, every event goes to the GestureDetector, and ACTION_UP
	 * hides the overlays, commits a horizontal seek and resets state.
	 */
	public boolean onTouchEvent11(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The start volume comes from the music stream normally, or from the listener's DLNA
		// volume during a DLNA session; onScroll adds the drag change to it.
		if (action == MotionEvent.ACTION_DOWN) {
			if (!mIsDlnaShowing)
				mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			else
				mDownVolume = mPlayListener.getDlnaVolume();
		}
		// A second finger starts a pinch only when the config enables scaling and mAxis is 0; the
		// starting finger spacing is stored in oldDist.
		if (mConfig != null && mConfig.scaleEnabled&& action == MotionEvent.ACTION_POINTER_DOWN && mAxis == 0) 
		{
			mScale = true;
			oldDist = FloatMath.sqrt((event.getX(0) - event.getX(1))
					* (event.getX(0) - event.getX(1))
					+ (event.getY(0) - event.getY(1))
					* (event.getY(0) - event.getY(1)));
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			mScale = false;
		}
		if (mScale) {
			if (action == MotionEvent.ACTION_MOVE) {
				newDist = FloatMath.sqrt((event.getX(0) - event.getX(1))
						* (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1))
						* (event.getY(0) - event.getY(1)));
				// Spacing change over 100 px adds to the zoom, e.g. fingers moving from 200 to 250
				// px apart add 0.5, then the result is clamped to 1 to 3.
				scaleRate += (newDist - oldDist) / 100;
				if (scaleRate < 1)
					scaleRate = 1f;
				else if (scaleRate > 3)
					scaleRate = 3f;
				// Focal point is the midpoint of the two fingers; x is passed to the listener
				// negated.
				int x = 0, y = 0;
				if (event.getPointerCount() == 2) {
					x = (int) (event.getX(0) + event.getX(1)) / 2;
					y = (int) (event.getY(0) + event.getY(1)) / 2;
					event.getX(1);
					event.getY(1);
				}
				mPlayListener.setVideoScaleParam(-x, y, scaleRate);
				// Each move is measured from the previous one, so the zoom follows the gesture in
				// steps.
				oldDist = newDist;
			}
		}
		// The detector sees every event, including pinch moves, so taps and scrolls are detected
		// alongside zooming.
		mGestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP) {
			if (mGesturePlayLayout != null
					&& mGesturePlayLayout.getVisibility() == View.VISIBLE) {
				mGesturePlayLayout.setVisibility(View.GONE);
			}
			if (mVoiceLayout != null
					&& mVoiceLayout.getVisibility() == View.VISIBLE) {
				mVoiceLayout.setVisibility(View.GONE);
			}
			// The seek happens only here, once per drag, at the last position seekRel computed.
			if (mPlayListener != null && state == SCROLL_HORIZONTAL) {
				mPlayListener.seekPlayOnClick((int) mNewPosition);
			}
			state = DISABLE;
		}
		return super.onTouchEvent(event);
	}

	private Timer mTimer;

	/**
	 * Sets the total time label, then starts a Timer that runs PlayProgressTask at once and then
	 * every 1000 ms; stopTimer and release cancel the Timer kept in mTimer.
	 */
	@Override
	public void playTimer() {
		long mDuration = mPlayListener.getTotlePlayTime();
		setTotalTime((int) mDuration);
		mTimer = new Timer();
		mTimer.schedule(new PlayProgressTask(this), 0, 1000);
	}

	/**
	 * With post false, danmu is marked unavailable and the button made INVISIBLE. Otherwise it is
	 * marked available, and the button shows only in full screen, where danmu also starts if the
	 * toggle (mIsBullet) is on.
	 */
	public void preparedDanmu(boolean post) {
		if (!post&&mConfig.danmuEnabled&&mDanmu!=null) {
			mDanmu.setVisibility(View.INVISIBLE);
			mIsHaveDanmu = false;
		} else {
			if(mConfig.danmuEnabled&&mDanmu!=null)
			{
				if(mIsfullScreen )
				{
					mDanmu.setVisibility(View.VISIBLE);
					if (mIsBullet&&mPlayListener!=null)
						mPlayListener.startDanmu();
				}
				mIsHaveDanmu = true;
			}
		}
	}

	/**
	 * Posts ALLOCDLNA or DEALLOCDLNA to mHandler instead of acting directly, so the change runs in
	 * that handler's turn.
	 */
	@Override
	public void preparedDlna(boolean post) {
		if (post)
			mHandler.sendEmptyMessage(ALLOCDLNA);
		else
			mHandler.sendEmptyMessage(DEALLOCDLNA);
	}

	/**
	 * Only the progress Timer is cancelled here; the volume receiver is left to stopTimer and
	 * onDetachedFromWindow.
	 */
	@Override
	public void release() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void setListener(UIControllerListener listener) {
		mPlayListener = listener;
	}

	@Override
	public void setViewVisibility(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * Builds a state list with the pressed image for pressed or focused states and the normal
	 * image otherwise. All three images load at one scale: 2/5 of Utils.density in portrait and
	 * 9/20 of it in landscape, e.g. 0.8 and 0.9 when the density is 2.
	 */
	public StateListDrawable setbg(String back, String back_p,
			DIRECTORY dir) {
		StateListDrawable sd = new StateListDrawable();
		float f = Utils.density * 2 / 5;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			f = Utils.density * 2 / 5;
		} else {
			f = Utils.density * 9 / 20;
		}
		Drawable normal = Utils.loadDrawable(back, dir, mContext, f);
		Drawable pressed = Utils.loadDrawable(back_p, dir, mContext, f);
		Drawable focused = Utils.loadDrawable(back_p, dir, mContext, f);
		sd.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		sd.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		sd.addState(View.ENABLED_STATE_SET, normal);
		sd.addState(View.FOCUSED_STATE_SET, focused);
		sd.addState(View.EMPTY_STATE_SET, normal);
		return sd;
	}

	/**
	 * Like setbg but with caller-chosen scales: scaleorientation0 times Utils.density in portrait
	 * and scaleorientation1 times it in landscape, e.g. 0.5 at density 2 gives 1.0.
	 */
	public StateListDrawable setbgWithScale(String normalPic, String selectedPic,
			DIRECTORY dic,float scaleorientation0,float scaleorientation1) {
		StateListDrawable sd = new StateListDrawable();
		float f = 0;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			f = Utils.density * scaleorientation0;
		} else {
			f = scaleorientation1* Utils.density ;
		}
		Drawable normal = Utils.loadDrawable(normalPic, dic, mContext, f);
		Drawable pressed = Utils.loadDrawable(selectedPic, dic, mContext, f);
		Drawable focused = Utils.loadDrawable(selectedPic, dic, mContext, f);
		sd.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		sd.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
		sd.addState(View.ENABLED_STATE_SET, normal);
		sd.addState(View.FOCUSED_STATE_SET, focused);
		sd.addState(View.EMPTY_STATE_SET, normal);
		return sd;
	}

	/**
	 * Prepares the controls for a new playback: refreshes or rebuilds the views, switches to
	 * PLAY_START with the pause icon, restarts the hide timer, enables the seek bar and reloads
	 * the title, definition label and definition list. It then replaces the episode and more
	 * panels and registers the volume receiver, so it must run before showMore or a volume
	 * broadcast needs mShowMoreLayout.
	 */
	@Override
	public void startInit(Context context) {
		// A visible bar only needs showing again and a new banner; otherwise everything removable
		// is rebuilt through updateUI.
		if (mControllerLayout != null	&& mControllerLayout.getVisibility() == View.VISIBLE) {
			showController();
			if (mHaveBannar) {
				removeView(mBannarLayout);
				createBannarUI();
			}
		} else {
			updateUI();
		}
		deallive();
		mVideoState = VideoState.PLAY_START;
		mIsPreLoad = false;
		mIsChangeDefn = false;
		mStartPauseButton.setImageDrawable(setbg(
				"control_icon_pause_n.png", "control_icon_pause_s.png",
				DIRECTORY.CONTROLLERBASE));
		if (mControllerLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(HIDE_CONTROLLER);
			if (mHaveBannar) {
				mHandler.removeMessages(HIDE_BANNAR);
			}
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5 * 1000);
		} else if (mHaveBannar) { 
			mHandler.removeMessages(HIDE_BANNAR);
		}
		if (mPlaySeekBar != null)
			mPlaySeekBar.setEnabled(true);
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getTitle() != null)
			mTitle.setText(mPlayListener.getVideoInfoUI().getTitle());
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getEpisode() != null
				&& mPlayListener.getVideoInfoUI().getEpisode().getSubtitle() != null)
			mDefination.setText(mPlayListener.getVideoInfoUI().getEpisode().getSubtitle().substring(0, 2));
		// The definition list is rebuilt only when the episode list, the current episode and its
		// subtitle all exist; the current episode's title picks the highlighted row.
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getEpisodes() != null
				&& mPlayListener.getVideoInfoUI().getEpisode() != null
				&& mPlayListener.getVideoInfoUI().getEpisode().getSubtitle() != null)
			defnListShow(mPlayListener.getVideoInfoUI().getEpisodes(),
					mPlayListener.getVideoInfoUI().getEpisode().getTitle());
		if (mEspiLayout != null) {
			mEspiLayout.setVisibility(View.GONE);
			removeView(mEspiLayout);
			mEspiLayout = null;
		}
		if (mShowMoreLayout != null) {
			mShowMoreLayout.setVisibility(View.GONE);
			removeView(mShowMoreLayout);
			mShowMoreLayout = null;
		}
		// mShowMoreLayout is always a VolumeBrightnessPanel after this, which the cast in
		// VolumeReceiver relies on.
		mShowMoreLayout = new VolumeBrightnessPanel(context, mPlayListener, mHandler, mConfig);
		mShowMoreLayout.setBackgroundDrawable(Utils.loadDrawable(
				"ic_player_controller_bg_new.9.png", DIRECTORY.COMMON, mContext, Utils.density/2));
		LayoutParams params = new LayoutParams((int) (320 * Utils.density), LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.RIGHT;
		mShowMoreLayout.setOnClickListener(mLisTodo);
		addView(mShowMoreLayout, params);
		mShowMoreLayout.setVisibility(View.GONE);
		registerReceiver();
		if(mPlayListener != null && mPlayListener.getEpisodeInfo() != null )
			espiListShow(mPlayListener.getEpisodeInfo());
		else
			Logger.log(FILENAME, 0 , Logger.LEVEL_VERBOSE,TAG,"暂时没有剧集信息");
	}

	/**
	 * Disables seeking and cancels the progress Timer. Unless a definition change is under way, it
	 * also resets the bar to the ended state: zeroed labels and progress, play icon, and the
	 * controller shown with a 5 s hide timer. The volume receiver is unregistered in both cases.
	 */
	@Override
	public void stopTimer() {
		if (mPlaySeekBar != null)
			mPlaySeekBar.setEnabled(false);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (!mIsChangeDefn) {
			mVideoState = VideoState.PLAY_END;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) 
				mTotleTime.setText("/00:00");
			else
				mTotleTime.setText("00:00");
			mCurrentPlayTime.setText("00:00");
			mCurrentPlayTimeBefore.setText("00:00");
			mPlaySeekBar.setProgress(0);
			mStartPauseButton.setImageDrawable(setbg(
					"control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
			mHandler.removeMessages(HIDE_CONTROLLER);
			showController();
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5 * 1000);
		}
		unRegisterReceiver();
	}

	SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBarListener(this);

	/**
	 * Banner states: NODOWNLOAD and the default branch offer the download, DOWNLOADING shows
	 * progress, DOWNLOADED offers install, INSTALLED offers to open.
	 */
	public enum BannarState {
		NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED,
	}

	/**
	 * Playback states the controls track; startInit sets PLAY_START, Adcomplete sets PLAY_PAUSE
	 * and stopTimer sets PLAY_END.
	 */
	public enum VideoState {
		PLAY_START, PLAY_PAUSE, PLAY_IDLE, PLAY_END
	}

	/**
	 * Bottom-bar container that records in isTouchController when one of its children consumed an
	 * event, so the outer dispatchTouchEvent can tell bar touches from video touches in portrait.
	 */
	private class ControllerLayout extends LinearLayout {
		public ControllerLayout(Context con) {
			super(con);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (super.dispatchTouchEvent(ev)) {
				isTouchController = true;
				return true;
			}
			return false;
		}
	}

	/**
	 * Grid adapter for the episode panel over episodeInfo's video items, one cell per item. Cells
	 * show the item's index plus one with two digits, draw right and bottom dividers to suit three
	 * columns, and highlight the current item in orange.
	 */
	private class EpisodeAdapter extends BaseAdapter {
		private Context EspiContext;
		private EpisodeInfo episodeInfo;
		private int selectedIndex = 0;

		public EpisodeAdapter(Context context, EpisodeInfo info) {
			EspiContext = context;
			episodeInfo = info;
		}

		@Override
		public int getCount() {
			return episodeInfo.getVideoItems().size();
		}

		@Override
		public Object getItem(int arg0) {
			return episodeInfo.getVideoItems().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * Recycles cells through ViewHolder: a new cell is built only when convertView is null,
		 * and per-position text, dividers and highlight are set on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = null;

			if (convertView == null) {
				holder = new ViewHolder();
				LinearLayout layout = new LinearLayout(EspiContext);
				v = layout;
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundColor(0x00000000);
				
				RelativeLayout titleLayout = new RelativeLayout(EspiContext);
				// vertical divider on the right
				TextView line = new TextView(EspiContext);
				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams( (int) (1 * Utils.density),LayoutParams.MATCH_PARENT);
				line.setBackgroundDrawable(Utils.loadDrawable("control_line_shu.png", 
						DIRECTORY.CONTROLLERBASE, EspiContext, Utils.density));
				rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				titleLayout.addView(line, rParams);
				// episode number
				TextView text = new TextView(EspiContext);
				rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				rParams.addRule(RelativeLayout.LEFT_OF, line.getId());
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				text.setTextColor(Color.WHITE);
				text.setGravity(Gravity.CENTER);
				titleLayout.addView(text, rParams);
				// horizontal divider at the bottom
				TextView bottomLine = new TextView(EspiContext);
				bottomLine.setBackgroundDrawable(Utils.loadDrawable("control_line_heng.png", 
						DIRECTORY.CONTROLLERBASE, EspiContext, Utils.density));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * Utils.density));
				layout.addView(titleLayout, params);
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * Utils.density));
				layout.addView(bottomLine, params);
				holder.title = text;
				holder.leftDivider = line;
				holder.bottomDivider = bottomLine;
				v.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}
			TextView text = holder.title;
			String index = null;
			// Shows the index plus one with two digits below 10, e.g. index 0 gives 01, index 8
			// gives 09 and index 9 gives 10.
			if (episodeInfo.getVideoItems().get(position).getIndex() < 9) {
				index = "0"+ (episodeInfo.getVideoItems().get(position).getIndex()+1);
			} else {
				index = "" + (episodeInfo.getVideoItems().get(position).getIndex()+1);
			}
			text.setText(index);
			holder.title.setTag(position);
			// The third column, positions 2, 5, 8 and so on, has no right divider.
			if (position % 3 == 2) {
				holder.leftDivider.setVisibility(View.INVISIBLE);
			} else {
				holder.leftDivider.setVisibility(View.VISIBLE);
			}
			// Cells from the start of the last row onward lose their bottom divider, e.g. 7 items:
			// (6 / 3) * 3 = 6, so only position 6; 6 items: 3, so positions 3 to 5.
			if (position >= ((getCount()-1)/3) * 3) {
				holder.bottomDivider.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
			// Compares the adapter position, not the item's index field, with the current index.
			if (episodeInfo.getCurrentIndex() == position) {
				holder.title.setSelected(true);
				holder.title.setTextColor(Color.rgb(255, 112, 0));
			} else {
				holder.title.setSelected(false);
				holder.title.setTextColor(Color.WHITE);
			}
			return v;
		}
	}

	/**
	 * Holds a recycled cell's views so getView avoids rebuilding them.
	 */
	private static class ViewHolder {
		public TextView title;
		public View leftDivider;
		public View bottomDivider;
	}

	/**
	 * Turns detector callbacks into taps that toggle the controls and drags that change volume or
	 * seek. Drag direction locks through the outer state field until ACTION_UP resets it.
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		private float deltaX;
		private float deltaY;
		private int volume;
		private float percent;

		/**
		 * When no panel is pinned and no DLNA session shows, a tap hides the bar and posts
		 * HIDE_BANNAR 3 s ahead, or shows it with a 5 s hide timer. With a panel pinned it closes
		 * panels via dealview; during DLNA it returns false without changes.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!mFixController) {
				if (!mIsDlnaShowing) {
					if (mIsShowController) {
						mIsShowController = false;
						hideController();
						mHandler.removeMessages(HIDE_CONTROLLER);
						mHandler.sendEmptyMessageDelayed(HIDE_BANNAR, 3 * 1000);
					} else {
						mIsShowController = true;
						showController();
						if (mHaveBannar && !mIsDlnaShowing) {
							if (mBannarLayout != null
									&& mBannarLayout.getVisibility() == View.VISIBLE) {
								mHandler.removeMessages(HIDE_BANNAR);
							} else {
								mBannarLayout.setVisibility(View.VISIBLE);
							}
						}
						mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER,5 * 1000);
					}
				} else
					return false;
			} else {
				dealview();
				mHandler.removeMessages(DEALVIEW);
			}
			if (mIsDlnaShowing)
				return false;
			else
				return true;
		}

		/**
		 * Does nothing in portrait or while any side panel is open. Otherwise the first axis to
		 * pass its threshold, with the per-event movement also larger on that axis, locks the
		 * gesture: vertical changes volume, horizontal computes a seek target.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (e1 != null && e2 != null) {
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
					return true;
				if ((mDefnLayout != null && mDefnLayout.getVisibility() == View.VISIBLE)
						|| (mShowMoreLayout != null && mShowMoreLayout.getVisibility() == View.VISIBLE)
						|| (mEspiLayout != null && mEspiLayout.getVisibility() == View.VISIBLE))
					return true;			
				// Both deltas are measured from the gesture start; deltaY is positive for an
				// upward drag, so moving up raises the volume.
				deltaX = e2.getX() - e1.getX();
				deltaY = e1.getY() - e2.getY();
				if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE
						&& Math.abs(distanceY) > Math.abs(distanceX)
						&& state != SCROLL_HORIZONTAL) 
				{
					state = SCROLL_VERTICAL;
					// Halving deltaY during DLNA makes the same drag change the remote volume half
					// as much.
					if(mIsDlnaShowing)
						deltaY/=2;
					// Full view height maps to 1.08 of the range, e.g. maximum 15, height 1080 px
					// and a 540 px upward drag: 540 * 1.08 * 15 / 1080 = 8.1, truncated to 8, plus
					// a start of 5 gives 13, then clamped to 0 to 15.
					volume = (int) (deltaY * 1.08f * mMaxVolume / height) + mDownVolume;
					if (volume < 0)
						volume = 0;
					if (volume > mMaxVolume)
						volume = mMaxVolume;
					// Label percentage, e.g. 13 of 15 gives 86.67, shown as 86%.
					percent = ((float) volume) / mMaxVolume * 100;
					if (!mIsDlnaShowing)
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
					else
						mPlayListener.setDlnaVolume(volume);
					if (mVoiceLayout.getVisibility() != View.VISIBLE) {
						mVoiceLayout.setVisibility(View.VISIBLE);
					}
					if (mGesturePlayLayout.getVisibility() != View.GONE) {
						mGesturePlayLayout.setVisibility(View.GONE);
					}
					mTimeView.setText(Integer.toString((int) percent) + "%");
					if (volume == 0) {
						dragTime
								.setImageDrawable(Utils
										.loadDrawable(
												"control_volume_center_mute.png",
												DIRECTORY.CONTROLLERBASE,
												mContext, Utils.density / 2));
					} else {
						dragTime
								.setImageDrawable(Utils
										.loadDrawable(
												"control_volume_center.png",
												DIRECTORY.CONTROLLERBASE,
												mContext, Utils.density / 2));
					}
				} else if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE
						&& Math.abs(distanceX) > Math.abs(distanceY)
						&& state != SCROLL_VERTICAL) {
					// seeking is not offered for live streams (play type 1)
					if (mPlayListener == null
							|| mPlayListener.getVideoInfoUI() == null
							|| mPlayListener.getVideoInfoUI().getIndex() == 1)
					{
						return true;
					}
					state = SCROLL_HORIZONTAL;
					if (mGesturePlayLayout.getVisibility() != View.VISIBLE) {
						mGesturePlayLayout.setVisibility(View.VISIBLE);
					}
					if (mVoiceLayout.getVisibility() != View.GONE) {
						mVoiceLayout.setVisibility(View.GONE);
					}
					// Drag as a fraction of the view width, e.g. 270 px on a 1080 px view gives
					// 0.25.
					seekRel(deltaX / width);
				}
			}
			return true;
		}
	}

	/**
	 * Finger spacing in pixels at the previous and latest pinch step; onTouchEvent11 derives the
	 * zoom change from their difference.
	 */
	private float oldDist;
	private float newDist;

	/**
	 * Listens for the platform volume-change broadcast so the more panel's volume display follows
	 * changes made outside the gestures.
	 */
	private class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				// The cast holds because only startInit assigns mShowMoreLayout, always as a
				// VolumeBrightnessPanel.
				if (mShowMoreLayout != null) {
					((VolumeBrightnessPanel) mShowMoreLayout).updateVolume();
				}
			}
		}
	}
}
