/*
 * Draws a section header bar across the top of the grid after the children are drawn, labelled
 * with the section of the first visible item. This only happens when the adapter implements
 * SectionIndexer and the grid has children; otherwise it draws normally. When the next section's
 * first item comes within one header height of the top, the bar shifts up so that item pushes it
 * off.
 */
package com.tencent.qqcar.ui.view.stickyheadersgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.tencent.qqcar.R;

/**
 * 分组网格：适配器实现 SectionIndexer 时，顶部固定显示第一个可见项所在分组的标题，
 * 滚到下一组时标题被下一组顶上去。
 */
public class StickyGridHeadersGridView extends GridView {

    private final Paint headerPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textPadding;

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (30 * density);
        textPadding = (int) (12 * density);
        headerPaint.setColor(getResources().getColor(R.color.sticky_header_bg));
        textPaint.setColor(getResources().getColor(R.color.sticky_header_text));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof SectionIndexer) || getChildCount() == 0) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        int first = getFirstVisiblePosition();
        int section = indexer.getSectionForPosition(first);
        // Out-of-range indexer results are skipped rather than used to index sections.
        if (sections == null || section < 0 || section >= sections.length) {
            return;
        }
        // 下一组的第一项快到顶部时，把当前标题往上推
        int top = 0;
        int nextStart = section + 1 < sections.length ? indexer.getPositionForSection(section + 1) : -1;
        // The next section's first item must be on screen; its child index is its position minus
        // the first visible position.
        if (nextStart > first && nextStart - first < getChildCount()) {
            int nextTop = getChildAt(nextStart - first).getTop();
            if (nextTop < headerHeight) {
                // E.g. header 60 px and next item top at 20 px gives top −40, so the bar's bottom
                // edge meets that item.
                top = nextTop - headerHeight;
            }
        }
        canvas.drawRect(0, top, getWidth(), top + headerHeight, headerPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average centres the text
        // vertically in the bar.
        float baseline = top + headerHeight / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(String.valueOf(sections[section]), textPadding, baseline, textPaint);
    }
}
