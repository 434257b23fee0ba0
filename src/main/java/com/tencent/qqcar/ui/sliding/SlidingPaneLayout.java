/*
 * Extends the support library's SlidingPaneLayout with a lock that makes it ignore touches while
 * set, and leaves the rest of its sliding behaviour unchanged.
 */
package com.tencent.qqcar.ui.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 右滑关闭页面用的 SlidingPaneLayout：页面内容是滑动面板，左侧是透明的底层，面板被滑开（opened）时
 * 由 SlidingBaseActivity 关闭页面。锁定后不再响应滑动。
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

    /**
     * False by default, so a new layout slides until setSlideLocked(true) is called.
     */
    private boolean slideLocked = false;

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 锁定后手势不再拖动面板
     */
    public void setSlideLocked(boolean locked) {
        this.slideLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods lets the children keep every touch while the
        // layout is locked.
        if (slideLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
