/*
 * Keeps a panel as tall as the soft keyboard, so swapping between the two does not move the views
 * above. The keyboard height lives in a static field shared by every instance.
 * KeyboardListenerHelper feeds it through setKeyboardHeight, and until a height is known each
 * panel falls back to 250 dp.
 */
package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 与软键盘互换位置的面板（如语音输入面板）：高度取最近一次量到的键盘高度，
 * 所以面板和键盘切换时输入框不会跳动。键盘弹出时面板隐藏。
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    /** 还没量到键盘时的面板高度，单位 dp */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 250;

    /** 最近一次量到的键盘高度，所有面板共用 */
    private static int lastKeyboardHeight = 0;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 记下键盘高度，并让面板与之等高
     */
    void setKeyboardHeight(int height) {
        // Non-positive heights and repeats are ignored, so a relayout is not requested on every
        // global layout pass.
        if (height <= 0 || height == lastKeyboardHeight) {
            return;
        }
        lastKeyboardHeight = height;
        applyPanelHeight();
    }

    int getPanelHeight() {
        if (lastKeyboardHeight > 0) {
            return lastKeyboardHeight;
        }
        // The fallback converts dp to pixels, e.g. 250 dp at density 3 gives 750 px.
        return (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private void applyPanelHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = getPanelHeight();
        // A view without a parent has no layout params; onAttachedToWindow applies the stored
        // height once it is attached.
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyPanelHeight();
    }
}
