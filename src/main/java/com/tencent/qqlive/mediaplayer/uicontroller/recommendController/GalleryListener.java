package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The page indicator under a RecommendGalleryView: one dot per page, the current page's dot
 * highlighted. The gallery tells it when a scroll has finished.
 */
class GalleryListener extends LinearLayout {

    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 4;

    private RecommendGalleryView gallery;
    private int current = -1;

    GalleryListener(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds one dot per page of gallery.
     */
    void setGallery(RecommendGalleryView gallery) {
        this.gallery = gallery;
        removeAllViews();
        int count = gallery.getCount();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        current = -1;
        select(0);
    }

    /**
     * @param changed the gallery settled on a new page
     */
    void onScrollFinished(int horizontalOffset, int position, boolean changed) {
        if (changed || position != current) {
            select(position);
        }
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
