/*
 * Holds the parameter names and fixed values used to build ad requests, plus the extra, broadcast
 * and intent-action names for the ad landing page. Most fields are final constants. FROM_VALUE,
 * PLATFORM_VALUE and the AD_TYPE_*_VALUE slot codes are not final, because a static initializer
 * rewrites them once, at class load, when AdSetting.getApp() reports the TV app. That initializer
 * never runs again, so the app type must already be settled when AdParam is first touched. There
 * are no methods; callers read the fields directly.
 */
package com.tencent.ads.data;

import com.tencent.ads.utility.AdSetting;

public class AdParam {
    /**
     * The server sees the string values, not the Java names, so CONSUMERID goes out as
     * oauth_consumer_key and SIMOPERATOR as mobileNetworkCode; renaming a field is harmless but
     * editing a value changes the request.
     */
    public static final String APPVER = "appVer";
    public static final String OTYPE = "otype";
    public static final String ENCRYPTVER = "encryptVer";
    public static final String CKEY = "cKey";
    public static final String V = "v";
    public static final String PU = "pu";
    public static final String T = "t";
    public static final String TY = "ty";
    public static final String L = "l";
    public static final String PF = "pf";
    public static final String DEFN = "defn";
    public static final String PLATFORM = "platform";
    public static final String CHID = "chid";
    public static final String ANDROIDID = "androidid";
    public static final String DEVICE = "device";
    public static final String SDKVERSION = "sdkversion";
    public static final String APPNAME = "appname";
    public static final String HWMACHINE = "hwmachine";
    public static final String HWMODEL = "hwmodel";
    public static final String IMEI = "imei";
    public static final String MACADDRESS = "macaddress";
    public static final String OSVERSION = "osversion";
    public static final String NETSTATUS = "netstatus";
    public static final String SPEED = "speed";
    public static final String TIMESTAMP = "timestamp";
    public static final String APPVERSION = "appversion";
    public static final String APPID = "appid";
    public static final String VID = "vid";
    public static final String COVERID = "coverid";
    public static final String LCOUNT = "lcount";
    public static final String STEP = "step";
    public static final String CID = "cid";
    public static final String LIVE = "live";
    public static final String RESOLUTION = "resolution";
    public static final String DTYPE = "dtype";
    public static final String BRANDS = "brands";
    public static final String QQ = "qq";
    public static final String REQUEST_ID = "requestid";
    public static final String MID = "mid";
    public static final String FROM = "from";
    public static final String ZCINDEX = "zcindex";
    public static final String VIDS = "vids";
    public static final String TPID = "tpid";
    public static final String CONSUMERID = "oauth_consumer_key";
    /**
     * The OFFLINE_* codes that follow are distinct ints from 1 to 4; the first three describe
     * network state and 4 marks preloaded content, per their own comments.
     */
    public static final String OFFLINE = "offline";
    public static final int OFFLINE_WIFI = 1;   //WIFI
    public static final int OFFLINE_CELLULAR = 2;    // 2G/3G/4G
    public static final int OFFLINE_UNAVAILABLE = 3; // 网络异常
    public static final int OFFLINE_PRE_LOAD = 4;    // 预缓存标识
    public static final String CLIP = "clip";
    public static final String DURA = "dura";
    public static final String ACTID = "actid";
    public static final String WIFINAME = "wifiName";
    public static final String ROUTERMACADDRESS = "routerMacAddress";
    public static final String SCREENSIZE = "screenSize";
    public static final String OADID = "oadid";
    public static final String AD_TYPE = "ad_type";
    public static final String OPENID = "openid";
    public static final String OPENUDID = "openudid";
    public static final String ADSELECTOR = "adselector";
    public static final String ADAPTOR = "adaptor";
    public static final String TARGET = "target";
    public static final String SIMOPERATOR = "mobileNetworkCode";
    public static final String GUID = "guid";
    public static final String SDK_TYPE = "sdktype";
    /**
     * From here to INTENT_LANDING_ACTION_SUFFIX the names belong to the landing page's extras and
     * broadcasts rather than to the ad request query; the suffix starts with a dot so it reads as
     * the tail of a dotted action name.
     */
    public static final String PARAM_LANDING_REQUEST_ID = "request_id";
    public static final String PARAM_LANDING_OID = "landing_page_oid";
    public static final String PARAM_LANDING_SHARE_INFO = "share_info";
    public static final String PARAM_LANDING_PLAYED_INDEX = "played_index";
    public static final String PARAM_LANDING_PLAYED_TIME = "played_time";
    public static final String PARAM_USE_SAFE_INTERFACE = "use_safe_interface";
    public static final String PARAM_LANDING_PAGE_URL = "AD_LANDING_PAGE_URL";
    public static final String PARAM_LANDING_PAGE_FLAG = "landing_page_player";
    public static final String BROADCAST_LANDING_ACTION = "landing_broadcast_action";
    public static final String BROADCAST_LANDING_TYPE = "landing_broadcast_notify_type";
    public static final String BROADCAST_LANDING_QUALITY = "landing_broadcast_quality";
    public static final String INTENT_LANDING_ACTION_SUFFIX = ".Tencent.AdLandingPage";


