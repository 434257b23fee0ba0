package com.tencent.qqcar.ui.view;

import android.view.KeyEvent;

/**
 * 侧滑面板打开时优先处理按键（如返回键关闭面板），已处理时返回 true
 */
public interface OnSlideKeyListener {
    boolean onKeyEvent(KeyEvent event);
}
