/*
 * Pairs one report URL with its failure count, which senders increment and send as a retry
 * counter.
 */
package com.tencent.tads.report;

public class PingEvent
{
	private String url; // 数据
	public int failedCount = 0; // ping失败的次数
	public PingEvent (String url) {
		this(url, 0);
	}
	public PingEvent (String url, int count) {
		this.url = url;
		this.failedCount = count;
	}
	public String getUrl() {
		return this.url;
	}
}
