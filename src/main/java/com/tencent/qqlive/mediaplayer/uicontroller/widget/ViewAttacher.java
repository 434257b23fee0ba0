/*
 * Contract for an object that only adds its view to a parent ViewGroup; removal is not part of it.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.view.ViewGroup;

public interface ViewAttacher {

    /**
     * 将ui控件添加到ui群组中
     */
    public void addViewTo(ViewGroup parent);
}
