/*
 * A vertical column is built entirely in code inside this LinearLayout. It holds a volume row, a
 * divider, a brightness row, another divider, a row with the attention and cache buttons split by
 * a vertical line, and a final divider. The constructor seeds both bars from the music stream
 * volume and the system brightness; onVisibilityChanged and updateVolume re-read these values so
 * the bars follow changes made elsewhere. The package-private fields are shared with the listener
 * classes, which write to the system and restart the handler's timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

/**
 * Popup panel with volume and brightness seek bars on a 0–1000 scale, plus attention and cache
 * buttons. Each interaction re-arms the delayed DEALVIEW on the shared handler.
 */
public class VolumeBrightnessPanel extends LinearLayout {
	// private root layout
	private LinearLayout rootLayout;
	// child layout
	ImageView volumeDownIcon;
	private ImageView volumeUpIcon;
	private SeekBar volumeBar;
	private ImageView lightDownIcon;
	private ImageView lightUpIcon;
	private SeekBar brightnessBar;
	private TextView favoriteText;
	private TextView cacheText;
	// controller listener
	UIControllerListener controllerListener;
	// handler
	Handler handler;
	// context
	Context context;
	// audio manager
	AudioManager audioManager;
	// max volume
	int maxVolume;
	// current Volume
	private int currentVolume;
	/**
	 * Holds the system brightness mode, read once in the constructor, and stays 0 when that
	 * setting is missing. BrightnessSeekBarListener compares it with 1 before forcing manual mode.
	 */
	int brightnessMode;
	// ui config
	private UIconfig.ConfigSettings uiConfig;

