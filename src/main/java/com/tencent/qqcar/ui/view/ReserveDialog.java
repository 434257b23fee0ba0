/*
 * Dialog subclass that declares three reserve states; its only constructor passes a null context
 * to Dialog.
 */
package com.tencent.qqcar.ui.view;

import android.app.Dialog;

/**
 * 预约对话框
 */

public class ReserveDialog extends Dialog {

    public static enum ReserveState {
        RESERVE_FAILURE,
        RESERVE_SUCCESS,
        LIVE_BEGIN
    }

    protected ReserveDialog () {
        super(null);
    }

}
