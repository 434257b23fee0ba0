/*
 * Draws an overlay for trial-limited playback: a rounded pill with a play or replay icon and the
 * trial length, a spacer, and a banner whose text, colour and content depend on whether the
 * external video app is installed, its installer file is already downloaded, or a download is
 * running. getBannarState works out that state from the package manager and from a file in the
 * download directory. updateUI then rebuilds both the centred block and the back-button title bar
 * from it. Size changes, the polling in onMeasure and download progress calls all lead back into
 * that rebuild, some of them through mHandler messages. The constructor builds no views, so
 * nothing appears until updateUI runs.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ViewAttachable;

import java.io.File;
import java.util.Timer;

public class LimitPlayView extends FrameLayout implements ViewAttachable {

	/**
	 * Only DOWNLOADING gets a progress bar and percentage; every other state gets a single label
	 * button.
	 */
	public static enum BannarState {
		NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED
	}

	/**
	 * A snapshot taken in onMeasure before the state is read again, so that a change of state can
	 * be detected.
	 */
	private BannarState mLastState;
	private LinearLayout mBeforePlayLayout;
	private LinearLayout mLimitMoreLayout;
	private TextView mProcessText;
	private ProgressBar mProgressBar;
	private LinearLayout mTitleLayout;
	private ImageView mBack;
	/**
	 * Scratch params reused by createLimitUI; each addView takes whatever was last assigned, so
	 * each assignment must stay directly before its add.
	 */
	private LinearLayout.LayoutParams lp;

	View.OnClickListener mDownloadOrLauch = new DownloadClickListener(this);
	@SuppressLint("HandlerLeak")
	Handler mHandler = new BannerHandler(this);
	View.OnClickListener mBackListener = new FullScreenClickListener(this);
	View.OnClickListener mTryPlayLis = new ReopenClickListener(this);
	/**
	 * Message codes posted to mHandler: onSizeChanged posts UPDATEUI and dealStartApp posts
	 * UPDATEMORE.
	 */
	static final int UPDATEUI = 1;
	static final int UPDATEMORE = 2;
	static final int UPDATEDOWNLOAD = 7;
	BannarState mBannarState;
	Context mContext;
	UIControllerListener mLis;
	/**
	 * When true, the pill shows the replay icon and label instead of the trial duration.
	 */
	private Boolean mTryPlayState = false;
	private int mTryPlayTime;
	Thread mDownloadThread = new Thread(new FetchConfigTask(this));
	boolean mDownloadState = false;
	Timer mTimer;
	/**
	 * Holds the last orientation reported to mLis, so onSizeChanged calls the listener only on an
	 * actual portrait/landscape transition.
	 */
	boolean mIsfullScreen;
	/**
	 * These flags are not set anywhere here; onMeasure reads them to decide whether to poll the
	 * install state.
	 */
	boolean mIsNeedUpdate;
	boolean mIsNeedDelete;

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	public LimitPlayView(Context context, UIControllerListener lis,
			Boolean tryPlayState) {
		super(context);
		mBannarState = BannarState.NODOWNLOAD;
		mIsfullScreen = false;
		mIsNeedUpdate = false;
		mIsNeedDelete = false;
		mLis = lis;
		// mLis is dereferenced here, so it must be non-null at construction.
		mTryPlayTime = mLis.getTryTime();
		mContext = context;
		mTryPlayState = tryPlayState;
		getBannarState();
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mIsfullScreen = false;
		} else {
			mIsfullScreen = true;
		}
		// Setting any click listener makes the frame clickable, so taps on its empty area are
		// taken by the overlay.
		setOnClickListener(new NoopClickListener(this));
	}

	@SuppressLint("DefaultLocale")
	private void createLimitUI() {
		// The vertical stack is pill (weight 0.45), empty spacer (0.1) and banner (0.45), all
		// inside a fixed-size box centred in this frame.
		mBeforePlayLayout = new LinearLayout(mContext);
		mBeforePlayLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout mPlayAgainLayout = new LinearLayout(mContext);
		mPlayAgainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mPlayAgainLayout.setGravity(Gravity.CENTER);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius((int) (50 * Utils.density));
		drawable.setColor(Color.rgb(34, 35, 36));
		drawable.setAlpha(242);
		mPlayAgainLayout.setBackgroundDrawable(drawable);

		ImageView play = new ImageView(mContext);
		// Icons are scaled to 2/3 of the density in landscape and 1/2 in portrait, matching the
		// larger landscape box.
		if (mTryPlayState) {
			if (Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
				play.setImageDrawable(Utils.loadDrawable("icon_replay.png",
						Utils.DIRECTORY.RECOMMOND, mContext, 2 * Utils.density / 3));
			} else {
				play.setImageDrawable(Utils.loadDrawable("icon_replay.png",
						Utils.DIRECTORY.RECOMMOND, mContext,Utils.density / 2));
			}
		} else {
			if (Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
				play.setImageDrawable(Utils.loadDrawable("icon_play.png",
						Utils.DIRECTORY.RECOMMOND, mContext, 2 * Utils.density / 3));
			} else {
				play.setImageDrawable(Utils.loadDrawable("icon_play.png",
						Utils.DIRECTORY.RECOMMOND, mContext,Utils.density / 2));
			}
		}

		TextView mCanTry = new TextView(mContext);
		String content = "";
		if (mTryPlayState) {
			content = "重新播放";
		} else {
			// mTryPlayTime is split into minutes and seconds; e.g. 90 gives 1 and 30, so the label
			// reads "试看1分30秒", while 0 falls through to the not-supported label.
			int minute = mTryPlayTime / 60;
			int second = mTryPlayTime % 60;
			if (minute == 0 && second != 0) {
				content = String.format("试看%d秒", second);
			} else if (minute != 0 && second == 0) {
				content = String.format("试看%d分", minute);
			} else if (minute != 0 && second != 0) {
				content = String.format("试看%d分%d秒", minute, second);
			} else {
				content = "暂不支持试看";
			}
		}

		mCanTry.setText(content);
		mCanTry.setTextColor(Color.WHITE);
		mCanTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
		mCanTry.setGravity(Gravity.CENTER);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;

		mPlayAgainLayout.addView(play, lp);
		mPlayAgainLayout.addView(mCanTry, lp);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0.45f);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mPlayAgainLayout.setOnClickListener(mTryPlayLis);
		mBeforePlayLayout.addView(mPlayAgainLayout, lp);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.1f);
		TextView txt = new TextView(mContext);
		mBeforePlayLayout.addView(txt, lp);

		mLimitMoreLayout = new LinearLayout(mContext);
		mLimitMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The downloading banner stacks a "label + percentage" row above a thin progress bar;
		// mProgressBar and mProcessText exist only after this branch has run.
		if (mBannarState == BannarState.DOWNLOADING) {
			mLimitMoreLayout.setOrientation(LinearLayout.VERTICAL);
			mLimitMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout downloadShow = new LinearLayout(mContext);
			downloadShow.setOrientation(LinearLayout.HORIZONTAL);

			TextView downloadings = new TextView(mContext);
			downloadings.setText("下载中...");
			downloadings.setTextColor(Color.WHITE);
			downloadings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());

			mProcessText = new TextView(mContext);
			// The initial text matches what updateBANNARDownload writes for 0.
			mProcessText.setText("00%");
			mProcessText.setTextColor(Color.WHITE);
			mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());

			downloadShow.addView(downloadings);
			downloadShow.addView(mProcessText);

			mProgressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleHorizontal);

			mProgressBar.setIndeterminate(false);
			mProgressBar.setBackgroundDrawable(Utils.loadDrawable(
					"progress_bg.9.png", Utils.DIRECTORY.RECOMMOND, mContext,Utils.density));
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mProgressBar.setMinimumHeight(1);
			// The cast relies on the horizontal progress style supplying a LayerDrawable.
			LayerDrawable mpgd = (LayerDrawable) mProgressBar
					.getProgressDrawable();

			Drawable[] drawables = new Drawable[mpgd.getNumberOfLayers()];

			// Each layer is replaced by id, so the custom skins keep the platform's
			// background/secondary/progress roles.
			for (int j = 0; j < mpgd.getNumberOfLayers(); j++) {
				int id = mpgd.getId(j);
				switch (id) {
				case android.R.id.background:
					drawables[j] = Utils.loadDrawable(
							"setting_bright_seekbar_background_1.9.png",
							Utils.DIRECTORY.COMMON, mContext,Utils.density * 3 / 2);
					break;
				case android.R.id.secondaryProgress:
					drawables[j] = Utils.loadDrawable(
							"setting_bright_seekbar_background_1.9.png",
							Utils.DIRECTORY.COMMON, mContext,Utils.density * 3 / 2);
					break;
				case android.R.id.progress:
					Drawable progressDrawable = mpgd.getDrawable(j);
					Drawable progressBgDrawable = Utils.loadDrawable(
							"setting_bright_seekbar_progress.9.png",
							Utils.DIRECTORY.COMMON, mContext,Utils.density * 3 / 2);
					// A left-gravity horizontal ClipDrawable shows a share of its width in
					// proportion to its level (0 to 10000); copying the old level keeps the
					// progress already shown.
					ClipDrawable progress = new ClipDrawable(progressBgDrawable,
							Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					progress.setLevel(progressDrawable.getLevel());
					drawables[j] = progress;
					break;
				default:
					break;
				}
			}

			LayerDrawable overProgress = new LayerDrawable(drawables);
			mProgressBar.setProgressDrawable(overProgress);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.bottomMargin = (int) (2 * Utils.density);
			mLimitMoreLayout.addView(downloadShow, lp);

			// The height is a raw 8 pixels, not scaled by density as the margins are.
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);
			lp.gravity = Gravity.CENTER;
			lp.leftMargin = (int) (30 * Utils.density);
			lp.rightMargin = (int) (30 * Utils.density);
			lp.topMargin = (int) (2 * Utils.density);
			mLimitMoreLayout.addView(mProgressBar, lp);

			GradientDrawable downloadLayoutbg = new GradientDrawable();
			downloadLayoutbg.setCornerRadius((int) (50 * Utils.density));
			downloadLayoutbg.setColor(Color.rgb(255, 112, 0));

			downloadLayoutbg.setAlpha(242);
			mLimitMoreLayout.setBackgroundDrawable(downloadLayoutbg);
		} else {
			// getCurrentIndex is split as seconds; e.g. 125 gives "看2分5秒", and 0 keeps the plain
			// default label.
			String text = "观看";
			if (mLis != null && mLis.getVideoInfoUI() != null) {
				if (mLis.getVideoInfoUI().getCurrentIndex() != 0) {
					int minute = mLis.getVideoInfoUI().getCurrentIndex() / 60;
					int second = mLis.getVideoInfoUI().getCurrentIndex() % 60;
					if (minute == 0 && second != 0) {
						text = String.format("看%d秒", second);
					} else if (minute != 0 && second == 0) {
						text = String.format("看%d分", minute);
					} else if (minute != 0 && second != 0) {
						text = String.format("看%d分%d秒", minute, second);
					}
				}
			}

			String btn = "";

			GradientDrawable downloadLayoutbg;
			// Green for installed (open), blue for downloaded (install), orange otherwise
			// (download); the orange also matches the downloading banner.
			if (mBannarState == BannarState.INSTALLED) {
				btn = text + "完整版，打开腾讯视频";
				// In portrait the label ignores the elapsed time and uses the fixed short wording.
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					btn = "观看完整版，打开腾讯视频";
				}
				downloadLayoutbg = new GradientDrawable();
				downloadLayoutbg.setCornerRadius((int) (50 * Utils.density));
				downloadLayoutbg.setColor(Color.rgb(90, 186, 74));

			} else if (mBannarState == BannarState.DOWNLOADED) {
				btn = text + "完整版，安装腾讯视频";
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					btn = "观看完整版，安装腾讯视频";
				}
				downloadLayoutbg = new GradientDrawable();
				downloadLayoutbg.setCornerRadius((int) (50 * Utils.density));
				downloadLayoutbg.setColor(Color.rgb(80, 177, 233));

			} else {
				btn = text + "完整版，下载腾讯视频";
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					btn = "观看完整版，下载腾讯视频";
				}
				downloadLayoutbg = new GradientDrawable();
				downloadLayoutbg.setCornerRadius((int) (50 * Utils.density));
				downloadLayoutbg.setColor(Color.rgb(255, 112, 0));
			}
			downloadLayoutbg.setAlpha(242);
			mLimitMoreLayout.setBackgroundDrawable(downloadLayoutbg);
			TextView downloadLayoutTx = new TextView(mContext);
			downloadLayoutTx.setGravity(Gravity.CENTER);
			downloadLayoutTx.setText(btn);
			downloadLayoutTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
			downloadLayoutTx.setTextColor(Color.WHITE);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			mLimitMoreLayout.addView(downloadLayoutTx, lp);
		}
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0.45f);
		lp.gravity = Gravity.CENTER;
		mBeforePlayLayout.addView(mLimitMoreLayout, lp);
		// The whole banner is the tap target, whatever state it shows.
		mLimitMoreLayout.setOnClickListener(mDownloadOrLauch);
		// The box is sized from orientation; e.g. at density 2 in landscape it is 700×260 px.
		LayoutParams fl_lp = new LayoutParams(getCurrentWidth(), getCurrentHeigth());
		fl_lp.gravity = Gravity.CENTER;
		addView(mBeforePlayLayout, fl_lp);
	}

	/**
	 * Builds a transparent top bar holding only a back button with 16dp left padding; it is added
	 * after the limit block, so it draws on top of it.
	 */
	private void createTitleUI() {
		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
		mBack = new ImageView(mContext);
		int padding = (int) (16 * Utils.density);
		mBack.setPadding(padding, 0, 0, 0);
		mBack.setImageDrawable(Utils.loadDrawable("ic_back_bg_player.png",
				Utils.DIRECTORY.COMMON, mContext,Utils.density / 2));
		LinearLayout.LayoutParams l_lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mBack.setScaleType(ScaleType.CENTER);
		mTitleLayout.addView(mBack, l_lp);

		mBack.setVisibility(LinearLayout.VISIBLE);
		mBack.setOnClickListener(mBackListener);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
		getTitleHeigth());
		lp.gravity = Gravity.TOP;
		addView(mTitleLayout, lp);
		// The title bar is kept but hidden in portrait, so the back control exists only in
		// landscape.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
			mTitleLayout.setVisibility(GONE);
		}
	}

	/**
	 * Portrait gives 100dp and landscape 130dp, converted to pixels by density.
	 */
	private int getCurrentHeigth() {
		float size = 0;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			size = 100;
		} else {
			size = 130;
		}
		return (int) (size * Utils.density);
	}

	private int getCurrentWidth() {
		float size = 0;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			size = 200;
		} else {
			size = 350;
		}
		return (int) (size * Utils.density);
	}

	/**
	 * Returns a dip value, not pixels; callers pass it with COMPLEX_UNIT_DIP.
	 */
	private int getTextSize() {
		int size = 0;

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			size = 15;
		} else {
			size = 20;
		}

		return size;
	}

	private int getTitleHeigth() {
		float size = 0;

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			size = 40;
		} else {
			size = 52;
		}

		return (int) (size * Utils.density);
	}

	/**
	 * Requires createLimitUI to have run and mTimer to be set. While mIsNeedDelete is set and the
	 * app is not yet installed, it returns early and leaves the timer running, so a later call can
	 * check again.
	 */
	final void dealStartApp() {
		if (mLimitMoreLayout.getVisibility() == RelativeLayout.VISIBLE) {
			if (mIsNeedDelete) {
				getBannarState();
				if (mBannarState != BannarState.INSTALLED) {
					return;
				}
				// The flag is cleared before the delete, so the installer file is removed at most
				// once per flag set.
				mIsNeedDelete = false;
				final File file = StorageFileHelper.getFile(
						AppConfig.getContext(), "download", "TencentVideo.apk");
				if (file.exists()) {
					file.delete();
				}
				// The refresh is posted as a message rather than done inline.
				mHandler.sendEmptyMessage(UPDATEMORE);
			}
			
			mTimer.cancel();
		}
	}

	@SuppressLint("DefaultLocale")
	final void updateBANNARDownload(int process) {
		if (process == 100) {
			mBannarState = BannarState.DOWNLOADED;
			mDownloadState = false;
			updateUI();
		} else {
			mProgressBar.setProgress(process);
			String tx = "";
			// The percentage is padded to two digits: 5 shows "05%", while 0 or a negative value
			// shows "00%", and 10 or more is printed as is.
			if (process < 10 && process > 0) {
				tx = String.format("0%d", process);
			} else if (process < 10) {
				tx = "00";
			} else {
				tx = String.format("%d", process);
			}
			mProcessText.setText(tx + "%");

		}
	}

	/**
	 * The installed app wins over a downloaded installer; this never yields DOWNLOADING, so a
	 * running download must set that state elsewhere.
	 */
	private void getBannarState() {
		PackageManager pm =  mContext.getPackageManager();
		PackageInfo info = null;
		try {
			// A NameNotFoundException leaves info null, which is taken to mean not installed.
			info = pm.getPackageInfo("com.tencent.qqlive", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			mBannarState = BannarState.INSTALLED;
		} else {
			// The app's own download only: any app may put a package in the shared Download folder.
			final File file = StorageFileHelper.getFile(
					AppConfig.getContext(), "download", "TencentVideo.apk");
			if (file.exists()) {
				mBannarState = BannarState.DOWNLOADED;
			} else {
				mBannarState = BannarState.NODOWNLOAD;
			}
		}

	}

	/**
	 * Each part is removed before it is rebuilt, so repeated calls replace the views instead of
	 * stacking them; the order also keeps the title bar above the limit block.
	 */
	final void updateUI() {
		this.removeView(mBeforePlayLayout);
		createLimitUI();

		this.removeView(mTitleLayout);
		createTitleUI();
	}

	@Override
	public void addViewTo(ViewGroup layout) {
		layout.addView(this);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Polls on every measure pass: once the app reports as installed, the downloaded installer
		// is deleted and the flag is cleared.
		if (mIsNeedDelete) {
			getBannarState();
			if (mBannarState == BannarState.INSTALLED) {
				mIsNeedDelete = false;
				final File file = StorageFileHelper.getFile(
						AppConfig.getContext(), "download", "TencentVideo.apk");
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// mIsNeedUpdate stays set until the state actually differs from the one before, so every
		// measure pass keeps polling. On a change, the UI is rebuilt during measurement, before
		// super measures the new children.
		if (mIsNeedUpdate) {
			mLastState = mBannarState;
			getBannarState();
			if (mLastState != mBannarState) {
				updateUI();
				mIsNeedUpdate = false;
			}

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			if (mIsfullScreen && mLis != null) {
				mIsfullScreen = false;
				mLis.exitFullScreen();
			}
		} else {
			if (!mIsfullScreen && mLis != null) {
				mIsfullScreen = true;
				mLis.fullScreenOnClick();
			}
		}
		// The size-dependent rebuild is posted rather than run inside the layout pass, because
		// box, text and icon sizes all depend on orientation.
		mHandler.sendEmptyMessage(UPDATEUI);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void removeViewFrom(ViewGroup layout) {
		layout.removeView(this);
	}
}
