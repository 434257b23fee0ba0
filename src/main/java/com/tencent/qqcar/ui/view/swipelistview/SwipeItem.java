/*
 * Value holder for one swipe button, with fields set only in the constructor. SwipeListView reads
 * it when building each row's buttons, and sums the widths for how far a row slides open.
 */
package com.tencent.qqcar.ui.view.swipelistview;

/**
 * 列表行左滑后露出的一个按钮：文字、背景色、文字颜色和宽度（像素）
 */
public class SwipeItem {
    private String title;
    private int backgroundColor;
    private int titleColor;
    private int width;

    public SwipeItem(String title, int backgroundColor, int titleColor, int width) {
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getWidth() {
        return width;
    }
}
