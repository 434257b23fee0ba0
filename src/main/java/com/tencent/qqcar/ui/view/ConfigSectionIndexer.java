package com.tencent.qqcar.ui.view;

import android.widget.SectionIndexer;

import com.tencent.qqcar.model.CarConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Maps flat list positions to sections, with one section for each CarConfig entry and counts[i]
 * rows in section i.
 */
public class ConfigSectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;
	private final ArrayList<CarConfig> mDatas;

	public ConfigSectionIndexer(ArrayList<CarConfig> datas, int[] counts) {
		if ((datas == null) || (counts == null)) {
			throw new NullPointerException();
		}

		if (datas.size() != counts.length) {
			throw new IllegalArgumentException("The sections and counts arrays must have the same length");
		}
		mDatas = datas;
		mSections = new String[datas.size()];
		mPositions = new int[counts.length];
		int position = 0;
		// Example: counts {3,2,4} give start positions {0,3,5} and mCount 9.
		for (int i = 0; i < counts.length; i++) {
			// A null entry or title becomes an empty section name.
			if (datas.get(i) != null && datas.get(i).getTitle() != null) {
				mSections[i] = datas.get(i).getTitle().trim();
			} else {
				mSections[i] = "";
			}
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	/**
	 * Returns the CarConfig itself, not its title, or null when out of range.
	 */
	public CarConfig getSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return null;
		}
		return mDatas.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions at or past mCount belong to no section.
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);

		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the positions array and returns -insertPosition - 1
		 * = -2 - 1 = -3. So we negate the result (get 3) and subtract
		 * 2 (get 1).
		 */
		return index >= 0 ? index : -index - 2;
	}
}
