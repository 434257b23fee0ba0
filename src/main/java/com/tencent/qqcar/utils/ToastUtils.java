/*
 * Shows the app's custom toasts. One layout view holding an icon, a message and a background is
 * inflated once and reused for every toast, through one shared Toast object. The public show
 * methods check that the app is in the foreground, then call the synchronized showToast, which
 * fills the view and shows it; if anything there fails, it falls back to a plain system toast with
 * the same text. Most public methods only choose an icon and duration, or forward to another show
 * method.
 */
package com.tencent.qqcar.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;

public class ToastUtils {

	@SuppressLint("StaticFieldLeak")
	private static volatile ToastUtils instance;

	private Toast toast;

	private View tipsView;

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		if (instance == null) {
			synchronized (ToastUtils.class) {
				if (instance == null) {
					instance = new ToastUtils();
				}
			}
		}
		return instance;
	}

	private void fillTipsView(String toast, int resId, int bgId) {
		// The view is inflated once from the application context and then reused, so each call
		// overwrites the background, icon and text of that same view, including one still on
		// screen.
		if (tipsView == null) {
			// 显示内容
			LayoutInflater inflater = LayoutInflater.from(CarApplication.getInstance().getApplicationContext());
			tipsView = inflater.inflate(R.layout.layout_tips, null, true);
		}

		View view = tipsView.findViewById(R.id.tips_layout);

		ImageView img = (ImageView) tipsView.findViewById(R.id.tips_icon);
		TextView txt = (TextView) tipsView.findViewById(R.id.tips_msg);

		view.setBackgroundResource(bgId);
		img.setImageResource(resId);
		txt.setText(toast);

	}

	private synchronized void showToast(String toast, int resId, int bgId, int duration) {
		try {
			fillTipsView(toast, resId, bgId);
			if (tipsView != null) {
				if (this.toast != null) {
					// An existing toast is reused, and only below Ice Cream Sandwich is it
					// cancelled before being shown again. The first call creates it on the
					// application's base context.
					if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						this.toast.cancel();
					}
				} else {
					this.toast = new Toast(CarApplication.getInstance().getBaseContext());
				}
				this.toast.setView(tipsView);
				this.toast.setGravity(Gravity.CENTER, 0, 0);
				this.toast.setDuration(duration);
				this.toast.show();
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
			// Fallback when the custom view cannot be set up: a plain system toast with the same
			// text and duration.
			Toast.makeText(CarApplication.getInstance().getApplicationContext(), toast, duration).show();
		}
	}

	/**
	 * 成功提示
	 */
	public void showSuccess(String message) {
		// While the app is not in the foreground, the message is dropped without any toast.
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_success, R.drawable.tips_bg, Toast.LENGTH_SHORT);
		}
	}

	public void showSuccessWithDuration(String message, int duration) {
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_success, R.drawable.tips_bg, duration);
		}
	}

	/**
	 * 错误提示
	 */
	public void showError(String message) {
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_error, R.drawable.tips_bg, Toast.LENGTH_SHORT);
		}
	}

	public void showErrorWithDuration(String message, int duration) {
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_error, R.drawable.tips_bg, duration);
		}
	}

	/**
	 * 警告
	 */
	public void showWarning(String message) {
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_warning, R.drawable.tips_bg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 表情
	 */
	public void showSmile(String message) {
		if (CarApplication.getInstance().inForeground) {
			showToast(message, R.drawable.tips_smile, R.drawable.tips_bg, Toast.LENGTH_SHORT);
		}
	}

	public void showSimpleToast(String message) {
		// Skips the foreground check, and the duration is always long.
		Toast.makeText(CarApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 普通提示: the message with the info icon on the standard background.
	 */
	public void show(String message) {
		showToast(message, R.drawable.tips_bg);
	}

	/**
	 * 普通提示 on the given background.
	 */
	public void show(String message, int bgId) {
		showToast(message, bgId);
	}

	public void showToast(String message) {
		showToast(message, R.drawable.tips_bg);
	}

	public void showToast(String message, int bgId) {
		if (CarApplication.getInstance().inForeground) {
			// Every plain show and showToast call ends up here and uses the smile icon with the
			// given background.
			showToast(message, R.drawable.tips_smile, bgId, Toast.LENGTH_SHORT);
		}
	}

	public void showInfo(String message) {
		show(message);
	}

	public void showTip(String message) {
		show(message);
	}

	public void showSuccessToast(String message) {
		showSuccess(message);
	}

	public void showErrorToast(String message) {
		showError(message);
	}

	public void showFailToast(String message) {
		showError(message);
	}

	public void showWarn(String message) {
		showWarning(message);
	}

	public void showWarningToast(String message) {
		showWarning(message);
	}
}
