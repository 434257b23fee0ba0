/*
 * Receives the view that was clicked, for implementers to handle.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface ViewClickListener {

    void onClick(View view);
}
