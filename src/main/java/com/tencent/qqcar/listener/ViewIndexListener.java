/*
 * Receives a selected view together with its position.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ViewIndexListener {

    void onItemSelected(View view, int position);

}
