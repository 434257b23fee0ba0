/*
 * Receives a view together with an int action type for it.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ItemActionListener {

    void onItemAction(View view, int type);
}
