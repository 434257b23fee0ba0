/*
 * Exposes ad settings as a lazily created singleton that forwards almost every getter to the
 * AdConfig singleton, so values reflect whatever AdConfig currently holds. On first access it also
 * pushes the device mid and QQ uin from TadUtil into AdStore. Only lastUpdateTime is kept locally,
 * set and read by callers without any link to update(). update() reads the MMA flag from
 * AppAdConfig and passes it with the immediacy flag to AdConfig's refresh.
 */
package com.tencent.tads.manager;

import com.tencent.ads.service.AdConfig;
import com.tencent.tads.service.AdStore;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TadConfig {

    private static TadConfig mAdConfig = null;

    /**
     * Defaults to 0 until a caller stores a time through setLastUpdateTime; nothing else in this
     * class changes it.
     */
    private long lastUpdateTime = 0;
    private TadConfig() {

    }

    /**
     * Synchronized on the class so concurrent first calls create one instance and set AdStore's
     * mid and uin just once.
     */
    public synchronized static TadConfig getInstance() {
        if (null == mAdConfig) {
            mAdConfig = new TadConfig();
            AdStore.getInstance().setMid(TadUtil.getMid());
            AdStore.getInstance().setUin(TadUtil.getQq());
        }
        return mAdConfig;
    }

    public String getVersion() {
        return AdConfig.getInstance().getVersion();
    }

    public int getCacheExpiredTime() {
        return AdConfig.getInstance().getCacheExpiredTime();
    }

    public int getConfigExpiredTime() {
        return AdConfig.getInstance().getExpiredTime();
    }

    public int getSplashInterval() {
        return AdConfig.getInstance().getSplashInterval();
    }

    public int getChannelInterval() {
        return AdConfig.getInstance().getChannelInterval();
    }

    public int getMonitorInterval() {
        return AdConfig.getInstance().getMonitorInterval();
    }

    /**
     * The Wi-Fi timeout comes from AdConfig's total timeout, not from a Wi-Fi specific field.
     */
    public int getWifiTimeout() {
        return AdConfig.getInstance().getTotalTimeout();
    }

    public int getWwanTimeout() {
        return AdConfig.getInstance().getWwanTimeout();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }


    public String getMindUrl() {
        return AdConfig.getInstance().getMindUrl();
    }

    /**
     * 获取广告点击地址
     */
    public String getClickUrl() {
        return AdConfig.getInstance().getClickUrl();
    }

    /**
     * 获取广告曝光地址
     */
    public String getExposureUrl() {
        return AdConfig.getInstance().getExposureUrl();
    }

    /**
     * 获取广告lview地址
     */
    public String getLviewUrl() {
        return AdConfig.getInstance().getLviewUrl();
    }

    public String getMonitorUrl() {
        return AdConfig.getInstance().getPicMonitorUrl();
    }

    public HashMap<String, ArrayList<String>> getReportChannelType() {
        return AdConfig.getInstance().getReportChannelType();
    }

    public void setLastUpdateTime(long updateTime) {
        this.lastUpdateTime = updateTime;
    }

    public void update(boolean isImmediately) {
        // The MMA flag is read fresh on each call, so a change in AppAdConfig applies to the next
        // refresh.
        boolean hasMma = AppAdConfig.getInstance().isUseMma();
        AdConfig.getInstance().update(isImmediately, hasMma);
    }

    // 后台控制广告sdk的总开关
    public boolean shouldUseAdSdk() {
        // Since useAdvertSdk returns true, the result here is just AdConfig's isOpenAd value.
        if (useAdvertSdk()) {
            return AdConfig.getInstance().isOpenAd();
        } else {
            return false;
        }
    }

    public int getDeviceLevel() {
        return AdConfig.getInstance().getDeviceLevel();
    }

    public String getDefn() {
        return AdConfig.getInstance().getDefn();
    }


    public boolean useAdvertSdk() {
        return true;
    }

    public boolean useAdvertSplash() {
        return true;
    }

}
