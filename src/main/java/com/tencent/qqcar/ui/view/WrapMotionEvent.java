package com.tencent.qqcar.ui.view;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent for the zoomable image views. getX(int)/getY(int) read the pointer at an
 * index through getPointerX/getPointerY, which MultiPointerMotionEvent answers from the event.
 */
public class WrapMotionEvent {
    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent motionEvent) {
        this.event = motionEvent;
    }

    public static WrapMotionEvent wrap(MotionEvent motionEvent) {
        return new MultiPointerMotionEvent(motionEvent);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getX(int pointerIndex) {
        return getPointerX(pointerIndex);
    }

    public float getY(int pointerIndex) {
        return getPointerY(pointerIndex);
    }

    /** Without multi-touch only the first pointer exists. */
    public float getPointerX(int pointerIndex) {
        return event.getX();
    }

    public float getPointerY(int pointerIndex) {
        return event.getY();
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }
}
