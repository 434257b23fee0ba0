/*
 * A serializable record of a report URL with an integer report time and a flag for whether it has
 * already been pinged.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class ReportItem implements Serializable{
	private static final long serialVersionUID = 5592076173502819895L;
	private String url;
	private int reportTime;
	private boolean isPinged;
	
    public ReportItem(String url, int reportTime){
    	this.url = url;
    	this.reportTime = reportTime;
    	// Every new item starts as not pinged, and only setPinged changes that.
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
    
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder("ReportItem[");
    	// For example, time 5 and url u print as "ReportItem[5-->u]".
    	sb.append(reportTime).append("-->").append(url).append("]");
    	return sb.toString();
    }
}
