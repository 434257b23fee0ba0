/*
 * Receives the position of the page that just became selected.
 */
package com.tencent.qqcar.listener;

public interface PageSelectListener {

    void onPageSelected2(int position);
}
