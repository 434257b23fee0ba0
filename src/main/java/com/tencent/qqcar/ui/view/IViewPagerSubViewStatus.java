/*
 * Contract for pager sub-views: they handle left or right motion, track a current view of the same
 * type and an index in the parent, where NO_PARENT is -1.
 */
package com.tencent.qqcar.ui.view;

import android.view.MotionEvent;

public interface IViewPagerSubViewStatus {
	public static final int NO_PARENT = -1;
	boolean handleMotionLeft(MotionEvent event);
	boolean handleMotionRight(MotionEvent event);
	IViewPagerSubViewStatus getCurrentView();
	void setCurrentView(IViewPagerSubViewStatus currentView);
	int getIndexInParent();
	void setIndexInParent(int index);
}
