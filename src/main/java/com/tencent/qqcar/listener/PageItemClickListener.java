/*
 * Callback for a click on a carousel page, with view and position.
 */
package com.tencent.qqcar.listener;

import android.view.View;

/**
 * 轮播页点击
 */
public interface PageItemClickListener {

    void onPageItemClick(View view, int position);
}
