/*
 * Holds the names of the parameters used in ad requests, plus the fixed values sent with some of
 * them. Most entries are compile-time constants. FROM_VALUE, PLATFORM_VALUE and
 * AD_TYPE_LOADING_VALUE are mutable statics, and the static initializer overwrites them when
 * AdSetting reports the TV app. Any code that reads those three sees the TV values only after this
 * class has been initialized. Key constants and value constants are separate, so a request pairs a
 * key such as ADTYPE with one of the matching *_VALUE strings.
 */
package com.tencent.tads.data;

import com.tencent.tads.utility.AdSetting;
import com.tencent.tads.utility.AdSetting$APP;

public final class AdParam {
	/* for ad request */ 
	/**
	 *
	 *  OTYPE_VALUE     STRING   请求返回的数据格式，"xml": 请固定填写该值
	 *  TY_VALUE      STRING   "web": 请固定填写该值
	 *  FROM          STRING   5: Android Tencent Video 腾讯视频Android
							7: Android TVideo
	 *
	 *
	 *  PRELOAD         INTEGER  预缓存请求
	 1=预加载请求, 0：播放请求，默认值为0
	 */
	public static final String OTYPE_VALUE     = "xml";
	public static final String TY_VALUE        = "web";
	/**
	 * Not final, so it is not inlined into callers. The static block below may replace it.
	 */
	public static String FROM_VALUE     = "5"; //5 for Video Android
	public static String PLATFORM_VALUE = "10303"; //10303 for Video Android; 10603 for TVideo
	
	/**
	 * These three values, and ADTYPE_VALUE, are sent under the ADTYPE key "adtype".
	 */
	public final static String ADTYPE_POSTROLL_VALUE = "3";
	public final static String ADTYPE_PAUSE_VALUE = "1";  // 手动暂停广告
	public final static String ADTYPE_VALUE    = "0";    // 前贴片
	/**
	 * The two-letter values go under AD_TYPE "ad_type", which is a different key from ADTYPE
	 * "adtype".
	 */
	public final static String AD_TYPE_POSTROLL_VALUE = "WH";
	/**
	 * Value for the PRELOAD key; the play-request default described above is 0.
	 */
	public static final String PRELOAD_VALUE   = "1";
	/**
	 * Value for the CLIP key.
	 */
	public static final String CLIP_VALUE      = "1";
	/**
	 * APPVER_VALUE and ENCRYPTVER_VALUE pair with the APPVER and ENCRYPTVER keys.
	 */
	public static final String APPVER_VALUE    = "1.0";
	public static final String ENCRYPTVER_VALUE= "1.0";
	public static final String AD_TYPE_SPONSOR_VALUE    = "WK";
	public static final String Ad_TYPE_PAUSE_VALUE = "WZ";
	
	/**
	 * Defaults to "WL" and becomes "TL" for the TV app.
	 */
	public static String AD_TYPE_LOADING_VALUE = "WL";
	
    static {
    	// Runs once, at class initialization. A later change of the current app does not update
    	// these values.
    	if (AdSetting.getCurrentApp() == AdSetting$APP.TV) {
    		FROM_VALUE = "7";
    		PLATFORM_VALUE = "10603";
    		AD_TYPE_LOADING_VALUE = "TL";
    	}
    }
	
	/**
	 * Parameter names from here on are the keys that requests send.
	 */
	public static final String OTYPE          = "otype";       // 请求返回的数据格式，"xml": 请固定填写该值
	public static final String TY              = "ty";          // "web": 请固定填写该值
	public static final String FROM            = "from";        // int 平台id
	public static final String PLATFORM        = "platform";
	public static final String TIMESTAMP       = "timestamp";   // 时间戳，相对于1970年
	public static final String PRELOAD         = "preload";     // int 预加载请求: 1=预加载请求, 0：播放请求，默认值为0
	public static final String IMEI            = "imei";
	public static final String BRANDS          = "brands";      // 手机品牌(需要URL编码处理)
	public static final String HWMACHINE       = "hwmachine";   // 手机型号(需要URL编码处理)
	public static final String HWMODEL         = "hwmodel";     // 手机型号(需要URL编码处理)
	public static final String OSVERSION       = "osversion";   // 手机操作系统及版本(需要URL编码处理)
	public static final String MACADDRESS      = "macaddress";  // WIFI Mac地址
	public static final String ROUTERMACADDRESS = "routerMacAddress";        // 路由Mac地址
	public static final String QQ              = "qq";          // 客户端腾讯QQ号, 有多个时加密成串传入(需要URL编码处理)
	public static final String OPENUDID        = "openudid";
	public static final String ANDROIDID       = "androidid";        // 手机android_id
	public static final String OADID           = "oadid";        // 手机OADID
	public static final String SIMOPERATOR     = "mobileNetworkCode";  // Int  运营商代码
	public static final String WIFINAME        = "wifiName";    // 无线网的wifi名称
	public static final String RESOLUTION      = "resolution";  // 屏幕分辨率(如:1024*768)
	public static final String SCREENSIZE      = "screenSize";  // 0 : 默认屏幕
	public static final String NETSTATUS       = "netstatus";        // 联网类型
	public static final String SPEED           = "speed";       // long 速度, 选填
	public static final String TARGET          = "target";
	public static final String APPVERSION      = "appversion";
	public static final String SDKVERSION      = "sdkversion";
	
