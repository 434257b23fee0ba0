/*
 * Holds the five ad lookup tables as one Serializable unit: splash items, photo items, per-channel
 * ad items, orders and play rounds. Each getter returns the stored map itself, not a copy, so a
 * caller that changes a returned map changes this object's state.
 */
package com.tencent.tads.data;

import java.io.Serializable;
import java.util.HashMap;

public class TadData implements Serializable {
	
	/**
	 * A fixed UID lets stored instances still deserialize after the class is recompiled, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 897570033068375845L;
	
	private HashMap<String, TadItem> splashAdMap;//开屏广告集合
	
	private HashMap<String, TadItem> photoAdMap;
	
	/**
	 * Two-level lookup: an outer String key leads to an inner map of ChannelAdItem keyed by
	 * String.
	 */
	private HashMap<String, HashMap<String, ChannelAdItem>> channelMap;//频道广告集合
	
	private HashMap<String, TadOrder> orderMap;//order集合
	
	private HashMap<String, TadPlayRound> playRoundMap;

	public HashMap<String, TadItem> getSplashAdMap() {
		return splashAdMap;
	}

	public void setSplashAdMap(HashMap<String, TadItem> map) {
		splashAdMap = map;
	}

	public HashMap<String, HashMap<String, ChannelAdItem>> getChannelMap() {
		return channelMap;
	}

	public HashMap<String, TadItem> getPhotoAdMap() {
		return photoAdMap;
	}

	public void setPhotoAdMap(HashMap<String, TadItem> map) {
		photoAdMap = map;
	}

	public void setChannelMap(HashMap<String, HashMap<String, ChannelAdItem>> map) {
		channelMap = map;
	}

	public HashMap<String, TadOrder> getOrderMap() {
		return orderMap;
	}

	public void setOrderMap(HashMap<String, TadOrder> orderMap) {
		this.orderMap = orderMap;
	}
	
	public HashMap<String, TadPlayRound> getPlayRoundMap() {
		return playRoundMap;
	}

	public void setPlayRoundMap(HashMap<String, TadPlayRound> map) {
		playRoundMap = map;
	}

}
