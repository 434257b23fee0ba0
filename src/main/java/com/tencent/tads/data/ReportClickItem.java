/*
 * A serializable record of one click-report URL, with integer codes for its report type and click
 * type, which toString renders as a short tag for logs.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class ReportClickItem implements Serializable{
	private static final long serialVersionUID = 6687233265038780146L;
	private String mUrl;   
	/**
	 * The no-arg constructor leaves the report type at 1.
	 */
	private int mReportType=1;// 0-Url;1-API;2-SDK
	private int mClickType;  // 0-无效点击,1-市场点击,2-落地页点击
    public ReportClickItem(){
    }
    public ReportClickItem(String url, int reportType,int clickType){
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
    public void setClickType(int mClickType) {
		this.mClickType = mClickType;
	}
    public void setReportType(int mReportType) {
		this.mReportType = mReportType;
	}
    public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
    @Override
    public String toString(){
    	// Values outside the commented codes fall through to the last branch. Report type 1 gives
    	// API, 2 gives SDK and any other value gives U; click type 1 gives MP, 2 gives LP and any
    	// other value gives NP. For example, report type 2, click type 1 and url u produce
    	// "ReportClickItem[SDK-MP->u".
    	StringBuilder sb = new StringBuilder("ReportClickItem[");
    	if(mReportType==1) sb.append("API");
    	else if(mReportType==2) sb.append("SDK");
    	else sb.append("U");
    	sb.append("-");
    	if(mClickType==1) sb.append("MP");
    	else if(mClickType==2) sb.append("LP");
    	else sb.append("NP");
    	sb.append("->").append(mUrl);
    	return sb.toString();
    }
}
