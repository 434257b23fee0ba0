/*
 * Process-wide singleton holding the host app's ad settings: layout, playback and display values,
 * app channel, domain, debug flag, domain whitelist and listeners. Setters only store values.
 * applyConfig must be called afterwards to push the whitelist, log switch, channel id and domain
 * into AdServiceController and AdSetting. Listener references stay here until clear or
 * clearAdViewListener drops them.
 */
package com.tencent.tads.service;

import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tencent.tads.utility.AdLog;
import com.tencent.tads.utility.AdSetting;
import com.tencent.tads.view.AdConfigManager;
import com.tencent.tads.view.AdTitleBar;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.List;

public class AppAdConfig {
	/**
	 * Each app type carries a channel id that toString returns, so SPORT becomes "8" when
	 * applyConfig passes it to AdSetting.setAppType.
	 */
	public static enum APPTYPE {
		VIDEO(0), SPORT(8), MAP(11), AUTO(15);
		private int appChid;
		private APPTYPE(int appChid) {
			this.appChid = appChid;
		}
		public String toString() {
			return String.valueOf(this.appChid);
		}
	}

	public static enum BGTYPE {
		IMAGE, LAYOUT, WINDOW_BG
	}
	
	private int posId;
	//广告图片
	private ImageView.ScaleType scaleType;
	private BGTYPE bgType;

	private int adType = 1;
	
	private static AppAdConfig instance = null;
	// 最大广告数
	private int maxAdCount = -99;
    // 最小/最大播放时长
    private int minDuration = -99;
    private int maxDuration = -99;

    //跳过等待时间
    private int skipOffset = -99;

    // 自动播放
    private boolean autoPlay = true;
    private int layoutWidth = -99;

    private int displayTime = -99;

    private int closeDelay = -99;

    private int retryCount = -99;

    private boolean fullScreen = true;
    
    private boolean muted = true;
    
    private APPTYPE appType;
    
    private String domain;

	//是否开启debug模式
    private boolean debugMode = false;

    private boolean skipEnabled = true;
    
    private boolean fullScreenEnabled = true;
    
    private boolean repeat = false;
    
    private boolean stickyEnabled = false;
    
    /**
     * Passed together with strictDomains to AdServiceController in applyConfig; it stays null
     * until setDomainWhitelist is called.
     */
    private List<String> domainWhitelist = null;
    private boolean strictDomains = false;
    
    // 是否使用MMA第三方监测、落地页打开方式（0浏览器，1内置页面）、分享时是否加载分享图
    private boolean useMma = false;
    private int openLandingPageWay = 1;
    private boolean loadShareImageEnabled = true;

    private AdTitleBar adViewListener;
    private CommonAdServiceHandler adServiceHandler;



    /**
     * Defaults are FIT_CENTER images, the VIDEO channel "0" and an empty domain.
     */
    private AppAdConfig() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        appType = APPTYPE.VIDEO;
        domain = "";
    }
    
	public int getAdType() {
		return adType;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public BGTYPE getBgType() {
		return bgType;
	}
    
    public CommonAdServiceHandler getAdServiceHandler() {
        return adServiceHandler;
    }

    public AdTitleBar getAdViewListener() {
        return adViewListener;
    }
    
    
    public boolean isUseMma() {
        return useMma;
    }

    public void setUseMma(boolean useMma) {
        this.useMma = useMma;
    }

    public int getOpenLandingPageWay() {
        return openLandingPageWay;
    }

    public void setOpenLandingPageWay(int way) {
        this.openLandingPageWay = way;
    }

    public boolean isLoadShareImageEnabled() {
        return loadShareImageEnabled;
    }

    public void setLoadShareImageEnabled(boolean enabled) {
        this.loadShareImageEnabled = enabled;
    }

    /**
     * 广告SDK停止时清掉应用设的监听和分享处理。
     */
    public void clear() {
        adViewListener = null;
        adServiceHandler = null;
    }

    /**
     * Reads the field values at call time, so settings changed later need another call to take
     * effect.
     */
    public void applyConfig() {
    	AdServiceController.getInstance().setDomainWhitelist(this.domainWhitelist, this.strictDomains);
    	AdSetting.setLogEnabled(this.debugMode);
    	AdSetting.setAppType(this.appType.toString());
    	AdLog.log("set chid: " + this.appType.toString());
    	AdSetting.appIdentifier = this.domain;
    	AdLog.log("set domain: " + this.domain);
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * A non-null scaleType always wins. With null, WINDOW_BG switches to CENTER and other types
     * keep the current value; for example, setLayout(3, IMAGE, null) on a fresh instance leaves
     * FIT_CENTER.
     */
    public void setLayout(int posId, BGTYPE type, ScaleType scaleType) {
        this.posId = posId;
        this.bgType = type;
        
        if(scaleType != null) {
        	this.scaleType = scaleType;
        } else {
        	//窗口背景默认用CENTER
        	if (bgType == BGTYPE.WINDOW_BG) {
        		this.scaleType = ScaleType.CENTER;
        	}
        }
    }
    

	public void setAppType(APPTYPE type) {
		appType = type;
	}

    /**
     * Each call wraps the listener in a new CommonAdServiceHandler, replacing the earlier handler.
     */
    public void setAdServiceListener(AdConfigManager adServiceListener) {
        adServiceHandler = new CommonAdServiceHandler(adServiceListener);
    }

    public void setAdViewListener(AdTitleBar adViewListener) {
        this.adViewListener = adViewListener;
    }
    
	public void setDomainWhitelist(List<String> whitelist, boolean strict) {
		this.domainWhitelist = whitelist;
		this.strictDomains = strict;
	}
	
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppAdConfig getInstance() {
        if (instance == null) {
            instance = new AppAdConfig();
        }
        return instance;
    }

    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

    public boolean getMuted() {
        return muted;
    }

    public int getPosId() {
        return posId;
    }
    
    /**
     * Unlike clear, this keeps adServiceHandler.
     */
    public void clearAdViewListener() {
    	if (adViewListener != null) {
    		adViewListener = null;
    	}
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean getStickyEnabled() {
        return this.stickyEnabled;
    }

}
