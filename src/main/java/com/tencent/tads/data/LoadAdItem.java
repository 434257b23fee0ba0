/*
 * Ties an AdRequest to its AdResponse or ErrorCode and to the time it was made. isValidAd lets a
 * later request reuse the stored result if it matches and is less than 10 minutes old.
 */
package com.tencent.tads.data;

import com.tencent.tads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class LoadAdItem {
	/**
	 * 600,000 ms.
	 */
	private static final long EXPIRED_TIME = 60*10*1000;  // 10 min
	private AdResponse adResponse; // 广告素材
	private AdRequest adRequest;
	private ErrorCode errorCode;
	private long requestTime;
	
	public AdResponse getAdResponse() {
		return adResponse;
	}
	
	public void setAdResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	
	public AdRequest getAdRequest() {
		return adRequest;
	}
	
	public void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}
	
	public long getRequestTime() {
		return requestTime;
	}
	
	/**
	 * The caller must set this. The default 0 makes the age huge, so isValidAd returns false.
	 */
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * Matches on ad type, equal non-null vid and cid, equal pu, and an age under EXPIRED_TIME. For
	 * example, stored at 1,000,000 and checked at 1,500,000 gives an age of 500,000 ms, which is
	 * true; checked at 1,700,000 it is false.
	 */
	public boolean isValidAd(AdRequest request) {
		boolean isValid = false;
		if(adRequest != null && request != null 
				&& adRequest.getAdType() == request.getAdType()) {
			final String vid = adRequest.getVid();
			final String cid = adRequest.getCid();
			final int pu = adRequest.getPu();
			final long currentTime = System.currentTimeMillis();
			
			if(vid != null && vid.equals(request.getVid()) 
					&& cid != null && cid.equals(request.getCid()) 
					&& ((currentTime - requestTime) < EXPIRED_TIME)
					&& (pu == request.getPu())) {
				isValid = true;
			}
		}
		return isValid;
	}
}
