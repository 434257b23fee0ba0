/*
 * Receives the view of an item that was clicked, for implementers.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view);
}
