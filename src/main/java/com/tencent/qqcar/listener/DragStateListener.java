/*
 * Hooks called when a drag begins and ends; SwipeCallback calls them on view holders.
 */
package com.tencent.qqcar.listener;

public interface DragStateListener {

    void onDragStart();

    void onDragEnd();
}
