/*
 * Callback with two outcomes: implementers handle a confirm and a cancel.
 */
package com.tencent.qqcar.listener;

public interface ActionCallback {

    void onConfirm();

    void onCancel();
}
