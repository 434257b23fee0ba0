/*
 * Runnable that dismisses the given dialog only while it is still showing, so a late run does
 * nothing.
 */
package com.tencent.qqcar.ui.view;

import android.app.Dialog;

class DoubleWheelView$5
    implements Runnable
{

    final Dialog wheelDialog;

    @Override
    public void run()
    {
        if(wheelDialog.isShowing())
            wheelDialog.dismiss();
    }

    DoubleWheelView$5(Dialog dialog)
    {
        wheelDialog = dialog;
    }

}
