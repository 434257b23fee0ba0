/*
 * Runnable that dismisses a SingleWheelDialog when it is showing. Exceptions from isShowing or
 * dismiss are not caught here and reach the caller.
 */
package com.tencent.qqcar.ui.view;

class DismissWheelTask implements Runnable {
    final SingleWheelDialog wheelView;

    DismissWheelTask(SingleWheelDialog wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void run() {
        if(this.wheelView.isShowing()) {
            this.wheelView.dismiss();
        }
    }
}
