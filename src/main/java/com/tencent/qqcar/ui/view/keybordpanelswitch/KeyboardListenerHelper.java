/*
 * Detects the soft keyboard opening and closing by listening to every global layout of the
 * activity's decor view. Each pass measures how much of the root view lies below the visible
 * window frame. While the keyboard is up it passes that height to the panel, hides the panel when
 * the keyboard first appears, and notifies the listener only when the state changes. attach
 * returns the listener it registered, and that same object must be given to detach.
 */
package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：比较窗口可见区域与内容区高度，差值明显时视为键盘弹出，
 * 并把键盘高度交给面板，键盘弹出时收起面板。
 */
public class KeyboardListenerHelper {

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean visible);
    }

    private KeyboardListenerHelper() {
    }

    /**
     * 开始监听，返回的监听器在页面销毁时交给 detach
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity,
            final KPSwitchPanelLinearLayout panel, final KeyboardStateListener listener) {
        final View contentView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-attach state; because it starts false, a keyboard already open at attach is
            // reported on the first layout pass.
            private boolean lastVisible = false;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(frame);
                int screenHeight = contentView.getRootView().getHeight();
                // Height hidden below the visible frame, e.g. root 1920 px with frame bottom 1100
                // gives 820 px, above the 15% threshold of 288 px, so it counts as a keyboard.
                int keyboardHeight = screenHeight - frame.bottom;
                // 导航栏等也会占去一小段，超过屏幕高度的 15% 才算键盘
                boolean visible = keyboardHeight > screenHeight * 0.15f;
                if (visible && panel != null) {
                    panel.setKeyboardHeight(keyboardHeight);
                    // The panel is hidden only on the hidden-to-shown change; later passes just
                    // refresh the stored height.
                    if (!lastVisible) {
                        panel.setVisibility(View.GONE);
                    }
                }
                if (visible != lastVisible) {
                    lastVisible = visible;
                    if (listener != null) {
                        listener.onKeyboardStateChanged(visible);
                    }
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    /**
     * 停止监听
     */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        if (activity == null || layoutListener == null) {
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
