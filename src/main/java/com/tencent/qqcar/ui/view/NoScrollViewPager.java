/*
 * Wraps ViewPager so swipe paging can be turned off with setNoScroll(true). In that state both
 * touch hooks report events as unhandled, so drags never reach the pager, while setCurrentItem
 * still changes pages. An IllegalArgumentException from the pager's own touch handling is logged
 * and treated as unhandled.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.qqcar.utils.LogUtil;

public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so the pager swipes normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            if (noScroll) {
                ret = false;
            } else {
                ret = super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.handleException(e);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            if (noScroll) {
                ret = false;
            } else {
                ret = super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.handleException(e);
        }
        return ret;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
