/*
 * Gathers device, network and app facts and combines them in getUserMap into the string parameters
 * attached to ad requests. Most getters cache their result in a static field on first use, reading
 * Android services through Utils.CONTEXT; getMac also persists its value through Utils
 * preferences. getWifiName, getRouterMacAddress and updateNetworkStatus share the class lock, and
 * one WifiInfo read fills both Wi-Fi fields. Network type is classified once in getNetStatus, and
 * is4G and getMraidNetworkStatus derive from it.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.Utils;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tads.service.AdStore;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SystemUtil
{
    /**
     * Null in these caches means not yet computed. Several getters store "" after a failed
     * attempt, which stops any retry.
     */
    private static String platform = null;
    private static String macAddress = null;
    private static String wifiName = null;
    private static String routerMacAddress = null;
    private static String imei = null;
    private static String simOperator = null;
    private static String hwmodel = null;
    private static String osversion = null;
    private static String brand = null;
    private static String hwmachine = null;
    private static String resolution = null;
    private static String screenSize = null;
    private static String androidId = null;
    private static String openUdid = null;
    private static String packageName;
    /**
     * Returned unchanged by getSdkVersion and sent under the key "sdkversion".
     */
    private static String sdkversion = "QMapaPhoneV5.2";
    /**
     * Formats the screen diagonal with one fractional digit; 5.507 becomes "5.5".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");

    /**
     * True only when the Wi-Fi network reports CONNECTED. A null context, a missing service or any
     * exception gives false.
     */
    public static boolean isWifiConnected()
    {
        boolean def = false;
        Context context = Utils.CONTEXT;
        if (context != null)
            try
            {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
                if (cm != null)
                {
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null)
                    {
                        if (wifiInfo.getState() == NetworkInfo.State.CONNECTED)
                            def = true;
                    }
                }
            }
            catch (Exception localException)
            {
            }
        return def;
    }

    /**
     * Goes through getNetStatus, which checks Wi-Fi first. With Wi-Fi connected this is false even
     * on an LTE phone.
     */
    public static boolean is4G()
    {
        boolean result = false;
        Context context = Utils.CONTEXT;
        if (context != null)
        {
            String netStatus = getNetStatus(context);
            result = "4g".equals(netStatus);
        }
        return result;
    }

    public static boolean is3G()
    {
        boolean def = false;
        Context context = Utils.CONTEXT;
        if (context != null)
        {
            ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (localConnectivityManager != null)
            {
                NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
                // Any active mobile network counts, whatever its generation.
                if ((localNetworkInfo != null) && (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
                    def = true;
            }
        }
        return def;
    }

    /**
     * Any network of any type in the CONNECTED state counts. A null context or service gives
     * false.
     */
    public static boolean isNetworkAvailable()
    {
        Context context = Utils.CONTEXT;
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            if (cm != null)
            {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null)
                {
                    for (int i = 0; i < info.length; i++)
                    {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks in three places in turn: the static field, the stored preference "macAddress", then
     * WifiManager. A non-empty hardware value is uppercased and saved, so later runs skip
     * WifiManager. If WifiManager yields null, the field stays null and the next call tries again.
     * A Throwable caches "" for good.
     */
    public static String getMac()
    {
        if (macAddress != null)
            return macAddress;
        try
        {
            macAddress = Utils.getPreference("macAddress", null);
            if (macAddress != null)
                return macAddress;
            WifiManager wifiManager = (WifiManager)Utils.CONTEXT.getSystemService("wifi");
            if (wifiManager != null)
            {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null)
                    macAddress = info.getMacAddress();
            }
            if (!TextUtils.isEmpty(macAddress))
            {
                macAddress = macAddress.toUpperCase();
                Utils.putPreference("macAddress", macAddress);
            }
        }
        catch (Throwable localThrowable)
        {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Fills lazily through updateNetworkStatus. Once "" is cached, later calls no longer refresh,
     * so callers wanting fresh data must call updateNetworkStatus themselves.
     */
    public static synchronized String getWifiName()
    {
        if (wifiName == null)
            updateNetworkStatus();
        if (wifiName == null)
            wifiName = "";
        return wifiName;
    }

    public static synchronized String getRouterMacAddress()
    {
        if (routerMacAddress == null)
            updateNetworkStatus();
        if (routerMacAddress == null)
            routerMacAddress = "";
        return routerMacAddress;
    }

    /**
     * Sets wifiName and routerMacAddress from a single WifiInfo. Exceptions are printed, and
     * fields already assigned keep their values.
     */
    public static synchronized void updateNetworkStatus()
    {
        Context context = Utils.CONTEXT;
        if (context != null)
            try
            {
                WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
                if (wifiManager != null)
                {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null)
                    {
                        wifiName = info.getSSID();
                        // strip the surrounding quotes of the SSID
                        if ((wifiName.startsWith("\"")) && (wifiName.endsWith("\"")))
                        {
                            wifiName = wifiName.substring(1, wifiName.length() - 1);
                        }
                        String bssid = info.getBSSID();
                        routerMacAddress = bssid;
                        // Uppercasing happens only for a non-empty BSSID; null or empty is stored
                        // as returned.
                        if (!TextUtils.isEmpty(routerMacAddress))
                        {
                            routerMacAddress = routerMacAddress.toUpperCase();
                        }
                    }
                }
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
    }

    /**
     * Whole seconds since the epoch, truncated; 123456 ms gives "123".
     */
    public static String getSystemTimestamp()
    {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Recomputed on every call, so the field simply holds the latest answer. The TV app gets
     * "atv", and every other app gets "aphone".
     */
    public static String getPf()
    {
        platform = "aphone";
        if (AdSetting.getCurrentApp() == AdSetting$APP.TV)
            platform = "atv";
        return platform;
    }

    public static String getHwModel()
    {
        if (hwmodel == null)
            hwmodel = Build.DEVICE;
        return hwmodel;
    }

    /**
     * Caches the release with a prefix; release "9" gives "Android 9".
     */
    public static String getOsVersion()
    {
        if (osversion == null)
        {
            osversion = "Android " + Build.VERSION.RELEASE;
        }
        return osversion;
    }

    public static String getBrand()
    {
        if (brand == null)
            brand = Build.BRAND;
        return brand;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    /**
     * Returns the device model, not the platform code from getPf.
     */
    public static String getPlatform()
    {
        return getModel();
    }

    /**
     * Same value as getModel, but read once and cached.
     */
    public static String getHwMachine()
    {
        if (hwmachine == null)
            hwmachine = Build.MODEL;
        return hwmachine;
    }

    /**
     * Uses the shared Utils.CONTEXT. A null context yields "unavailable".
     */
    public static String getNetStatus()
    {
        Context context = Utils.CONTEXT;
        return getNetStatus(context);
    }

    /**
     * Returns "wifi", "wwan", "2g", "3g", "4g" or "unavailable". A connected Wi-Fi network wins
     * over any mobile one. A null context, no matching connection, or an exception gives
     * "unavailable".
     */
    public static String getNetStatus(Context context)
    {
        if (context != null)
            try
            {
                ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService("connectivity");
                if (connectManager != null)
                {
                    NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((wifiInfo != null) && (wifiInfo.getState() == NetworkInfo.State.CONNECTED))
                        return "wifi";
                    NetworkInfo localNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // isConnectedOrConnecting covers the connected case too, so a mobile link that
                    // is still connecting is already classified.
                    if ((localNetworkInfo != null) && ((localNetworkInfo.isConnected()) || (localNetworkInfo.isConnectedOrConnecting())))
                        switch (localNetworkInfo.getSubtype())
                        {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return "wwan";
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2g";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4g";
                        // Every subtype not named above, such as UMTS or HSPA, is reported as
                        // "3g".
                        default:
                            return "3g";
                        }
                }
            }
            catch (Exception localException)
            {
            }
        return "unavailable";
    }

    /**
     * Label and version name joined by one space; label "Player" and version "1.2" give "Player
     * 1.2".
     */
    public static String getAppName()
    {
        StringBuilder sb = new StringBuilder(String.valueOf(getAppNameLabel())).append(" ");
        return sb.append(getAppVersionName()).toString();
    }

    /**
     * Package name and version name joined by "_"; "com.example.app" and "1.2" give
     * "com.example.app_1.2".
     */
    public static String getApkName()
    {
        return new StringBuilder(String.valueOf(getPackageName())).append("_").append(getAppVersionName()).toString();
    }

    public static String getAppNameLabel()
    {
        // Returned when Utils.CONTEXT is null or the label lookup throws. The exception is
        // swallowed.
        String label = "腾讯视频";
        try
        {
            Context context = Utils.CONTEXT;
            String packageName = context.getPackageName();
            PackageManager pkgMgr = context.getPackageManager();
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(packageName, 0);
            label = pkgMgr.getApplicationLabel(appInfo).toString();
        }
        catch (Exception localException)
        {
        }
        return label;
    }

    /**
     * Cached once read. A failure stores "", which is non-null, so it is never retried.
     */
    public static String getPackageName()
    {
        if (packageName == null)
            try
            {
                Context context = Utils.CONTEXT;
                if (context != null)
                {
                    packageName = context.getPackageName();
                }
            }
            catch (Throwable localThrowable)
            {
            }
        if (packageName == null)
            packageName = "";
        return packageName;
    }

    /**
     * Not cached: each call queries PackageManager again, and any exception yields "".
     */
    public static String getAppVersionName()
    {
        String versionName = "";
        try
        {
            Context context = Utils.CONTEXT;
            PackageManager pkgMgr = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packInfo = pkgMgr.getPackageInfo(packageName, 0);
            versionName = packInfo.versionName;
        }
        catch (Exception localException)
        {
        }
        return versionName;
    }

    /**
     * A fixed string, not read from the installed package.
     */
    public static String getAppVersionCode()
    {
        return "150528";
    }

    /**
     * Computed once under the class lock. A missing service, a null device id or any Throwable,
     * such as a permission error, caches "".
     */
    public static synchronized String getImei()
    {
        try
        {
            if (imei == null)
            {
                TelephonyManager telephonyManager = (TelephonyManager)Utils.CONTEXT.getSystemService("phone");
                String deviceId = null;
                if (telephonyManager != null)
                    deviceId = telephonyManager.getDeviceId();
                if (deviceId != null)
                    imei = deviceId;
                else
                    imei = "";
            }
        }
        catch (Throwable localThrowable)
        {
            imei = "";
        }
        return imei;
    }

    /**
     * Converts whatever AdStore reports to its text form.
     */
    public static final String getDevice()
    {
        return String.valueOf(AdStore.getInstance().getDevice());
    }

    /**
     * The operator code is read only when airplane mode is off and the SIM is ready. Otherwise ""
     * is cached, and later calls keep it even after the SIM becomes ready.
     */
    public static synchronized String getSimOperator()
    {
        if (simOperator == null)
        {
            try
            {
                Context context = Utils.CONTEXT;
                ContentResolver contentResolver = context.getContentResolver();
                // Defaulting to 0 makes an absent setting count as airplane mode off.
                int airplaneMode = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0);
                if (airplaneMode != 1)
                {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                    if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
                        simOperator = telephonyManager.getSimOperator();
                }
            }
            catch (Exception localException)
            {
            }
            if (simOperator == null)
                simOperator = "";
        }
        return simOperator;
    }

    /**
     * The first call fixes the string from Utils.sWidth and Utils.sHeight, for example 1080 and
     * 1920 give "1080x1920". Later changes to those fields are not reflected.
     */
    public static String getResolution()
    {
        if (resolution == null)
        {
            StringBuilder sb = new StringBuilder(String.valueOf(Utils.sWidth)).append("x");
            resolution = sb.append(Utils.sHeight).toString();
        }
        return resolution;
    }

    /**
     * Approximates the diagonal in inches by dividing each pixel count by its axis density and
     * applying Pythagoras. For 1080 and 1920 px at 400 dpi: 2.7 and 4.8, sqrt(30.33) ≈ 5.507,
     * giving "5.5". Returns null while Utils.sDpi is 0.
     */
    public static String getScreenSize()
    {
        if (screenSize == null && Utils.sDpi != 0.0F)
        {
            float width = Utils.sWidth / Utils.sXDpi;
            float height = Utils.sHeight / Utils.syDpi;
            double size = Math.sqrt(width * width + height * height);
            screenSize = DECIMAL_FORMAT.format(size);
        }
        return screenSize;
    }

    public static String getSdkVersion()
    {
        return sdkversion;
    }

    /**
     * The id is accepted only when non-null, longer than 14 characters and not the excluded
     * constant. Otherwise the field stays null, the next call retries, and callers can receive
     * null.
     */
    public static String getAndroidId()
    {
        if (androidId == null)
            try
            {
                String androidID = Settings.Secure.getString(Utils.CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
                // skip the well-known bogus id shared by many devices
                if ((androidID != null) && (androidID.length() > 14) && (!androidID.equals("9774d56d682e549c")))
                    androidId = androidID;
            }
            catch (Exception localException)
            {
            }
        return androidId;
    }

    /**
     * syncContext runs before the read. A null result or a Throwable leaves the field null, so the
     * method may return null and will retry next time.
     */
    public static String getOpenUdid()
    {
        try
        {
            if (openUdid == null)
            {
                OpenUDID.syncContext();
                openUdid = OpenUDID.getOpenUDIDInContext();
            }
        }
        catch (Throwable localThrowable)
        {
        }
        return openUdid;
    }

    /**
     * Builds a fresh map on each call. Values marked as computed in the map come from the cached
     * getters, while timestamp, netstatus, pf and appname are computed anew. Keys do not always
     * match getter names, for example "brands" and "mobileNetworkCode". Values such as openudid,
     * androidid and screenSize may be null.
     */
    public static HashMap<String, String> getUserMap()
    {
        HashMap<String, String> localHashMap = new HashMap<String, String>();
        String openudid = getOpenUdid();
        localHashMap.put("openudid", openudid);
        String macaddress = getMac();
        localHashMap.put("macaddress", macaddress);
        String wifiName = getWifiName();
        localHashMap.put("wifiName", wifiName);
        String routerMacAddress = getRouterMacAddress();
        localHashMap.put("routerMacAddress", routerMacAddress);
        String hwModel = getHwModel();
        localHashMap.put("hwmodel", hwModel);
        String hwMachine = getHwMachine();
        localHashMap.put("hwmachine", hwMachine);
        String systemTimestamp = getSystemTimestamp();
        localHashMap.put("timestamp", systemTimestamp);
        String osVersion = getOsVersion();
        localHashMap.put("osversion", osVersion);
        String netStatus = getNetStatus();
        localHashMap.put("netstatus", netStatus);
        String appName = getAppName();
        localHashMap.put("appname", appName);
        String imeis = getImei();
        localHashMap.put("imei", imeis);
        String simOp = getSimOperator();
        localHashMap.put("mobileNetworkCode", simOp);
        String brand = getBrand();
        localHashMap.put("brands", brand);
        String resolution = getResolution();
        localHashMap.put("resolution", resolution);
        String screenSize = getScreenSize();
        localHashMap.put("screenSize", screenSize);
        String sdkVersion = getSdkVersion();
        localHashMap.put("sdkversion", sdkVersion);
        String androidId = getAndroidId();
        localHashMap.put("androidid", androidId);
        String mid = AdStore.getInstance().getMid();
        localHashMap.put("mid", mid);
        String qq = AdStore.getInstance().getUin();
        localHashMap.put("qq", qq);
        // A fixed channel value sent as the text "11".
        String chid = String.valueOf(11);
        localHashMap.put("chid", chid);
        String pf = getPf();
        localHashMap.put("pf", pf);
        String appversion = getAppVersionCode();
        localHashMap.put("appversion", appversion);
        String currentReqId = AdStore.getInstance().getCurrentReqId();
        // "requestid" is added only when AdStore holds a non-empty id; otherwise the key is
        // absent.
        if (!TextUtils.isEmpty(currentReqId))
            localHashMap.put("requestid", currentReqId);
        return localHashMap;
    }

    /**
     * 给富媒体广告网页的网络状态：0无网络，1 WIFI，2 2G，3 3G，4 4G，5其它移动网络。
     */
    public static int getMraidNetworkStatus(Context context) {
        // "unavailable" and any other unmatched string fall through to 0. Because Wi-Fi wins in
        // getNetStatus, a phone on Wi-Fi reports 1 even with mobile data.
        String status = getNetStatus(context);
        if ("wifi".equals(status)) {
            return 1;
        } else if ("2g".equals(status)) {
            return 2;
        } else if ("3g".equals(status)) {
            return 3;
        } else if ("4g".equals(status)) {
            return 4;
        } else if ("wwan".equals(status)) {
            return 5;
        }
        return 0;
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时为""。
     */
    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces can return null when no interfaces exist, hence the null check
            // in the loop condition. Any exception during the scan also yields "".
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                java.util.Enumeration<java.net.InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    java.net.InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, and the first match in enumeration
                    // order is returned.
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
