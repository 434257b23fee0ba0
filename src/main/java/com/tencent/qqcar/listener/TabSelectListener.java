/*
 * Receives the position of the tab that just became selected.
 */
package com.tencent.qqcar.listener;

public interface TabSelectListener {

    void onTabSelected(int position);
}
