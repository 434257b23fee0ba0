/*
 * Holds one channel's ad items, with one slot per placement, and folds a newer result into the
 * stored one through merge. Only slots that are non-null in the newer item overwrite, so a
 * response that lacks a placement keeps the ad already held.
 */
package com.tencent.tads.data;

import java.io.Serializable;

/**
 * 频道广告实体
 * 合并时，新广告中非空的广告会覆盖原有的广告
 */
public class ChannelAdItem implements Serializable{

	private static final long serialVersionUID = -403246324521102665L;
	
	private String channel;
	/**
	 * Being transient, splashAd is not serialized and reads null after deserialization; merge
	 * never copies it either.
	 */
	private transient TadItem splashAd;
	private TadItem focusAd;
	private TadItem streamAd;
	private TadItem picAd;
	private TadItem textAd;
	private TadItem commentAd;
	private TadItem photoAd;
	
	public String getChannel() {
		return channel;
	}
	
	public TadItem getFocusAd() {
		return focusAd;
	}
	
	public TadItem getSplashAd() {
		return splashAd;
	}
	
	public TadItem getStreamAd() {
		return streamAd;
	}
	
	public TadItem getPicAd() {
		return picAd;
	}

	public void setPicAd(TadItem picAd) {
		this.picAd = picAd;
	}

	public TadItem getTextAd() {
		return textAd;
	}

	public void setTextAd(TadItem textAd) {
		this.textAd = textAd;
	}

	public TadItem getCommentAd() {
		return commentAd;
	}

	public void setCommentAd(TadItem commentAd) {
		this.commentAd = commentAd;
	}

	public TadItem getPhotoAd() {
		return photoAd;
	}

	public void setPhotoAd(TadItem photoAd) {
		this.photoAd = photoAd;
	}

	/**
	 * A null newAd is ignored, and channel and splashAd are never changed. For example, if this
	 * holds focus A and stream B and newAd holds only stream C, the result is focus A and stream
	 * C.
	 */
	public void merge(ChannelAdItem newAd) {
		if (newAd != null) {
			if (newAd.streamAd != null) {
				streamAd = newAd.streamAd;
			}
			if (newAd.focusAd != null) {
				focusAd = newAd.focusAd;
			}
			if (newAd.picAd != null) {
				picAd = newAd.picAd;
			}
			if (newAd.textAd != null) {
				textAd = newAd.textAd;
			}
			if (newAd.commentAd != null) {
				commentAd = newAd.commentAd;
			}
			if (newAd.photoAd != null) {
				photoAd = newAd.photoAd;
			}
		}
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setFocusAd(TadItem focusAd) {
		this.focusAd = focusAd;
	}
	
	public void setSplashAd(TadItem splashAd) {
		this.splashAd = splashAd;
	}
	
	public void setStreamAd(TadItem streamAd) {
		this.streamAd = streamAd;
	}

	@Override
	public String toString() {
		// Only the channel, focus and stream ads are printed; null parts appear as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(channel);
		sb.append(",Focus:").append(focusAd);
		sb.append(",Stream:").append(streamAd);
		return sb.toString();
	}

}
