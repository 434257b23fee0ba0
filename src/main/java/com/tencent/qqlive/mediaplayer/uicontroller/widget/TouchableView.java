/*
 * Contract for a view that attaches to a parent and is offered touch events through dealTouch.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.view.MotionEvent;
import android.view.ViewGroup;

public interface TouchableView {
    public boolean dealTouch(MotionEvent event);
    public void addViewTo(ViewGroup parent);
}
