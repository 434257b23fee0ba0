/*
 * A Serializable record of six int counters, one each for stream, pic, text, focus, photo and
 * comment. All of them are 0 until set.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class ChannelAdRound implements Serializable {
	/**
	 * A fixed UID keeps previously serialized copies readable. Changing it makes those copies fail
	 * with InvalidClassException when deserialized.
	 */
	private static final long serialVersionUID = 7633932096630566923L;
	
	private int streamRound;
	private int picRound;
	private int textRound;
	private int focusRound;
	private int photoRound;
	private int commentRound;

	public int getStreamRound() {
		return streamRound;
	}
	
	public void setStreamRound(int streamRound) {
		this.streamRound = streamRound;
	}
	
	public int getPicRound() {
		return picRound;
	}
	
	public void setPicRound(int picRound) {
		this.picRound = picRound;
	}
	
	public int getTextRound() {
		return textRound;
	}
	
	public void setTextRound(int textRound) {
		this.textRound = textRound;
	}
	
	public int getFocusRound() {
		return focusRound;
	}
	
	public void setFocusRound(int focusRound) {
		this.focusRound = focusRound;
	}
	
	public int getPhotoRound() {
		return photoRound;
	}
	
	public void setPhotoRound(int photoRound) {
		this.photoRound = photoRound;
	}

	public int getCommentRound() {
		return commentRound;
	}

	public void setCommentRound(int commentRound) {
		this.commentRound = commentRound;
	}

}
