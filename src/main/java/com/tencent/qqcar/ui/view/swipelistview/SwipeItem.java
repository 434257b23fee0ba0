package com.tencent.qqcar.ui.view.swipelistview;

/**
 * 列表行左滑后露出的一个按钮
 */
public class SwipeItem {

    private String title;
    private int background;
    private int titleColor;
    private int width;

    public SwipeItem(String title, int background, int titleColor, int width) {
        this.title = title;
        this.background = background;
        this.titleColor = titleColor;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public int getBackground() {
        return background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * 按钮宽度，像素
     */
    public int getWidth() {
        return width;
    }
}
