/*
 * Rebuilds the city filter dialog's index from DataCacheManager and then sends message 0 to the
 * dialog's handler. With the HOT group removed, each non-empty letter gets a section label, a
 * count and a 1-based offset into the flat cityList.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.manager.DataCacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CarCityDataLoader implements Runnable {

	final CarCityFilterDialog dialog;

	CarCityDataLoader(CarCityFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The result replaces cityMap directly, so a null read clears it and nothing below runs.
		dialog.cityMap = DataCacheManager.readCarCityList();
		if (dialog.cityMap != null && dialog.cityMap.size() > 0) {
			dialog.cityList.clear();
			dialog.cityMap.remove("HOT");
			int sections = dialog.cityMap.size();
			// Sized after HOT is removed. Letters with empty lists leave trailing null and 0
			// entries.
			dialog.sections = new String[sections];
			dialog.sectionCounts = new int[sections];
			Iterator<String> it = dialog.cityMap.keySet().iterator();
			int i = 0;
			String firstLetter;
			int offset = 1;
			while (it.hasNext()) {
				firstLetter = it.next();
				List<?> list = dialog.cityMap.get(firstLetter);
				if (list != null && list.size() > 0) {
					dialog.letterIndexMap.put(firstLetter, offset); // 标记首字母对应数据的位置
					dialog.letters.add(firstLetter);
					dialog.sections[i] = firstLetter;
					dialog.sectionCounts[i] = list.size();
					// With 4 cities under A and 2 under B, A maps to 1 and B to 5.
					offset = offset + list.size();
					for (int j = 0; j < list.size(); j++) {
						((ArrayList) dialog.cityList).add(list.get(j));
					}
					i++;
				}
			}
			dialog.handler.sendEmptyMessage(0);
		}
	}

}
