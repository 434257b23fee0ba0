/*
 * A ScrollView whose scrolling can be switched on and off with setEnable. When scrolling is
 * disabled, both intercept and touch handling return false, so the view neither takes touches from
 * its children nor consumes drags. Scrolling starts out disabled, because the flag defaults to
 * false.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Description: 可控制是否允许滚动的ScrollView
 */
public class ScrollImageView extends ScrollView {

    private boolean scrollEnabled;

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * set whether this ScrollImageView can be scrolled
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
