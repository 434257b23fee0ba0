/*
 * Receives a long-pressed view together with its position in the list.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int positon);
}
