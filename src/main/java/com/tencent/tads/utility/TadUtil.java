/*
 * Collects device, app and user attributes into lazily cached static fields, joins them into a
 * URL-encoded query string, DES-encrypts and Base64-encodes it, and appends it to report URLs as a
 * data parameter. It also parses ad action URLs for oid and adtype, sends exposure or click pings
 * through TadPing for the matching TadOrder, and opens that order as a video, a raw URI, a browser
 * page or AdLandingPageActivity. Most getters read the context from TadManager, while the screen
 * getters go through initParams, which sets sContext and the shared screen metrics. The rest are
 * hashing, hex, date, file and collection helpers.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.stat.StatConfig;
import com.tencent.tads.cache.TadStore;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.service.AppUserInfo;
import com.tencent.tads.splash.AdLandingPageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用方法类
 */
@SuppressWarnings("SpellCheckingInspection")
public final class TadUtil {
    /**
     * 广告类型：开屏
     */
    public static final int LOID_SPLASH            = 0;
    /**
     * 广告类型：新闻流
     */
    public static final int LOID_NEWS_FLOW        = 1;
    /**
     * 广告类型：图片
     */
    public static final int LOID_PIC            = 2;
    /**
     * 广告类型：文字
     */
    public static final int LOID_TEXT            = 3;
    /**
     * 广告类型：焦点图
     */
    public static final int LOID_FOCUS            = 4;
    /**
     * 广告类型：跟帖
     */
    public static final int LOID_COMMENT        = 5;
    /**
     * 广告类型：组图
     */
    public static final int LOID_PHOTOS            = 6;

    /**
     * The LOST_ strings are what getAdTypeStrByID returns for the LOID_ constant with the same
     * suffix, e.g. LOID_NEWS_FLOW (1) maps to "stream".
     */
    public static final String LOST_SPLASH = "splash";
    public static final String LOST_NEWS_FLOW = "stream";
    public static final String LOST_PIC = "pic";
    public static final String LOST_TEXT = "text";
    public static final String LOST_FOCUS = "focus";
    public static final String LOST_COMMENT = "comment";
    public static final String LOST_PHOTOS = "photos";

    /**
     * 曝光
     */
    public static final int    PING_TYPE_EXPOSURE = 1;
    /**
     * 点击
     */
    public static final int    PING_TYPE_CLICK = 2;

    /**
     * Compared with order.getOpenType() in jumpToAdLandingPage; any value other than VIDEO or URI
     * falls through to the web page branch.
     */
    public static final int OPEN_TYPE_WEBPAGE = 0;
    public static final int OPEN_TYPE_VIDEO = 1;
    public static final int OPEN_TYPE_URI = 2;

    /**
     * Start of the URI built for OPEN_TYPE_VIDEO orders: this prefix, then
     * KActionName_VideoDetailActivity, then "?vid=" and the order's vid.
     */
    public static final String KActionUrlPrefix = "txvideo://v.qq.com/";

    public static final String AD_FODDER = "com.tencent.tad.adfodder";
    public static final String AD_TYPE = "com.tencent.tad.adtype";
    public static final String AD_FLAG = "10";
    public static final String KActionName_VideoDetailActivity = "VideoDetailActivity";

    /**
     * Query keys that pingAd and jumpToAdLandingPage read from the map built by getActionParams.
     */
    public static final String PARAM_OID = "oid";
    public static final String PARAM_ADTYPE = "adtype";

    /**
     * In pingAd and jumpToAdLandingPage an adtype of "0" selects PING_TYPE_MIND_DOWNLOAD_CLICK as
     * the ping type.
     */
    public static final int PING_TYPE_MIND = 5;
    public static final int PING_TYPE_MIND_CLICK = 3;
    public static final int PING_TYPE_MIND_DOWNLOAD_CLICK = 4;

