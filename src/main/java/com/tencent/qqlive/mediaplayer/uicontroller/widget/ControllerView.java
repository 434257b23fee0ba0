/*
 * Contract for a widget that can be started and stopped and can add or remove itself from a
 * parent, as Loading does.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.view.ViewGroup;

public interface ControllerView {
    public void start();

    public void stop();

    public void removeViewFrom(ViewGroup parent);

    public void addViewTo(ViewGroup parent);

    /**
     * 改变ui状态
     */
    public void setViewVisibility(int value);
}
