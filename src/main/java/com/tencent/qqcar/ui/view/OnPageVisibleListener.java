/*
 * Single-method callback telling a listener that a page became visible.
 */
package com.tencent.qqcar.ui.view;

/**
 * 页面切到可见时的通知
 */
public interface OnPageVisibleListener {
    void onPageVisible();
}
