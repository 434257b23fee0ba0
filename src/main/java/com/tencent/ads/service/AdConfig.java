/*
 * Holds the ad SDK's runtime settings as a lazily created singleton that mirrors a private
 * SharedPreferences store into typed fields. Default endpoint URLs are built once at class load
 * from host suffixes, which a TV build may replace with a client-supplied domain. Both init and
 * each successful refresh call updateSp, which reads each stored string, validates or range-checks
 * it, and swaps in fresh lookup maps and offline rules. update decides on the caller's thread
 * whether the stored copy has outlived its expiry. It then starts a thread that fetches an XML
 * config, stages every node through updateSharedPreferences in one editor commit, re-initialises
 * MMA tracking and trims the image and video caches. Most getters return fields set by the last
 * reload, so values change only after updateSp runs again.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import cn.com.mma.mobile.tracking.api.Countly;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.offline.OfflineRule;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One instance per process. updateSp writes the plain fields and can run on the updater thread,
 * while getters run on callers' threads. Only the map fields and the offline rule list are
 * declared volatile.
 */
public class AdConfig {
	private static final String TAG = "AdConfig";
	/**
	 * Created by the first getInstance call and kept for the rest of the process.
	 */
	private static AdConfig mAdConfig = null;
	/**
	 * Name of the private preferences file that holds every persisted setting, keyed by the PARAM_
	 * constants below.
	 */
	private static final String AdConfiguration = "ads.service.AdConfiguration";

	/**
	 * Endpoint prefixes are assigned in the static block below. They are non-final so the TV
	 * branch can rebuild them after the defaults are set.
	 */
	private static String T_DOMAIN = null;
	private static String P_DOMAIN = null;
	private static String C_DOMAIN = null;
	private static String NEWS_DOMAIN = null;

	/**
	 * Host suffixes begin with a dot, so prepending a host label such as t, dp3 or vv yields a
	 * complete host name.
	 */
	private static String QQ_DOMAIN = null;
	private static String L_QQ_DOMAIN = null;
	private static String VIDEO_QQ_DOMAIN = null;

