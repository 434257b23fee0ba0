/*
 * Callback that either receives an index or is told to reset.
 */
package com.tencent.qqcar.listener;

public interface IntValueCallback {

    void onReset();

    void setIndex(int index);
}