	// constructor
	public VolumeBrightnessPanel(Context context,
			UIControllerListener listener, Handler handler,
			UIconfig.ConfigSettings configset) {
		super(context);
		// listener and handler may be null: every listener class checks them before use. A null
		// configset leaves both buttons and all lines visible.
		this.controllerListener = listener;
		this.handler = handler;
		this.context = context;
		this.uiConfig = configset;

		// init volume data
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		// maxVolume is the divisor for every progress mapping in this class, and
		// VolumeSeekBarListener multiplies by it when converting back.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// init screen data
		try {
			// On SettingNotFoundException the trace is printed and brightnessMode keeps its
			// default 0.
			brightnessMode = Settings.System.getInt(
					this.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();

		}

		// root Layout
		rootLayout = new LinearLayout(this.context);
		rootLayout.setGravity(Gravity.RIGHT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// panelClickListener is declared below the constructor, but field initializers run right
		// after super(), so it is already set here. Taps on empty panel space then restart the
		// timer.
		rootLayout.setOnClickListener(panelClickListener);

		// volume layout
		LinearLayout volumLayout = new LinearLayout(this.context);
		volumLayout.setGravity(Gravity.CENTER);
		volumLayout.setOrientation(LinearLayout.HORIZONTAL);
		// init child view
		// volume init
		volumeDownIcon = new ImageView(this.context);
		volumeDownIcon.setBackgroundDrawable(Utils.loadDrawable(
				"control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE,
				this.context, Utils.density / 2));
		volumeUpIcon = new ImageView(this.context);
		volumeUpIcon.setBackgroundDrawable(Utils.loadDrawable(
				"control_icon_voice_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				this.context, Utils.density / 2));
		// This guard keeps the divisions here, in onVisibilityChanged and in updateVolume from
		// dividing by zero.
		if (maxVolume == 0) {
			maxVolume = 255;
		}
		// The volume index is mapped to the 0–1000 bar scale. For example, 7 of 15 gives 7000 / 15
		// = 466.
		volumeBar = createSeekBar(volumeListener, (currentVolume * 1000)
				/ maxVolume);
		LinearLayout.LayoutParams downViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		downViewLayoutParams.leftMargin = (int) (5 * Utils.density);
		downViewLayoutParams.rightMargin = (int) (5 * Utils.density);
		volumLayout.addView(volumeDownIcon, downViewLayoutParams);
		// The bar is the only weighted child of the row, so it takes all the width left after the
		// two icons and their margins.
		volumLayout.addView(volumeBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
		LinearLayout.LayoutParams upViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		upViewLayoutParams.leftMargin = (int) (5 * Utils.density);
		upViewLayoutParams.rightMargin = (int) (5 * Utils.density);
		volumLayout.addView(volumeUpIcon, upViewLayoutParams);
		// Each bar row is 54 units tall, scaled by density, and spans the panel width minus 5
		// units on each side.
		LinearLayout.LayoutParams volumParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (54 * Utils.density));
		volumParam.leftMargin = (int) (5 * Utils.density);
		volumParam.rightMargin = (int) (5 * Utils.density);
		rootLayout.addView(volumLayout, volumParam);

		// line
		TextView line1 = new TextView(this.context);
		LinearLayout.LayoutParams line1Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (2 * Utils.density));
		// Dividers are TextViews with only a background image, 2 units tall and inset 15 units on
		// each side.
		line1.setBackgroundDrawable(Utils.loadDrawable("control_line_heng.png",
				Utils.DIRECTORY.CONTROLLERBASE, this.context, Utils.density));
		line1Param.leftMargin = (int) (15 * Utils.density);
		line1Param.rightMargin = (int) (15 * Utils.density);
		rootLayout.addView(line1, line1Param);

		// light layout
		LinearLayout lightLayout = new LinearLayout(this.context);
		lightLayout.setGravity(Gravity.CENTER);
		lightLayout.setOrientation(LinearLayout.HORIZONTAL);
		// init child view
		lightDownIcon = new ImageView(this.context);
		lightDownIcon.setBackgroundDrawable(Utils.loadDrawable(
				"control_icon_light_down.png",
				Utils.DIRECTORY.CONTROLLERBASE, this.context, Utils.density / 2));
		lightUpIcon = new ImageView(this.context);
		lightUpIcon.setBackgroundDrawable(Utils.loadDrawable(
				"control_icon_light_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				this.context, Utils.density / 2));
		// System brightness runs from 0 to 255 and is mapped onto the same scale. For example, 128
		// gives 128000 / 255 = 501.
		brightnessBar = createSeekBar(brightnessListener,
				(getScreenBrightness() * 1000) / 255);
		LinearLayout.LayoutParams downViewLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		downViewLayoutParams1.leftMargin = (int) (5 * Utils.density);
		downViewLayoutParams1.rightMargin = (int) (5 * Utils.density);
		lightLayout.addView(lightDownIcon, downViewLayoutParams1);
		lightLayout
				.addView(brightnessBar, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
		LinearLayout.LayoutParams upViewLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		upViewLayoutParams1.leftMargin = (int) (5 * Utils.density);
		upViewLayoutParams1.rightMargin = (int) (5 * Utils.density);
		lightLayout.addView(lightUpIcon, upViewLayoutParams1);
		LinearLayout.LayoutParams lightParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (54 * Utils.density));
		lightParam.leftMargin = (int) (5 * Utils.density);
		lightParam.rightMargin = (int) (5 * Utils.density);
		rootLayout.addView(lightLayout, lightParam);

		// line2
		TextView line2 = new TextView(this.context);
		LinearLayout.LayoutParams line2Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (2 * Utils.density));
		line2.setBackgroundDrawable(Utils.loadDrawable("control_line_heng.png",
				Utils.DIRECTORY.CONTROLLERBASE, this.context, Utils.density));
		line2Param.leftMargin = (int) (15 * Utils.density);
		line2Param.rightMargin = (int) (15 * Utils.density);
		rootLayout.addView(line2, line2Param);

		// favorite layout
		LinearLayout favoriteLayout = new LinearLayout(this.context);
		favoriteLayout.setGravity(Gravity.CENTER);
		favoriteLayout.setOrientation(LinearLayout.HORIZONTAL);
		// init child layout
		LinearLayout.LayoutParams favoriteTextParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
		// The cache button below also has weight 0.4, so the two buttons share the row's spare
		// width equally.
		favoriteTextParam.gravity = Gravity.CENTER;
		favoriteText = new TextView(this.context);
		favoriteText.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.loadDrawable("control_icon_faverate.png",
						Utils.DIRECTORY.CONTROLLERBASE, this.context,
						Utils.density / 2), null, null);
		favoriteText.setText("关注");
		favoriteText.setTextColor(Color.WHITE);
		favoriteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		favoriteText.setGravity(Gravity.CENTER);
		favoriteText.setOnClickListener(new AttentionClickListener(this));
		favoriteLayout.addView(favoriteText, favoriteTextParam);
		// A hidden button also loses its click listener.
		if (uiConfig != null && !uiConfig.showAttention) {
			favoriteText.setVisibility(View.GONE);
			favoriteText.setOnClickListener(null);
		}
		TextView line3 = new TextView(this.context);
		LinearLayout.LayoutParams line3Param = new LinearLayout.LayoutParams(
				(int) (2 * Utils.density), LinearLayout.LayoutParams.FILL_PARENT);
		line3.setBackgroundDrawable(Utils.loadDrawable("control_line_shu.png",
				Utils.DIRECTORY.CONTROLLERBASE, this.context, Utils.density));
		line3Param.topMargin = (int) (5 * Utils.density);
		line3Param.bottomMargin = (int) (5 * Utils.density);
		favoriteLayout.addView(line3, line3Param);
		// The vertical line stays visible only when both buttons are shown or configset is null.
		if (uiConfig != null && !(uiConfig.showCache && uiConfig.showAttention)) {
			line3.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
		cacheText = new TextView(this.context);
		cacheText.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.loadDrawable("control_icon_cache_n.png",
						Utils.DIRECTORY.CONTROLLERBASE, this.context,
						Utils.density / 2), null, null);
		cacheText.setText("缓存");
		cacheText.setTextColor(Color.WHITE);
		cacheText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		cacheText.setGravity(Gravity.CENTER);
		lp.gravity = Gravity.CENTER;
		cacheText.setOnClickListener(new CacheClickListener(this));
		favoriteLayout.addView(cacheText, lp);

		if (uiConfig != null && !uiConfig.showCache) {
			cacheText.setVisibility(View.GONE);
			cacheText.setOnClickListener(null);
		}
		// The button row is 80 units tall. Hiding both buttons leaves this row in place, but
		// empty.
		rootLayout.addView(favoriteLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (80 * Utils.density)));

		// line4
		TextView line4 = new TextView(this.context);
		LinearLayout.LayoutParams line4Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (2 * Utils.density));
		line4.setBackgroundDrawable(Utils.loadDrawable("control_line_heng.png",
				Utils.DIRECTORY.CONTROLLERBASE, this.context, Utils.density));
		line4Param.leftMargin = (int) (15 * Utils.density);
		line4Param.rightMargin = (int) (15 * Utils.density);
		rootLayout.addView(line4, line4Param);
		// add root layout to this panel
		this.addView(rootLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// line4 is hidden only when both buttons are hidden, unlike line3, which needs both to be
		// shown.
		if (uiConfig != null && !uiConfig.showCache && !uiConfig.showAttention) {
			line4.setVisibility(View.GONE);
		}
	}

	// volume panel click
	View.OnClickListener panelClickListener = new PanelClickListener(this);

	// create seekbar
	private SeekBar createSeekBar(SeekBar.OnSeekBarChangeListener listener,
			int initProgress) {
		// Builds a bar with a custom look, a 0–1000 range and the given start value. The listener
		// is attached last.
		SeekBar seekBar = new SeekBar(context);
		seekBar.setPadding((int) (Utils.density * 10), 0,
				(int) (Utils.density * 10), 0);
		seekBar.setMinimumHeight((int) (3 * Utils.density));
		seekBar.setIndeterminate(false);
		// This cast assumes the platform's default progress drawable is a LayerDrawable. If it is
		// not, the cast throws a ClassCastException.
		final LayerDrawable origLayerDrawable = (LayerDrawable) seekBar
				.getProgressDrawable();
		final int layerCount = origLayerDrawable.getNumberOfLayers();
		Drawable[] progressDrawables = new Drawable[layerCount];
		for (int i = 0; i < layerCount; i++) {
			int id = origLayerDrawable.getId(i);
			switch (id) {
			case android.R.id.progress:
				Drawable progressDrawable = origLayerDrawable.getDrawable(i);
				Drawable bg = Utils.loadDrawable(
						"setting_bright_seekbar_progress.9.png",
						Utils.DIRECTORY.COMMON, context,
						(3 * Utils.density) / 2);
				// Clipping the progress image from the left means that only a horizontal slice
				// proportional to the drawable level is drawn. Copying the old level keeps the
				// starting fill.
				ClipDrawable clipDrawable = new ClipDrawable(bg, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
				clipDrawable.setLevel(progressDrawable.getLevel());
				progressDrawables[i] = clipDrawable;
				break;

			// The secondary progress layer uses the same image as the background layer, so
			// secondary progress is not visually distinct.
			case android.R.id.secondaryProgress:
				progressDrawables[i] = Utils.loadDrawable(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, context,
						(3 * Utils.density) / 2);
				break;

			case android.R.id.background:
				progressDrawables[i] = Utils.loadDrawable(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, context,
						(3 * Utils.density) / 2);
				break;

			default:
				break;
			}
		}

		LayerDrawable progressLayerDrawable = new LayerDrawable(
				progressDrawables);

		seekBar.setProgressDrawable(progressLayerDrawable);
		seekBar.setFocusable(true);
		Drawable thumb = Utils.loadDrawable("control_seekbar_btn.png",
				Utils.DIRECTORY.CONTROLLERBASE, context, Utils.density / 2);
		seekBar.setThumb(thumb);
		// setMax must come before setProgress. Under the default max of 100, an initProgress such
		// as 466 would be clamped.
		seekBar.setMax(1000);
		seekBar.setProgress(initProgress);
		// Half the thumb width lets the thumb sit centered over both ends of the track instead of
		// being cut off.
		seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 2);
		// Uses reflection to set the ProgressBar field of this name to false, so the bar is not
		// locked into indeterminate mode.
		Utils.setFieldValue(seekBar, "mOnlyIndeterminate", new Boolean(false));
		// The listener is attached after setProgress, so the starting value is not reported to it.
		seekBar.setOnSeekBarChangeListener(listener);
		return seekBar;
	}

	// get current screen brightness
	private int getScreenBrightness() {
		// Returns 0 when the setting cannot be read, so the brightness bar then starts empty.
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// This runs when this view or an ancestor changes visibility. On VISIBLE both bars are
		// reloaded; for example, volume 3 of 15 gives 200.
		if (visibility == View.VISIBLE) {
			// init volume value
			int streamVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setProgress((streamVolume * 1000) / maxVolume);
			// init brightness value
			brightnessBar.setProgress((getScreenBrightness() * 1000) / 255);
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	// update volume
	public void updateVolume() {
		// getVisibility checks only this view's own flag. An ancestor that is hidden does not stop
		// the update.
		if (this.getVisibility() == View.VISIBLE) {
			int streamVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setProgress((streamVolume * 1000) / maxVolume);
		}
	}

	/**
	 * Like panelClickListener, these are assigned before the constructor body runs, so
	 * createSeekBar receives non-null listeners.
	 */
	SeekBar.OnSeekBarChangeListener volumeListener = new VolumeSeekBarListener(this);

	SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekBarListener(this);
}
