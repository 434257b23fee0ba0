/*
 * Records the timing of one ad view across an interstitial (MP) phase followed by a landing page
 * (LP) phase. The AdPage.IAdQuality callbacks stamp wall-clock times and derive load and stay
 * durations in milliseconds. The intended order is startLoadMp, endLoadMp, startLoadLp, endLoadLp,
 * then exit, which closes whichever phase is still open. toJsonObject exports the five durations.
 */
package com.tencent.tads.service;

import com.tencent.tads.view.AdPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每一个广告的展示过程的质量信息
 */
public class AdQuality implements AdPage.IAdQuality {

	/** 广告展示时长 */
	private long adDidShownTime;
	/** 中插广告加载时长 */
	private long mpLoadDuration;
	/** 中插广告展示时长 */
	private long mpStayDuration;
	/** 落地页加载时长 */
	private long lpLoadDuration;
	/** 落地页展示时长 */
	private long lpStayDuration;

	/** 中插加载开始时间 */
	private long startLoadMp;
	/** 中插加载结束时间 */
	private long endLoadMp;
	/** 落地页加载开始时间 */
	private long startLoadLp;
	/** 落地页加载结束时间 */
	private long endLoadLp;

	/*
	 * 广告展示的时间，毫秒换算为秒
	 */
	public void setAdDidShownTime(long adDidShownTime) {
		// Milliseconds are rounded to whole seconds: 1500 becomes 2 and 1499 becomes 1.
		this.adDidShownTime = (long) Math.round(adDidShownTime / 1000F);
	}

	/*
	 * 中插的加载耗时
	 * 
	 * @return
	 */
	public long getMpLoadDuration() {
		return mpLoadDuration;
	}

	/*
	 * 中插与落地页的加载和停留耗时总和
	 * 
	 * @return
	 */
	public long getShownDuration() {
		// This sums millisecond values; adDidShownTime, which is in seconds, is not included.
		return this.mpStayDuration + this.mpLoadDuration + this.lpLoadDuration + this.lpStayDuration;
	}

	@Override
	public void startLoadMp() {
		startLoadMp = System.currentTimeMillis();
	}

	@Override
	public void startLoadLp() {
		startLoadLp = System.currentTimeMillis();

		if (endLoadMp > 0) {
			// The MP stay is the gap between the end of the MP load and the start of the LP load.
			// It stays 0 if the MP never finished loading.
			mpStayDuration = startLoadLp - endLoadMp;
		}
	}

	@Override
	public void endLoadMp() {
		// Only the first completion counts, and only after startLoadMp has been called.
		if (mpLoadDuration != 0 || startLoadMp <= 0) {
			return; // MP加载完毕
		}

		endLoadMp = System.currentTimeMillis();
		mpLoadDuration = endLoadMp - startLoadMp;
	}

	@Override
	public void endLoadLp() {
		if (lpLoadDuration != 0 || startLoadLp <= 0) {
			return; // LP加载完毕
		}

		endLoadLp = System.currentTimeMillis();
		lpLoadDuration = endLoadLp - startLoadLp;
	}

	@Override
	public void exit() {
		// Only the first matching branch runs, so at most one open phase is closed. For example,
		// if the MP loaded but the LP never started, mpStayDuration becomes now minus endLoadMp.
		if (endLoadMp == 0 && startLoadMp > 0 && mpLoadDuration == 0) {
			mpLoadDuration = System.currentTimeMillis() - startLoadMp;
		} else if (startLoadLp == 0 && endLoadMp > 0 && mpStayDuration == 0) {
			mpStayDuration = System.currentTimeMillis() - endLoadMp;
		} else if (endLoadLp == 0 && startLoadLp > 0 && lpLoadDuration == 0) {
			lpLoadDuration = System.currentTimeMillis() - startLoadLp;
		} else if (endLoadLp > 0 && lpStayDuration == 0) {
			lpStayDuration = System.currentTimeMillis() - endLoadLp;
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("adDidShownTime", this.adDidShownTime); // 广告已展示时长
		json.put("mpLoadDuration", this.mpLoadDuration); // 中插加载时长
		json.put("mpStayDuration", this.mpStayDuration); // 中插停留时长
		json.put("lpLoadDuration", this.lpLoadDuration); // 落地页加载时长
		json.put("lpStayDuration", this.lpStayDuration); // 落地页停留时长

		return json;
	}

}
