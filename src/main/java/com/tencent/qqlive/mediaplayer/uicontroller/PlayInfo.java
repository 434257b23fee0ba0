/*
 * Carries what a player reads for one playback: display text, cover URL, indexes, start and end
 * positions, the current episode and episode list, and user and video info. Every field is set and
 * returned as is, with no checks or copies, so the episode list and info objects stay shared with
 * the caller; typeCode alone is interpreted, by getTypeLabel.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * 该类用于向Player提供播放所需的数据
 * 
 * Player直接从该对象获取数据
 */
public class PlayInfo {
	private String category;
	private String title;
	private String coverUrl;
	private int index;
	/**
	 * Null until set, and getTypeLabel returns null in that state.
	 */
	private String typeCode = null;
	/**
	 * Stored as given; nothing checks that start comes before end.
	 */
	private int startPosition;
	private int endPosition;
	/**
	 * Separate from index; neither setter changes the other.
	 */
	private int currentIndex;
	
	private Episode  episode;
	private List<Episode> episodes;
	
	private TVK_UserInfo userInfo = null;
	private TVK_PlayerVideoInfo videoInfo = null;
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	public void setVideoInfo(TVK_PlayerVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void setUserInfo(TVK_UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setEpisode(Episode episode) {
		this.episode = episode;
	}

	
	public void setCategory(String category) {
		this.category = category;
	}

	
	public void setEpisodes(List<Episode> episodes) {
		this.episodes = episodes;
	}

	public String getCategory() {
		return category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}


	public void setIndex(int index) {
		this.index = index;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getIndex() {
		return index;
	}

	// 根据类型编号返回显示的类型文字，未知编号按“剧集”处理
	public String getTypeLabel() {
		// The null check must come before equals. Codes "1" to "4" map to the recommended,
		// episodes, past issues and highlights labels; any other code, such as "7", gets the
		// episodes label like "2".
		if( typeCode == null )return null;
		if( typeCode.equals("1"))return "推荐";
		if( typeCode.equals("2"))return "剧集";
		if( typeCode.equals("3"))return "往期";
		if( typeCode.equals("4"))return "看点";
		return "剧集";
	}

	public Episode getEpisode() {
		return episode;
	}

	public List<Episode> getEpisodes() {
		return episodes;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public TVK_UserInfo getUserInfo() {
		return userInfo;
	}

	public TVK_PlayerVideoInfo getVideoInfo() {
		return videoInfo;
	}
	
}
