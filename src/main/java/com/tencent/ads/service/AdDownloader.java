/*
 * Builds the parameters for sending a user to a page where an advertised app can be fetched, and
 * checks whether that app or a separate downloader package is already installed. An instance holds
 * package name, version, channel, via text and the auto-download and auto-install flags, and
 * mirrors them into up to three views. Two maps, filled by init and turned into query strings by
 * getJumpUrl, hold the H5 and APK parameters. A Bundle whose keys come from TMAssistantBase is
 * kept only while the static use-SDK flag is set, and DownloadViaSDK passes such a bundle to
 * TMAssistantBase on a new thread. Each setter updates whichever of these views already exists,
 * and static helpers parse key-value strings and trim trailing separators.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdDownloader
{
  private static final String QQDOWNLOADER = "com.tencent.android.qqdownloader";
  private static final int QQDOWNLOADER_VERSION = 1060000;
  private static final String TAG = "AdDownloader";
  private static final String VALUE_VIA = null;
  private static final String autodownload_NameH5 = "autodownload";
  private static final String channelid_NameAPK = "channelid";
  private static final String headQQDownloader_APK = "tmast://appdetails?";
  private static final String headQQDownloader_H5 = "http://app.qq.com/";
  private static final String hostpname_NameAPK = "hostpname";
  private static final String hostversioncode_NameAPK = "hostversioncode";
  private static boolean isDownloaderSDKReady = false;
  /**
   * Static and read at construction, so it must be set through setUseDownloaderSDK before an
   * instance is built if that instance's bundle should be filled at once; the setters still create
   * the bundle lazily later.
   */
  private static boolean isUseDownloaderSDK;
  private static final String oplist_NameAPK = "oplist";
  private static final String pname_NameAPK = "pname";
  private static final String rootvia_NameH5 = "rootvia";
  private static boolean testAdDownloader = false;
  private static final String versioncode_NameAPK = "versioncode";
  private static final String via_NameAPK = "via";
  private HashMap<String, Object> apkMap;
  private boolean autoDownload;
  private boolean autoInstall;
  /**
   * Stays -2 until checkAppAndDownloaderStatus runs, which then sets the installed app's version,
   * or -1 when the app is not installed.
   */
  private int curversioncode = -2;
  private HashMap<String, Object> h5Map;
  private String hostpname_ValueAPK;
  private int hostversioncode_ValueAPK;
  private String id_ValueH5;
  private String channelid;
  /**
   * Starts true and is cleared only when checkAppAndDownloaderStatus finds the downloader package
   * at or above the required version; nothing sets it back to true.
   */
  private boolean needNewDownloaderVersion = true;
  private Bundle mbundle;
  private String pname;
  private String rootvia_ValueH5;
  private String sngAppID;
  private String taskAppID;
  private int versioncode;
  private String via;
  
  public AdDownloader()
  {
    // Empty package, a version of -1 and both flags off; the negative version is written as 0 into
    // the maps and bundle.
    this("", -1, "", false, false);
  }
  
  public AdDownloader(DownloadItem item)
  {
    this(item.pname, item.versionCode, item.channelId, item.autoDownload, item.autoInstall);
  }
  
  public AdDownloader(String packageName, int versionCode, String channelId, boolean autoDownload, boolean autoInstall)
  {
    // Passes VALUE_VIA for both rootVia and via, which getNonNullString turns into "" when it is
    // null, and "detail" as the H5 page id.
    this(VALUE_VIA, "detail", packageName, versionCode, channelId, VALUE_VIA, autoDownload, autoInstall);
  }
  
  public AdDownloader(String rootVia, String id, String packageName, int versionCode, String channelId, String via, boolean autoDownload, boolean autoInstall)
  {
    if (!testAdDownloader)
    {
      // Each string is normalised with getNonNullString so later concatenation into URLs and via
      // never yields the text "null".
      this.rootvia_ValueH5 = getNonNullString(rootVia);
      this.id_ValueH5 = getNonNullString(id);
      this.pname = getNonNullString(packageName);
      this.versioncode = versionCode;
      this.channelid = getNonNullString(channelId);
      this.via = getNonNullString(via);
      this.autoDownload = autoDownload;
      this.autoInstall = autoInstall;
    }
    else
    {
      // test mode: always target a fixed package
      this.rootvia_ValueH5 = getNonNullString(rootVia);
      this.id_ValueH5 = getNonNullString(id);
      this.pname = "com.tencent.weishi";
      this.versioncode = 50;
      this.channelid = "";
      this.via = getNonNullString(via);
      this.autoDownload = false;
      this.autoInstall = false;
    }
    this.taskAppID = "";
    this.sngAppID = "";
    // When the SDK flag is off no bundle is built here, and getBundle returns null until a setter
    // runs with the flag on.
    if (isUseDownloaderSDK) {
      updateBundle();
    }
  }
  
  public static void DownloadViaSDK(Bundle bundle, Context context)
  {
    // Each call starts its own thread, because DownloadAppRunnable prepares a Looper, and a thread
    // can prepare only one.
    DownloadAppRunnable runnable = new DownloadAppRunnable(bundle, context);
    new Thread(runnable).start();
  }
  
  private String getConstValue(int constName)
  {
    String constValue = null;
    try
    {
      constValue = TMAssistantBase.getInstance().getConstValue(constName);
    }
    catch (Throwable e)
    {
      SLog.d("AdDownloader", "getConstValue failed: constName: " + constName);
    }
    if (constValue == null) {
      return String.valueOf(constName);
    }
    return constValue;
  }
  
  public static String getNonNullString(String value)
  {
    String result = "";
    if (value != null) {
      result = value;
    }
    return result;
  }
  
  public static boolean getUserDownloaderSDK()
  {
    return isUseDownloaderSDK;
  }
  
  private void initCurrentInfo(Context context)
  {
    // Both host values are reset here so that initMap, which reads them, puts "" and -1 into the
    // APK map.
    try
    {
      this.hostpname_ValueAPK = "";
      this.hostversioncode_ValueAPK = -1;
      return;
    }
    catch (Exception e)
    {
      SLog.v("AdDownloader", "" + e);
    }
  }
  
  /**
   * Reads the host fields, so initCurrentInfo has to run first, as init does; rebuilding replaces
   * any entries the setters wrote before. With autoDownload on and autoInstall off, the H5 map
   * gets autodownload "1" and the APK map gets oplist "1".
   */
  private void initMap()
  {
    this.h5Map = new HashMap<>();
    this.h5Map.put("rootvia", this.rootvia_ValueH5);
    this.apkMap = new HashMap<>();
    this.apkMap.put("hostpname", this.hostpname_ValueAPK);
    this.apkMap.put("hostversioncode", Integer.valueOf(this.hostversioncode_ValueAPK));
    this.apkMap.put("pname", this.pname);
    int code;
    // A negative version, such as the -1 from the no-argument constructor, is stored as 0.
    if (this.versioncode < 0) {
      code = 0;
    } else {
      code = this.versioncode;
    }
    this.apkMap.put("versioncode", Integer.valueOf(code));
    if (!this.autoDownload)
    {
      this.apkMap.put("oplist", "");
      this.h5Map.put("autodownload", "0");
    }
    else
    {
      this.h5Map.put("autodownload", "1");
      if (!this.autoInstall) {
        this.apkMap.put("oplist", "1");
      } else {
        this.apkMap.put("oplist", "1;2");
      }
    }
    this.apkMap.put("via", this.via);
    this.apkMap.put("channelid", this.channelid);
  }
  
  public static boolean isDownloaderSDKReady()
  {
    // Called for its effect before the flag is read; the flag itself changes only through
    // setDownloaderSDKReady.
    TMAssistantBase.getInstance();
    return isDownloaderSDKReady;
  }
  
  // Extracts the value of each key from a "key=value&key=value" style string; '_' in values becomes '#'.
  public static HashMap<String, String> parseValueFromUrl(String url, String assignSeparator, String pairSeparator, String... keys)
  {
    String assign = getNonNullString(assignSeparator);
    String separator = getNonNullString(pairSeparator);
    // A null url, or an empty separator of either kind, yields null, whereas an empty url yields a
    // map with "" for every non-empty key.
    if ((assign.equals("")) || (separator.equals("")) || (url == null)) {
      return null;
    }
    String source = getNonNullString(url);
    HashMap<String, String> result = new HashMap<>();
    for (String rawKey : keys)
    {
      String key = getNonNullString(rawKey);
      if (!key.equals(""))
      {
        String value = "";
        if (!source.equals(""))
        {
          // Takes the first occurrence of the whole key only; the value runs to the next pair
          // separator or to the end of the string.
          int index = source.indexOf(key + assign);
          // Skips a match whose preceding character is a letter or digit. For "soid=5&oid=7" and
          // key "oid" the first hit at index 1 follows 's', so the search moves on to index 7 and
          // the value becomes "7".
          while ((index > 0) && (Character.isLetterOrDigit(source.charAt(index - 1)))) {
            index = source.indexOf(key + assign, index + 1);
          }
          if (index != -1)
          {
            String rest = source.substring(index + key.length() + assign.length());
            int end = rest.indexOf(separator);
            if (end != -1) {
              rest = rest.substring(0, end);
            }
            // A key that is not found, or an empty source, still gets an entry with the value "",
            // so callers see every requested non-empty key.
            value = rest.replace('_', '#');
          }
        }
        result.put(key, value);
      }
    }
    return result;
  }
  
  public static String removeLastCharInString(String value)
  {
    if ((value == null) || (value.equals(""))) {
      return "";
    }
    // Drops exactly one character, used to strip the trailing "&" or "." left by the
    // string-building loops, so "a=1&" becomes "a=1".
    return (String)value.subSequence(0, value.length() - 1);
  }
  
  public static void setDownloaderSDKReady(boolean ready)
  {
    isDownloaderSDKReady = ready;
  }
  
  public static void setUseDownloaderSDK(boolean useDownloaderSDK)
  {
    isUseDownloaderSDK = useDownloaderSDK;
  }
  
  private void updateBundle()
  {
    // Created once and then overwritten in full, so a rebuild refreshes all eight entries from the
    // current fields.
    if (this.mbundle == null) {
      this.mbundle = new Bundle();
    }
    this.mbundle.putString(getConstValue(1), this.pname);
    int code;
    if (this.versioncode < 0) {
      code = 0;
    } else {
      code = this.versioncode;
    }
    this.mbundle.putInt(getConstValue(2), code);
    this.mbundle.putString(getConstValue(3), this.channelid);
    this.mbundle.putString(getConstValue(4), this.via);
    this.mbundle.putBoolean(getConstValue(5), this.autoDownload);
    this.mbundle.putBoolean(getConstValue(6), this.autoInstall);
    this.mbundle.putString(getConstValue(7), this.taskAppID);
    this.mbundle.putString(getConstValue(8), this.sngAppID);
  }
  
  public AppAndDownloaderStatus checkAppAndDownloaderStatus(Context context)
  {
    boolean appInstalled = false;
    try
    {
      // Throws NameNotFoundException when the package is absent, which leaves appInstalled false.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.pname, 0);
      SLog.v("AdDownloader", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
      this.curversioncode = packageInfo.versionCode;
      appInstalled = true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      SLog.v("AdDownloader", "" + e);
    }
    if (appInstalled)
    {
      // A required version of 0 never counts as ready. With a required version of 50, an installed
      // 60 returns AppReady, while an installed 40 falls through to the downloader check.
      if ((this.versioncode != 0) && (this.curversioncode >= this.versioncode)) {
        return AppAndDownloaderStatus.AppReady;
      }
    }
    else
    {
      this.curversioncode = -1;
    }
    // In SDK mode the downloader package is not inspected and needNewDownloaderVersion keeps its
    // value.
    if (isUseDownloaderSDK) {
      return AppAndDownloaderStatus.AppNotReady;
    }
    boolean downloaderInstalled = true;
    int downloaderVersion;
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0);
      SLog.v("AdDownloader", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
      downloaderVersion = packageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      SLog.v("AdDownloader", "" + e);
      downloaderInstalled = false;
      downloaderVersion = -1;
    }
    // Uses the same threshold as QQDOWNLOADER_VERSION; a missing package gets -1 and so always
    // fails this test.
    if ((downloaderInstalled) && (downloaderVersion >= 1060000))
    {
      this.needNewDownloaderVersion = false;
      return AppAndDownloaderStatus.AppNotReadyDownloaderReady;
    }
    return AppAndDownloaderStatus.AppNotReadyDownloaderNotReady;
  }
  
  public Bundle getBundle()
  {
    return this.mbundle;
  }
  
  public String getChannelId()
  {
    return this.channelid;
  }
  
  public int getCurVersionCode()
  {
    return this.curversioncode;
  }
  
  /**
   * The maps are built by init, so it must run before this is called. HashMap iteration order sets
   * the order of the parameters, and the final "&" is removed; a value other than H5 or APK gives
   * "".
   */
  public String getJumpUrl(DownloadWith with)
  {
    String url;
    if (with.equals(DownloadWith.H5))
    {
      url = "http://app.qq.com/" + this.id_ValueH5 + "/" + this.pname + "?";
      for (Map.Entry<String, Object> entry : this.h5Map.entrySet()) {
        url = url + entry.getKey() + "=" + entry.getValue() + "&";
      }
    }
    else if (with.equals(DownloadWith.APK))
    {
      url = "tmast://appdetails?";
      for (Map.Entry<String, Object> entry : this.apkMap.entrySet()) {
        url = url + entry.getKey() + "=" + entry.getValue() + "&";
      }
    }
    else
    {
      return "";
    }
    return removeLastCharInString(url);
  }
  
  public String getPname()
  {
    return this.pname;
  }
  
  public String getSngAppID()
  {
    return this.sngAppID;
  }
  
  public String getTaskAppID()
  {
    return this.taskAppID;
  }
  
  public int getVersionCode()
  {
    return this.versioncode;
  }
  
  public String getVia()
  {
    return this.via;
  }
  
  /**
   * Both steps rebuild the maps from the current fields, so values set earlier through setters
   * carry over.
   */
  public void init(Context context)
  {
    initCurrentInfo(context);
    initMap();
  }
  
  public boolean isAutoDownload()
  {
    return this.autoDownload;
  }
  
  public boolean isAutoInstall()
  {
    return this.autoInstall;
  }
  
  public boolean isNeedNewDownloaderVersion()
  {
    return this.needNewDownloaderVersion;
  }
  
  public void setAppID(String appID)
  {
    this.taskAppID = getNonNullString(appID);
    if (isUseDownloaderSDK)
    {
      // Builds the whole bundle first when it is missing so that the single put below never
      // targets null; the same guard appears in each setter.
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putString(getConstValue(7), this.taskAppID);
    }
  }
  
  public void setAutoDownload(boolean autoDownload)
  {
    this.autoDownload = autoDownload;
    if (this.h5Map != null)
    {
      String value;
      if (!this.autoDownload) {
        value = "0";
      } else {
        value = "1";
      }
      this.h5Map.put("autodownload", value);
    }
    // Turning auto download on sets oplist from autoInstall; turning it off clears oplist.
    if (this.apkMap != null) {
      if (!this.autoDownload) {
        this.apkMap.put("oplist", "");
      } else if (!this.autoInstall) {
        this.apkMap.put("oplist", "1");
      } else {
        this.apkMap.put("oplist", "1;2");
      }
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putBoolean(getConstValue(5), this.autoDownload);
    }
  }
  
  public void setAutoInstall(boolean autoInstall)
  {
    this.autoInstall = autoInstall;
    // oplist depends on autoInstall only while autoDownload is on; with it off, oplist stays ""
    // and only the field and the bundle change.
    if ((this.apkMap != null) && (this.autoDownload))
    {
      if (!this.autoInstall) {
        this.apkMap.put("oplist", "1");
      } else {
        this.apkMap.put("oplist", "1;2");
      }
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putBoolean(getConstValue(6), this.autoInstall);
    }
  }
  
  public void setChannelId(String channelId)
  {
    this.channelid = getNonNullString(channelId);
    if (this.apkMap != null) {
      this.apkMap.put("channelid", this.channelid);
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      // An empty channel leaves the bundle's earlier channel entry in place, although the field
      // and the APK map are cleared.
      if (!TextUtils.isEmpty(this.channelid)) {
        this.mbundle.putString(getConstValue(3), this.channelid);
      }
    }
  }
  
  public void setPname(String packageName)
  {
    this.pname = getNonNullString(packageName);
    if (this.apkMap != null) {
      this.apkMap.put("pname", this.pname);
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putString(getConstValue(1), this.pname);
    }
  }
  
  public void setSngAppID(String sngAppID)
  {
    // Unlike setAppID, this stores null as given, and the bundle then receives null for that key.
    this.sngAppID = sngAppID;
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putString(getConstValue(8), this.sngAppID);
    }
  }
  
  public void setVersionCode(int versionCode)
  {
    this.versioncode = versionCode;
    int code;
    // The field keeps the raw value, so getVersionCode can return a negative number, while the
    // maps and bundle get the clamped value.
    if (this.versioncode < 0) {
      code = 0;
    } else {
      code = this.versioncode;
    }
    if (this.apkMap != null) {
      this.apkMap.put("versioncode", Integer.valueOf(code));
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putInt(getConstValue(2), code);
    }
  }
  
  public void setVia(int adType, String url)
  {
    String source = getNonNullString(url);
    // Appends to the existing via rather than replacing it, so repeated calls make it longer.
    this.via += Utils.getAdType(adType) + ".";
    // Each of the four keys gets a segment such as "oid-12." even when the url lacks it, in which
    // case the segment is "target-.". The final dot is stripped below, and '_' in a value shows as
    // '#'.
    HashMap<String, String> values = parseValueFromUrl(source, "=", "&", "oid", "soid", "target", "loc");
    if (values != null)
    {
      for (Map.Entry<String, String> entry : values.entrySet()) {
        this.via = (this.via + entry.getKey() + "-" + entry.getValue() + ".");
      }
    }
    this.via = removeLastCharInString(this.via);
    // rootvia tracks via, so both the H5 and APK URLs carry the same text after this call.
    this.rootvia_ValueH5 = this.via;
    if (this.h5Map != null) {
      this.h5Map.put("rootvia", this.rootvia_ValueH5);
    }
    if (this.apkMap != null) {
      this.apkMap.put("via", this.via);
    }
    if (isUseDownloaderSDK)
    {
      if (this.mbundle == null) {
        updateBundle();
      }
      this.mbundle.putString(getConstValue(4), this.via);
    }
  }
  
  public String toString()
  {
    return "AdDownloader object[packageName=" + this.pname + ",versionCode=" + this.versioncode + ",channelId=" + this.channelid + ",rootvia=" + this.rootvia_ValueH5 + ",via=" + this.via + ",autoDownload=" + this.autoDownload + ",autoInstall=" + this.autoInstall + ",currentVersionCode=" + this.curversioncode + ",taskAppID=" + this.taskAppID + ",sngAppID=" + this.sngAppID + "]";
  }
  
  public static enum AppAndDownloaderStatus
  {
    /**
     * AppReady needs the app installed at or above a non-zero required version; AppNotReady is
     * returned only in SDK mode; the other two report whether the downloader package meets the
     * version threshold.
     */
    AppReady,  AppNotReady,  AppNotReadyDownloaderNotReady,  AppNotReadyDownloaderReady;
    
    private AppAndDownloaderStatus() {}
  }
  
  public static class DownloadAppRunnable
    implements Runnable
  {
    Context mContext;
    Bundle mBundle;
    
    public DownloadAppRunnable(Bundle bundle, Context context)
    {
      this.mBundle = bundle;
      this.mContext = context;
    }
    
    /**
     * Runs on the thread started by DownloadViaSDK; Looper.prepare gives that plain thread a
     * Looper before TMAssistantBase is initialised and started there.
     */
    public void run()
    {
      Looper.prepare();
      TMAssistantBase.getInstance().init(this.mContext);
      // The boolean result decides only which message is logged; nothing else on this thread uses
      // it.
      if (TMAssistantBase.getInstance().start(this.mBundle)) {
        SLog.v("AdDownloader", "call qqdownloader detail page");
      } else {
        SLog.v("AdDownloader", "call qqdownloader h5 page");
      }
    }
  }
  
  public static enum DownloadWith
  {
    /**
     * Selects the scheme getJumpUrl builds: H5 uses the H5 map and an http page, APK uses the APK
     * map and the tmast scheme.
     */
    H5,  APK;
    
    private DownloadWith() {}
  }
}
