/*
 * RelativeLayout whose three constructors all route to initView, which adds no children or
 * listeners, so it lays out like a plain RelativeLayout.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClickToLoadView extends RelativeLayout {
    public ClickToLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ClickToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClickToLoadView(Context con) {
        super(con);
        initView(con);
    }

    /**
     * Shared by every constructor, so setup placed here runs for both code and XML creation.
     */
    private void initView(Context con) {
    }


}
