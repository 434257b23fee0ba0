/*
 * Keeps the outcome of one ad load: the request, its response or error code, and the time it was
 * made. isValidAd decides whether that stored outcome can answer a new request. It does so only
 * when the ad type, vid, cid and pu all match and the entry is under ten minutes old by the wall
 * clock.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class LoadAdItem {
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes, measured against System.currentTimeMillis() minus
     * requestTime.
     */
    private static final long EXPIRED_TIME = 10 * 60 * 1000;
    private AdResponse adResponse;
    private ErrorCode errorCode;
    private AdRequest adRequest;
    private long requestTime;

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * This returns false if either request is null, or if the stored vid or cid is null. If
     * requestTime was never set it stays 0, so the age test fails against any current clock.
     */
    public boolean isValidAd(AdRequest adRequest) {
        if (this.adRequest == null || adRequest == null) {
            return false;
        }
        if (this.adRequest.getAdType() != adRequest.getAdType()) {
            return false;
        }
        String vid = this.adRequest.getVid();
        String cid = this.adRequest.getCid();
        int pu = this.adRequest.getPu();
        long currTime = System.currentTimeMillis();
        // Equality is called on the stored values, so a null vid or cid in the new request simply
        // fails to match. An entry exactly 600000 ms old is expired, because the test is strictly
        // less than.
        if (vid != null && vid.equals(adRequest.getVid()) && cid != null
                && cid.equals(adRequest.getCid()) && (currTime - requestTime) < EXPIRED_TIME
                && pu == adRequest.getPu()) {
            return true;
        }
        return false;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

}
