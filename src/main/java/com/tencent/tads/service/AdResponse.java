/*
 * Holds one ad response: ids, ad items, duration, type, flags and the request that produced it.
 * AdPing reads it to build report parameters.
 */
package com.tencent.tads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;

/**
 * 广告返回数据
 * 
 */
public class AdResponse {
	// 视频ID
	private String vid;
	// 视频列表ID
	private String cid;
	// 广告ID
	private String aid;
	// 统一广告ID
	private String oaid;
	// 广告内容
	private AdItem[] adItemArray;

	// 视频总时长
	private int videoDuration;
	// 广告类型
	private int type;

	private boolean isPreload = false;

	private AdRequest req;

	// 是否为VIP
	private String isVip;

	// 广告生成的标志位
	private String adFlag;

	// TPID
	private String tpid;

	/**
	 * vid and cid are copied from the request once. A later setAdRequest or change to the request
	 * does not update them.
	 */
	public AdResponse(AdRequest req, String aid, String oaid, int type) {
		this.req = req;
		if (req != null) {
			this.vid = req.getVid();
			this.cid = req.getCid();
		}

		this.aid = aid;
		this.oaid = oaid;
		this.type = type;
	}

	public AdRequest getAdRequest() {
		return req;
	}

	public void setAdRequest(AdRequest req) {
		this.req = req;
	}

	/**
	 * 获取视频ID
	 * 
	 * @return vid 值
	 */
	public String getVid() {
		return vid;
	}

	/**
	 * 获取视频列表ID
	 * 
	 * @return cid 值
	 */
	public String getCid() {
		return cid;
	}

	public String getAid() {
		return aid;
	}

	public String getOaid() {
		return oaid;
	}

	public AdItem[] getAdItemArray() {
		// Null is lazily replaced with an empty array, so callers never get null;
		// setAdItemArray(null) resets it to empty on the next read.
		if (this.adItemArray == null) {
			this.adItemArray = new AdItem[0];
		}
		return adItemArray;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public int getType() {
		return type;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setAdItemArray(AdItem[] adItemArray) {
		this.adItemArray = adItemArray;
	}

	public void setVideoDuration(int duration) {
		this.videoDuration = duration;
	}

	public boolean isPreload() {
		return isPreload;
	}

	public void setPreload(boolean isPreload) {
		this.isPreload = isPreload;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getAdFlag() {
		return adFlag;
	}

	public void setAdFlag(String adFlag) {
		this.adFlag = adFlag;
	}

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	public void setType(int type) {
		this.type = type;
	}

}
