/*
 * Pairs a channel name with two lists of TadOrder, focus ads and stream ads. toString renders them
 * for logging. The setters keep the caller's list references as they are.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

public class ChannelAd {
	private String channel;
	
	private ArrayList<TadOrder> focusAds;
	private ArrayList<TadOrder> streamAds;
	
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public ArrayList<TadOrder> getFocusAds() {
		return focusAds;
	}
	
	public void setFocusAds(ArrayList<TadOrder> focusAds) {
		this.focusAds = focusAds;
	}
	
	public ArrayList<TadOrder> getStreamAds() {
		return streamAds;
	}
	
	public void setStreamAds(ArrayList<TadOrder> streamAds) {
		this.streamAds = streamAds;
	}

	@Override
	public String toString() {
		// For example, channel "news" with focus [a] and stream [b] gives "channelnews{[a]\n[b]}".
		// Each list prints through ArrayList.toString, and so through TadOrder.toString.
		StringBuilder builder = new StringBuilder("channel");
		if(!TextUtils.isEmpty(channel)) {
			builder.append(channel);
		}
		builder.append("{");
		// A list that TadUtil.isEmpty reports as empty is left out, and so is its newline.
		if(!TadUtil.isEmpty(this.focusAds)) {
			builder.append(this.focusAds);
			builder.append("\n");
		}
		if(!TadUtil.isEmpty(this.streamAds)) {
			builder.append(this.streamAds);
		}
		builder.append("}");
		return builder.toString();
	}
}
