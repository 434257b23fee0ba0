/*
 * ScrollView that leaves mostly horizontal drags to its children and forwards every scroll change
 * to one optional ViewBoundsListener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.utils.LogUtil;

/**
 * ScrollView that lets horizontal gestures pass to its children and reports scroll changes.
 */
public class ScrollViewExtend extends ScrollView {
    private float lastX;
    private float lastY;
    private float totalDy;
    private float totalDx;
    private ViewBoundsListener scrollListener = null;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Do not intercept events when the gesture is mostly horizontal
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Totals restart at each ACTION_DOWN, so every gesture is judged on its own.
                    totalDx = totalDy = 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = ev.getX();
                    final float y = ev.getY();

                    totalDx += Math.abs(x - lastX);
                    totalDy += Math.abs(y - lastY);
                    lastX = x;
                    lastY = y;

                    // Absolute movement is summed per axis, so back-and-forth motion counts in
                    // full. For example, moves of (10, 3) then (8, 4) give 18 > 7, and this MOVE
                    // is not intercepted; otherwise the ScrollView decides.
                    if (totalDx > totalDy) {
                        return false;
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        // After a logged exception, the event still goes to the ScrollView's own interception
        // logic.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Called after the ScrollView updates, with the new and old scroll offsets.
            scrollListener.onBoundsChanged(this, l, t, oldl, oldt);
        }
    }


    public void setOnScrollListener(ViewBoundsListener listener) {
        scrollListener = listener;
    }
}
