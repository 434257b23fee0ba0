/*
 * Dismisses the brand filter dialog when run, but only if it is currently showing.
 */
package com.tencent.qqcar.ui.view;

class CarBrandDismissRunnable implements Runnable {

    final CarBrandFilterDialog dialog;

    CarBrandDismissRunnable(CarBrandFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
