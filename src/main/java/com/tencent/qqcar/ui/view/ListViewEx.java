/*
 * A ListView wraps drawing, accessibility setup and haptic feedback in try/catch. Exceptions from
 * the framework there are logged through LogUtil and not rethrown.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.tencent.qqcar.utils.LogUtil;

public class ListViewEx extends ListView {

	public ListViewEx(Context context) {
		// Delegates with null attributes, so all constructors end in the ListView superclass
		// without extra setup.
		this(context, null);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// A failure while drawing children is logged, and that frame's remaining child drawing
			// is skipped.
			super.dispatchDraw(canvas);
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo info) {
		try {
			super.onInitializeAccessibilityNodeInfo(info);
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfoForItem(View view,
			int position, AccessibilityNodeInfo info) {
		try {
			super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}

	@Override
	public boolean performHapticFeedback(int feedbackConstant) {
		try {
			return super.performHapticFeedback(feedbackConstant);
		} catch(Exception e) {
			LogUtil.handleException(e);
			// Reports true after a failure, so callers see the feedback as performed.
			return true;
		}
	}

	@Override
	public boolean performHapticFeedback(int feedbackConstant, int flags) {
		try {
			return super.performHapticFeedback(feedbackConstant, flags);
		} catch(Exception e) {
			LogUtil.handleException(e);
			// Same rule as the one-argument form: an exception is logged and reported as success.
			return true;
		}
	}
}
