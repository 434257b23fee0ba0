/*
 * Shows the time in "kk:mm" form, refreshed by a ClockTicker each second while attached to a
 * window.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 显示当前时间（24小时制的时分）的文本控件
 */
public class ClockView extends TextView
{
	public ClockView(Context context)
	{
		super(context);
		if (calendar == null)
		{
			calendar = Calendar.getInstance();
		}
		timeFormat = "kk:mm";
	}
	
	Handler tickHandler;
	Runnable tickTask;
	Calendar calendar;
	String timeFormat;
	boolean detached = false;
	
	@Override
	protected void onAttachedToWindow()
	{
		detached = false;
		super.onAttachedToWindow();
		// Running the new ticker once shows the time immediately and schedules the next tick.
		tickHandler = new Handler();
		tickTask = new ClockTicker(this);
		tickTask.run();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The next pending tick reads this flag and stops re-posting.
		detached = true;
	}
}
