package com.tencent.qqcar.ui.view.keybordpanelswitch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示和隐藏
 * 通过内容区域的可见高度判断：被遮住的部分超过根视图高度的四分之一即认为软键盘在显示，
 * 并把软键盘高度交给面板，让面板与软键盘等高
 */
public class KeyboardListenerHelper {

    /**
     * 软键盘状态回调
     */
    public interface KeyboardStateListener {
        /**
         * Called only when the state changes, not on every layout pass.
         */
        void onKeyboardStateChanged(boolean visible);
    }

    /**
     * Adds the layout listener to the activity's content view and returns it, for detach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final KPSwitchPanelLinearLayout panel,
                                                                 final KeyboardStateListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastVisible = false;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                View root = content.getRootView();
                root.getWindowVisibleDisplayFrame(frame);
                int covered = root.getHeight() - frame.bottom;
                boolean visible = covered > root.getHeight() / 4;
                if (visible && panel != null) {
                    panel.setKeyboardHeight(covered);
                }
                if (visible != lastVisible) {
                    lastVisible = visible;
                    if (listener != null) {
                        listener.onKeyboardStateChanged(visible);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    /**
     * The same as attach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener register(Activity activity, KPSwitchPanelLinearLayout panel,
                                                                   KeyboardStateListener listener) {
        return attach(activity, panel, listener);
    }

    /**
     * Removes a listener that attach returned; a null listener is ignored.
     */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        if (activity == null || layoutListener == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * The same as detach.
     */
    public static void unregister(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        detach(activity, layoutListener);
    }
}
