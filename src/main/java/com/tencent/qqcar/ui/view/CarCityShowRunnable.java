/*
 * Shows the city filter dialog when run, for example when posted to a handler.
 */
package com.tencent.qqcar.ui.view;

class CarCityShowRunnable implements Runnable {

	final CarCityFilterDialog dialog;

	CarCityShowRunnable(CarCityFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}

}
