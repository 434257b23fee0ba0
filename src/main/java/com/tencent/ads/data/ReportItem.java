/*
 * Serializable record pairing a URL with an integer report time and a flag for whether it has been
 * pinged; only setPinged changes that flag after construction.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportItem implements Serializable {
	private static final long serialVersionUID = 5592076173502819895L;

	private String url;
	private int reportTime;
	private boolean isPinged;

	public ReportItem(String url, int reportTime) {
		this.url = url;
		this.reportTime = reportTime;
		// Every new item starts unpinged.
		this.isPinged = false;
	}

	public int getReportTime() {
		return reportTime;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPinged() {
		return isPinged;
	}

	public void setPinged(boolean isPinged) {
		this.isPinged = isPinged;
	}

	public void setReportTime(int reportTime) {
		this.reportTime = reportTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * For example, time 5 and URL u give ReportItem[5-->u].
	 */
	public String toString() {
		StringBuilder sbu = new StringBuilder();
		sbu.append("ReportItem[");
		sbu.append(reportTime);
		sbu.append("-->");
		sbu.append(url);
		sbu.append("]");
		return sbu.toString();
	}
}
