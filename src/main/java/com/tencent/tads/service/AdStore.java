/*
 * Process-wide singleton holding session state: current request id, login credentials, device, a
 * preloaded ad, an intercept list with its white-list flag, and region and mid values. Only
 * getInstance is synchronized; the other accessors are plain field reads and writes.
 */
package com.tencent.tads.service;

import com.tencent.tads.data.LoadAdItem;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class AdStore {
	/**
	 * 当前使用id
	 */
	private String currentReqId;

	private String uin = "";
	private String skey = "";
	private String loginCookie;

	/**
	 * Static, so it is shared regardless of instance.
	 */
	private static int device = 1;

	private LoadAdItem loadAdItem = null;

	private List<String> mInterceptList;

	private boolean isWhiteList = false;
	private boolean isOS = false;

	private String mid = "";

	private AdStore() {
	}

	private static AdStore mAdStore;

	/**
	 * 返回单例对象
	 * 
	 * @return
	 */
	public static synchronized AdStore getInstance() {
		if (mAdStore == null) {
			mAdStore = new AdStore();
		}
		return mAdStore;
	}

	/**
	 * 设置本次播放的广告id
	 * 
	 * @param currentReqId
	 */
	public void setCurrentReqId(String currentReqId) {
		this.currentReqId = currentReqId;
	}

	/**
	 * 获取本次播放的广告id
	 * 
	 * @return
	 */
	public String getCurrentReqId() {
		return currentReqId;
	}

	/**
	 * 获取当前的设备号
	 * 
	 * @return 设备号
	 */
	public int getDevice() {
		return device;
	}

	public void setDevice(int dv) {
		device = dv;
	}

	public String getUin() {
		return this.uin;
	}

	public String getSkey() {
		return this.skey;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setInterceptList(List<String> interceptList, boolean isWhite) {
		// The list and the white-list flag are always replaced together.
		this.mInterceptList = interceptList;
		this.isWhiteList = isWhite;
	}

	public List<String> getInterceptList() {
		return this.mInterceptList;
	}

	public boolean isWhiteList() {
		return isWhiteList;
	}

	/**
	 * 如果有预加载，就加载预加载
	 * 
	 * @param request
	 * @return
	 */
	public LoadAdItem getPreLoadAd(AdRequest request) {
		// The stored ad is returned only when its isValidAd accepts this request; otherwise null
		// is returned, and hasPreLoadAd reports false.
		if (loadAdItem != null && loadAdItem.isValidAd(request)) {
			return loadAdItem;
		}

		return null;
	}

	public void setPreLoadAd(LoadAdItem item) {
		loadAdItem = item;
	}

	public boolean hasPreLoadAd(AdRequest request) {
		return getPreLoadAd(request) != null;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public boolean isOS() {
		return isOS;
	}

	public void setOS(boolean isOverseas) {
		this.isOS = isOverseas;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
	}
}
