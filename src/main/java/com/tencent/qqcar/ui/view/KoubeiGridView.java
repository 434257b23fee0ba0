/*
 * This GridView always measures its height as AT_MOST with a very large size (536870911), whatever
 * height the parent offers. As a result, it reports the full height of all its rows rather than a
 * limited viewport.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容展开的GridView.
 */
public class KoubeiGridView extends GridView{

    public KoubeiGridView(Context context) {
        super(context);
    }

    public KoubeiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KoubeiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以足够大的AT_MOST高度测量, 使全部内容展开显示.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //0x1FFFFFFF
    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
