/*
 * A RelativeLayout that can appear in RemoteViews layouts and hands touch dispatch to its parent
 * class unchanged.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

/**
 * RemoteViews inflates only view classes carrying this annotation.
 */
@RemoteViews.RemoteView
public class VideoFrameLayout extends RelativeLayout {
    private boolean enabled = false;

    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Delegates directly, so touches reach children exactly as in a plain RelativeLayout.
        return super.dispatchTouchEvent(event);
    }
}
