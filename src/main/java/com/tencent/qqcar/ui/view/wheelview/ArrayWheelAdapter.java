/*
 * Holds an array of items for WheelView, plus the drawing settings the wheel reads on each frame:
 * text size in pixels, an index to paint in the mark color, and whether the center row is bold.
 * Item count and item text tolerate null, so the wheel can ask for any index.
 */
package com.tencent.qqcar.ui.view.wheelview;

import android.content.Context;

/**
 * 以数组为数据的转轮适配器：给出项数、每项文字，以及绘制用的字号、标记项和样式。
 */
public class ArrayWheelAdapter<T> {
    /** 样式：只有中间项高亮 */
    public static final int STYLE_NORMAL = 0;
    /** 样式：中间项高亮并加粗 */
    public static final int STYLE_BOLD = 1;

    private final Context context;
    private final T[] items;
    private int textSize;
    private int selectedIndex = -1;
    private int itemStyle = STYLE_NORMAL;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
        // The default is 18 scaled pixels, truncated. With scaledDensity 3 it gives 54 px.
        this.textSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null items give an empty string, so callers never get null.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    /** 字号，单位像素 */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    /** 已选中的项（如当前条件），以主题色标出；-1 表示不标 */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public int getItemStyle() {
        return itemStyle;
    }

    public Context getContext() {
        return context;
    }
}
