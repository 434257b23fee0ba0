/*
 * Reports any nested ViewPager as able to scroll for every direction and position. For itself and
 * for all other views it defers to the parent class's check, so a drag over an inner pager counts
 * as scrollable content of that child.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class SerialViewPager extends ViewPagerEx {

    public SerialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v == this)
            return super.canScroll(v, checkV, dx, x, y);
        else if (v instanceof ViewPager)
            return true;
        else
            return super.canScroll(v, checkV, dx, x, y);
    }

}
