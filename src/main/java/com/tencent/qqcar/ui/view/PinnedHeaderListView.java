/*
 * Extends a list view to draw one extra header view over its top, so a section header stays pinned
 * and is pushed up by the next section. The adapter given to setAdapter must implement
 * PinnedHeaderAdapter, which reports a state per position and binds the header's content and
 * alpha. The header is measured and laid out with the list but never added as a child;
 * dispatchDraw draws it over the rows while it is visible. updatePinnedHeader takes the first
 * visible position from its caller.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.tencent.qqcar.utils.LogUtil;

public class PinnedHeaderListView extends ListViewEx {

    private View pinnedHeaderView;

    private boolean headerVisible;

    private PinnedHeaderAdapter adapter;

    private int headerWidth;

    private int headerHeight;

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeaderView == null) {
            return;
        }
        if (this.adapter == null) {
            return;
        }
        // State 0 hides the header, 1 pins it fully opaque at the top, and 2 pushes it up as the
        // first row's bottom rises. Any other value keeps the previous visibility.
        int state = adapter.getPinnedHeaderState(firstVisibleItem);
        switch (state) {
            // header gone
            case 0:
                headerVisible = false;
                break;

            // header visible
            case 1:
                adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, 255);
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            // header pushed up by the next section
            case 2:
                View firstView = getChildAt(0);
                if(firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                int itemHeight = pinnedHeaderView.getHeight();
                int y;
                int alpha;
                // With a 100 px header and the first row's bottom at 40, y = -60 and alpha =
                // 255*40/100 = 102, so the header slides up and fades.
                if (bottom < itemHeight) {
                    y = (bottom - itemHeight);
                    alpha = 255 * (itemHeight + y) / itemHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }

                adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, alpha);
                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                }

                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            if (headerVisible == true && pinnedHeaderView != null) {
                // Drawn after the rows so it overlays them. Any exception while drawing is logged
                // and not propagated.
                drawChild(canvas, pinnedHeaderView, getDrawingTime());
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            // Measured with the list's own specs; the resulting size is reused by every layout
            // call in updatePinnedHeader.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Throws ClassCastException unless the adapter implements PinnedHeaderAdapter;
        // super.setAdapter has already run by then.
        this.adapter = (PinnedHeaderAdapter)adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        // Disable vertical fading when the pinned header is present
        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers onMeasure and onLayout so the new header gets sized and placed.
        requestLayout();
    }
}
