/*
 * Reports how far the list's top row has scrolled out of view, as a fraction of a header height,
 * to a ProgressListener. The view is its own scroll listener, so each scroll event reads the first
 * child's offset and passes a progress value on.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ProgressListener;

public class HeadGradualListView extends ListViewEx implements AbsListView.OnScrollListener {

    private Context context;
    /**
     * The 200 only lasts until init replaces it with the px_100 dimension during construction.
     */
    private float headerHeight = 200;
    private ProgressListener headStateListener;

    public HeadGradualListView(Context ctx) {
        super(ctx);
        context = ctx;
        init(null);
    }

    public HeadGradualListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        init(attrs);
    }

    public HeadGradualListView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        init(attrs);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeaderAlpha(firstVisibleItem);
    }

    private void updateHeaderAlpha(int firstVisibleItem) {
        // With no listener there is nothing to report, and a height of zero or less would make the
        // division below meaningless.
        if (headStateListener == null || headerHeight <= 0) {
            return;
        }
        // A report is sent only while row 0 is first visible; once it scrolls fully away, no
        // further progress is sent.
        switch (firstVisibleItem) {
            case 0:
                int firstItemScrollY = getFirstScrollY();
                if (firstItemScrollY >= headerHeight) {
                    // With headerHeight 100, a first row moved up 40 px gives 0.4, while 150 px
                    // caps at 1.
                    headStateListener.onProgress(1);
                } else if (headerHeight > 0) {
                    headStateListener.onProgress((float)firstItemScrollY/headerHeight);
                }
                break;
        }
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    private void init(AttributeSet attrs) {
        headerHeight = context.getResources().getDimension(R.dimen.px_100);
        super.setOnScrollListener(this);
    }

    private int getFirstScrollY() {
        View firstCell = getChildAt(0);
        // A partly hidden child has a negative top, so negating it gives the hidden pixels; an
        // empty list has no child and yields 0.
        return firstCell == null ? 0 : -firstCell.getTop();
    }

    public void setOnHeadViewStateListener(ProgressListener progressListener) {
        this.headStateListener = progressListener;
    }
}
