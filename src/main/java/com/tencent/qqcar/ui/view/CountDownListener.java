package com.tencent.qqcar.ui.view;

/**
 * Told by CountDownView when its time has run out.
 */
public interface CountDownListener {
    void onCountDownFinished();
}
