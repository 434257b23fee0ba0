/*
 * Answers per-pointer coordinate queries by passing the pointer index to the wrapped MotionEvent's
 * getX(int) and getY(int).
 */
package com.tencent.qqcar.ui.view;

import android.view.MotionEvent;

public class MultiPointerMotionEvent extends WrapMotionEvent {
    protected MultiPointerMotionEvent(MotionEvent motionEvent) {
        super(motionEvent);
    }

    @Override
    public float getPointerX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getPointerY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
