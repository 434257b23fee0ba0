/*
 * Static helpers that move input between a custom panel and the soft keyboard for one text field.
 * attach wires a toggle button and a touch hook on the field. The other methods do single steps
 * through InputMethodManager and view visibility, and can also be called on their own.
 */
package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 面板与软键盘的切换：点切换按钮在面板和键盘之间来回，点输入框时收起面板改用键盘。
 */
public class PanelSwitchHelper {

    public interface PanelSwitchListener {
        /** panelShown 为 true 表示切到了面板，false 表示切回了键盘 */
        void onPanelStateChanged(boolean panelShown);
    }

    private PanelSwitchHelper() {
    }

    public static void attach(final View panel, View switchView, final View focusView,
            final PanelSwitchListener listener) {
        if (switchView != null) {
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both GONE and INVISIBLE count as hidden, so the click shows the panel; the
                    // listener receives the new state.
                    boolean showPanel = panel.getVisibility() != View.VISIBLE;
                    if (showPanel) {
                        showPanel(panel);
                    } else {
                        // If focusView is null, showKeyboard returns early and only the panel is
                        // hidden.
                        showKeyboard(focusView);
                        panel.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onPanelStateChanged(showPanel);
                    }
                }
            });
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch to the field, which takes focus and opens
                    // the keyboard as usual; this hook only hides a visible panel on finger up.
                    if (event.getAction() == MotionEvent.ACTION_UP && panel.getVisibility() == View.VISIBLE) {
                        panel.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onPanelStateChanged(false);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 收起键盘，显示面板
     */
    public static void showPanel(View panel) {
        // The keyboard is tied to whichever view in the window has focus, not necessarily the
        // field given to attach, so that view's window token is used.
        View focus = panel.getRootView().findFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
        panel.setVisibility(View.VISIBLE);
    }

    public static void hidePanel(View panel) {
        panel.setVisibility(View.GONE);
    }

    public static void hidePanelAndKeyboard(View panel) {
        View focus = panel.getRootView().findFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
        panel.setVisibility(View.GONE);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // showSoftInput acts on the focused view, so focus is requested first.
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
    }
}
