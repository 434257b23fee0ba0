package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that allows the scroll bars to be shown on demand.
 */
public class ScrollViewExForImageDescription extends ScrollView {
    public ScrollViewExForImageDescription(Context context) {
        super(context);
    }

    public ScrollViewExForImageDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExForImageDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refresh scroll bars to display them immediately.
     */
    public void refreshScrollBars() {
        // awakenScrollBars is protected in View; this exposes it so callers can show the scroll
        // bars, which then fade as usual.
        awakenScrollBars();
    }
}
