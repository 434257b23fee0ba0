/*
 * Contract for a view that can add itself to a parent and remove itself again.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.widget;

import android.view.ViewGroup;

public interface ViewAttachable {
    public void addViewTo(ViewGroup parent);
    public void removeViewFrom(ViewGroup parent);
}
