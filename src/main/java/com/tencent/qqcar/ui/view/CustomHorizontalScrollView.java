/*
 * A HorizontalScrollView that passes each scroll change to one optional ViewBoundsListener. It
 * hands over itself, the new offsets and the old offsets, after the base class has handled the
 * change.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqcar.listener.ViewBoundsListener;

/**
 * 横向滚动视图，滚动时把新旧滚动位置（l, t, oldl, oldt）交给 ViewBoundsListener
 */
public class CustomHorizontalScrollView extends android.widget.HorizontalScrollView {

    private ViewBoundsListener scrollListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollListener(ViewBoundsListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the view already at its new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onBoundsChanged(this, l, t, oldl, oldt);
        }
    }
}
