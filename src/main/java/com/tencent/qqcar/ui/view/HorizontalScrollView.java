/*
 * Horizontal scroll view that forwards every scroll-position change to an optional
 * OnScrollListener and makes the protected content scroll range public.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqcar.listener.OnScrollListener;

public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    private OnScrollListener scrollViewListener = null;

    public HorizontalScrollView(Context context) {
        this(context, null);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, the view behaves like the stock one.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
    
    /**
     * Full scrollable content width, which callers can compare with the scroll offset plus the
     * view width to find the end.
     */
    public int getComputeHorizontalScrollRange(){
    	return super.computeHorizontalScrollRange();
    }
   
}