    /**
     * These are the values paired with keys above. FROM_VALUE, unlike its neighbours, is left
     * non-final so that the TV branch of the static block can replace it.
     */
    public static final String OTYPE_VALUE = "xml";
    public static final String TY_VALUE = "web";
    public static final String ENCRYPTVER_VALUE = "1.0";
    public static String FROM_VALUE = "5";
    public static final String APPVER_VALUE = "1.0";
    // Adtype 类型(暂停)
    public static final String ADTYPE_PAUSE_VALUE = "1";
    // Adtype 类型(后帖)
    public static final String ADTYPE_POSTROLL_VALUE = "3";

    // Ad_Type 广告位类型
    // 片头广告
    public static String AD_TYPE_LOADING_VALUE = "WL";
    // 暂停广告
    public static String Ad_TYPE_PAUSE_VALUE = "WZ";
    // 片尾广告
    public static String AD_TYPE_POSTROLL_VALUE = "WH";
    // 中插广告
    public static String AD_TYPE_MIDROLL_VALUE = "WC";
    // 互动推广IVB
    public static String AD_TYPE_IVB_VALUE = "WI";
    // 贴片赞助广告
    public static String AD_TYPE_SPONSOR_VALUE = "WK";
    // 角标广告的投放类型
    public static String AD_TYPE_CORNER_SIGN_VALUE = "WJ";

    // ad info

    public static final String ADTYPE = "adtype";

    /**
     * ADTYPE_VALUE "0" sits beside ADTYPE_PAUSE_VALUE "1" and ADTYPE_POSTROLL_VALUE "3"; these
     * three stay final and have no TV variant.
     */
    public static final String ADTYPE_VALUE = "0";
    // sdk type
    public static final String SDK_TYPE_VIDEO = "1";
    public static final String SDK_TYPE_NON_VIDEO = "2";
    // actid
    public static final String ACTID_TYPE_DOWNLOAD_NORMAL = "10185";
    public static final String ACTID_TYPE_DOWNLOAD_YYB = "10183";
    public static final String ACTID_TYPE_DOWNLOAD_TOAST = "10184";
    public static final String ACTID_TYPE_PAGE = "16001";

    public static final String ACTID_TYPE_LANDING_SHARE_JUMP = "10233";
    // platform
    public static String PLATFORM_VALUE = "10303";
    public static final String CLIP_VALUE = "1";
    public static final String PRELOAD = "preload";
    public static final String PRELOAD_VALUE = "1";

    static {
        // This runs once, when the class initializes. For the TV app it swaps each web value for
        // its TV value, for example AD_TYPE_LOADING_VALUE from WL to TL, FROM_VALUE from 5 to 7
        // and PLATFORM_VALUE from 10303 to 10603; any other app keeps the W-prefixed defaults.
        if (AdSetting.getApp() == AdSetting.APP.TV) {
            // ad info
            FROM_VALUE = "7";
            // platform
            PLATFORM_VALUE = "10603";
            // ad_type
            AD_TYPE_LOADING_VALUE = "TL";
            Ad_TYPE_PAUSE_VALUE = "TZ";
            AD_TYPE_POSTROLL_VALUE = "TH";
            // The midroll code becomes TZC rather than a plain W-to-T swap, so it is the one
            // three-letter slot code in the TV set.
            AD_TYPE_MIDROLL_VALUE = "TZC";
            AD_TYPE_IVB_VALUE = "TI";
            AD_TYPE_SPONSOR_VALUE = "TK";
            AD_TYPE_CORNER_SIGN_VALUE = "TJ";
        }
    }
}
