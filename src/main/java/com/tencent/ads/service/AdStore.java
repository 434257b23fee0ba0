/*
 * Process-wide holder for the user and app identity strings used by ad requests, the device value,
 * an intercept list with its whitelist flag, and the single preloaded LoadAdItem. getInstance
 * creates the instance lazily under a lock; the setters are plain writes. setPreLoadAd replaces
 * the stored item, and getPreLoadAd returns it only when isValidAd accepts the given request.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class AdStore {

    /**
     * guid and loginCookie start as null; the other identity strings start empty.
     */
    private String guid;
    private String uin = "";
    private String skey = "";
    private String openid = "";
    private String consumerid = "";
    private String mid = "";
    private String loginCookie;
    private String appid = "";
    /**
     * Static, so setDevice on the instance changes one value shared process-wide; it defaults to 1
     * until preLoadAd copies it from an AdListener.
     */
    private static int device = 1; // 默认值，预加载时可从AdListener中获取

    private static AdStore mAdStore;
    /**
     * Only one preloaded item is kept, and each setPreLoadAd replaces it whatever request it
     * belongs to.
     */
    private LoadAdItem loadAdItem = null;

    private boolean isOS;
    private boolean isWhiteList;
    private List<String> mInterceptList;

    private AdStore() {
    }

    public static synchronized AdStore getInstance() {
        if (mAdStore == null) {
            mAdStore = new AdStore();
        }
        return mAdStore;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        AdStore.device = device;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getOpenId() {
        return openid;
    }

    public void setOpenId(String openid) {
        this.openid = openid;
    }

    public String getConsumerId() {
        return consumerid;
    }

    public void setConsumerId(String consumerid) {
        this.consumerid = consumerid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAppId() {
        return appid;
    }

    public void setAppId(String appid) {
        this.appid = appid;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public boolean isOS() {
        return isOS;
    }

    public void setOS(boolean isOS) {
        this.isOS = isOS;
    }

    public boolean isWhiteList() {
        return isWhiteList;
    }

    public List<String> getInterceptList() {
        return mInterceptList;
    }

    /**
     * The list is stored as given, and the flag is set together with it.
     */
    public void setInterceptList(List<String> interceptList, boolean isWhiteList) {
        this.mInterceptList = interceptList;
        this.isWhiteList = isWhiteList;
    }

    public LoadAdItem getPreLoadAd(AdRequest adRequest) {
        // The item is not cleared after it is returned, so repeated calls with a matching request
        // return the same item.
        if (loadAdItem != null && loadAdItem.isValidAd(adRequest)) {
            return loadAdItem;
        }
        return null;
    }

    public void setPreLoadAd(LoadAdItem adItem) {
        loadAdItem = adItem;
    }

    public boolean hasPreLoadAd(AdRequest adRequest) {
        // True exactly when getPreLoadAd would return an item for this request.
        return getPreLoadAd(adRequest) != null;
    }
}
