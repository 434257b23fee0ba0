/*
 * Callback for a tap on a grid cell, given its view and position.
 */
package com.tencent.qqcar.listener;

import android.view.View;

/**
 * 网格项点击
 */
public interface GridItemClickListener {

    void onItemClick(View view, int position);
}
