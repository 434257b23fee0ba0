/*
 * Callback pair that handles a dialog's positive and negative answers.
 */
package com.tencent.qqcar.listener;

public interface DialogCallback {

    void onPositive();

    void onNegative();
}
