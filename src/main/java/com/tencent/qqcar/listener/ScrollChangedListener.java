/*
 * Callback reporting a view's new and previous horizontal and vertical scroll offsets.
 */
package com.tencent.qqcar.listener;

import android.view.View;

/**
 * 滚动位置变化
 */
public interface ScrollChangedListener {

    void onScrollChanged(View view, int scrollX, int scrollY, int oldX, int oldY);
}
