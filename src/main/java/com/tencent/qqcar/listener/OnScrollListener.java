/*
 * Declares one callback receiving a view plus four int values when scrolling changes.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface OnScrollListener {
    public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt);
}
