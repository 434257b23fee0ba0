/*
 * Sets the owning ClockView's text to the current time and re-posts its tickTask for the next
 * whole second until the view is detached.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.os.SystemClock;
import android.text.format.DateFormat;

/**
 * 每隔一秒更新一次ClockView显示的时间
 */

class ClockTicker implements Runnable
{
	final ClockView clock;
	ClockTicker(ClockView clock)
	{
		this.clock = clock;	
	}
	/**
	 * 刷新显示的时间，并安排在下一个整秒再次执行；控件脱离窗口后停止。
	 */
	@Override
	public void run()
	{
		if (clock.detached) { return; }
		clock.calendar.setTimeInMillis(System.currentTimeMillis());
		clock.setText(DateFormat.format(clock.timeFormat, clock.calendar));
		clock.invalidate();
		long now = SystemClock.uptimeMillis();
		// Rounds up to the next full second of uptime: 12345 gives 12345 + 655 = 13000.
		long next = now + (1000 - now % 1000);
		clock.tickHandler.postAtTime(clock.tickTask, next);
	}

}
