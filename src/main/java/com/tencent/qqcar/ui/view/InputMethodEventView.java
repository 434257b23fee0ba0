/*
 * The layout reports when the soft keyboard appears or disappears. A global layout listener
 * compares the window's visible frame with the screen height minus the status bar. The listener is
 * registered in the constructor, re-added on attach after being removed, and removed on detach, so
 * at most one copy is active while attached. Only transitions reach the InputMethodChangeListener:
 * shown with the covered height, or hidden.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 输入法弹出/隐藏监听布局.
 */
public class InputMethodEventView extends LinearLayout {

	private static final int halfScreenHeight = DeviceUtils.getScreenHeight()/2;
	/**
	 * A covered height must exceed 100dp to count as a keyboard, which keeps smaller frame changes
	 * from being reported.
	 */
	private static final int minKeyboardHeight = DeviceUtils.dpToPx(100);
	
	public interface InputMethodChangeListener {
		void onInputMethodShown(int inputMethodHeight);
		void onInputMethodHidden();
	}
	
	/** Is the Keyboard shown */
	private boolean keyboardShown;
	
	/**
	 * If no listener is set when a transition happens, the NullPointerException is caught and
	 * logged below, but keyboardShown has already changed, so that transition is not reported
	 * again.
	 */
	InputMethodChangeListener inputMethodChangeListener;
	
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	
	public InputMethodEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerKeyboardListener();
	}
	
	public InputMethodEventView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerKeyboardListener();
	}
	
	private void registerKeyboardListener() {
		try {
			globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					try {
						Rect rect = new Rect();  
						getWindowVisibleDisplayFrame(rect);  
						// Example: a 1920px screen, a visible frame of 1000px and a 60px status
						// bar give 1920 - 1000 - 60 = 860 covered pixels, which is above the
						// threshold, so the keyboard counts as shown with height 860.
						int frameRectHeight = rect.bottom - rect.top;
						// 屏幕高度减去可见区域高度
						int visibleHeight = DeviceUtils.getScreenHeight() - frameRectHeight;
						int statusBarHeight = AppConfig.getInstance().getStatusBarHeight();
						
						// 当键盘高度大于最小阈值才认为有键盘弹出
						visibleHeight -= statusBarHeight;
						boolean keyboardShowingNow = visibleHeight > minKeyboardHeight;
						// Equivalent to keyboardShown != keyboardShowingNow: repeated layouts in
						// the same state fire nothing.
						if ((keyboardShown && !keyboardShowingNow) || ((!keyboardShown && keyboardShowingNow))) {
							keyboardShown = keyboardShowingNow;
							if (keyboardShown) {
								inputMethodChangeListener.onInputMethodShown(visibleHeight);
							} else {
								inputMethodChangeListener.onInputMethodHidden();
							}
						}
					} catch(Exception e) {
						LogUtil.handleException(e);
					}
				}
			};
			if (getViewTreeObserver().isAlive()) {
				// ignore
			}
			getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		} catch(Exception e) {
			LogUtil.handleException(e, true, "");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTreeObserver observer = getViewTreeObserver();
		// Removing first keeps a re-attach from registering the same listener twice, including the
		// registration already made in the constructor.
		observer.removeGlobalOnLayoutListener(globalLayoutListener);
		observer.addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistered before detaching, so no callbacks arrive after the view leaves the window.
		getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		super.onDetachedFromWindow();
	}

	public InputMethodChangeListener getmInputMethodChangeLinstener() {
		return inputMethodChangeListener;
	}

	/**
	 * Replaces any earlier listener; only one is held at a time.
	 */
	public void setmInputMethodChangeLinstener(
			InputMethodChangeListener mInputMethodChangeLinstener) {
		this.inputMethodChangeListener = mInputMethodChangeLinstener;
	}
	
}
