/*
 * Fills the brand filter dialog's index data from CarDataCache and signals the dialog's handler
 * with message 0 when done. The HOT group is removed from the brand map. Each remaining letter
 * with brands gets a section label, a count and a 1-based offset into the flat brandList, and
 * every brand is tagged with its letter.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CarBrandDataLoader implements Runnable {

	final CarBrandFilterDialog dialog;

	CarBrandDataLoader(CarBrandFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		BrandModel model = CarDataCache.loadBrandModel();
		// A null model keeps whatever brandMap the dialog already had.
		if (model != null) {
			dialog.brandMap = model.getData();
		}
		if (dialog.brandMap != null && dialog.brandMap.size() > 0) {
			dialog.brandList.clear();
			dialog.brandMap.remove("HOT");
			int sections = dialog.brandMap.size();
			// Arrays are sized after HOT is removed. If a letter has an empty list, the trailing
			// entries stay null and 0.
			dialog.sections = new String[sections];
			dialog.sectionCounts = new int[sections];
			Iterator<String> it = dialog.brandMap.keySet().iterator();
			int i = 0;
			String firstLetter;
			int offset = 1;
			while (it.hasNext()) {
				firstLetter = it.next();
				List<Brand> list = dialog.brandMap.get(firstLetter);
				if (list != null && list.size() > 0) {
					// Offsets start at 1 and grow by each list's size. For example, 3 brands under
					// A and 2 under B map A to 1 and B to 4.
					dialog.letterIndexMap.put(firstLetter, offset); // 标记首字母对应数据的位置
					dialog.letters.add(firstLetter);
					dialog.sections[i] = firstLetter;
					dialog.sectionCounts[i] = list.size();
					offset = offset + list.size();
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setFirstLetter(firstLetter);
						((ArrayList<Brand>) dialog.brandList).add(list.get(j));
					}
					i++;
				}
			}
			dialog.handler.sendEmptyMessage(0);
		}
	}

}
