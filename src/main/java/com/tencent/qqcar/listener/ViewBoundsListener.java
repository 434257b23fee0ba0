/*
 * Receives a view's new and previous width and height after a size change.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ViewBoundsListener {
    void onBoundsChanged(View view, int width, int height,
                         int oldWidth, int oldHeight);
}
