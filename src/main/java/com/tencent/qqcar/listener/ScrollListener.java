/*
 * Receives the scroll distances on the x and y axes.
 */
package com.tencent.qqcar.listener;

public interface ScrollListener {

    void onScrolled(int dx, int dy);
}
