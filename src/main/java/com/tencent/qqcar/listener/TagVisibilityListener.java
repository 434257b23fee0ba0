/*
 * Told when a tagged view is shown or hidden, with the scroll direction.
 */
package com.tencent.qqcar.listener;

import android.view.View;

public interface TagVisibilityListener {

    void onTagShow(String tag, View view, boolean isScrollUp);

    void onTagHide(String tag, View view, boolean isScrollUp);
}
