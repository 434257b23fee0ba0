/*
 * Lets a child intercept or handle touch events and report its index in its parent.
 */
package com.tencent.qqcar.ui.view;

import android.view.MotionEvent;

public interface PointerTouchHandler {
    boolean interceptTouchEvent(MotionEvent motionEvent);

    boolean handleTouchEvent(MotionEvent motionEvent);

    int getIndexInParent();
}