    /**
     * Intent extra key under which jumpToAdLandingPage hands the order URL to
     * AdLandingPageActivity.
     */
    public static final String PARAM_AD_LANDING_PAGE_URL = "AD_LANDING_PAGE_URL";
    public static final String PARAM_AD_LANDING_PAGE_ORDER = "AD_LANDING_PAGE_OERDER";
    public static final String PARAM_AD_LANDING_PAGE_NEXT = "AD_LANDING_PAGE_NEXT";

    public static final String SP_AD_CONFIG = "com.tencent.tad.config";
    public static final String SP_AD_PING = "com.tencent.tad.ping";
    public static final String SP_AD_STAT = "com.tencent.tad.stat";
    public static final String SP_AD_STORE = "com.tencent.tad.store";

    public static final String TAG_CONFIG = "config";
    public static final String TAG_SPLASH = "splash";
    public static final String TAG_STREAM = "stream";

    /**
     * Application context set by initParams; shortToast does nothing while it is null, and once it
     * is non-null initParams returns at once without measuring again.
     */
    public static Context sContext;
    // 数值保留一位小数
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");
    // openUdid
    private static String openUdid = null;
    // mac地址
    private static String macAddress = null;
    // 手机型号
    private static String hwModel = null;
    // 手机具体机型
    private static String hwMachine = null;
    // 平台（取自 Build.MODEL）
    private static String platform = null;
    // 系统版本
    private static String osVersion = null;
    // 网络状态
    private static String netStatus = null;
    // app的名字＋版本号
    private static String appName = null;
    // 设备的imei号
    private static String imei = null;
    // 手机分辨率
    private static String resolution = null;
    // 屏幕宽度
    public static int sWidth = 0;
    // 屏幕高度
    public static int sHeight = 0;
    // 屏幕大小
    private static String screenSize = null;
    // 厂商
    private static String brands = null;
    // qq号码
    private static String qq = "";
    // android id
    private static String androidId = null;
    // mid
    private static String mid = null;
    // 运营商
    private static String simOperator = null;

    // 屏幕密度：屏幕像素密度
    public static int sDpi = 0;
    // 屏幕密度：根据屏幕的分辨率和密度大小自动适配
    public static float sDensity = 0;

    /**
     * Bound to the main looper, so runnables posted through runOnUiThread run on the UI thread
     * whichever thread posts them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static final String LOG_TAG = "";

    /**
     * 上报数据DES加密的密钥和向量
     */
    private static final String DES_PASSWORD = "CHANGEME";
    /**
     * Key and IV are passed together to EncryptUtil.encode by encrypt.
     */
    private static final String DES_IV = "12345678";

    /**
     * mac地址
     */
    public static String getMacAddress() {
        // Lazy cache pattern shared by most getters here: the first non-null result is stored in a
        // static field and reused; there is no locking, so concurrent first calls can each query
        // SystemUtil.
        if (TadUtil.macAddress == null) {
            TadUtil.macAddress = SystemUtil.getMac();
        }
        return TadUtil.macAddress;
    }

    public static String getWifiName() {
        return SystemUtil.getWifiName();
    }

    public static String getRouterMacAddress() {
        return SystemUtil.getRouterMacAddress();
    }

    /**
     * openUdid
     */
    public static String getOpenUdid() {
        // syncContext runs before getOpenUDIDInContext only while nothing is cached; a null result
        // leaves the field null, so the lookup repeats on the next call.
        if (TadUtil.openUdid == null) {
            OpenUDID.syncContext();
            TadUtil.openUdid = OpenUDID.getOpenUDIDInContext();
        }
        return TadUtil.openUdid;
    }

    /**
     * 手机型号
     */
    public static String getHwModel() {
        if (TadUtil.hwModel == null) {
            TadUtil.hwModel = Build.DEVICE;
        }
        return TadUtil.hwModel;
    }

