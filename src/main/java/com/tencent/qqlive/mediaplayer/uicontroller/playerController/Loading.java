/*
 * A buffering indicator: a looping frame animation next to a fixed buffering label and a live
 * download-speed label, centred in a FrameLayout. start() runs the animation, posts REFRESH_RATE
 * to reset the byte baseline, and schedules a LoadingTimerTask that posts UPDATE_RATE each second.
 * mHandler turns each UPDATE_RATE into a fresh reading from computeNetworkSpeed. mLastReadByte is
 * the state those handler messages and computeNetworkSpeed share. stop() halts the animation and
 * cancels the timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ControllerView;

import java.util.Timer;

public class Loading extends FrameLayout implements ControllerView {

	private Context mContext;
	/**
	 * Built once in the constructor and shown by the ImageView; start() and stop() run and halt
	 * it.
	 */
	private AnimationDrawable mFrameDrawable;
	/**
	 * Handler message codes.
	 */
	static final int REFRESH_RATE = 2;
	/**
	 * LoadingTimerTask posts UPDATE_RATE once per second, while start() posts REFRESH_RATE a
	 * single time before the timer begins.
	 */
	static final int UPDATE_RATE = 1;
	/**
	 * Cumulative received-byte total at the previous reading. It starts at 0, so a reading taken
	 * before any reset measures every byte the counter has recorded.
	 */
	long mLastReadByte;
	TextView mLoadingSpeed;
	/**
	 * Created anew by each start() and cancelled by stop(); a cancelled Timer cannot be reused.
	 */
	private Timer mTimer;
	/**
	 * Deltas at or above this cap of 104857600 bytes are shown as 0Bytes/s. This also absorbs a
	 * very large first delta taken against a zero baseline.
	 */
	private static final long MAX_SPEED_SIZE = 100 * 1024 * 1024;

	/**
	 * mHandler already exists when this body runs, because field initialisers run right after
	 * super(). Since Handler() binds to the current thread's Looper, the view must be built on a
	 * thread that has one.
	 */
	public Loading(Context context) {
		super(context);
		this.mContext = context;
		initViewFrameAnimal();
	}

	/**
	 * Skips a null frame, so an image that fails to load is left out and the cycle gets 50 ms
	 * shorter instead of failing.
	 */
	private void addFrameForAnimal(AnimationDrawable animationDrawable, Drawable frame, int duration) {
		if (animationDrawable != null && frame != null) {
			animationDrawable.addFrame(frame, duration);
		}
	}

	/**
	 * Returns a new one-turn rotation about the view's own centre on each call: 0 to 360 degrees
	 * over 1000 ms, slowing toward the end.
	 */
	public RotateAnimation getRotateAnimation() {
		RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		ra.setInterpolator(new DecelerateInterpolator());

		ra.setDuration(1000);
		return ra;
	}

	private void initViewFrameAnimal() {

		// Thirty frames of 50 ms each give a 1500 ms cycle. Each image comes from the
		// CONTROLLERBASE directory, with three quarters of Utils.density passed as the last
		// argument.
		mFrameDrawable = new AnimationDrawable();
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading00.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading01.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading02.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading03.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading04.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading05.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading06.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading07.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading08.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading09.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading10.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading11.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading12.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading13.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading14.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading15.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading16.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading17.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading18.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading19.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading20.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading21.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading22.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading23.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading24.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading25.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading26.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading27.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading28.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		addFrameForAnimal(mFrameDrawable,
				Utils.loadDrawable("loading29.png", Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.density * 3 / 4), 50);
		// The outer layout fills the FrameLayout and centres one horizontal row holding the icon,
		// the buffering label and the speed text.
		LinearLayout mlinearLayout = new LinearLayout(mContext);

		LinearLayout inner = new LinearLayout(mContext);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER);
		// imagerview
		ImageView imageViewLoading = new ImageView(mContext);
		imageViewLoading.setImageDrawable(mFrameDrawable);
		LinearLayout.LayoutParams imageLayParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins scale with density: at density 2.0 the icon gets 4 px on the left and 8 px on
		// the right.
		imageLayParam.rightMargin = (int) (4 * Utils.density);
		imageLayParam.leftMargin = (int) (2 * Utils.density);
		inner.addView(imageViewLoading, imageLayParam);
		// textview
		TextView loadinginfo = new TextView(mContext);
		LinearLayout.LayoutParams textViewLayParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewLayParam.gravity = Gravity.CENTER;
		loadinginfo.setEllipsize(TextUtils.TruncateAt.END);
		loadinginfo.setShadowLayer(1, (float) 2.0, (float) 2.0, Color.BLACK);
		loadinginfo.setTextSize(14);
		loadinginfo.setText("正在缓冲...");
		loadinginfo.setTextColor(Color.WHITE);

		// textviewSpeed
		mLoadingSpeed = new TextView(mContext);
		LinearLayout.LayoutParams textViewSpeedLayParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewSpeedLayParam.gravity = Gravity.CENTER;
		mLoadingSpeed.setEllipsize(TextUtils.TruncateAt.END);
		mLoadingSpeed.setShadowLayer(1, (float) 2.0, (float) 2.0, Color.BLACK);
		mLoadingSpeed.setTextSize(14);
		// Read during construction while mLastReadByte is still 0, so the delta is the whole
		// counter. That total then becomes the baseline for the next reading.
		mLoadingSpeed.setText(computeNetworkSpeed());
		mLoadingSpeed.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams textViewLayParamSpeed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inner.addView(loadinginfo, textViewLayParamSpeed);
		inner.addView(mLoadingSpeed, textViewLayParamSpeed);
		mlinearLayout.addView(inner);
		mlinearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layParams.gravity = Gravity.CENTER;
		this.addView(mlinearLayout, layParams);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATE_RATE:
				mLoadingSpeed.setText(computeNetworkSpeed());
				break;

			case REFRESH_RATE:
				refreshLastReadByte();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Subtracts mLastReadByte from the current TrafficStats total and then stores that total as
	 * the next baseline, so each call uses up the interval since the previous call or reset. With
	 * one-second ticks, 2560 bytes shows 2KB/s (integer division). 1024 bytes stays 1024Bytes/s
	 * because the KB branch needs more than 1024. A zero or negative delta shows 0Bytes/s.
	 */
	final String computeNetworkSpeed() {
		long temp = TrafficStats.getTotalRxBytes();
		long netStatus = temp - mLastReadByte;
		String sp = "";
		if (netStatus <= 0 || netStatus >= MAX_SPEED_SIZE) 
			sp = "0Bytes/s";
		else if (1024 < netStatus)
			sp = (netStatus / 1024) + "KB/s";
		else
			sp = netStatus + "Bytes/s";

		// Updated on every branch, including the clamped ones, so an out-of-range delta does not
		// carry into the next reading.
		mLastReadByte = temp;
		return sp;
	}

	@Override
	public void start() {
		// The isRunning check avoids restarting an animation already in progress;
		// setOneShot(false) makes the frames loop instead of stopping on the last one.
		if (mFrameDrawable != null && !mFrameDrawable.isRunning()) {
			mFrameDrawable.start();
			mFrameDrawable.setOneShot(false);
		}
		// The handler queue is processed in order, so this baseline reset runs before the first
		// UPDATE_RATE, which arrives 1000 ms later. The first value shown then covers about one
		// second, not the time since construction or the last stop.
		mHandler.sendEmptyMessage(REFRESH_RATE);
		mTimer = new Timer();
		// The 1000 ms period is what lets computeNetworkSpeed label a plain byte delta as a
		// per-second rate.
		mTimer.schedule(new LoadingTimerTask(this), 1000, 1000);
	}

	@Override
	public void stop() {
		if (mFrameDrawable != null && mFrameDrawable.isRunning()) {
			mFrameDrawable.stop();
		}
		// mTimer stays null until start() has run at least once.
		if (mTimer != null) {
			mTimer.cancel();
		}

	}

	/**
	 * Moves the baseline without updating the label; it is reached through REFRESH_RATE on the
	 * handler's thread.
	 */
	void refreshLastReadByte() {
		mLastReadByte = TrafficStats.getTotalRxBytes();
	}

	@Override
	public void removeViewFrom(ViewGroup view) {
		// The parent must not be null; removal and insertion are left to the given ViewGroup.
		view.removeView(this);
	}

	@Override
	public void addViewTo(ViewGroup view) {
		view.addView(this);
	}

	@Override
	public void setViewVisibility(int value) {
		setVisibility(value);
	}
}
