package com.tencent.qqcar.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal gap between the live cards of HomeLiveEntranceView: every card but the first gets
 * the spacing on its left.
 */
class LiveSpacingDecoration extends RecyclerView.ItemDecoration {
    final HomeLiveEntranceView entranceView;
    private final int spacing;

    LiveSpacingDecoration(HomeLiveEntranceView entranceView, int spacing) {
        this.entranceView = entranceView;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing;
        }
    }
}
