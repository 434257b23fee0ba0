/*
 * Loads the cached manufacturer and serial list for the fragment's current brand. It posts what
 * 8192 and pauses 300 ms; a missing or empty manufacturer list calls showSerialsFor with the same
 * brand, otherwise what 8193 carries the manufacturers to the handler.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.SystemClock;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.SerialListModel;

class MainBrandFragment$9 extends NamedRunnable {
		final /* synthetic */ MainBrandFragment fragment;

		MainBrandFragment$9(MainBrandFragment fragment) {
			super();
			this.fragment = fragment;
		}

		// 加载当前品牌的厂商车系
		@Override
		public void execute() {
			this.fragment.handler.obtainMessage(8192).sendToTarget();
			SystemClock.sleep(300);
			// fragment.brand must be set before the task runs, since its id picks the cached list.
			SerialListModel serials = CarDataCache.loadSerialList(this.fragment.brand.getId());
			if (serials == null || serials.getManufactures() == null || serials.getManufactures().size() <= 0) {
				this.fragment.showSerialsFor(this.fragment.brand);
				return;
			}
			this.fragment.handler.obtainMessage(8193, serials.getManufactures()).sendToTarget();
		}

		@Override
		public String getThreadName() {
			return MainBrandFragment.class.getSimpleName()+".fillSerialData";
		}
	}
