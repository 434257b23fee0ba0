package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 与软键盘互相切换的面板（如语音输入面板）
 * 面板显示时占据软键盘的位置：高度取最近一次测得的软键盘高度，未测得时用布局给出的高度
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    /**
     * Last keyboard height in pixels seen by KeyboardListenerHelper; 0 until a keyboard has shown.
     */
    private int keyboardHeight;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the keyboard height, so the panel next shows at the same height as the keyboard it
     * replaces.
     */
    void setKeyboardHeight(int height) {
        if (height > 0 && height != keyboardHeight) {
            keyboardHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboardHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(keyboardHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
