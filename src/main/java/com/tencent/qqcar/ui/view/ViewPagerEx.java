/*
 * A ViewPager whose private scroller is swapped by reflection for a FixedSpeedScroller, so the
 * page-switch duration can be set and the stop of a scroll can be reported through
 * PagerFinishedListener. Exceptions from the pager's touch handling are logged instead of thrown.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Field;

public class ViewPagerEx extends ViewPager {

	protected FixedSpeedScroller scroller = null;
	/* 页面停止监听 */
	private PagerFinishedListener pagerFinishedListener;

	public ViewPagerEx(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化,通过反射替换ViewPager的Scroller
	 */
	private void init(Context context) {
		Field mScroller;
		try {
			// On any failure, the exception is logged and the pager keeps its own scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new FixedSpeedScroller(context);
			mScroller.set(this, scroller);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}
	
	@Override
	public void computeScroll() {
		// computeScrollOffset is true while a scroll is still running; isFinished is only true on
		// its last frame, so the listener fires once when the scroll stops.
		if(scroller != null && scroller.computeScrollOffset() && scroller.isFinished()){
			if(pagerFinishedListener != null){
				pagerFinishedListener.onPagerFinished(getCurrentItem());
			}
		}
		super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any exception from the pager is logged, and the event is reported as not intercepted.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any exception is logged, and the event is reported as not handled.
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}
	
	/**
	 * 设置页面停止监听
	 */
	public void setPagerFinishedListener(PagerFinishedListener listener){
		this.pagerFinishedListener = listener;
	}

	/*
	 * 修改ViewPager切换的速度
	 */
	public void setViewPagerDuration(int time) {
		// Has no effect when scroller was never created.
		if(scroller != null){
			scroller.setScrollDuration(time);
		}
	}
	
	/**
	 * 滑动停止监听
	 */
	public interface PagerFinishedListener{
		public void onPagerFinished(int currentPos);
	}
}
