/*
 * A serializable store of rotation positions. It keeps a per-channel focus round in a Hashtable,
 * plus a splash round, a photo round and a map of per-channel round objects. A channel seen for
 * the first time gets a random starting round from 0 to 99, and later rounds advance modulo 10000.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 播放轮次实体，记录了各频道Focus的播出轮次
 */
public class TadPlayRound implements Serializable{
	
	private static final long serialVersionUID = 1729921082265346339L;
	
	private Hashtable<String, Integer> channelFocusMap = new Hashtable<String, Integer> ();

	/** 开屏、图集广告和各频道广告的轮播位置 */
	private int splashRound;
	private int photoRound;
	private HashMap<String, ChannelAdRound> channelRoundMap = new HashMap<String, ChannelAdRound>();

	public int getSplashRound() {
		return splashRound;
	}

	public void setSplashRound(int splashRound) {
		this.splashRound = splashRound;
	}

	public int getPhotoRound() {
		return photoRound;
	}

	public void setPhotoRound(int photoRound) {
		this.photoRound = photoRound;
	}

	public HashMap<String, ChannelAdRound> getChannelRoundMap() {
		return channelRoundMap;
	}

	public void setChannelRoundMap(HashMap<String, ChannelAdRound> channelRoundMap) {
		this.channelRoundMap = channelRoundMap;
	}
	
	public void addChannelFocusRound(String channel) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		int round = 0;
		if (channelFocusMap.containsKey(channel)) {
			// For example, 42 advances to 43 and 9999 wraps to 0.
			round = (channelFocusMap.get(channel).intValue() + 1) % 10000;
		}else{
			// The first add for a channel stores only the random start, not that start plus one.
			round = (int) (Math.random() * 100);
		}
		channelFocusMap.put(channel, round);
	}
	
	public int getChannelFocusRound(String channel) {
		int round = 0;
		
		if (TextUtils.isEmpty(channel)) {
			return round;
		}
		
		if (channelFocusMap.containsKey(channel)) {
			round = channelFocusMap.get(channel).intValue();
		}else{
			// The random seed is stored on the first read, so later reads for the same channel
			// return the same value. An empty or null channel returns 0 and stores nothing.
			round = (int) (Math.random() * 100);
			channelFocusMap.put(channel, round);
		}
		
		return round;
	}
	
	@Override
	public String toString() {
		// Only channelFocusMap is printed; the splash, photo and per-channel rounds are left out.
		return "" + channelFocusMap;
	}

}
