/*
 * Process-wide singleton that holds the ad settings a host app supplies, read back later through
 * plain getters. Numeric limits start at NOT_SET and most boolean flags start true, so a reader
 * can tell an unset limit from a real one. Most setters only store a value here, but several
 * forward to other singletons instead: the channel id goes to AdSetting.initAdSetting, the domain
 * to the static AdSetting.CLIENT_DOMAIN, and the intercept list to AdStore. setShowAdLog both
 * stores its flag and switches AdSetting's logging, so the two stay in step.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdServiceHandler;

import java.util.List;

public class AppAdConfig {
    /**
     * BROWSER and WEBVIEW are the values meant for mOpenLandingPageWay; setOpenLandingPageWay does
     * not check its argument, so any int is stored as given.
     */
    public static final int BROWSER = 0;

    /**
     * Sentinel for an unset numeric limit; callers must compare against -99 before using a value,
     * e.g. getMinAdInterval() returning -99 means the host never called setMinAdInterval.
     */
    public static final int NOT_SET = -99;

    public static final int WEBVIEW = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppAdConfig mAppConfig;

    /**
     * Null until the host calls setAdServiceHandler.
     */
    private AdServiceHandler mAdServiceHandler;

    private int mMaxAdFrequencyPerDay = NOT_SET; // 一天最多展示广告的次数

    private int mMinAdInterval = NOT_SET; // 广告最小间隔时间

    private int mMaxSameAdInterval = NOT_SET; // 相同广告间隔时间

    private int mSkipAdThreshold = NOT_SET; // 广告跳过阈值

    /**
     * Starts as "" and setSkipAdText never replaces it with null or an empty string, so it is
     * never null.
     */
    private String mSkipAdText = ""; // 广告跳过提示语

    private boolean mIsShowAdDetailButton = true; // 是否显示广告详情按钮

    private int mAdDetailShowTime = NOT_SET; // 广告详情的显示时间

    private int mOpenLandingPageWay = WEBVIEW; // 广告点击后落地页显示方式，浏览器或webview

    private int mMaxAdAmount = NOT_SET; // 最大广告个数

    private int mMinVideoDurationForAd = NOT_SET; // 允许播广告的视频最小时长

    private int mAdRequestTimeout = NOT_SET; // 广告请求超时时间

    private boolean mSupportFullscreenClick = true; // 是否支持广告全屏点击

    private boolean mUseMma = false;    // 是否使用mma数据采集处理方案，默认不采集

    private boolean mShowAdLog = false; // 是否打印广告相关日志

    private boolean mEnableAdForCacheVideo = true; // 是否针对已经缓存的Video播放广告

    /**
     * Written by setEnableWarnerHaveAd and read by shouldWarnerHaveAd, whose names differ from
     * this field's.
     */
    private boolean mShouldWarnerHaveAd = true;

    private boolean mIsTestMode = false; // 是否对于测试模式
    
    /**
     * Null until setAssetsPath is called.
     */
    private String mAssetsPath = null;
    
    /**
     * Six UI visibility flags, all true by default, which setAppUI replaces together.
     */
    private boolean isShowReturn = true;
    private boolean isShowCountDown = true;
    private boolean isShowSkip = true;
    private boolean isShowVolume = true;
    private boolean isShowDetail = true;
    private boolean isShowFullScrn = true;
    
    private AppAdConfig() {

    }

    /**
     * Synchronized so that concurrent first calls create one instance; the private constructor
     * makes this the only way to get one.
     */
    public static synchronized AppAdConfig getInstance() {
        if (mAppConfig == null) {
            mAppConfig = new AppAdConfig();
        }
        return mAppConfig;
    }

    public int getAdDetailShowTime() {
        return mAdDetailShowTime;
    }

    public int getAdRequestTimeout() {
        return mAdRequestTimeout;
    }

    public AdServiceHandler getAdServiceHandler() {
        return mAdServiceHandler;
    }

    public String getAssetsPath() {
        return mAssetsPath;
    }

    public int getMaxAdAmount() {
        return mMaxAdAmount;
    }

    public int getMaxAdFrequencyPerDay() {
        return mMaxAdFrequencyPerDay;
    }

    public int getMaxSameAdInterval() {
        return mMaxSameAdInterval;
    }

    public int getMinAdInterval() {
        return mMinAdInterval;
    }

    public int getMinVideoDurationForAd() {
        return mMinVideoDurationForAd;
    }

    public int getOpenLandingPageWay() {
        return mOpenLandingPageWay;
    }

    public String getSkipAdText() {
        return mSkipAdText;
    }

    public int getSkipAdThreshold() {
        return mSkipAdThreshold;
    }

    public boolean isEnableAdForCacheVideo() {
        return mEnableAdForCacheVideo;
    }

    public boolean isShowAdDetailButton() {
        return mIsShowAdDetailButton;
    }

    public boolean isShowAdLog() {
        return mShowAdLog;
    }

    public boolean isShowCountDown() {
		return isShowCountDown;
	}

	public boolean isShowDetail() {
		return isShowDetail;
	}

	public boolean isShowFullScrn() {
		return isShowFullScrn;
	}

	public boolean isShowReturn() {
		return isShowReturn;
	}

	public boolean isShowSkip() {
		return isShowSkip;
	}

	public boolean isShowVolume() {
		return isShowVolume;
	}

	public boolean isSupportFullscreenClick() {
        return mSupportFullscreenClick;
    }

    public boolean isTestMode() {
        return mIsTestMode;
    }

    public boolean isUseMma() {
        return mUseMma;
    }

    public void setAdDetailShowTime(int adDetailShowTime) {
        mAdDetailShowTime = adDetailShowTime;
    }

    public void setAdRequestTimeout(int ms) {
        mAdRequestTimeout = ms;
    }

    public void setAdServiceHandler(AdServiceHandler handler) {
        mAdServiceHandler = handler;
    }
    /**
     * Overwrites all six flags at once, in the order return, countdown, skip, volume, detail,
     * fullscreen. To change one flag, pass the current values of the other five, read through the
     * isShow getters.
     */
    public void setAppUI(boolean isShowReturn,boolean isShowCountDown,boolean isShowSkip,boolean isShowVolume,
			boolean isShowDetail,boolean isShowFullScrn) 
    {
    	this.isShowReturn = isShowReturn;
    	this.isShowCountDown = isShowCountDown;
    	this.isShowSkip = isShowSkip;
    	this.isShowVolume = isShowVolume;
    	this.isShowDetail = isShowDetail;
    	this.isShowFullScrn = isShowFullScrn;
		
	}
    public void setAssetsPath(String strAssetsPath) {
        mAssetsPath = strAssetsPath;
    }

    /**
     * Nothing is stored here: the channel id goes to AdSetting.initAdSetting and is then logged
     * through SLog.
     */
    public void setChid(String chid) {
        AdSetting.initAdSetting(chid);
        SLog.d("set chid: " + chid);
    }

    /**
     * Writes a static field of AdSetting, so the domain applies process-wide and this class has no
     * getter for it.
     */
    public void setDomain(String domain) {
        AdSetting.CLIENT_DOMAIN = domain;
        SLog.d("set domain: " + domain);
    }

    public void setEnableAdForCacheVideo(boolean enable) {
        mEnableAdForCacheVideo = enable;
    }

    public void setEnableWarnerHaveAd(boolean enable) {
        mShouldWarnerHaveAd = enable;
    }

    /**
     * Delegates to the AdStore singleton and keeps no copy here.
     */
    public void setInterceptList(List<String> interceptList, boolean ignoreLocalConfig) {
        AdStore.getInstance().setInterceptList(interceptList, ignoreLocalConfig);
    }

    public void setIsShowAdDetailButton(boolean isShowAdDetailButton) {
        mIsShowAdDetailButton = isShowAdDetailButton;
    }

    public void setMaxAdAmount(int maxAdAmount) {
        mMaxAdAmount = maxAdAmount;
    }

    public void setMaxAdFrequencyPerDay(int maxFrequency) {
        mMaxAdFrequencyPerDay = maxFrequency;
    }

    public void setMaxSameAdInterval(int maxAdInterval) {
        mMaxSameAdInterval = maxAdInterval;
    }

    public void setMinAdInterval(int minAdInterval) {
        mMinAdInterval = minAdInterval;
    }

    public void setMinVideoDurationForAd(int minVideoDuration) {
        mMinVideoDurationForAd = minVideoDuration;
    }

    public void setOpenLandingPageWay(int way) {
        mOpenLandingPageWay = way;
    }

    /**
     * Updates the local flag and AdSetting's log switch together, so isShowAdLog reports the last
     * value passed.
     */
    public void setShowAdLog(boolean show) {
        mShowAdLog = show;
        AdSetting.enableAdLog(show);
    }

    /**
     * Null or empty text is ignored and the previous text is kept; e.g. setSkipAdText("Skip")
     * followed by setSkipAdText("") leaves "Skip".
     */
    public void setSkipAdText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mSkipAdText = text;
        }
    }

    public void setSkipAdThreshold(int skipAdThreshold) {
        mSkipAdThreshold = skipAdThreshold;
    }

    public void setSupportFullscreenClick(boolean b) {
        mSupportFullscreenClick = b;
    }

    public void setTestMode(boolean test) {
        mIsTestMode = test;
    }

    public void setUseFullScreenClick(boolean fullScreen) {
    }

    public void setUseMma(boolean useMma) {
        mUseMma = useMma;
    }

    public boolean shouldWarnerHaveAd() {
        return mShouldWarnerHaveAd;
    }
}
