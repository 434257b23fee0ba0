/*
 * Serializable holder for a click-report URL and two integer codes, a report type and a click
 * type, with getters, setters and a readable summary string.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportClickItem implements Serializable {
	private static final long serialVersionUID = 6687233265038780146L;
	private String mUrl;
	/**
	 * 1=API, 2=SDK
	 */
	private int mReportType = 1;
	/**
	 * 1=MP, 2=LP
	 */
	private int mClickType;

	/**
	 * Leaves mReportType at its default 1, mClickType at 0 and mUrl null until the setters run.
	 */
	public ReportClickItem() {

	}

	public ReportClickItem(String url, int reportType, int clickType) {
		mUrl = url;
		mReportType = reportType;
		mClickType = clickType;
	}

	public int getClickType() {
		return mClickType;
	}

	public int getReportType() {
		return mReportType;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setClickType(int clickType) {
		mClickType = clickType;
	}

	public void setReportType(int reportType) {
		mReportType = reportType;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String toString() {
		StringBuilder sbu = new StringBuilder();
		sbu.append("ReportClickItem[");
		// Codes other than 1 and 2 print as U or NP; e.g. report type 2, click type 1, URL u gives
		// ReportClickItem[SDK-MP->u.
		sbu.append((mReportType == 1 ? "API" : (mReportType == 2 ? "SDK" : "U")));
		sbu.append("-");
		sbu.append(mClickType == 1 ? "MP" : (mClickType == 2 ? "LP" : "NP"));
		sbu.append("->");
		sbu.append(mUrl);
		return sbu.toString();
	}
}