	// For Video SDK
	public static final String MID             = "mid";
	public static final String CID             = "cid";
	public static final String VID             = "vid";
	public static final String PU              = "pu";
	public static final String STEP            = "step";
	public static final String T               = "t";
	public static final String DURA            = "dura";        // dura default 0
	public static final String L               = "l";           // l: 视频长度，单位秒, l default 0
	public static final String DTYPE           = "dtype";       // 用于判断是否的直播, 直播为live
	public static final String V               = "v";           // Flash Version
	public static final String APPNAME         = "appname";    // 软件名(需要URL编码处理)
	public static final String APPVER          = "appVer";        // 软件版本(需要URL编码处理)
	public static final String ENCRYPTVER      = "encryptVer";  // 加密key版本号，服务器端用来解密的
	public static final String CKEY            = "cKey";        // 腾讯视频加密串, 修改cdnurl需要加上该参数
	public static final String CLIP            = "clip";        // 1,2,3(新增)片段广告
	public static final String PF              = "pf";          // 平台
	public static final String DEFN            = "defn"; 			// 清晰度
	public static final String DEVICE          = "device";
	
	/**
	 * REQUEST_ID, CHID and COVERID are further keys with no fixed values defined in this class.
	 */
	public static final String REQUEST_ID      = "requestid";
	public static final String CHID 		   = "chid";
	public static final String COVERID		   = "coverid";// 专辑ID
	
	/**
	 * VIDS and ADTYPE are keys; the ADTYPE values are the *_VALUE constants above.
	 */
	public static final String VIDS            = "vids";
	public static final String ADTYPE          = "adtype"; 
	public static final String ADAPTOR         = "adaptor";  	// 用于判断是否是真实请求，cki鉴权使用
	
	/***
	 * 额外需要添加的参数
	 */
	public static final String AD_TYPE         = "ad_type";
	public static final String LIVE            = "live";
	public static final String LCOUNT          = "lcount";
	
	public static final String TPID            = "tpid";        // 保留字段, 按照上下文赋值(需要URL编码处理)
	public static final String OFFLINE         = "offline";
	/**
	 * Values for the OFFLINE key. OFFLINE_UNAVAILABLE (3) equals OFFLINE_WIFI | OFFLINE_CELLULAR
	 * numerically, so a bitwise test cannot tell it apart from both of those bits being set.
	 */
	public static final int OFFLINE_WIFI = 0x1;
	public static final int OFFLINE_CELLULAR = 0x2;
	public static final int OFFLINE_UNAVAILABLE = 0x03;
	public static final int OFFLINE_PRE_LOAD = 0x04;
	
	/**
	 * 
	 *  ACTID           String  activity id，请求广告的样式编号
	 */
	public static final String ACTID           = "actid";
	/**
	 * The ACTID_TYPE_* strings are values for the ACTID key.
	 */
	public static final String ACTID_TYPE_DOWNLOAD_YYB = "10183"; // 应用宝下载
	public static final String ACTID_TYPE_DOWNLOAD_TOAST = "10184"; // toast下载
	public static final String ACTID_TYPE_DOWNLOAD_NORMAL = "10185"; // 普通下载
	public static final String ACTID_TYPE_PAGE = "16001";  // 落地页
	public static final String ACTID_TYPE_LANDING_SHARE_JUMP = "10233";  // 落地页分享点击参数
}
