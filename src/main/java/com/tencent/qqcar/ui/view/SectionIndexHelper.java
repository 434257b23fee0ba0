package com.tencent.qqcar.ui.view;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class SectionIndexHelper implements SectionIndexer {
	private final int[] sectionStartPositions;
	private final int totalCount;
	private final String[] sections;

    public SectionIndexHelper(final String[] sections,final int[] counts) {
        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }
    
        this.sections = sections;
        this.sectionStartPositions = new int[counts.length];

        int start = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
            	// The caller's array is modified: null becomes "" and other entries are trimmed.
            	// getSections returns this same array.
            	sections[i] = "";
            } else {
            	sections[i] = sections[i].trim();
            }
        	// Example: counts {3,0,2} give starts {0,3,3} and a total of 5.
        	sectionStartPositions[i] = start;
            start += counts[i];
        }

        totalCount = start;
    }

    public String getSection(int i) {
        return sections[i];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
		if (sectionIndex >= 0 && sectionIndex < sections.length)
			return sectionStartPositions[sectionIndex];
		else
			return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }

        int index = Arrays.binarySearch(sectionStartPositions, position);
        // A miss returns -(insertion point)-1, so -index-2 is the section before that point.
        // Example: position 4 gives -4, then section 2. With equal starts from empty sections, any
        // matching index may be found, so the last one, which holds the items, is used.
        while (index >= 0 && index + 1 < sectionStartPositions.length
                && sectionStartPositions[index + 1] == position) {
            index++;
        }
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
    	return sections;
    }
}
