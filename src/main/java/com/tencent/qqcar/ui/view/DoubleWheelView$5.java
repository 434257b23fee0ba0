package com.tencent.qqcar.ui.view;

class DoubleWheelView$5
    implements Runnable
{

    final WheelDialog wheelDialog;

    @Override
    public void run()
    {
        // Dismisses only while the dialog is showing; a late run after it closed does nothing.
        if(wheelDialog.isShowing())
            wheelDialog.dismiss();
    }

    DoubleWheelView$5(WheelDialog dialog)
    {
        wheelDialog = dialog;
    }

}
