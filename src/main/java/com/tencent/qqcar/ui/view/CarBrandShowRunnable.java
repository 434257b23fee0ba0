/*
 * Shows the brand filter dialog when run, for example when posted to a handler.
 */
package com.tencent.qqcar.ui.view;

class CarBrandShowRunnable implements Runnable {

	final CarBrandFilterDialog dialog;

	CarBrandShowRunnable(CarBrandFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}

}
