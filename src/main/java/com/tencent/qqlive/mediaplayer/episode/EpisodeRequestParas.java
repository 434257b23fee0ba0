/*
 * Carries the query values for an episode request; EpisodeProcess requires vid to be non-empty,
 * and the data selector list is sent as one joined string.
 */
package com.tencent.qqlive.mediaplayer.episode;

import java.util.List;

public class EpisodeRequestParas {

	private List<Integer> dataSelector;
	private String vid;
	private String cid;
	private String lid;
	private String pid;
	
	public String getVid() {
		return vid;
	}
	public void setDataSelector(List<Integer> dataSelector) {
		this.dataSelector = dataSelector;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * Joins the values with "+" in list order, for example [1, 3, 5] gives "1+3+5". A null or
	 * empty list gives "", and a null element appears as "null".
	 */
	public String getDataSelectorText() {
		StringBuilder builder = new StringBuilder();
		if(dataSelector != null && !dataSelector.isEmpty()) {
			builder.append(dataSelector.get(0));
			for(int i = 1; i<dataSelector.size(); i++) {
				builder.append("+");
				builder.append(dataSelector.get(i));
			}
		}
		return builder.toString();
	}
	
	public String getCid() {
		return cid;
	}
	
	public String getLid() {
		return lid;
	}
	
	public String getPid() {
		return pid;
	}
}
