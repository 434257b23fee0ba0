package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 面板与软键盘的切换
 * 点击切换按钮时：面板显示则隐藏面板并弹出软键盘；否则收起软键盘并显示面板
 */
public class PanelSwitchHelper {

    /**
     * 面板状态回调
     */
    public interface PanelSwitchListener {
        /**
         * @param panelShown true when the panel replaced the keyboard, false when the keyboard came back
         */
        void onPanelStateChanged(boolean panelShown);
    }

    /**
     * Makes switchView toggle between panel and keyboard; focusView is the text box the keyboard
     * serves.
     */
    public static void attach(final View panel, View switchView, final View focusView, final PanelSwitchListener listener) {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    showKeyboard(focusView);
                    if (listener != null) {
                        listener.onPanelStateChanged(false);
                    }
                } else {
                    hideKeyboard(focusView);
                    panel.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onPanelStateChanged(true);
                    }
                }
            }
        });
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static void hidePanel(View panel) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the panel and closes the keyboard of whatever window the panel is in.
     */
    public static void hidePanelAndKeyboard(View panel) {
        if (panel == null) {
            return;
        }
        panel.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(panel.getWindowToken(), 0);
        }
    }
}
