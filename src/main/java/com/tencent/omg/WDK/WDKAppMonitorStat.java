/*
 * Thin subclass of StatAppMonitor that only passes the interface name on to its constructor.
 */
package com.tencent.omg.WDK;

import com.tencent.stat.StatAppMonitor;

/**
 * 一次接口调用的吞吐统计（接口名、请求和应答大小、耗时和结果），交给WDKService.reportAppMonitorStat上报。
 */
public class WDKAppMonitorStat extends StatAppMonitor {

	public WDKAppMonitorStat(String interfaceName) {
		super(interfaceName);
	}
}
