/*
 * Dismisses the city filter dialog when run, only if it is showing.
 */
package com.tencent.qqcar.ui.view;

class CarCityDismissRunnable implements Runnable {

	final CarCityFilterDialog dialog;

	CarCityDismissRunnable(CarCityFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
