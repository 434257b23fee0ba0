/*
 * Sends message 8192, waits 300 ms, then loads the cached serial list for the fragment's brand id.
 * A non-empty manufactures list goes out with message 8193; a null, missing or empty one makes
 * requestSerials fetch the brand's serials.
 */
package com.tencent.qqcar.ui;

import android.os.SystemClock;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.SerialListModel;

class CarBrandFragment$11 implements Runnable {
	final CarBrandFragment fragment;

	CarBrandFragment$11(final CarBrandFragment outer) {
		this.fragment = outer;
	}

	public void run() {
		this.fragment.handler.obtainMessage(8192).sendToTarget();
		SystemClock.sleep(300L);
		final SerialListModel serialListModel = CarDataCache
				.loadSerialList(this.fragment.brand.getId());
		if (serialListModel != null
				&& serialListModel.getManufactures() != null
				&& serialListModel.getManufactures().size() > 0) {
			this.fragment.handler.obtainMessage(8193,
					serialListModel.getManufactures()).sendToTarget();
			return;
		}
		this.fragment.requestSerials(this.fragment.brand);
	}
}
