/*
 * Supplies TabHost tab content as a fresh, empty View with zero minimum width and height for every
 * tag, so the tabs hold no content of their own.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 车系详情页的标签只用来切换 ViewPager，标签本身的内容是一个不占空间的空 View
 */
public class CSDTabContentFactory implements TabHost.TabContentFactory {

    private final Context context;

    public CSDTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        // The tag is ignored, and each call creates a new View.
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
