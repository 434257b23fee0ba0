package com.tencent.qqlive.mediaplayer.uicontroller;

public class Episode {
	private String title;
	private String subtitle;
	private int number;
	private boolean vip;
	
	public String getTitle() {
		return title;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** Only vip users may play this one (when it stands for a definition). */
	public boolean isVip() {
		return vip;
	}
	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
