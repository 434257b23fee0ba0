/*
 * Reports soft keyboard show and hide to one listener by watching this layout's own height
 * changes. A shrink larger than a fifth of the screen height counts as shown, and a growth as
 * large counts as hidden. Changes on the first layout, or those with a width change, are ignored.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘弹出/收起的布局：窗口为 adjustResize 时，高度明显变小视为键盘弹出，恢复视为收起。
 */
public class ResizeLayout extends LinearLayout {

    public interface OnResizeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /** 高度变化超过屏幕高度的这一比例才算键盘的弹出或收起 */
    private static final float KEYBOARD_RATIO = 0.2f;

    private OnResizeListener resizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener == null || oldh == 0 || w != oldw) {
            // 首次布局或横竖屏切换不是键盘引起的
            return;
        }
        // On a 1920-pixel-tall display the threshold is 384, so a drop from 1700 to 1000 reports
        // shown, while a drop of 300 reports nothing.
        int threshold = (int) (getResources().getDisplayMetrics().heightPixels * KEYBOARD_RATIO);
        if (oldh - h > threshold) {
            resizeListener.onKeyboardShown();
        } else if (h - oldh > threshold) {
            resizeListener.onKeyboardHidden();
        }
    }
}
