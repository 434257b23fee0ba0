/*
 * Lays out a list of strings as a three-column grid of checkbox cells through CheckBoxAdapter,
 * with fixed gaps between the cells. setData wraps each string in an unselected CheckBoxItem and
 * hands the list to the adapter; getSelectedStrings reads the chosen names back from it. The
 * adapter is built with a reference to this view. The radio flag and the selection listener are
 * kept here and have public getters. Nested scrolling is turned off for the grid.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewClickListener;
import com.tencent.qqcar.model.BBSBuyCarHelpItem;
import com.tencent.qqcar.model.CheckBoxItem;
import com.tencent.qqcar.ui.adapter.CheckBoxAdapter;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class CheckBoxRecyclerView extends RecyclerView {

    private CheckBoxAdapter adapter;

    private boolean radio = false;

    private ViewClickListener selectedListener;

    public CheckBoxRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        // Three columns. The p > 2 test in ItemSpacingDecoration depends on this count to find the
        // first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        adapter = new CheckBoxAdapter(this);

        setLayoutManager(gridLayoutManager);
        setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not change this view's own size.
        setHasFixedSize(true);
        setAdapter(adapter);

        //设置间距
        int spacing = getResources()
                .getDimensionPixelOffset(R.dimen.px_20);
        addItemDecoration(new ItemSpacingDecoration(spacing));
    }

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        int mSpanSpacing = 0;

        ItemSpacingDecoration(int spacing) {
            mSpanSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            itemOffSpan(outRect, view, parent);
        }

        /**
         * Positions 0 to 2 (the first row) get no top offset, and position 3 onward gets
         * mSpanSpacing above it. Every cell, including the last column, gets mSpanSpacing on its
         * right. A view with no adapter position (-1) gets only the right gap.
         */
        private void itemOffSpan(Rect outRect, View view, RecyclerView parent) {
            int p = parent.getChildAdapterPosition(view);
            if (p > 2) {
                outRect.top = mSpanSpacing;
            }
            outRect.right = mSpanSpacing;
        }
    }


    public boolean isRadio() {
        return radio;
    }

    public ViewClickListener getSelectedListener() {
        return selectedListener;
    }

    /**
     * Returns null only when adapter is null, but both constructors assign it through initView.
     */
    public ArrayList<String> getSelectedStrings() {
        if (adapter != null) {
            return adapter.getSelectedNames();
        }
        return null;
    }

    public void setData(BBSBuyCarHelpItem item) {
        // A null item or empty data leaves the adapter's current items as they are.
        if (item != null && ListUtils.size(item.getData()) > 0) {

            ArrayList<CheckBoxItem> list = new ArrayList<>();

            for (String temp : item.getData()) {
                CheckBoxItem checkBoxItem = new CheckBoxItem();
                checkBoxItem.setName(temp);
                // Every new item starts unselected, so a reload drops earlier choices.
                checkBoxItem.setSelected(false);
                list.add(checkBoxItem);
            }

            adapter.setItems(list);

        }
    }

    public void setOnCheckboxSelectedListener(ViewClickListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }
}