	static {
		// The default suffixes are set first, and every prefix below is derived from them.
		// Changing a suffix here moves all default endpoints built from it.
		L_QQ_DOMAIN = ".l.adhost.example";
		QQ_DOMAIN = ".adhost.example";
		VIDEO_QQ_DOMAIN = ".video.adhost.example";

		T_DOMAIN = "http://t" + L_QQ_DOMAIN;
		P_DOMAIN = "http://p" + L_QQ_DOMAIN;
		C_DOMAIN = "http://c" + L_QQ_DOMAIN;
		NEWS_DOMAIN = "http://news" + L_QQ_DOMAIN;

		// On TV builds with a non-empty AdSetting.CLIENT_DOMAIN, the suffixes and the four
		// prefixes are rebuilt around that domain. The prefixes then use hyphenated labels such as
		// t-l on the play subdomain instead of plain labels on the l subdomain.
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			// TV端使用客户端指定的域名
			String clientDomain = AdSetting.CLIENT_DOMAIN;
			if (!TextUtils.isEmpty(clientDomain)) {
				// A leading dot is added when missing so the labels join correctly. For example, a
				// client domain abc becomes .abc, QQ_DOMAIN becomes .play.abc and L_QQ_DOMAIN
				// becomes .l.abc.
				if (!clientDomain.startsWith("."))
					clientDomain = "." + clientDomain;
				QQ_DOMAIN = ".play" + clientDomain;
				L_QQ_DOMAIN = ".l" + clientDomain;
				VIDEO_QQ_DOMAIN = ".play" + clientDomain;

				T_DOMAIN = "http://t-l" + QQ_DOMAIN;
				P_DOMAIN = "http://p-l" + QQ_DOMAIN;
				C_DOMAIN = "http://c-l" + QQ_DOMAIN;
				NEWS_DOMAIN = "http://news-l" + QQ_DOMAIN;
			}
		}
	}
	/**
	 * Static initializers run in textual order. These constants are declared after the static
	 * block, so they already see any TV override of L_QQ_DOMAIN, QQ_DOMAIN and VIDEO_QQ_DOMAIN.
	 */
	private static final String LIVES_DOMAIN = "http://lives" + L_QQ_DOMAIN;
	private static final String LIVEP_DOMAIN = "http://livep" + L_QQ_DOMAIN;
	/**
	 * 配置域名
	 */
	private static final String DP3_DOMAIN = "http://dp3" + QQ_DOMAIN;
	/**
	 * VV and AID hosts are built on VIDEO_QQ_DOMAIN. On TV that suffix is set to the same play
	 * subdomain as QQ_DOMAIN.
	 */
	private static final String VV_DOMAIN = "http://vv" + VIDEO_QQ_DOMAIN;
	private static final String AID_DOMAIN = "http://aid" + VIDEO_QQ_DOMAIN;

	/**
	 * Preference keys. Most match the XML element names read in updateSharedPreferences, but a few
	 * differ: PARAM_USEDOWNLOADERSDK is filled from the usedownloderSDK node, and PARAM_DISLIKE
	 * from the dislikeUrl node.
	 */
	private static final String PARAM_CONFIG_URL = "config";
	private static final String PARAM_FEEDBACK = "feedback";
	private static final String PARAM_EXCEPTION_URL = "exceptionurl";
	private static final String PARAM_PV_TYPE = "pv_type";
	private static final String PARAM_IMPRESSION_COUNT = "impressionCount";
	private static final String PARAM_IMPRESSION_RATIO = "impressionRatio";
	private static final String PARAM_IMPRESSION_UNIT = "impressionUnit";
	private static final String PARAM_VID_PLAY_INTERVAL = "vidPlayInterval";
	private static final String PARAM_LIVE_VID_PLAY_INTERVAL = "liveVidPlayInterval";
	private static final String PARAM_OPEN_AD = "ad";
	private static final String PARAM_OPEN_CLICK = "click";
	private static final String PARAM_OPEN_CACHE = "cache";
	private static final String PARAM_OPEN_SKIP = "skip";
	private static final String PARAM_CLICK_SHOWTIME = "showtime";
	private static final String PARAM_REPORT_RATE = "report";
	private static final String PARAM_AD_PLAY_TIME = "adplayTime";
	private static final String PARAM_UPDATE_TIME = "updateTime";
	private static final String PARAM_UPDATEURL = "updateurl";
	private static final String PARAM_MONITOR_URL = "log";
	private static final String PARAM_FREQ_URL = "freqUrl";
	private static final String PARAM_TIMESTAMP_URL = "timestamp";
	private static final String PARAM_MEDIA_URL = "mediahls";
	private static final String PARAM_OID_URL = "oid";
	private static final String PARAM_FREQUENCY = "frequency";
	/**
	 * The preference key and the XML node read in updateSharedPreferences share this exact
	 * spelling, so both must change together.
	 */
	private static final String PARAM_FULLSCREEN = "fullsreen";
	private static final String PARAM_DURATION = "duration";
	private static final String PARAM_ADAPTOR = "enableLviewAdaptor";
	private static final String PARAM_TESTUSER = "testuser";
	private static final String PARAM_EXPIREDTIME = "expiredtime";
	private static final String PARAM_VERSION = "version";
	private static final String PARAM_PERTIMEOUT = "pertimeout";
	private static final String PARAM_TOTALTIMEOUT = "totaltimeout";
	private static final String PARAM_TEMPLATE = "template";
	private static final String PARAM_MMACONFIG = "mmaconfig";
	private static final String PARAM_USEMMA = "usemma";
	private static final String PARAM_USEWEBP = "usewebp";
	private static final String PARAM_USE_LANDING_ACTIVITY = "useLandingActivity";
	private static final String PARAM_SECCLICK = "secclick";
	private static final String PARAM_ADID_URL = "adid";
	private static final String PARAM_FEATURE_LIST = "featurelist";
	private static final String PARAM_USEDOWNLOADERSDK = "usedownloaderSDK";
	private static final String PARAM_ALL_NETWORK_AD = "allNetworkAd";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_CLIENTVER = "clientVer";
	private static final String PARAM_ENCRYPTVER = "encryptVer";
	private static final String PARAM_MAGICNUM = "magicNum";
	private static final String PARAM_MAX_VIDEO_CACHE_COUNT = "maxVideoCacheCount";
	private static final String PARAM_VIDEO_CACHE_EXPIRED_TIME = "videoCacheExpiredTime";
	private static final String PARAM_ENABLE_VIDEO_CACHE = "enableVideoCache";
	private static final String PARAM_ENABLE_WHYME = "enableWhyme";
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_TRUEVIEW_ALLOWED = "trueViewAllowed";
	private static final String PARAM_TRUEVIEW_SKIP_POS = "trueViewSkipPos";
	private static final String PARAM_TRUEVIEW_THRESHOLD = "trueViewThreshold";
	private static final String PARAM_ADSELECTOR_ENABLED = "adSelectorEnabled";
	private static final String PARAM_ADSELECTOR_DURATION = "adSelectorDuration";
	private static final String PARAM_ADSELECTOR_CAPTION = "adSelectorCaption";
	private static final String PARAM_EXPOSURE_URL = "exposureUrl";
	private static final String PARAM_CLICK_URL = "clickUrl";
	private static final String PARAM_MIND_URL = "mindUrl";
	private static final String PARAM_LVIEW_URL = "lviewUrl";
	private static final String PARAM_PIC_MONITOR_URL = "monitorUrl";
	private static final String PARAM_SPLASH_WAIT = "splashWait";
	private static final String PARAM_USE_SPLASH_CPM = "useSplashCPM";
	private static final String PARAM_SKIP_AD_TEXT = "skipAdText";
	private static final String PARAM_SPLASH_AD_INTERVAL = "splashAdInterval";
	private static final String PARAM_SPLASH_DEFN = "splashDefn";
	private static final String PARAM_SPLASH_DEVICE_LEVEL = "splashDeviceLevel";
	private static final String PARAM_MONITOR_RANGE = "monitoringRange";
	private static final String PARAM_SOID = "";
	private static final String PARAM_MONITOR_INTERVAL = "monitorInterval";
	private static final String PARAM_WWAN_TIMEOUT = "wwanRequestTimeout";
	private static final String PARAM_CACHE_EXPIRED_TIME = "cacheExpiredTime";
	private static final String PARAM_DISLIKE = "dilike_url";
	private static final String PARAM_STREAM_PLAY_START = "stream_play_start";
	private static final String PARAM_STREAM_PLAY_COMPLETE = "stream_play_complete";
	private static final String PARAM_STREAM_AUTO_PLAY_CHANNELS = "streamAutoPlayChannels";
	private static final String PARAM_CHANNEL_AD_INTERVAL = "channelAdInterval";
	private static final String PARAM_H5_RESOURCE = "h5_resource";
	private static final String PARAM_STREAM_TABLE_CHANNELS = "streamTableChannels";
	private static final String PARAM_STREAM_COMPLETE_VIDEO_UI_CHANNELS = "completeVideoUIChannels";
	private static final String PARAM_HLS = "hls";
	/**
	 * Offline rules are stored as one string joined with semicolons. updateSharedPreferences
	 * builds it and parseOfflineCpdRules splits it again.
	 */
	private static final String PARAM_OFFLINE_CPD_RULE = "offline_cpd_rule";
	private static final String PARAM_OFFLINE_ENABLE_CELLULAR = "enableCellularOffline";
	/**
	 * Default endpoint URLs are evaluated at class load, after the static block, so they embed
	 * whichever host suffixes it chose. Stored server values take priority over them in updateSp.
	 */
	private static final String DEFAULT_EXPOSURE_URL = P_DOMAIN + "/p?";
	private static final String DEFAULT_CLICK_URL = C_DOMAIN + "/lclick?busi=ping&";
	private static final String DEFAULT_MIND_URL = T_DOMAIN + "/ping?t=s";
	private static final String DEFAULT_LVIEW_URL = NEWS_DOMAIN + "/app?";
	private static final String DEFAULT_PIC_MONITOR_URL = DP3_DOMAIN + "/qqnews/?";

	private static final String DEFAULT_EXCEPTION_URL = DP3_DOMAIN + "/exception/";
	private static final String DEFAULT_MONITOR_URL = DP3_DOMAIN
			+ "/qqvideo/?";
	private static final String DEFAULT_CONFIG_URL = DP3_DOMAIN
			+ "/dynamic/?get_type=videosdk&platform=android";
	private static final String DEFAULT_FEEDBACK = DP3_DOMAIN
			+ "/confstat/?setconf=videosdk";
	private static final String DEFAULT_UPDATEURL = DP3_DOMAIN + "/dynamic/?";

	private static final String DEFAULT_MMACONFIG = DP3_DOMAIN
			+ "/dynamic/?get_type=videosdk&platform=android_static_mma";

	private static final String DEFAULT_OID_URL = LIVES_DOMAIN + "/livemsg?";
	private static final String DEFAULT_FREQ_URL = LIVEP_DOMAIN
			+ "/livemsg?o=169";
	private static final String DEFAULT_SECCLICK = T_DOMAIN + "/?t=s";
	private static final String DEFAULT_MEDIA_URL = VV_DOMAIN + "/getvmind?";
	private static final String DEFAULT_ADID_URL = AID_DOMAIN + "/fcgi-bin/aid?";

	/**
	 * Fallback strings passed to SharedPreferences.getString. They go through the same parsing as
	 * server values, so each must stay numeric, or true/false, wherever its field expects that.
	 */
	private static final String DEFAULT_PERTIMEOUT = "1.0";
	private static final String DEFAULT_TOTALTIMEOUT = "3";
	private static final String DEFAULT_MAX_VIDEO_CACHE_COUNT = "30";
	private static final String DEFAULT_VIDEO_CACHE_EXPIRED_TIME = "21";
	private static final String DEFAULT_IMPRESSION_COUNT = "10";
	private static final String DEFAULT_IMPRESSION_RATIO = "50";
	private static final String DEFAULT_IMPRESSION_UNIT = "100";
	private static final String DEFAULT_VID_PLAY_INTERVAL = "600";
	private static final String DEFAULT_OPEN_AD = "true";
	private static final String DEFAULT_OPEN_CLICK = "true";
	private static final String DEFAULT_OPEN_CACHE = "false";
	private static final String DEFAULT_CLICK_SHOWTIME = "1";
	private static final String DEFAULT_REPORT_RATE = "100";
	private static final String DEFAULT_FREQUENCY = "0";
	private static final String DEFAULT_FULLSCREEN = "false";
	private static final String DEFAULT_DURATION = "180";
	private static final String DEFAULT_TESTUSER = "false";
	/**
	 * Expiry in seconds. update multiplies it by 1000 to compare with millisecond timestamps, so
	 * 7200 means the config is refetched once 7,200,000 ms, or two hours, have passed.
	 */
	private static final String DEFAULT_EXPIREDTIME = "7200";
	private static final String DEFAULT_VERSION = "";
	private static final String DEFAULT_TEMPLATE = "http://b.adimg.example/";
	private static final String DEFAULT_ALL_NETWORK_AD = "false";
	private static final String DEFAULT_PLATFORM = "10303";
	private static final String DEFAULT_MAGICNUM = "12345";
	private static final String DEFAULT_CLIENTVER = "1.0";
	private static final String DEFAULT_ENCRYPTVER = "1.0";
	private static final String DEFAULT_CACHE_EXPIRED_TIME = "7";
	private static final String DEFAULT_WWAN_TIMEOUT = "30";
	private static final String DEFAULT_SPLASH_AD_INTERVAL = "600";
	private static final String DEFAULT_CHANNEL_AD_INTERVAL = "600";
	private static final String DEFAULT_MONITOR_INTERVAL = "180";
	// 是否开启真实观看
	private static final boolean DEFAULT_TRUEVIEW_ALLOWED = false;
	// 真实观看跳过按钮出现的时间,默认5s
	private static final int DEFAULT_TRUEVIEW_SKIP_POS = 5;
	// 有效观看的播放时长
	private static final int DEFAULT_TRUEVIEW_THRESHOLD = 180;
	// 是否开启广告选择器
	private static final boolean DEFAULT_ADSELECTOR_ENABLED = false;
	//广告选择器倒计时时间
	private static final int DEFAULT_ADSELECTOR_DURATION = 5;
	//广告选择器Caption ，如“选择喜欢的广告播放吧”
	private static final String DEFAULT_ADSELECTOR_CAPTION = "选择喜欢的广告播放吧";
	private static final String DEFAULT_OPEN_SKIP = "true";
	private static final String DEFAULT_SKIP_AD_TEXT = "";

	/**
	 * Opened in init. Every read in updateSp and every write from the setters goes through this
	 * one store.
	 */
	private SharedPreferences mPreferences = null;
	/**
	 * Epoch milliseconds of the last successful config commit, loaded from PARAM_UPDATE_TIME. With
	 * the fallback 0 the elapsed time exceeds an ordinary expiry, so the first update fetches.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Epoch milliseconds set by updateLastAdPlayTime and persisted under PARAM_AD_PLAY_TIME.
	 */
	private long lastAdPlayTime = 0;

	/**
	 * Holds only 0 or 1, because updateSp maps any other stored number to 0.
	 */
	private int pvType = 0;
	/**
	 * These initial values match the DEFAULT_ strings. Each is kept when its stored value fails
	 * the numeric or range checks in updateSp.
	 */
	private int impressionCount = 10;
	private int impressionRatio = 50;
	private int impressionUnit = 100;
	private int vidPlayInterval = 600;
	private int liveVidPlayInterval = 600;

	/**
	 * The four switches are reset to true on each updateSp and are cleared only by a stored value
	 * of exactly lowercase false.
	 */
	private boolean isOpenAd = true;
	private boolean isOpenClick = true;
	private boolean isOpenCache = false;
	private boolean isOpenSkip = true;
	private boolean isUseWebp = true;
	private String skipAdText = "";
	private boolean enableCellularOffline = true;

	private int clickShowTime = 1;
	private int reportRate = 100;
	// 使用落地页或是直接跳转到落地地址
	private boolean useLandingActivty = true;
	/**
	 * Parsed from the enableLviewAdaptor setting. It keeps its previous value when the stored text
	 * isn't numeric.
	 */
	private int adaptor = 1;
	private int frequency = 0;
	private String adidUrl = DEFAULT_ADID_URL;
	private String oidUrl = DEFAULT_OID_URL;
	private String mediaUrl = DEFAULT_MEDIA_URL;
	private String monitorUrl = DEFAULT_MONITOR_URL;
	private String configUrl = DEFAULT_CONFIG_URL;
	private String exceptionUrl = DEFAULT_EXCEPTION_URL;
	/**
	 * These three URLs have no DEFAULT_ constant. updateSp passes the fields' current values as
	 * getString fallbacks, so these initial P_DOMAIN-based URLs serve as their defaults.
	 */
	private String dislikeUrl = P_DOMAIN + "/action?act=unlike_close&";
	private String playStreamStartUrl = P_DOMAIN + "/action?act=play_start";
	private String playStreamCompleteUrl = P_DOMAIN + "/action?act=play_complete";
	private String freqUrl = DEFAULT_FREQ_URL;
	private String templateUrl = DEFAULT_TEMPLATE;
	private String mmaConfig = DEFAULT_MMACONFIG;
	private boolean isUseMma = true;
	private boolean isUseDownloaderSDK = false;
	private boolean isAllNetworkAd = false;
	// 注意: 每次开机初始化的默认值不代表真正的默认值。
	private boolean enableVideoCache = true;
	private boolean enableWhyme = false;
	private int videoCacheExpiredTime = 21;
	private int maxVideoCacheCount = 30;

	private String feedback = DEFAULT_FEEDBACK;
	private String updateUrl = DEFAULT_UPDATEURL;
	private int duration = 180;
	private boolean fullscreen = false;
	private String secclick = DEFAULT_SECCLICK;
	private boolean testuser = false;
	private int expiredtime = 7200;
	/**
	 * Replaced by setVersion, which also persists it. Later reloads read it back from
	 * PARAM_VERSION.
	 */
	private String version = "".intern();
	private String soid = PARAM_SOID;
	/**
	 * The only float setting. updateSp falls back to 1.0 when the stored text doesn't parse as a
	 * float.
	 */
	private float pertimeout = 1;
	private int totaltimeout = 3;
	private int magicNum = 12345;
	private int platform = 10303;
	private String clientVer = "1.0";
	private String encryptVer = "1.0";
	// 是否开启真实观看
	private boolean isTrueViewAllowed = DEFAULT_TRUEVIEW_ALLOWED;
	// 真实观看跳过按钮出现的时间,默认5s
	private int trueViewSkipPos = DEFAULT_TRUEVIEW_SKIP_POS;
	// 有效观看的播放时长
	private int trueViewThreshold = DEFAULT_TRUEVIEW_THRESHOLD;

	private boolean isAdSelectorEnabled = DEFAULT_ADSELECTOR_ENABLED;

	private int adSelectorDuration = DEFAULT_ADSELECTOR_DURATION;

	private String adSelectorCaption = DEFAULT_ADSELECTOR_CAPTION;

	/**
	 * Overwritten only when Utils.isNumeric accepts the stored PARAM_SPLASH_WAIT text. Its
	 * getString fallback is null rather than a default string.
	 */
	private int splashWait = 1000;

	private boolean useSplashCPM = true;

	private int cacheExpiredTime = 7;

	private int splashInterval = 600;

	private int channelInterval = 600;

	private int monitorInterval = 180;

	private int wwanTimeout = 30;

	private int deviceLevel = 21;

	private String defn = "shd";

	private String mindUrl = DEFAULT_MIND_URL;

	private String clickUrl = DEFAULT_CLICK_URL;

	private String exposureUrl = DEFAULT_EXPOSURE_URL;

	private String lviewUrl = DEFAULT_LVIEW_URL;

	private String picMonitorUrl = DEFAULT_PIC_MONITOR_URL;


	/**
	 * Maps a regex string to a URL and is rebuilt from the URL-encoded JSON stored under
	 * PARAM_H5_RESOURCE. This class replaces the whole map rather than editing it, so a reader
	 * holding the old reference keeps a consistent view.
	 */
	private volatile HashMap<String, String> h5_resources = new HashMap<String, String>();

	// 后台配置的各广告类型开关及时长
	private volatile HashMap<String, AdFeatureInfo> featureList = new HashMap<String, AdFeatureInfo>();

	/** 需要上报的频道及广告类型 */
	private volatile HashMap<String, ArrayList<String>> reportChannelType;

	/**
	 * Comma-separated channel ids. isStreamVideoAutoPlay matches a channel by substring search in
	 * this raw string.
	 */
	private String streamAutoPlayChannels = "100165,110216";

	private String streamTableChannels = "100165,110216";

	private String completeVideoUIChannels = "100165,110216,100159";
	/**
	 * Duration-band rules produced by parseOfflineCpdRules, which falls back to
	 * OfflineRule.defaultRules when nothing parses. getOfflineRule copies the list before scanning
	 * it.
	 */
	private volatile ArrayList<OfflineRule> offlineRules;

	/**
	 * Private, so getInstance is the only way to obtain the object, and it runs init right after
	 * construction.
	 */
	private AdConfig() {

	}

	/**
	 * Synchronized lazy creation: the first caller builds the object and runs init. init opens
	 * SharedPreferences from Utils.CONTEXT, so that context must be set before this first call.
	 */
	public static synchronized AdConfig getInstance() {
		if (mAdConfig == null) {
			mAdConfig = new AdConfig();
			mAdConfig.init();
		}
		return mAdConfig;
	}

	/**
	 * 获取节点的值 防止拉取接口出现异常
	 */
	private String getNodeTextValue(Document doc, String elementPathName) {
		// These listed paths are mandatory. If one is requested and absent, the
		// NullPointerException reaches the catch in updateSharedPreferences before commit, so the
		// whole fetched config is discarded and the stored one kept. Any other missing node comes
		// back as null and is passed on as is.
		String ret = XmlParser.getNodeTextValue(doc, elementPathName);
		if (("/root/config/expiredtime".equals(elementPathName)
				|| "/root/controller/ad".equals(elementPathName)
				|| "/root/server/config".equals(elementPathName))) {
			if (ret == null) {
				throw new NullPointerException(elementPathName + " is null");
			}
		}
		return ret;
	}

	private void init() {
		// init has no fallback when this static context is unset; opening the preferences below
		// depends on it.
		Context context = Utils.CONTEXT;

		if (AdSetting.getApp() == AdSetting.APP.TV) {
			isAllNetworkAd = true;
		}

		// Private mode limits the file to this app. updateSp then loads every field from it.
		mPreferences = context.getSharedPreferences(AdConfiguration,
				Context.MODE_PRIVATE);
		updateSp();
	}

	/**
	 * Parses semicolon-separated items, each in the form adType,enable,headDuration,tailDuration,
	 * into a fresh map and publishes it through the volatile field. A later item with the same
	 * adType replaces an earlier one. For example, the default WC,true,10000,0;WI,true,10000,15000
	 * yields WC enabled with head 10000 and tail 0, and WI enabled with head 10000 and tail 15000.
	 */
	private void initFeatureList(String feature) {
		HashMap<String, AdFeatureInfo> newList = new HashMap<String, AdFeatureInfo>();
		String[] itemSplit = feature.split(";");
		for (String item : itemSplit) {
			AdFeatureInfo info = new AdFeatureInfo();
			info.fromString(item);
			newList.put(info.adType, info);
		}
		// A single reference write publishes the complete map, so lookups see either the old list
		// or the new one.
		featureList = newList;
	}

	/**
	 * 解析批量cover的线上配置信息；如果没有则使用默认配置
	 */
	private void parseOfflineCpdRules() {
		ArrayList<OfflineRule> newRules = new ArrayList<>();

		// A null result means the key was never stored. Parsing is then skipped and the defaults
		// are used.
		String cpdRules = mPreferences.getString(PARAM_OFFLINE_CPD_RULE, null);
		if (cpdRules != null) {
			String[] rules = cpdRules.split(";");
			// When the split leaves no usable entries, the empty list is published and the
			// defaults are not added.
			if (Utils.isEmpty(rules)) {
				offlineRules = newRules;
				return;
			}
			for (String rule : rules) {
				if (rule != null) {
					// Items that OfflineRule.parseFromString rejects by returning null are dropped
					// without logging.
					OfflineRule offlineRule = OfflineRule.parseFromString(rule);
					if (offlineRule != null) {
						newRules.add(offlineRule);
					}
				}
			}
			SLog.d(TAG, "offlineRules: " + newRules);
		}

		// Falls back to the built-in rules when nothing parsed, so getOfflineRule has candidates
		// after a missing or unusable stored value.
		if (Utils.isEmpty(newRules)) {
			newRules.addAll(OfflineRule.defaultRules());
		}
		offlineRules = newRules;
	}

	/**
	 * 动态更新mma数据
	 */
	private void updateMma(boolean useMma) {
		// MMA init is skipped when it is disabled or there is no config URL. Any Throwable from
		// the tracking library is reported through AdPing instead of escaping into the updater
		// thread.
		if (useMma && !TextUtils.isEmpty(mmaConfig)) {
			try {
				Countly.sharedInstance().init(Utils.CONTEXT, mmaConfig);
			} catch (Throwable e) {
				AdPing.doExcptionPing(e, "update mma");
			}
		}
	}

	/**
	 * commit writes synchronously, so the value is on disk when setSoid or setVersion returns.
	 */
	private void updateSingleRecord(String item, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(item, value);
		editor.commit();

	}

	/**
	 * 从SharedPreferences更新配置信息
	 */
	private void updateSp() {
		// 1.get all data from SharedPreferences

		String pvTypeStr = mPreferences.getString(PARAM_PV_TYPE, null);
		// Step one reads raw strings with fallbacks, and step two parses them. Stored values come
		// from updateSharedPreferences, where passing a null node value to putString removes the
		// key, so those keys fall back to the defaults given here.
		String impressionCountStr = mPreferences.getString(
				PARAM_IMPRESSION_COUNT, DEFAULT_IMPRESSION_COUNT);
		String impressionRatioStr = mPreferences.getString(
				PARAM_IMPRESSION_RATIO, DEFAULT_IMPRESSION_RATIO);
		String impressionUnitStr = mPreferences.getString(
				PARAM_IMPRESSION_UNIT, DEFAULT_IMPRESSION_UNIT);
		String vidPlayIntervalStr = mPreferences.getString(
				PARAM_VID_PLAY_INTERVAL, DEFAULT_VID_PLAY_INTERVAL);
		String liveVidPlayIntervalStr = mPreferences.getString(
				PARAM_LIVE_VID_PLAY_INTERVAL, "600");

		String adOpenStr = mPreferences
				.getString(PARAM_OPEN_AD, DEFAULT_OPEN_AD);
		String clickOpenStr = mPreferences.getString(PARAM_OPEN_CLICK,
				DEFAULT_OPEN_CLICK);
		String cacheOpenStr = mPreferences.getString(PARAM_OPEN_CACHE,
				DEFAULT_OPEN_CACHE);
		String skipOpenStr = mPreferences.getString(PARAM_OPEN_SKIP,
				DEFAULT_OPEN_SKIP);
		String showTimeStr = mPreferences.getString(PARAM_CLICK_SHOWTIME,
				DEFAULT_CLICK_SHOWTIME);
		String reportRateStr = mPreferences.getString(PARAM_REPORT_RATE,
				DEFAULT_REPORT_RATE);
		String frequencyStr = mPreferences.getString(PARAM_FREQUENCY,
				DEFAULT_FREQUENCY);

		String durationStr = mPreferences.getString(PARAM_DURATION,
				DEFAULT_DURATION);

		String expiredTimeStr = mPreferences.getString(PARAM_EXPIREDTIME,
				DEFAULT_EXPIREDTIME);

		String totalTimeoutStr = mPreferences.getString(PARAM_TOTALTIMEOUT,
				DEFAULT_TOTALTIMEOUT);
		String perTimeoutStr = mPreferences.getString(PARAM_PERTIMEOUT,
				DEFAULT_PERTIMEOUT);

		String videoCacheExpiredTimeStr = mPreferences.getString(PARAM_VIDEO_CACHE_EXPIRED_TIME,
				DEFAULT_VIDEO_CACHE_EXPIRED_TIME);
		String maxVideoCacheCountStr = mPreferences.getString(PARAM_MAX_VIDEO_CACHE_COUNT,
				DEFAULT_MAX_VIDEO_CACHE_COUNT);

		// URLs and plain strings are assigned directly, without validation or parsing.
		skipAdText = mPreferences.getString(PARAM_SKIP_AD_TEXT, DEFAULT_SKIP_AD_TEXT);
		adidUrl = mPreferences.getString(PARAM_ADID_URL, DEFAULT_ADID_URL);
		oidUrl = mPreferences.getString(PARAM_OID_URL, DEFAULT_OID_URL);
		mediaUrl = mPreferences.getString(PARAM_MEDIA_URL, DEFAULT_MEDIA_URL);
		monitorUrl = mPreferences.getString(PARAM_MONITOR_URL,
				DEFAULT_MONITOR_URL);

		configUrl = mPreferences.getString(PARAM_CONFIG_URL, DEFAULT_CONFIG_URL);

		freqUrl = mPreferences.getString(PARAM_FREQ_URL, DEFAULT_FREQ_URL);

		mmaConfig = mPreferences.getString(PARAM_MMACONFIG, DEFAULT_MMACONFIG);

		exceptionUrl = mPreferences.getString(PARAM_EXCEPTION_URL,
				DEFAULT_EXCEPTION_URL);

		// These fallbacks are the fields' current values, which on the first load are the
		// P_DOMAIN-based initial URLs.
		dislikeUrl = mPreferences.getString(PARAM_DISLIKE, dislikeUrl);
		playStreamCompleteUrl = mPreferences.getString(PARAM_STREAM_PLAY_COMPLETE, playStreamCompleteUrl);
		playStreamStartUrl = mPreferences.getString(PARAM_STREAM_PLAY_START, playStreamStartUrl);
		streamAutoPlayChannels = mPreferences.getString(PARAM_STREAM_AUTO_PLAY_CHANNELS,
				streamAutoPlayChannels);
		completeVideoUIChannels = mPreferences.getString(PARAM_STREAM_COMPLETE_VIDEO_UI_CHANNELS, completeVideoUIChannels);
		streamTableChannels = mPreferences.getString(PARAM_STREAM_TABLE_CHANNELS,
				streamTableChannels);
		clientVer = mPreferences.getString(PARAM_CLIENTVER, DEFAULT_CLIENTVER);
		encryptVer = mPreferences.getString(PARAM_ENCRYPTVER,
				DEFAULT_ENCRYPTVER);
		String platformStr = mPreferences.getString(PARAM_PLATFORM,
				DEFAULT_PLATFORM);
		String magicNumStr = mPreferences.getString(PARAM_MAGICNUM,
				DEFAULT_MAGICNUM);

		// These two timestamps are stored with putLong. Every other setting is stored as a string.
		this.lastUpdateTime = mPreferences.getLong(PARAM_UPDATE_TIME, 0);
		this.lastAdPlayTime = mPreferences.getLong(PARAM_AD_PLAY_TIME, 0);

		// Each numeric setting is parsed only after Utils.isNumeric accepts the text. Otherwise
		// the field keeps its previous value, which on the first load is its initializer.
		String adaptorStr = mPreferences.getString(PARAM_ADAPTOR, "1");
		if (Utils.isNumeric(adaptorStr)) {
			this.adaptor = Integer.parseInt(adaptorStr);
		}

		String useMmaStr = mPreferences.getString(PARAM_USEMMA, "true");
		// Case-insensitive test: only the word true in any case enables MMA.
		this.isUseMma = "true".equalsIgnoreCase(useMmaStr);

		String useWebpStr = mPreferences.getString(PARAM_USEWEBP, "true");
		this.isUseWebp = "true".equalsIgnoreCase(useWebpStr);


		// The default enables both the WC and WI types. See initFeatureList for the item format
		// and a traced example.
		String featureList = mPreferences.getString(PARAM_FEATURE_LIST, "WC,true,10000,0;WI,true,10000,15000");
		initFeatureList(featureList);


		String useDownloaderSDKStr = mPreferences.getString(
				PARAM_USEDOWNLOADERSDK, "false");
		// Unlike the case-insensitive checks around it, this flag and allNetworkAd accept only
		// exactly lowercase true.
		isUseDownloaderSDK = "true".equals(useDownloaderSDKStr);

		String allNetworkAdStr = mPreferences.getString(PARAM_ALL_NETWORK_AD,
				DEFAULT_ALL_NETWORK_AD);
		isAllNetworkAd = "true".equals(allNetworkAdStr);

		String enableVideoCacheStr = mPreferences.getString(PARAM_ENABLE_VIDEO_CACHE, "true");
		this.enableVideoCache = "true".equalsIgnoreCase(enableVideoCacheStr);

		String enableCellularOfflineStr = mPreferences.getString(PARAM_OFFLINE_ENABLE_CELLULAR, "true");
		this.enableCellularOffline = "true".equalsIgnoreCase(enableCellularOfflineStr);

		String useLandingActivityStr = mPreferences.getString(PARAM_USE_LANDING_ACTIVITY, "true");
		this.useLandingActivty = "true".equalsIgnoreCase(useLandingActivityStr);

		String enableWhymeStr = mPreferences.getString(PARAM_ENABLE_WHYME, String.valueOf(false));
		this.enableWhyme = "true".equalsIgnoreCase(enableWhymeStr);

        // 强制这几个选项为true
		isOpenSkip = true;
		isOpenCache = true;
		isOpenClick = true;
		isOpenAd = true;

		// 2.parse value
		if (Utils.isNumeric(pvTypeStr)) {
			// Any number other than 1 collapses to 0, so a stored 2 gives 0. Non-numeric text
			// leaves pvType unchanged.
			this.pvType = Integer.parseInt(pvTypeStr);
			if (this.pvType != 1) {
				this.pvType = 0;
			}
		}

		// One try block covers all three impression settings. A parseInt failure in one of them
		// skips the checks that follow it.
		try {
			if (Utils.isNumeric(impressionCountStr)) {
				int tmp = Integer.parseInt(impressionCountStr);
				// Accepted ranges are: count 0 and up, ratio 1 to 100, unit 1 and up. An
				// out-of-range value keeps the old field, so a stored ratio of 150 leaves it at 50
				// on first load.
				if (tmp >= 0) {
					this.impressionCount = tmp;
				}
			}

			if (Utils.isNumeric(impressionRatioStr)) {
				int tmp = Integer.parseInt(impressionRatioStr);
				if (tmp > 0 && tmp <= 100) {
					this.impressionRatio = tmp;
				}
			}

			if (Utils.isNumeric(impressionUnitStr)) {
				int tmp = Integer.parseInt(impressionUnitStr);
				if (tmp > 0) {
					this.impressionUnit = tmp;
				}
			}
		} catch (Exception e) {
			SLog.v(TAG, Log.getStackTraceString(e));
		}

		if (Utils.isNumeric(vidPlayIntervalStr)) {
			// Any exception from parseInt is swallowed here and the interval keeps its previous
			// value.
			try {
				this.vidPlayInterval = Integer.parseInt(vidPlayIntervalStr);
			} catch (Exception e) {
				;
			}
		}
		if (Utils.isNumeric(liveVidPlayIntervalStr)) {
			try {
				this.liveVidPlayInterval = Integer
						.parseInt(liveVidPlayIntervalStr);
			} catch (Exception e) {
				;
			}
		}

		// Only an exact lowercase false turns a switch off. equals can't receive null here because
		// an absent key returns the non-null default.
		if (adOpenStr.equals("false")) {
			this.isOpenAd = false;
		}

		if (clickOpenStr.equals("false")) {
			this.isOpenClick = false;
		}

		if (cacheOpenStr.equals("false")) {
			this.isOpenCache = false;
		}

		if (skipOpenStr.equals("false")) {
			this.isOpenSkip = false;
		}


		if (Utils.isNumeric(showTimeStr)) {
			this.clickShowTime = Integer.parseInt(showTimeStr);
		}

		if (Utils.isNumeric(reportRateStr)) {
			this.reportRate = Integer.parseInt(reportRateStr);
		}

		if (Utils.isNumeric(frequencyStr)) {
			this.frequency = Integer.parseInt(frequencyStr);
		}
		if (Utils.isNumeric(durationStr)) {
			this.duration = Integer.parseInt(durationStr);
		}

		if (Utils.isNumeric(expiredTimeStr)) {
			this.expiredtime = Integer.parseInt(expiredTimeStr);
		}

		if (Utils.isNumeric(totalTimeoutStr)) {
			this.totaltimeout = Integer.parseInt(totalTimeoutStr);
		}

		if (Utils.isNumeric(platformStr)) {
			this.platform = Integer.parseInt(platformStr);
		}

		if (Utils.isNumeric(magicNumStr)) {
			this.magicNum = Integer.parseInt(magicNumStr);
		}

		if (Utils.isNumeric(videoCacheExpiredTimeStr)) {
			this.videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTimeStr);
		}

		if (Utils.isNumeric(maxVideoCacheCountStr)) {
			this.maxVideoCacheCount = Integer.parseInt(maxVideoCacheCountStr);
		}
		// Falls back to 1.0 when the stored text isn't a valid float, for example abc.
		try {
			this.pertimeout = Float.parseFloat(perTimeoutStr);
		} catch (NumberFormatException e) {
			this.pertimeout = Float.parseFloat(DEFAULT_PERTIMEOUT);
		}

		// Both fullscreen and testuser become true for any stored text other than exactly false,
		// including True or yes.
		if (mPreferences.getString(PARAM_FULLSCREEN, DEFAULT_FULLSCREEN)
				.equals("false")) {
			this.fullscreen = false;
		} else {
			this.fullscreen = true;
		}

		if (mPreferences.getString(PARAM_TESTUSER, DEFAULT_TESTUSER).equals(
				"false")) {
			this.testuser = false;
		} else {
			this.testuser = true;
		}

		feedback = mPreferences.getString(PARAM_FEEDBACK, DEFAULT_FEEDBACK);
		updateUrl = mPreferences.getString(PARAM_UPDATEURL, DEFAULT_UPDATEURL);
		secclick = mPreferences.getString(PARAM_SECCLICK, DEFAULT_SECCLICK);
		version = mPreferences.getString(PARAM_VERSION, DEFAULT_VERSION);
		this.templateUrl = mPreferences
				.getString(PARAM_TEMPLATE, DEFAULT_TEMPLATE);

		// 是否开启真实观看
		String isTrueViewAllowedStr = mPreferences.getString(PARAM_TRUEVIEW_ALLOWED,
				String.valueOf(DEFAULT_TRUEVIEW_ALLOWED));

		// 真实观看跳过按钮出现的时间,默认5s
		String trueViewSkipPosStr = mPreferences.getString(PARAM_TRUEVIEW_SKIP_POS,
				String.valueOf(DEFAULT_TRUEVIEW_SKIP_POS));

		// 有效观看的播放时长
		String trueViewThresholdStr = mPreferences.getString(PARAM_TRUEVIEW_THRESHOLD,
				String.valueOf(DEFAULT_TRUEVIEW_THRESHOLD));
		// Case-insensitive. The fallback string false, built from DEFAULT_TRUEVIEW_ALLOWED, keeps
		// true view off.
		isTrueViewAllowed = "true".equalsIgnoreCase(isTrueViewAllowedStr);
		if (Utils.isNumeric(trueViewSkipPosStr)) {
			trueViewSkipPos = Integer.parseInt(trueViewSkipPosStr);
		}
		if (Utils.isNumeric(trueViewThresholdStr)) {
			trueViewThreshold = Integer.parseInt(trueViewThresholdStr);
		}

		String isAdSelectorEnabledStr = mPreferences.getString(PARAM_ADSELECTOR_ENABLED,
				String.valueOf(DEFAULT_ADSELECTOR_ENABLED));
		isAdSelectorEnabled = "true".equalsIgnoreCase(isAdSelectorEnabledStr);


		String adSelectorDurationStr = mPreferences.getString(PARAM_ADSELECTOR_DURATION,
				String.valueOf(DEFAULT_ADSELECTOR_DURATION));
		if (Utils.isNumeric(adSelectorDurationStr)) {
			adSelectorDuration = Integer.parseInt(adSelectorDurationStr);
		}

		adSelectorCaption = mPreferences.getString(PARAM_ADSELECTOR_CAPTION, DEFAULT_ADSELECTOR_CAPTION);


		String useSplashCpmStr = mPreferences.getString(PARAM_USE_SPLASH_CPM, "true");
		// This test is inverted: CPM splash stays on for any value except false in any case.
		useSplashCPM = !"false".equalsIgnoreCase(useSplashCpmStr);

		exposureUrl = mPreferences.getString(PARAM_EXPOSURE_URL, DEFAULT_EXPOSURE_URL);
		clickUrl = mPreferences.getString(PARAM_CLICK_URL, DEFAULT_CLICK_URL);
		mindUrl = mPreferences.getString(PARAM_MIND_URL, DEFAULT_MIND_URL);
		lviewUrl = mPreferences.getString(PARAM_LVIEW_URL, DEFAULT_LVIEW_URL);
		picMonitorUrl = mPreferences.getString(PARAM_PIC_MONITOR_URL, DEFAULT_PIC_MONITOR_URL);

		defn = mPreferences.getString(PARAM_SPLASH_DEFN, "shd");
		String splashIntervalStr = mPreferences.getString(PARAM_SPLASH_AD_INTERVAL, DEFAULT_SPLASH_AD_INTERVAL);
		String channelIntervalStr = mPreferences.getString(PARAM_CHANNEL_AD_INTERVAL, DEFAULT_CHANNEL_AD_INTERVAL);
		String monitorIntervalStr = mPreferences.getString(PARAM_MONITOR_INTERVAL, DEFAULT_MONITOR_INTERVAL);
		String wwanTimeoutStr = mPreferences.getString(PARAM_WWAN_TIMEOUT, DEFAULT_WWAN_TIMEOUT);
		String cacheExpiredTimeStr = mPreferences.getString(PARAM_CACHE_EXPIRED_TIME, DEFAULT_CACHE_EXPIRED_TIME);
		String deviceLevelStr = mPreferences.getString(PARAM_SPLASH_DEVICE_LEVEL, String.valueOf(21));
		String splashWaitStr = mPreferences.getString(PARAM_SPLASH_WAIT, null);

		if (Utils.isNumeric(splashIntervalStr)) {
			this.splashInterval = Integer.parseInt(splashIntervalStr);
		}

		if (Utils.isNumeric(splashWaitStr)) {
			splashWait = Integer.parseInt(splashWaitStr);
		}
		if (Utils.isNumeric(channelIntervalStr)) {
			channelInterval = Integer.parseInt(channelIntervalStr);
		}
		if (Utils.isNumeric(monitorIntervalStr)) {
			monitorInterval = Integer.parseInt(monitorIntervalStr);
		}
		if (Utils.isNumeric(wwanTimeoutStr)) {
			wwanTimeout = Integer.parseInt(wwanTimeoutStr);
		}
		if (Utils.isNumeric(cacheExpiredTimeStr)) {
			cacheExpiredTime = Integer.parseInt(cacheExpiredTimeStr);
		}
		if (Utils.isNumeric(deviceLevelStr)) {
			deviceLevel = Integer.parseInt(deviceLevelStr);
		}

		// Stored as a JSON object mapping a channel id to a comma-separated list of ad types, in
		// the form written by updateSharedPreferences. For example, key 100101 with value
		// focus,banner yields 100101 mapped to the list [focus, banner].
		String monitoringRange = mPreferences.getString(PARAM_MONITOR_RANGE, "{\"channel\":\"100101\", \"adType\":\"focus\"}");
		// Both maps are built locally and assigned at the end, so readers don't see a half-filled
		// map.
		HashMap<String, ArrayList<String>> channelType = new HashMap<>();
		HashMap<String, String> resources = new HashMap<String, String>();
		try {
			// The stored text is URL-encoded UTF-8 JSON: an array of objects that each carry a
			// regex and a url field.
			String rawH5Data = mPreferences.getString(PARAM_H5_RESOURCE, "");
			if (!TextUtils.isEmpty(rawH5Data)) {
				JSONArray itemListArray = new JSONArray(URLDecoder.decode(rawH5Data, "UTF-8"));
				for (int i = 0; i < itemListArray.length(); i++) {
					JSONObject tmpJsonObj = itemListArray.getJSONObject(i);
					// getString throws when a field is missing, which ends the loop. Entries added
					// before that point are kept, because resources is still assigned after the
					// catch.
					String regex = tmpJsonObj.getString("regex");
					String url = tmpJsonObj.getString("url");
					// Entries with an empty regex or url are skipped rather than stored.
					if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
						resources.put(regex, url);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		h5_resources = resources;

		try {
			JSONObject monitorItemObj = new JSONObject(monitoringRange);
			Iterator<String> channels = monitorItemObj.keys();
			while (channels.hasNext()) {
				String channel = channels.next();
				// Each channel's value is split on commas and copied into a modifiable ArrayList,
				// so the list isn't backed by the split array.
				String[] adTypeArray = monitorItemObj.getString(channel).split(",");
				int length = adTypeArray.length;

				// 获取某一频道配置的广告类型
				if (length > 0) {
					ArrayList<String> adTypeList = new ArrayList<String>(Arrays.asList(adTypeArray));
					channelType.put(channel, adTypeList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned even after a parse error, in which case it holds whatever channels were read
		// before the failure.
		reportChannelType = channelType;

		// Runs last, so the offline rules are read from the same preference snapshot as the other
		// fields.
		parseOfflineCpdRules();
	}

	/**
	 * 根据广告类型获取前贴广告时长
	 *
	 * @param adType 广告类型
	 */
	public int getAdHeadDuration(String adType) {
		// Unknown or null types give 0. With the default feature list, WI gives 10000.
		AdFeatureInfo info = featureList.get(adType);
		if (info != null) {
			return info.headDuration;
		} else {
			return 0;
		}
	}

	public String getAdSelectorCaption() {
		return adSelectorCaption;
	}

	public int getAdSelectorDuration() {
		return adSelectorDuration;
	}

	/**
	 * 根据广告类型获取后贴广告时长
	 *
	 * @param adType 广告类型
	 */
	public int getAdTailDuration(String adType) {
		// Unknown types give 0. With the default feature list, WI gives 15000 and WC gives 0.
		AdFeatureInfo info = featureList.get(adType);
		if (info != null) {
			return info.tailDuration;
		} else {
			return 0;
		}
	}

	public int getAdaptor() {
		return this.adaptor;
	}

	public String getAdidUrl() {
		return adidUrl;
	}

	public int getCacheExpiredTime() {
		return cacheExpiredTime;
	}

	public int getChannelInterval() {
		return channelInterval;
	}

	public int getClickShowTime() {
		return this.clickShowTime;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getClientVer() {
		return clientVer;
	}

	public String getCompleteVideoUIChannels() {
		return completeVideoUIChannels;
	}

	public String getConfigUrl() {
		return this.configUrl;
	}

	/**
	 * Reads the preferences on each call instead of a cached field. setCookie writes the same key,
	 * and a missing value yields an empty string.
	 */
	public String getCookie() {
		return mPreferences.getString(PARAM_COOKIE, "");
	}

	public String getDefn() {
		return defn;
	}

	public int getDeviceLevel() {
		return deviceLevel;
	}

	public String getDislikeUrl() {
		return dislikeUrl;
	}

	public int getDuration() {
		return this.duration;
	}

	public String getEncryptVer() {
		return encryptVer;
	}

	public String getExceptionUrl() {
		return this.exceptionUrl;
	}

	/**
	 * Seconds, as parsed from the stored text. update multiplies this by 1000 before comparing
	 * elapsed milliseconds against it.
	 */
	public int getExpiredTime() {
		return this.expiredtime;
	}

	public String getExposureUrl() {
		return exposureUrl;
	}

	public String getFeedBack() {
		return feedback;
	}

	public String getFreqUrl() {
		return this.freqUrl;
	}

	public int getFrequency() {
		return this.frequency;
	}

	/**
	 * Returns the live map, not a copy. The next reload replaces the field with a new map rather
	 * than changing this one.
	 */
	public HashMap<String, String> getH5Resources() {
		return h5_resources;
	}

	public int getImpressionCount() {
		return this.impressionCount;
	}

	public int getImpressionRatio() {
		return this.impressionRatio;
	}

	public int getImpressionUnit() {
		return this.impressionUnit;
	}

	public long getLastAdPlayTime() {
		return this.lastAdPlayTime;
	}

	public long getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	public int getLiveVidPlayInterval() {
		return this.liveVidPlayInterval;
	}

	public String getLivepDomain() {
		return LIVEP_DOMAIN;
	}

	public String getLviewUrl() {
		return lviewUrl;
	}

	public int getMagicNum() {
		return magicNum;
	}

	public int getMaxVideoCacheCount() {
		return maxVideoCacheCount;
	}

	public String getMediaUrl() {
		return this.mediaUrl;
	}

	public String getMindUrl() {
		return mindUrl;
	}

	public String getMmaConfig() {
		return mmaConfig;
	}

	public int getMonitorInterval() {
		return monitorInterval;
	}

	public String getMonitorUrl() {
		return this.monitorUrl;
	}

	/**
	 * dur is in seconds and is converted to minutes. The first rule whose band contains that value
	 * wins, with the minimum inclusive and the maximum exclusive. For example, dur 90 gives 1.5,
	 * which matches a rule with min 1 and max 2 but not one whose max is 1.5.
	 */
	public OfflineRule getOfflineRule(int dur) {
		// Copying first lets the loop run on a stable list while a reload swaps offlineRules. The
		// field is assigned during init by parseOfflineCpdRules.
		ArrayList<OfflineRule> list = new ArrayList<>(offlineRules);
		if (Utils.isEmpty(list)) {
			// Returns null when there are no rules or no band contains the duration; callers must
			// handle that case.
			return null;
		}
		final float minute = dur / 60f;
		for (OfflineRule rule : list) {
			if (rule != null && rule.getVideoMaxDura() > minute && rule.getVideoMinDura() <= minute) {
				return rule;
			}
		}
		return null;
	}

	public String getOidUrl() {
		return this.oidUrl;
	}

	public float getPerTimeout() {
		return this.pertimeout;
	}

	public String getPicMonitorUrl() {
		return picMonitorUrl;
	}

	public int getPlatform() {
		return this.platform;
	}

	public String getPlayStreamCompleteUrl() {
		return playStreamCompleteUrl;
	}

	public String getPlayStreamStartUrl() {
		return playStreamStartUrl;
	}

	public int getPvType() {
		return this.pvType;
	}

	/**
	 * Returns the live map built by updateSp. A reload publishes a new map rather than editing
	 * this one.
	 */
	public HashMap<String, ArrayList<String>> getReportChannelType() {
		return reportChannelType;
	}

	public int getReportRate() {
		return this.reportRate;
	}

	/**
	 * 获取sec click
	 */
	public String getSecClick() {
		return secclick;
	}

	public String getSkipAdText() {
		return skipAdText;
	}

	public String getSoid() {
		return this.soid;
	}

	public int getSplashInterval() {
		return splashInterval;
	}

	/**
	 * Defaults to 1000 until a numeric splashWait value has been stored by a config fetch.
	 */
	public int getSplashWait() {
		return splashWait;
	}

	public String getTableChannels() {
		return streamTableChannels;
	}

	public String getTemplateUrl() {
		return this.templateUrl;
	}

	public int getTotalTimeout() {
		return this.totaltimeout;
	}

	public int getTrueViewSkipPos() {
		return trueViewSkipPos;
	}

	public int getTrueViewThreshold() {
		return trueViewThreshold;
	}

	public String getUpdateUrl() {
		return this.updateUrl;
	}

	public String getVersion() {
		return version;
	}

	public int getVidPlayInterval() {
		return this.vidPlayInterval;
	}

	public int getVideoCacheExpiredTime() {
		return videoCacheExpiredTime;
	}

	public int getWwanTimeout() {
		return wwanTimeout;
	}

	public boolean isAdSelectorEnabled() {
		return isAdSelectorEnabled;
	}

	public boolean isAllNetworkAd() {
		return this.isAllNetworkAd;
	}


	public boolean isEnableCellularOffline() {
		return enableCellularOffline;
	}

	public boolean isEnableVideoCache() {
		return enableVideoCache;
	}

	public boolean isEnableWhyme() {
		return enableWhyme;
	}

	/**
	 * 根据广告类型来判断是否开启
	 *
	 * @param adType 广告类型
	 */
	public boolean isFeatureEnable(String adType) {
		// Unknown ad types count as disabled, so a type must be listed in featurelist to be turned
		// on.
		AdFeatureInfo info = featureList.get(adType);
		if (info != null) {
			return info.enable;
		} else {
			return false;
		}
	}

	public boolean isFullScreen() {
		return this.fullscreen;
	}

	public boolean isOpenAd() {
		return this.isOpenAd;
	}

	public boolean isOpenCache() {
		return this.isOpenCache;
	}

	public boolean isOpenClick() {
		return this.isOpenClick;
	}

	public boolean isOpenSkip() {
		return isOpenSkip;
	}

	public boolean isStreamVideoAutoPlay(String channel) {
		// A null or empty channel, or an empty configured list, means no autoplay.
		if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(streamAutoPlayChannels)) {
			return false;
		}

		// Substring test over the raw comma-separated string, so a channel passes if its text
		// occurs anywhere in the list, not only as a whole comma-delimited entry.
		return streamAutoPlayChannels.contains(channel);
	}

	public boolean isTestUser() {
		return this.testuser;
	}


	public boolean isTrueViewAllowed() {
		return isTrueViewAllowed;
	}

	public boolean isUseDownloaderSDK() {
		return isUseDownloaderSDK;
	}

	public boolean isUseMma() {
		return this.isUseMma;
	}

	public boolean isUseWebp() {
		return this.isUseWebp;
	}

	/**
	 * Persisted with a synchronous commit. getCookie reads it back directly from the store on its
	 * next call.
	 */
	public void setCookie(String cookie) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(PARAM_COOKIE, cookie);
		editor.commit();
	}

	/**
	 * Updates the in-memory soid, which is also sent with the failure feedback ping in
	 * updateSharedPreferences, and persists it.
	 */
	public void setSoid(String soid) {
		this.soid = soid;
		updateSingleRecord(PARAM_SOID, soid);
	}

	/**
	 * Updates the field and persists it. updateSp reloads version from the same key, so the value
	 * survives later reloads.
	 */
	public void setVersion(String version) {
		this.version = version;
		updateSingleRecord(PARAM_VERSION, version);

	}

	/**
	 * Non-forced update with no publisher MMA override, so a fetch happens only when the expiry
	 * has passed.
	 */
	public void update() {
		update(false);
	}

	/**
	 * Lets the caller force a fetch while leaving the MMA decision to the app-level config.
	 */
	public void update(boolean isForce) {
		this.update(isForce, false);
	}

	/**
	 * update AdConfig.
	 *
	 * @param isForce  force update config- ingore the check of time interval
	 *                 after last update
	 * @param useMmaDp mma has bean set by publisher.
	 */
	public void update(final boolean isForce, final boolean useMmaDp) {
		// MMA is wanted if the publisher set it or the app-level config asks for it. The
		// server-side isUseMma flag is checked again inside the thread, after any reload.
		final boolean useMma = useMmaDp || AppAdConfig.getInstance().isUseMma();
		// Decided on the caller's thread before the worker starts. With expiredtime 7200, a fetch
		// runs once 7,200,000 ms have passed since lastUpdateTime, or right away when isForce is
		// set.
		final boolean needUpdateConfig = System.currentTimeMillis() - getLastUpdateTime() >= this
				.getExpiredTime() * 1000
				|| isForce;
		Runnable updater = new Runnable() {
			@Override
			public void run() {
				// Config is still fresh, so only MMA init runs again. The fetch and cache cleanup
				// are skipped on this path.
				if (!needUpdateConfig) {
					updateMma(useMma && isUseMma);
					return;
				}
				// 把用户信息包含在头部
				Map<String, Object> header = new HashMap<String, Object>();
				// The header JSON carries user, device, app and channel identifiers. It is sent
				// with the request to updateUrl, which the server's updateurl node can itself
				// replace.
				header.put("data", Utils.getUserData());
				header.put("openudid", SystemUtil.getOpenUdid());
				header.put("appversion", SystemUtil.getAppVersionCode());
				header.put("pf", SystemUtil.getPf());
				header.put("chid", AdSetting.getChid());
				header.put("sdktype", "1");
				header.put("get_type", "sdkconfig");
				try {
					JSONObject headPara = new JSONObject(header);
					if (headPara != null) {
						// A null document means nothing is written and the stored config stays.
						// updateMma and cache cleanup still run below.
						Document document = InternetService.getXmlConfig(
								updateUrl, headPara.toString());
						if (document != null) {
							updateSharedPreferences(document);
						}
					}
				} catch (Throwable e) {
					// Any failure during the fetch or the write is reported, and the thread
					// continues to the MMA and cache steps.
					AdPing.doExcptionPing(e, "update config");
				}
				// When the fetch succeeded, isUseMma here is the value just reloaded by updateSp.
				updateMma(useMma && isUseMma);

				// 清理缓存文件
				ImageCache.updateCacheFiles();

				// Video cache trimming uses the count and expiry loaded from config and runs only
				// when video caching is enabled. Image cache trimming runs on every fetching pass.
				if (enableVideoCache) {
					AdVideoCache.updateCacheFiles(maxVideoCacheCount, videoCacheExpiredTime);
				}
			}
		};

		try {
			// Each call starts a new thread. A failure to start it is reported through AdPing
			// instead of being thrown to the caller.
			new Thread(updater).start();
		} catch (Throwable e) {
			AdPing.doExcptionPing(e, "update AdConfig");
		}
	}

	/**
	 * Stores the current epoch milliseconds in memory and persists them under PARAM_AD_PLAY_TIME
	 * with a synchronous commit.
	 */
	public void updateLastAdPlayTime() {
		this.lastAdPlayTime = System.currentTimeMillis();

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PARAM_AD_PLAY_TIME, this.lastAdPlayTime);
		editor.commit();
	}


	/**
	 * Copies each known node of the fetched XML into one editor, then commits and reloads through
	 * updateSp. Nothing is committed unless every step succeeds. An exception, such as the
	 * NullPointerException for a missing required node, drops all staged values, sends a feedback
	 * ping with soid and returns. A null node value given to putString removes that key, so the
	 * next updateSp falls back to its default.
	 */
	public void updateSharedPreferences(Document document) {
		SharedPreferences.Editor editor = mPreferences.edit();

		try {
			String tmpExpiredStr = getNodeTextValue(document,
					"/root/config/expiredtime");

			// Written without a check, because getNodeTextValue has already rejected a missing
			// expiredtime node.
			editor.putString(PARAM_EXPIREDTIME, tmpExpiredStr);

			String tmpUpdateUrlStr = getNodeTextValue(document,
					"/root/config/updateurl");

			// Keeps the previous update URL when the node is missing or URLUtil rejects its value
			// as a URL.
			if (URLUtil.isValidUrl(tmpUpdateUrlStr)) {
				editor.putString(PARAM_UPDATEURL, tmpUpdateUrlStr);
			}

			String tmpFeedbackStr = getNodeTextValue(document,
					"/root/config/feedback");

			editor.putString(PARAM_FEEDBACK, tmpFeedbackStr);

			String tmpMmaConfig = getNodeTextValue(document,
					"/root/config/mmaconfig");
			editor.putString(PARAM_MMACONFIG, tmpMmaConfig);

			// ckey

			String platform = getNodeTextValue(document, "/root/ckey/platform");
			editor.putString(PARAM_PLATFORM, platform);

			String clientVer = getNodeTextValue(document, "/root/ckey/clientVer");
			editor.putString(PARAM_CLIENTVER, clientVer);

			String encryptVer = getNodeTextValue(document, "/root/ckey/encryptVer");
			editor.putString(PARAM_ENCRYPTVER, encryptVer);

			String magicNum = getNodeTextValue(document, "/root/ckey/magicNum");
			editor.putString(PARAM_MAGICNUM, magicNum);

			// 开关

			String tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/impressionCount");
			// tmpImpressionCount is reused below as a scratch variable for many unrelated nodes,
			// not only the impression settings.
			editor.putString(PARAM_IMPRESSION_COUNT, tmpImpressionCount);

			String tmpPv = getNodeTextValue(document, "/root/controller/pvType");
			editor.putString(PARAM_PV_TYPE, tmpPv);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/impressionRatio");
			editor.putString(PARAM_IMPRESSION_RATIO, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/impressionUnit");
			editor.putString(PARAM_IMPRESSION_UNIT, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/vidPlayInterval");
			editor.putString(PARAM_VID_PLAY_INTERVAL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/liveVidPlayInterval");
			editor.putString(PARAM_LIVE_VID_PLAY_INTERVAL, tmpImpressionCount);

			// Required node: a missing controller/ad aborts the whole update before anything is
			// committed.
			String tmpAdOpenStr = getNodeTextValue(document,
					"/root/controller/ad");
			editor.putString(PARAM_OPEN_AD, tmpAdOpenStr);

			String tmpUseLandingActivityStr = getNodeTextValue(document, "/root/controller/useLandingActivity");
			editor.putString(PARAM_USE_LANDING_ACTIVITY, tmpUseLandingActivityStr);

			String tmpClickOpenStr = getNodeTextValue(document,
					"/root/controller/click");
			editor.putString(PARAM_OPEN_CLICK, tmpClickOpenStr);


			String tmpSkipOpenStr = getNodeTextValue(document,
					"/root/controller/skip");
			editor.putString(AdConfig.PARAM_OPEN_SKIP, tmpSkipOpenStr);

			String tmpSkipTextStr = getNodeTextValue(document,
					"/root/controller/skipAdText");
			editor.putString(AdConfig.PARAM_SKIP_AD_TEXT, tmpSkipTextStr);

			String tmpCacheOpenStr = getNodeTextValue(document,
					"/root/controller/cache");
			editor.putString(PARAM_OPEN_CACHE, tmpCacheOpenStr);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/report");
			editor.putString(PARAM_REPORT_RATE, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/showtime");
			editor.putString(PARAM_CLICK_SHOWTIME, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/frequency");
			editor.putString(PARAM_FREQUENCY, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/enableLviewAdaptor");
			editor.putString(PARAM_ADAPTOR, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/fullsreen");
			editor.putString(PARAM_FULLSCREEN, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/testuser");
			editor.putString(PARAM_TESTUSER, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/pertimeout");
			editor.putString(PARAM_PERTIMEOUT, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/totaltimeout");
			editor.putString(PARAM_TOTALTIMEOUT, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/duration");
			editor.putString(PARAM_DURATION, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/usemma");
			editor.putString(PARAM_USEMMA, tmpImpressionCount);

			// The node is named usedownloderSDK while the key is usedownloaderSDK. Changing either
			// spelling breaks the mapping between them.
			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/usedownloderSDK");
			editor.putString(PARAM_USEDOWNLOADERSDK, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/controller/usewebp");
			editor.putString(PARAM_USEWEBP, tmpImpressionCount);

			String tmpFeatureList = getNodeTextValue(document,
					"/root/controller/featurelist");
			editor.putString(PARAM_FEATURE_LIST, tmpFeatureList);

			String tmpShowAllNetworkAds = getNodeTextValue(document,
					"/root/controller/allNetworkAd");
			editor.putString(PARAM_ALL_NETWORK_AD, tmpShowAllNetworkAds);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/timestamp");
			editor.putString(PARAM_TIMESTAMP_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/mediahls");
			editor.putString(PARAM_MEDIA_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/adid");
			editor.putString(PARAM_ADID_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/oid");
			editor.putString(PARAM_OID_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/exceptionurl");
			editor.putString(PARAM_EXCEPTION_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/log");
			editor.putString(PARAM_MONITOR_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/frequency");
			editor.putString(PARAM_FREQ_URL, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/hls");
			editor.putString(PARAM_HLS, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/secclick");
			editor.putString(PARAM_SECCLICK, tmpImpressionCount);

			tmpImpressionCount = getNodeTextValue(document,
					"/root/server/template");
			editor.putString(PARAM_TEMPLATE, tmpImpressionCount);

			String enableVideoCache = getNodeTextValue(document,
					"/root/controller/enableVideoCache");
			editor.putString(PARAM_ENABLE_VIDEO_CACHE, enableVideoCache);

			String videoCacheExpiredTime = getNodeTextValue(document,
					"/root/controller/videoCacheExpiredTime");
			editor.putString(PARAM_VIDEO_CACHE_EXPIRED_TIME,
					videoCacheExpiredTime);

			String maxVideoCacheCount = getNodeTextValue(document,
					"/root/controller/maxVideoCacheCount");
			editor.putString(PARAM_MAX_VIDEO_CACHE_COUNT, maxVideoCacheCount);

			String enableCellularOffline = getNodeTextValue(document,
					"/root/controller/enableCellularOffline");
			editor.putString(PARAM_OFFLINE_ENABLE_CELLULAR, enableCellularOffline);

			String enableWhyme = getNodeTextValue(document,
					"/root/controller/enableWhyme");
			editor.putString(PARAM_ENABLE_WHYME, enableWhyme);

			// Stamped here but persisted only if the rest of the method succeeds, so a failed
			// update doesn't postpone the next fetch.
			editor.putLong(PARAM_UPDATE_TIME, System.currentTimeMillis());

			String isTrueViewAllowedStr = getNodeTextValue(document, "/root/controller/trueViewAllowed");
			editor.putString(PARAM_TRUEVIEW_ALLOWED, isTrueViewAllowedStr);

			String trueViewSkipPosStr = getNodeTextValue(document, "/root/controller/trueViewSkipPos");
			editor.putString(PARAM_TRUEVIEW_SKIP_POS, trueViewSkipPosStr);

			String trueViewThresholdStr = getNodeTextValue(document, "/root/controller/trueViewThreshold");
			editor.putString(PARAM_TRUEVIEW_THRESHOLD, trueViewThresholdStr);

			// 广告选择器
			String isAdSelectorEnabledStr = getNodeTextValue(document, "/root/controller/adSelectorEnabled");
			editor.putString(PARAM_ADSELECTOR_ENABLED, isAdSelectorEnabledStr);
			String adSelectorDurationStr = getNodeTextValue(document, "/root/controller/adSelectorDuration");
			editor.putString(PARAM_ADSELECTOR_DURATION, adSelectorDurationStr);
			String adSelectorCaption = getNodeTextValue(document, "/root/controller/adSelectorCaption");
			editor.putString(PARAM_ADSELECTOR_CAPTION, adSelectorCaption);

			String exposureUrlStr = getNodeTextValue(document, "/root/server/exposureUrl");
			editor.putString(PARAM_EXPOSURE_URL, exposureUrlStr);

			// The node is named dislikeUrl, but the preference key it fills is dilike_url.
			String dilike_urlStr = getNodeTextValue(document, "/root/server/dislikeUrl");
			editor.putString(PARAM_DISLIKE, dilike_urlStr);

			String clickUrlStr = getNodeTextValue(document, "/root/server/clickUrl");
			editor.putString(PARAM_CLICK_URL, clickUrlStr);

			String mindUrlStr = getNodeTextValue(document, "/root/server/mindUrl");
			editor.putString(PARAM_MIND_URL, mindUrlStr);

			String lviewUrlStr = getNodeTextValue(document, "/root/server/lviewUrl");
			editor.putString(PARAM_LVIEW_URL, lviewUrlStr);

			String picMonitorUrlStr = getNodeTextValue(document, "/root/server/monitorUrl");
			editor.putString(PARAM_PIC_MONITOR_URL, picMonitorUrlStr);

			String splashWaitStr = getNodeTextValue(document, "/root/controller/splashWait");
			editor.putString(PARAM_SPLASH_WAIT, splashWaitStr);

			String useSplashCPMstr = getNodeTextValue(document, "/root/controller/useSplashCPM");
			editor.putString(PARAM_USE_SPLASH_CPM, useSplashCPMstr);

			String streamPlayPlayUrlStr = getNodeTextValue(document, "/root/server/streamPlayStart");
			editor.putString(PARAM_STREAM_PLAY_START, streamPlayPlayUrlStr);

			String streamPlayCompleteUrlStr = getNodeTextValue(document, "/root/server/streamPlayComplete");
			editor.putString(PARAM_STREAM_PLAY_COMPLETE, streamPlayCompleteUrlStr);

			String streamPlayStartChannelsStr = getNodeTextValue(document, "/root/controller/streamAutoPlayChannels");
			editor.putString(PARAM_STREAM_AUTO_PLAY_CHANNELS, streamPlayStartChannelsStr);

			String streamTableChannelsStr = getNodeTextValue(document, "/root/controller/streamTableChannels");
			editor.putString(PARAM_STREAM_TABLE_CHANNELS, streamTableChannelsStr);

			String completeVideoUIChannelsStr = getNodeTextValue(document, "/root/controller/completeVideoUIChannels");
			editor.putString(PARAM_STREAM_COMPLETE_VIDEO_UI_CHANNELS, completeVideoUIChannelsStr);

			String splashAdInterval = getNodeTextValue(document, "/root/controller/splashAdInterval");
			editor.putString(PARAM_SPLASH_AD_INTERVAL, splashAdInterval);

			String channelAdInterval = getNodeTextValue(document, "/root/controller/channelAdInterval");
			editor.putString(PARAM_CHANNEL_AD_INTERVAL, channelAdInterval);

			String monitorAdInterval = getNodeTextValue(document, "/root/controller/monitorInterval");
			editor.putString(PARAM_MONITOR_INTERVAL, monitorAdInterval);

			String wwanRequestTimeout = getNodeTextValue(document, "/root/controller/wwanRequestTimeout");
			editor.putString(PARAM_WWAN_TIMEOUT, wwanRequestTimeout);

			String cacheExpiredTime = getNodeTextValue(document, "/root/controller/cacheExpiredTime");
			editor.putString(PARAM_CACHE_EXPIRED_TIME, cacheExpiredTime);

			String deviceLevel = getNodeTextValue(document, "/root/controller/deviceLevel");
			editor.putString(PARAM_SPLASH_DEVICE_LEVEL, deviceLevel);

			String defn = getNodeTextValue(document, "/root/controller/defn");
			editor.putString(PARAM_SPLASH_DEFN, defn);

			String h5js_resource = getNodeTextValue(document, "/root/controller/h5_resource");
			editor.putString(PARAM_H5_RESOURCE, h5js_resource);

			// Each report element adds one channel-to-adType entry. JSONObject.put replaces
			// existing keys, so a later report for the same channel wins, and reports missing
			// either child are skipped.
			ArrayList<Node> channelItemNodeList = XmlParser.getNodeList(document, "/root/controller/monitoringRange/report[*]");

			JSONObject monitorItemObj = new JSONObject();
			for (Node node : channelItemNodeList) {
				String monitorChannel = XmlParser.getNodeTextValue(node, "report/channel");
				String monitorAdtype = XmlParser.getNodeTextValue(node, "report/adType");
				if (monitorChannel != null && monitorAdtype != null) {
					monitorItemObj.put(monitorChannel, monitorAdtype);
				}
			}
			editor.putString(PARAM_MONITOR_RANGE, monitorItemObj.toString());

			// Items are joined with semicolons and the trailing separator is removed, so items A
			// and B are stored as A;B. With no items the builder stays empty, and
			// parseOfflineCpdRules falls back to default rules if nothing parses.
			ArrayList<String> offlineRules = XmlParser.getNodeTextValueList(document, "/root/controller/offlineCpdStrategy/item[*]");
			StringBuilder cpdRules = new StringBuilder();
			if (!Utils.isEmpty(offlineRules)) {
				for (String item : offlineRules) {
					cpdRules.append(item);
					cpdRules.append(";");
				}
				// deleteCharAt runs only after at least one item and separator were appended, so
				// the length is positive here.
				cpdRules.deleteCharAt(cpdRules.length() - 1);
			}
			editor.putString(PARAM_OFFLINE_CPD_RULE, cpdRules.toString());
		} catch (Exception e) {
			// The editor is abandoned without a commit, leaving both the stored config and the
			// in-memory fields as they were.
			SLog.d(TAG, "updateSharedPreferences throws Exception: " + e.getMessage());
			AdPing.doFeedbackPing(soid, 402);
			return;
		}

		// commit must come before updateSp, because updateSp rereads every value from the
		// preferences.
		editor.commit();
		this.updateSp();

	}

	public boolean useLandingActivity() {
		return useLandingActivty;
	}

	public boolean useSplashCPM() {
		return useSplashCPM;
	}

	/**
	 * Inner, non-static class holding one feature-list entry. Its fields keep their defaults,
	 * disabled with zero durations, for any part missing from the item.
	 */
	class AdFeatureInfo {

		private String adType;

		private boolean enable = false;

		private int headDuration = 0;

		private int tailDuration = 0;

		/**
		 * Fills the fields from one adType,enable,head,tail item. A missing or non-numeric part
		 * leaves that field's default, so WC,true,abc gives WC enabled with head 0 and tail 0.
		 */
		public void fromString(String item) {
			String[] itemSplit = item.split(",");
			if (itemSplit.length > 0) {
				adType = itemSplit[0];
			}
			if (itemSplit.length > 1) {
				// Only an exact lowercase true enables the type. True or 1 leaves it disabled.
				enable = "true".equals(itemSplit[1]);
			}
			if (itemSplit.length > 2 && Utils.isNumeric(itemSplit[2])) {
				headDuration = Integer.parseInt(itemSplit[2]);
			}
			if (itemSplit.length > 3 && Utils.isNumeric(itemSplit[3])) {
				tailDuration = Integer.parseInt(itemSplit[3]);
			}
		}
	}

}
