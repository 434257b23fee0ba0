/*
 * Declares one callback receiving the clicked View and its int position.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface OnItemClickedListener {
    public void onItemClick(View v, int position);
}
