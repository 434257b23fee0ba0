/*
 * A TextView that adds left gravity to whatever gravity it already has in each constructor. Before
 * TextView's own drawing, it passes itself and the canvas to
 * DrawableGravityHelper.drawCompoundDrawable.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 能使用Drawable而且文字居中
 */
public class DrawableCenterTextView extends TextView
{
    public DrawableCenterTextView(Context context)
    {
        super(context);
        setGravity(getGravity() | Gravity.LEFT);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(getGravity() | Gravity.LEFT);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setGravity(getGravity() | Gravity.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The helper runs before super.onDraw, so any change it makes to the canvas also applies
        // to the text and compound drawables that TextView draws.
        DrawableGravityHelper.drawCompoundDrawable(this, canvas);
        super.onDraw(canvas);
    }
}
