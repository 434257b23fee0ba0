/*
 * Relative layout that infers soft-keyboard opening and closing from changes in its own height and
 * reports them to one optional listener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.LogUtil;

public class ResizeRelativeLayout extends RelativeLayout {
    KeyboardListener keyboardListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (keyboardListener != null) {
            // The value is positive when the layout shrank. A drop of more than 100 px, for
            // example oldh 1800 to h 1000, calls onKeyboardShown(800); the value is already
            // positive here.
            int changeDistance = oldh - h;
            // 高度减少超过100基本为软键盘弹出，接近屏幕高度时为键盘关闭
            LogUtil.logInfo("cjz", "oldh=" + oldh + ", h=" + h + ", oldh - h=" + changeDistance);
            if (changeDistance > 100) {
                LogUtil.logInfo("cjz", "onInputMethodOpen");
                keyboardListener.onKeyboardShown(Math.abs(changeDistance));
            } else if (oldh != 0) {
                // Skipped on the first size pass, where oldh is 0. Otherwise a height within 300
                // px of the screen height, for example 1800 on a 1920 screen, counts as closed and
                // calls getNewsId.
                if (AppConfig.getInstance().getScreenHeight() - h < 300) {
                    LogUtil.logInfo("cjz", "onInputMethodClose");
                    keyboardListener.getNewsId();
                }
            }
        }
    }

    public void setmInputMethodChangeLinstener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public interface KeyboardListener {
        void getNewsId();
        /** 获取键盘的高度 */
        void onKeyboardShown(int height);
    }
}