    public static void shortToast(final String msg) {
        if (TadUtil.sContext != null) {
            Toast.makeText(TadUtil.sContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据ID得到广告类型的英文描述字符串
     */
    public static String getAdTypeStrByID(final int loid) {
        // Returns null for any loid outside 0 to 6, so callers must handle null.
        String ret = null;
        switch (loid) {
            case TadUtil.LOID_SPLASH:
                ret = TadUtil.LOST_SPLASH;
                break;
            case TadUtil.LOID_NEWS_FLOW:
                ret = TadUtil.LOST_NEWS_FLOW;
                break;
            case TadUtil.LOID_PIC:
                ret = TadUtil.LOST_PIC;
                break;
            case TadUtil.LOID_TEXT:
                ret = TadUtil.LOST_TEXT;
                break;
            case TadUtil.LOID_FOCUS:
                ret = TadUtil.LOST_FOCUS;
                break;
            case TadUtil.LOID_COMMENT:
                ret = TadUtil.LOST_COMMENT;
                break;
            case TadUtil.LOID_PHOTOS:
                ret = TadUtil.LOST_PHOTOS;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 手机具体机型
     */
    public static String getHwMachine() {
        if (TadUtil.hwMachine == null) {
            TadUtil.hwMachine = Build.MODEL;
        }
        return TadUtil.hwMachine;
    }

    /**
     * 平台（取自 Build.MODEL）
     */
    public static String getPlatform() {
        if (TadUtil.platform == null) {
            TadUtil.platform = Build.MODEL;
        }
        return TadUtil.platform;
    }

    /**
     * 系统版本
     */
    public static String getOsVersion() {
        if (TadUtil.osVersion == null) {
            // Prefixes the release string, e.g. a release of "10" is stored as "Android 10".
            TadUtil.osVersion = "Android " + Build.VERSION.RELEASE;
        }
        return TadUtil.osVersion;
    }

    /**
     * 网络状态
     */
    public static String getNetStatus() {
        // Not cached: the field is overwritten on every call, so each report carries the network
        // state at the time of the call.
        TadUtil.netStatus = SystemUtil.getNetStatus(TadManager.getInstance().getContext());
        return TadUtil.netStatus;
    }

    /**
     * app的名字＋版本号
     */
    public static String getAppName() {
        if (TadUtil.appName == null) {
            // Cached after the first call even when a part is empty, e.g. a failed label lookup
            // with version "1.2" stores " 1.2" for the life of the process.
            TadUtil.appName = getAppNameLabel() + " " + getAppVersionName();
        }
        return TadUtil.appName;
    }

    /**
     * app的名字（label）
     */
    public static String getAppNameLabel() {
        // Any exception, including a null context from TadManager or an unknown package, leaves
        // the label as "".
        String label = "";
        try {
            final Context context = TadManager.getInstance().getContext();
            final String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (final Exception e) {
            // do nothing
        }
        return label;
    }

    /**
     * 获得应用版本号
     */
    public static String getAppVersionName() {
        String version = "";
        try {
            final Context context = TadManager.getInstance().getContext();
            final PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // PackageInfo.versionName can be null, in which case null is returned rather than "".
            version = pi.versionName;
        } catch (final Exception e) {
            // do nothing
        }
        return version;
    }

    /**
     * 获得应用的内部版本号
     */
    public static String getAppVersionCode() {
        String code = "";
        try {
            final Context context = TadManager.getInstance().getContext();
            final String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            // versionCode is turned into text; on any failure the result is "".
            code = String.valueOf(pi.versionCode);
        } catch (final Exception e) {
            // do nothing
        }
        return code;
    }

    /**
     * 设备的imei号，优先取缓存
     */
    public static String getImei() {
        // Lookup order is the static field, then the value saved in TadStore, then
        // TelephonyManager.getDeviceId; a device value is written back to TadStore. When the
        // device returns null the field becomes "", which is cached, so the device is not asked
        // again in this process.
        if (TadUtil.imei == null) {
            TadUtil.imei = TadStore.getInstance().getImei();
            if (TadUtil.imei != null) {
                return TadUtil.imei;
            }
            TelephonyManager tm = (TelephonyManager) TadManager.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String ttstr = null;
            if (tm != null) {
                ttstr = tm.getDeviceId();
            }
            if (ttstr != null) {
                TadUtil.imei = ttstr;
                TadStore.getInstance().setImei(imei);
            } else {
                TadUtil.imei = "";
            }
        }
        return TadUtil.imei;
    }

    public static void initParams() {
        if (sContext != null) {
            return;
        }
        try {
            // A failure is printed and leaves sContext null, so the next call to initParams tries
            // again.
            TadUtil.sContext = AppInfo.getApplication().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sContext == null) {
            SLog.v("TadUtil", "initParams mContext is null");
        } else {
            //屏幕宽和高
            WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Width is the smaller and height the larger pixel dimension, so a landscape reading
            // of 1920x1080 stores sWidth 1080 and sHeight 1920, the same as in portrait.
            sWidth = Math.min(dm.heightPixels, dm.widthPixels);
            sHeight = Math.max(dm.heightPixels, dm.widthPixels);
            // Density is rounded to two decimals: 2.625 gives Math.round(262.5) = 263, then 2.63.
            sDensity = Math.round(dm.density * 100) / 100f;
            sDpi = dm.densityDpi;
        }
    }

    public static void runOnUiThread(Runnable action, long delayMillis) {
        // Null actions are ignored; delayMillis goes straight to postDelayed.
        if (action != null) {
            HANDLER.postDelayed(action, delayMillis);
        }
    }

    /**
     * 手机分辨率
     */
    public static String getResolution() {
        if (TadUtil.resolution == null) {
            // initParams fills sWidth and sHeight first; if no context was available the string is
            // cached as "0x0" and stays so.
            initParams();
            TadUtil.resolution = TadUtil.sWidth + "x" + TadUtil.sHeight;
        }
        return TadUtil.resolution;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        // A width of 0 means not yet measured, so each call retries initParams until measuring
        // succeeds.
        if (TadUtil.sWidth == 0) {
            initParams();
        }
        return TadUtil.sWidth;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        if (TadUtil.sHeight == 0) {
            initParams();
        }
        return TadUtil.sHeight;
    }

    /**
     * 屏幕大小
     */
    public static String getScreenSize() {
        if (TadUtil.screenSize == null) {
            if (TadUtil.sWidth == 0) {
                initParams();
            }
            // With no dpi yet the method returns null without caching, so a later call can still
            // compute the size.
            if (sDpi == 0) {
                return TadUtil.screenSize;
            }
            // Diagonal in inches is the pixel diagonal over densityDpi: 1080x1920 at 480 gives
            // sqrt(4852800) ≈ 2202.9, divided by 480 ≈ 4.59, formatted as "4.6". DecimalFormat
            // follows the default locale, so the decimal separator can differ.
            final double screenInches = Math.sqrt(TadUtil.sWidth * TadUtil.sWidth + TadUtil.sHeight * TadUtil.sHeight)
                    / sDpi;
            TadUtil.screenSize = TadUtil.DECIMAL_FORMAT.format(screenInches);
        }
        return TadUtil.screenSize;
    }

    /**
     * 手机厂商
     */
    public static String getBrands() {
        if (TadUtil.brands == null) {
            TadUtil.brands = Build.BRAND;
        }
        return TadUtil.brands;
    }

    /**
     * 时间戳
     */
    public static String getTimestamp() {
        // Seconds since the epoch, by integer division of the millisecond clock.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * qq号码
     */
    public static String getQq() {
        // Read from AppUserInfo on every call; the field is only the last value read.
        TadUtil.qq = AppUserInfo.getInstance().getQQ();
        return TadUtil.qq;
    }

    /**
     * 获取 SDK_VERSION
     */
    public static String getSdkVersion() {
        return SystemUtil.getSdkVersion();
    }

    /**
     * AndroidId
     */
    public static String getAndroidId() {
        if (androidId == null) {
            try {
                String aid = Settings.Secure.getString(TadManager.getInstance().getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // 有些设备返回了一样的AndroidId
                if (aid != null && aid.length() > 14
                        && !"9774d56d682e549c".equals(aid)) {
                    androidId = aid;
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return androidId;
    }

    /**
     * mid
     */
    public static String getMid() {
        if (mid == null) {
            Context context = TadManager.getInstance().getContext();
            if (context != null) {
                // With no context, "" is cached, so StatConfig is not consulted for the rest of
                // the process.
                mid = StatConfig.getMid(context);
            } else {
                mid = "";
            }
        }
        return mid;
    }

    /**
     * 运营商mnc
     * 移动设备国家码（英语：Mobile Country Code，MCC），是由国际电信联盟定义，
     * MCC和MNC一起组成PLMN（Public Land Mobile Network，公共陆地移动网）。
     * MCC由三位数字组成，由移动用户所属国家代号，唯一地识别移动客户所属的国家。我国的MCC为460。
     * 移动网络码（英语：Mobile Network Code，MNC）,用于与移动国家码配合使用，在国内有时候也指移动设备的标识码。
     * 在中国的MNC有：00 中国移动，01中国联通，03中国电信。
     */
    public static synchronized String getSimOperator() {
        // Synchronized so that concurrent first calls do not read at the same time. The operator
        // is read only when airplane mode is off and the SIM state is READY; in every other case,
        // or on any exception, "" is cached and never re-read.
        if (simOperator == null) {
            try {
                Context context = TadManager.getInstance().getContext();
                int airplaneMode = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
                if (airplaneMode != 1) {
                    // 获取 TelephonyManager
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        int simState = tm.getSimState();
                        // 只在SIM_STATE_READY时读取
                        if (simState == TelephonyManager.SIM_STATE_READY) {
                            simOperator = tm.getSimOperator();
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            if (simOperator == null) {
                simOperator = "";
            }
        }
        return simOperator;
    }

    /**
     * 获取 DataMap
     */
    public static Map<String, String> getDataMap() {
        // The first call fills every lazy cache through the getters; timestamp, netstatus and qq
        // are fetched again on each call. chid is always "11", and appversion comes from
        // SystemUtil, not from getAppVersionCode in this class.
        final Map<String, String> datamap = new HashMap<>();
        datamap.put("openudid", TadUtil.getOpenUdid());
        datamap.put("macaddress", TadUtil.getMacAddress());
        // wifi名称和路由器mac地址
        datamap.put("wifiName", TadUtil.getWifiName());
        datamap.put("routerMacAddress", TadUtil.getRouterMacAddress());
        datamap.put("hwmodel", TadUtil.getHwModel());
        datamap.put("hwmachine", TadUtil.getHwMachine());
        datamap.put("timestamp", TadUtil.getTimestamp());
        datamap.put("osversion", TadUtil.getOsVersion());
        datamap.put("appname", TadUtil.getAppName());
        datamap.put("imei", TadUtil.getImei());
        datamap.put("resolution", TadUtil.getResolution());
        datamap.put("screenSize", TadUtil.getScreenSize());
        datamap.put("brands", TadUtil.getBrands());
        datamap.put("qq", TadUtil.getQq());
        datamap.put("netstatus", TadUtil.getNetStatus());
        // sdk版本字段
        datamap.put("sdkversion", TadUtil.getSdkVersion());
        // androidid字段
        datamap.put("androidid", TadUtil.getAndroidId());
        // mid
        datamap.put("mid", TadUtil.getMid());
        // 运营商
        datamap.put("mobileNetworkCode", TadUtil.getSimOperator());
        // 渠道号
        datamap.put("chid", String.valueOf(11));
        datamap.put("appversion", SystemUtil.getAppVersionCode());
        datamap.put("pf", SystemUtil.getPf());
        return datamap;
    }

    public static String createUrl(final String baseurl) {
        String ttbaseurl;
        // A null baseurl throws at endsWith. The URL gets exactly one "&" before "data=", e.g.
        // "p?a=1" becomes "p?a=1&data=…", and "p?a=1&" is left as it is.
        if (baseurl.endsWith("&")) {
            ttbaseurl = baseurl;
        } else {
            ttbaseurl = baseurl + "&";
        }
        String dataStr = getEncryptDataStr();
        String ecodeDataStr = "";
        try {
            // URLEncoder percent-encodes the "+", "/" and "=" of the Base64 text; the replace
            // turns any encoded space into %20. If encoding fails the parameter is sent empty as
            // "data=".
            ecodeDataStr = URLEncoder.encode(dataStr, "UTF-8").replace("+", "%20");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String url = ttbaseurl + "data=" + ecodeDataStr;
        return url;
    }

    public static String getEncryptDataStr() {
        // Pairs are joined as key=value&…, with each value URL-encoded (spaces as %20) and null
        // values sent empty. HashMap iteration order is unspecified, so the order of pairs is not
        // fixed.
        final Map<String, String> data = getDataMap();
        String valueStr;
        String dataStr = "";
        // 遍历map
        for (final Map.Entry<String, String> entry : data.entrySet()) {
            // 获得key
            final String keyStr = entry.getKey();
            // 获得value
            valueStr = entry.getValue();
            if (valueStr != null) {
                try {
                    valueStr = URLEncoder.encode(valueStr, "UTF-8").replace("+", "%20");
                } catch (final UnsupportedEncodingException e) {
                    valueStr = "";
                    e.printStackTrace();
                }
            } else {
                valueStr = "";
            }

            dataStr += keyStr + "=" + valueStr + "&";
        }
        // Drops the final separator, e.g. "a=1&b=2&" becomes "a=1&b=2"; an empty map leaves "".
        if (dataStr.endsWith("&")) {
            dataStr = dataStr.substring(0, dataStr.length() - 1);
        }
        SLog.d(LOG_TAG, "dataStr: " + dataStr);

        // DES加密
        final String encryptedStr = encrypt(dataStr);

        return encryptedStr;
    }

    private static String encrypt(final String source) {
        String dataStr = source;
        // 用"&"补齐到8的倍数
        final int len = 8 - dataStr.length() % 8;
        if (len < 8) {
            for (int i = 0; i < len; i++) {
                dataStr += "&";
            }
        }

        byte[] enc = null;
        try {
            enc = EncryptUtil.encode(DES_PASSWORD, DES_IV, dataStr.getBytes());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // A thrown exception or a null result from EncryptUtil gives "", which createUrl still
        // sends as an empty data parameter.
        if (enc == null) {
            return "";
        }
        // 首字节为1，其后为密文
        final byte[] enc2 = new byte[enc.length + 1];
        // The encoded bytes are a leading byte 1 followed by the ciphertext, Base64-encoded
        // without line breaks.
        enc2[0] = 1;
        System.arraycopy(enc, 0, enc2, 1, enc.length);
        final String code = Base64.encodeToString(enc2, Base64.NO_WRAP);
        return code;
    }

    /**
     * 判断是否是数字
     *
     * @param str 需要判断的字符串
     */
    public static boolean isNumeric(final String str) {
        // Null and "" give false; otherwise only ASCII digits are accepted, so "-1", "1.5" and "
        // 7" are false. The pattern is compiled again on every call.
        if (str != null && !"".equals(str)) {
            final Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
        return false;
    }

    public static String toMd5(final String content) {
        String digestHexStr;

        // The literal "error" comes back for null input or when MD5 is unavailable; getBytes uses
        // the platform default charset, so the hash of non-ASCII text depends on it.
        if (content == null) {
            return "error";
        }
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(content.getBytes());
            digestHexStr = toHexString(md5.digest(), "");
            return digestHexStr;
        } catch (final NoSuchAlgorithmException ex) {
            // do nothing
        }

        return "error";
    }

    /**
     * 根据文件获取MD5 32位
     */
    public static String toMd5(final File file) {
        byte[] buf;
        String result = null;
        // Returns null when the path is not a regular file (missing or a directory) or on any read
        // error, closing the stream on both paths. The file is read in 1024-byte chunks into the
        // digest until read returns -1.
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                buf = new byte[1024];
                while (true) {
                    final int len = in.read(buf, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    digest.update(buf, 0, len);
                }
                in.close();
            } catch (final Exception e) {
                e.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                    } catch (final Exception ignored) {
                        // do nothing
                    }
                }
                return result;
            }
            // Lowercase hex with no separator, 32 characters for the 16-byte MD5 digest.
            result = toHexString(digest.digest(), "");

        }
        return result;
    }

    public static String toHexString(final byte[] b, final String argSplit) {
        final StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and "ff" rather than
            // "ffffffff". Single digits are zero-padded (10 gives "0a"), and the separator follows
            // every byte including the last, e.g. {1, -1} with ":" gives "01:ff:".
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs.append("0" + stmp).append(argSplit);
            } else {
                hs.append(stmp).append(argSplit);
            }
        }
        return hs.toString();
    }

    /**
     * 获取系统时间，精确到天
     *
     * @return 时间格式：yyyy-MM-dd
     */
    public static String getTodayDate() {
        // A new formatter is made on each call, using the default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = df.format(new Date());
        return date;
    }

    public static long getTodayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // Clears the time fields to give local midnight of today in milliseconds, based on the
        // default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 生成请求tag
     *
     * @param loid 广告位标识
     * @return tag：时间精确到天＋“－”＋loid
     */
    public static String generateReqTag(final String loid) {
        // Built from today's yyyy-MM-dd string, a hyphen and the loid, so the same loid gives the
        // same tag all day and a new tag after midnight.
        return getTodayDate() + "-" + loid;
    }

    /**
     * 当前网络环境是否wifi
     */
    public static boolean isWifi() {
        return SystemUtil.isWifiConnected();
    }

    /**
     *
     * 判断文件是否存在
     *
     * @param absPath 文件路径
     * @return true:存在该文件，false:不存在该文件
     */
    public static boolean isFileExist(String absPath) {
        // Null or empty paths give false; otherwise File.exists, which is also true for
        // directories.
        if (TextUtils.isEmpty(absPath)) {
            return false;
        }
        File file = new File(absPath);
        return file.exists();
    }

    /**
     * 判断容器是否为null或者为空
     * @param collection 容器
     * @return true:容器为null或者为空
     */
    public static final boolean isEmpty(Collection<?> collection) {
        return null == collection || 0 == collection.size();
    }

    public static final boolean isSameIgnoreCase(String one, String another) {
        // Two nulls count as equal and a null never equals a non-null; otherwise the comparison
        // ignores case.
        if (one == null) {
            return another == null;
        }
        return one.equalsIgnoreCase(another);
    }

    /**
     * 获取路径所在分区的剩余空间；路径不存在或出错时返回-1。
     *
     * @return 剩余空间，字节(bytes)
     */
    public static long getAvailableSize(File path) {
        if (null != path && path.exists()) {
            try {
                StatFs sf = new StatFs(path.getPath());
                // The product is taken in long, so large partitions do not overflow int; any
                // Throwable from StatFs gives -1.
                long blockSize = sf.getBlockSize();
                long availableBlocks = sf.getAvailableBlocks();
                return blockSize * availableBlocks;
            } catch (Throwable e) {
                return -1;
            }
        } else {
            return -1; /* If path not exist, cannot get available size */
        }
    }

    public static void pingAd(String url) {
        // getActionParams returns null for an empty URL or one with no "?", and then nothing is
        // sent. adtype "0" maps to PING_TYPE_MIND_DOWNLOAD_CLICK (4), "1" to PING_TYPE_EXPOSURE
        // (1), and anything else or a missing key to -1; a ping is sent only when the oid matches
        // an order.
        HashMap<String, String> map = getActionParams(url);
        if (null != map) {
            String oid = map.get(PARAM_OID);
            String adType = map.get(PARAM_ADTYPE);
            int type = -1;
            if ("0".equals(adType)) {
                type = PING_TYPE_MIND_DOWNLOAD_CLICK;
            } else if ("1".equals(adType)) {
                type = PING_TYPE_EXPOSURE;
            }
            TadOrder tadOrder = TadManager.getInstance().getOrderByOid(oid);
            if (tadOrder != null) {
                TadPing.getInstance().pingFodderAd(tadOrder, type, PING_TYPE_EXPOSURE);
            }
        }
    }

    public static void jumpToAdLandingPage(String url, Context context) {
        // Uses the same adtype mapping as pingAd but pings with PING_TYPE_CLICK, and it does so
        // before opening anything, so the click is reported even if no activity can be started.
        HashMap<String, String> map = getActionParams(url);
        if (map != null) {
            String oid = map.get(PARAM_OID);
            String adType = map.get(PARAM_ADTYPE);
            int type = -1;
            if ("0".equals(adType)) {
                type = PING_TYPE_MIND_DOWNLOAD_CLICK;
            } else if ("1".equals(adType)) {
                type = PING_TYPE_EXPOSURE;
            }

            final TadOrder order = TadManager.getInstance().getOrderByOid(oid);
            if (order != null) {
                // 上报
                TadPing.getInstance().pingFodderAd(order, type, PING_TYPE_CLICK);
                // The video branch opens only when the vid is non-empty, through an implicit
                // Intent for the built URI; every Throwable is swallowed, so nothing happens if no
                // activity handles it.
                if (order.getOpenType() == OPEN_TYPE_VIDEO) {
                    String vid = order.getVideoVid();
                    if (!TextUtils.isEmpty(vid)) {
                        String url1 = KActionUrlPrefix + KActionName_VideoDetailActivity + "?vid=" + vid;
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url1));
                            context.startActivity(intent);
                        } catch (Throwable e) {
                        }
                    }
                } else if (order.getOpenType() == OPEN_TYPE_URI) {
                    // For OPEN_TYPE_URI the order's vid value is parsed as the whole URI to open.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(order.getVideoVid()));
                        context.startActivity(intent);
                    } catch (Throwable e) {
                    }
                } else {
                    String adurl = order.getUrl();
                    // 配置为系统浏览器且未被拦截时用浏览器打开，否则用内置落地页
                    if (AppAdConfig.getInstance().getOpenLandingPageWay() == 0
                            && !Utils.isIntercepted(adurl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(adurl));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            TadUtil.shortToast("你还没有安装浏览器");
                        }
                    } else {
                        Intent intent = new Intent(context, AdLandingPageActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the landing page start from a context that
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(PARAM_AD_LANDING_PAGE_URL, adurl);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    public static HashMap<String, String> getActionParams(String url) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(url)) {
            map = new HashMap<String, String>();
        }else{
            return map;
        }
        // Returns null for an empty URL or for one with no "?", and a possibly empty map
        // otherwise; everything after the first "?" is split on "&".
        int index = url.indexOf("?");
        if (index != -1) {
            String params = url.substring(index + 1);
            String[] entries = params.split("&");
            for (String entry : entries) {
                // Only pairs with exactly one "=" and a non-empty key and value survive:
                // "a?oid=12&adtype=1&x=y=z&k=" yields {oid=12, adtype=1}, because "k=" splits to
                // one part. A value that fails to decode is kept raw, and a later duplicate key
                // overwrites an earlier one.
                String[] kv = entry.split("=");
                if (kv.length == 2) {
                    String key = kv[0];
                    String value = kv[1];
                    try {
                        value = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {

                    }
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        map.put(key, value);
                    }
                }
            }
        } else {
            return null;
        }
        return map;
    }

    public enum ExpSplashH5 {
        deviceApiLevelLow, creativeMd5Fail, orderLimit, unzipFail, indexNotFound, mraidReflectionFail
    }

}
