/*
 * Gathers device, network, CPU, memory and app facts for the player from Android services, Build
 * constants, assets and Linux proc/sys files, and caches most of them in static fields. Each
 * getter checks its cache sentinel first (-1, 0, empty string or a loaded flag), queries the
 * platform only when unset, stores the result and turns any failure into a neutral default instead
 * of throwing. getCpuType and getCpuName share the fields that readCpuInfo fills, and getCpuLevel
 * combines getCpuType, getCpuCoreCount and readCpuFreq. refreshNetworkInfo sets a flag that makes
 * the network getters bypass their caches for one pass. A guid is kept in two copies, under the
 * data directory and under external storage, and reads fall back from the first to the second.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * Almost everything is static and process-wide; only the CPU-usage baseline used by getCpuUsage
 * and a few plain settings live per instance.
 */
public class SystemInfo {
    private static String androidId;
    private static String appVersionName;
    private static boolean channelLoaded;
    private static int mcc;
    private static int mnc;
    private static String subscriberId = "";
    private static String deviceId;
    public static int screenWidth;
    public static int screenHeight;
    private static int channelId;
    private static String wifiSsid = "";
    private static String wifiBssid = "";
    /**
     * Tri-state cache filled by isNetworkConnected: -1 not yet queried, 1 connected, 0 not
     * connected.
     */
    private static int networkConnected = -1;
    /**
     * -1 until refreshNetworkCarrierType assigns 1 wifi, 2 or 3 mobile, or 4 any other type.
     */
    private static int networkCarrierType = -1;
    private static int networkClass = -1;
    private static String macAddress;
    /**
     * While true, isNetworkConnected, getNetworkCarrierType and getNetworkClass ignore their
     * cached values and query again.
     */
    private static boolean refreshingNetwork;
    private static int cpuType = -1;
    public static String cpuHardware = "";
    public static String cpuFeatures = "";
    public static String cpuProcessor = "N/A";
    /**
     * Filled by readCpuInfo; 0 means not read or unparsed, 64 is set when a line mentions aarch64.
     */
    public static int cpuArchVersion = 0;
    private static int cpuLevel;
    /**
     * Busy and idle jiffies from the previous getCpuUsage call on this instance, so each instance
     * keeps its own baseline.
     */
    private long prevCpuTotal = 0;
    private long prevCpuIdle = 0;
    private static long apkModifiedTime;
    private static int sdCardMounted = -1;
	private static int appVersionCode;
	@SuppressWarnings("unused")
	public  long startTime = 0;
	@SuppressWarnings("unused")
	public  int samplingInterval = 1;
	@SuppressWarnings("unused")
	public  long lastCheckTime = 0;

	/**
	 * -1 means readCpuInfoNumber has not run yet; any value it produces, including 0 after a
	 * failure, is cached from then on.
	 */
	private static long cachedCpuValue = -1;
	private static int cpuCoreCount = -1;
	public int defaultWidth = 320;
	public int defaultHeight = 240;

	private static String unusedText = "";
	private static String pendingText = "";
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static long getMemoryTotalMb(Context context) {
		if (context == null) return 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.getMemoryInfo(mi);
				if (mi != null) {
					return mi.totalMem/(1024*1024);
				}
			}
		} catch (Throwable e) {
		}
		return 0;
	}

	public static long getMemoryAvailableMb(Context context) {
		if (context == null) return 0;
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			if (mi != null) {
				// Integer division truncates, so 1572863 bytes of available memory reports as 1
				// MB.
				return mi.availMem/(1024*1024);
			}
		} catch (Throwable e) {
		}
		return 0;
	}

	public static int getVersionCode(Context context, String packageName) {
		// Any nonzero code is cached regardless of packageName, so a later call for a different
		// package still returns the first package's code.
		if (appVersionCode != 0) return appVersionCode;
		if (context == null) return 0;
		try {
			appVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			return appVersionCode;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static long getTotalRxBytes(Context context) {
		// A null context yields TrafficStats.UNSUPPORTED, while a missing TrafficStats class
		// yields 0, so callers see two different failure values.
		if (context == null) return TrafficStats.UNSUPPORTED;
		long rxBytes = 0;
		try {
			context.getClassLoader().loadClass("android.net.TrafficStats");
		} catch (Throwable e) {
			return rxBytes;
		}
		rxBytes = TrafficStats.getTotalRxBytes();
		return rxBytes;
	}

	/**
	 * Sums every numeric field of a whitespace-split /proc/stat cpu line except index 0 (the
	 * label) and index 4 (idle), giving busy time; one unparsable field makes the result -1.
	 */
	public static long sumCpuTimes(String[] cpuTimes) {
		long sum = 0;
		for (int i = 1; i < cpuTimes.length; i++) {
			if (4 == i) continue;
			try {
				sum += Long.parseLong(cpuTimes[i]);
			} catch (Throwable e) {
				return -1;
			}
		}
		return sum;
	}

	/**
	 * Index 4 of the split line is the idle column; a short array or non-number gives -1.
	 */
	public static long getIdleTime(String[] cpuTimes) {
		try {
			return Long.parseLong(cpuTimes[4]);
		} catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Returns only the first line of /proc/stat, the aggregate cpu line, or null if the file
	 * cannot be read; two such snapshots feed calcCpuUsage.
	 */
	public static String readProcStatLine() {
		RandomAccessFile reader = null;
		String cpuInfoStr = null;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			cpuInfoStr = reader.readLine();
		} catch (Throwable e) {
			cpuInfoStr = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return cpuInfoStr;
	}

	/**
	 * Computes percent busy between two /proc/stat snapshots as delta busy over delta busy plus
	 * delta idle. Example: busy 1000 idle 3000, then busy 1300 idle 3700, gives 300 / 1000 * 100 =
	 * 30. Returns -1 for empty input, a parse failure, or when the second snapshot is not strictly
	 * later in total time or has less busy time.
	 */
	public static int calcCpuUsage(String cpuInfoStr1, String cpuInfoStr2) {
		if (TextUtils.isEmpty(cpuInfoStr1) || TextUtils.isEmpty(cpuInfoStr2))
			return -1;
		float c = -1;
		try {
			String[] parts = cpuInfoStr1.trim().split("\\s+");
			long cpuTime1 = getIdleTime(parts);
			long cpuTotalTime1 = sumCpuTimes(parts);

			parts = cpuInfoStr2.trim().split("\\s+");
			long cpuTime2 = getIdleTime(parts);
			long cpuTotalTime2 = sumCpuTimes(parts);

			if (cpuTime1 >= 0 && cpuTotalTime1 >= 0 && cpuTime2 >= 0
					&& cpuTotalTime2 >= 0 && (cpuTotalTime2 + cpuTime2) > (cpuTotalTime1 + cpuTime1)
					&& cpuTotalTime2 >= cpuTotalTime1) {
				c = (float) (cpuTotalTime2 - cpuTotalTime1)
						/ ((cpuTotalTime2 + cpuTime2) - (cpuTotalTime1 + cpuTime1)) * 100f;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The float is truncated, so 29.9 percent is returned as 29.
		return (int) c;
	}

	/**
	 * Reads the first line of /proc/cpuinfo and parses it as a long; on any failure the result
	 * stays 0 and is still cached.
	 */
	public static long readCpuInfoNumber() {
		if (-1 != cachedCpuValue) {
			return cachedCpuValue;
		}
		InputStreamReader inputStrReader = null;
		BufferedReader reader = null;
		long result = 0;
		try {
			inputStrReader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
			reader = new BufferedReader(inputStrReader);
			String line;
			line = reader.readLine();
			if (line != null) {
				line = line.trim();
				if (line != null || line.length() > 0) {
					result = Long.parseLong(line);
				}
			}
		} catch (Throwable e) {
		} finally {
			try {
				// The InputStreamReader is closed first; closing the BufferedReader afterwards
				// closes the same stream again, which readers tolerate.
				if (inputStrReader != null) {
					inputStrReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Logger.logException("VcSystemInfo", e);
			}
		}
		cachedCpuValue = result;
		return result;
	}

	/**
	 * Returns the APK file's last-modified time in seconds since the epoch; 0 is treated as not
	 * cached, so a failure is retried on the next call.
	 */
	public static long getApkModifiedTime(Context context) {
		if (context == null) return 0;
		if (0 != apkModifiedTime) {
			return apkModifiedTime;
		}
		String apkPath = null;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			apkPath = appInfo.sourceDir;
			File apkFile = new File(apkPath);
			apkModifiedTime = apkFile.lastModified() / 1000;
			return apkModifiedTime;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static String getBuildIncremental() {
		return Build.VERSION.INCREMENTAL;
	}

	/**
	 * Forces the three network caches to refresh in this order; the flag must be cleared
	 * afterwards or every later call would keep querying the system.
	 */
	public static void refreshNetworkInfo(Context context) {
		refreshingNetwork = true;
		isNetworkConnected(context);
		getNetworkCarrierType(context);
		getNetworkClass(context);
		refreshingNetwork = false;
	}

	/**
	 * Classifies the active connected network: 1 wifi, 2 for 2G-style mobile subtypes, 3 for
	 * 3G-style, 4 for LTE, 0 for anything else, no connection or an error. Once set to any value
	 * other than -1 it is cached until refreshNetworkInfo runs, so a 0 recorded while offline
	 * stays until then.
	 */
	public static int getNetworkClass(Context context) {
		if (-1 != networkClass && !refreshingNetwork) {
			return networkClass;
		}
		// A null context returns 0 without touching the cache, so a later call with a context
		// still queries.
		if (context == null) return 0;
		networkClass = 0;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						networkClass = 1;
						break;
					case ConnectivityManager.TYPE_MOBILE:
						switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							networkClass = 2;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							networkClass = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkClass = 4;
							break;
						default:
							networkClass = 0;
							break;
						}
						break;
					default:
						networkClass = 0;
					}
				}
			}
		} catch (Throwable e) {
			networkClass = 0;
			return 0;
		}
		return networkClass;
	}

	/**
	 * Always queries, unlike getNetworkCarrierType. Mobile types give 2 when the extra info is
	 * null or equals cmnet ignoring case, otherwise 3; wifi gives 1; other types give 4. With no
	 * active network or on an exception the previous value, possibly -1, is returned unchanged.
	 */
	public static int refreshNetworkCarrierType(Context context) {
		if (context == null) {
			networkCarrierType = 0;
			return networkCarrierType;
		}
		try {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cManager != null) {
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info != null) {
					switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
						networkCarrierType = 2;
						if (info.getExtraInfo() != null) {
							if (!"cmnet".equalsIgnoreCase(info.getExtraInfo())) {
								networkCarrierType = 3;
							}
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						networkCarrierType = 1;
						break;
					default:
						networkCarrierType = 4;
					}
				}
			}
		} catch (Exception e) {
            return networkCarrierType;
		}
		return networkCarrierType;
	}

	public static int getNetworkCarrierType(Context context) {
		if (refreshingNetwork || -1 == networkCarrierType) {
			refreshNetworkCarrierType(context);
		}
		return networkCarrierType;
	}

	/**
	 * The SSID and BSSID are read together and both cached, so a later getWifiBssid call can
	 * return without querying; the cache is only used once the SSID is non-empty.
	 */
	public static String getWifiSsid(Context context) {
		if (!TextUtils.isEmpty(wifiSsid)) {
			return wifiSsid;
		}
		if (context == null) return "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (null != wifiInfo) {
				wifiSsid = wifiInfo.getSSID();
				wifiBssid = wifiInfo.getBSSID();
				return wifiSsid;
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * Mirror of getWifiSsid keyed on the BSSID cache; one successful query fills both fields.
	 */
	public static String getWifiBssid(Context context) {
		if (!TextUtils.isEmpty(wifiBssid)) {
			return wifiBssid;
		}
		if (context == null) return "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (null != wifiInfo) {
				wifiSsid = wifiInfo.getSSID();
				wifiBssid = wifiInfo.getBSSID();
				return wifiBssid;
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * A null subscriber id is stored as empty, so it is not treated as cached and is queried again
	 * next time.
	 */
	public static String getSubscriberId(Context context) {
		if (!TextUtils.isEmpty(subscriberId)) {
			return subscriberId;
		}
		if (context == null) return "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				subscriberId = telephonyManager.getSubscriberId();
				if (subscriberId == null) subscriberId = "";
				return subscriberId;
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * An empty or failed lookup stores "", which fails the non-empty check, so the lookup is
	 * repeated on every call until it succeeds.
	 */
	public static String getAndroidId(Context context) {
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		if (context == null) return "";
		try {
			androidId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) androidId = "";
		} catch (Throwable e) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * Returns the wifi MAC as reported by WifiInfo; null becomes "" and is re-queried on the next
	 * call.
	 */
	public static String getMacAddress(Context context) {
		if (!TextUtils.isEmpty(macAddress)) {
			return macAddress;
		}
		if (context == null) return "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
					if (macAddress == null) macAddress = "";
					return macAddress;
				}
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * Same caching rule as the other identifiers: only a non-empty device id is reused.
	 */
	public static String getDeviceId(Context context) {
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		if (context == null) return "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				deviceId = telephonyManager.getDeviceId();
				if (deviceId == null) {
					deviceId = "";
				}
				return deviceId;
			}
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * Maps the CPU to a numeric code, checked in order: ABI containing x86 gives 1, mips gives 2;
	 * otherwise readCpuInfo fields decide: hardware name match gives 7, a listed device model
	 * gives 3, an ARMv6 processor string or a non-empty feature list without neon gives 4, and
	 * failing those the parsed architecture maps 5 to 3, 6 to 4, 7 to 6, 8 to 10 to 50, 64 to 7,
	 * anything else to 0.
	 */
	public static int getCpuType() {
		if (-1 != cpuType) {
			return cpuType;
		}
		if (Build.CPU_ABI != null && (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("X86"))) {
			cpuType = 1; // X86 cpu
		} else if (Build.CPU_ABI != null && (Build.CPU_ABI.contains("mips") || Build.CPU_ABI.contains("Mips"))) {
			cpuType = 2; // MIPS cpu
		} else {
			// readCpuInfo runs only while the architecture is still 0; if it never parses one, the
			// file is read again on each uncached call.
			if (cpuArchVersion == 0) {
				readCpuInfo();
			}
			if (!TextUtils.isEmpty(cpuHardware) && cpuHardware.contains("MSM8994")) {
				cpuType = 7;
			} else if (Build.MODEL.equals("XT882") || Build.MODEL.equals("ME860") || Build.MODEL.equals("MB860") || Build.MODEL.equals("Lenovo P70")
					|| "Lenovo A60".equals(Build.MODEL) || "Lenovo A366t".equals(Build.MODEL)) {
				cpuType = 3; // arm v5
			} else if ((!TextUtils.isEmpty(cpuProcessor) && cpuProcessor.contains("ARMv6")) || (!TextUtils.isEmpty(cpuFeatures) && !cpuFeatures.contains("neon"))) {
				cpuType = 4; // arm v6
			} else {
				switch (cpuArchVersion) {
				case 0:
					cpuType = 0; // unknown
					break;
				case 5:
					cpuType = 3; // arm v5
					break;
				case 6:
					cpuType = 4; // arm v6
					break;
				case 7:
					cpuType = 6; // arm v7
					break;
				case 8:
				case 9:
				case 10:
					cpuType = 50;
					break;
				case 64:
					cpuType = 7;
					break;
				default:
					cpuType = 0;
					break;
				}
			}
		}
		return cpuType;
	}

	/**
	 * Builds a tier from getCpuType, core count and current frequency. It starts at 11, drops to 1
	 * when the CPU type is below 6, then the core rules override: one core at up to 1000 MHz gives
	 * 6, above that 11; two cores below 1400 MHz give 11, at or above 16; four or more cores give
	 * 21. Example: two cores at 1500000 kHz gives 1500 MHz, so 16. Three cores keep the CPU-type
	 * value.
	 */
	public static int getCpuLevel() {
		if (0 != cpuLevel) {
			return cpuLevel;
		}
		cpuLevel = 11;
		if (SystemInfo.getCpuType() < 6) {
			cpuLevel = 1;
		}
		// readCpuFreq reports kHz, so dividing by 1000 compares in MHz; each condition reads the
		// file again, and the frequency can change between reads.
		if (getCpuCoreCount() == 1 && readCpuFreq()/1000 <=1000) {
			cpuLevel = 6;
		}
		if (getCpuCoreCount() == 1 && readCpuFreq()/1000 >1000) {
			cpuLevel = 11;
		}
		if (getCpuCoreCount() == 2 && readCpuFreq()/1000 <1400) {
			cpuLevel = 11;
		}
		if (getCpuCoreCount() == 2 && readCpuFreq()/1000 >=1400) {
			cpuLevel = 16;
		}
		if (getCpuCoreCount() >= 4) {
			cpuLevel = 21;
		}
		return cpuLevel;
	}

	/**
	 * Unlike most getters the null-context check comes before the cache; 0 is not cached, so a
	 * failed lookup is retried.
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) return 0;
		if (0 != screenWidth) {
			return screenWidth;
		}
		try {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		} catch (Throwable e) {
			screenWidth = 0;
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (context == null) return 0;
		if (0 != screenHeight) {
			return screenHeight;
		}
		try {
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		} catch (Throwable e) {
			screenHeight = 0;
		}
		return screenHeight;
	}

	/**
	 * Reads the first line of the channel.ini asset and parses the text after the first '=' as an
	 * integer, so CHANNEL=123 gives 123. A missing file, a missing CHANNEL= key or an unparsable
	 * value leaves -1, and the loaded flag is set anyway, so the file is read at most once per
	 * process.
	 */
	public static int getChannelId(Context context) {
		if (channelLoaded) return channelId;
		if (context == null) return -1;
		channelId = -1;
		InputStream defaultUpgradeTimeStream = null;
		BufferedReader bf = null;
		try {
			defaultUpgradeTimeStream = context.getApplicationContext().getAssets().open("channel.ini");
			bf = new BufferedReader(new InputStreamReader(defaultUpgradeTimeStream));
			String proFileName = bf.readLine();
			if (!TextUtils.isEmpty(proFileName)) {
				if (proFileName.contains("CHANNEL=")) {
					proFileName = proFileName.substring(proFileName.indexOf("=") + 1);
					if (!TextUtils.isEmpty(proFileName))
						channelId = Integer.parseInt(proFileName.trim());
				}
			}
		} catch (Throwable e) {
		} finally {
			try {
				if (defaultUpgradeTimeStream != null) defaultUpgradeTimeStream.close();
				if (null != bf) {
					bf.close();
				}
			} catch (Throwable e1) {
			}
		}
		channelLoaded = true;
		return channelId;
	}

	public static String getDeviceModel() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	/**
	 * An mcc of 0, whether unset or truly reported, is never cached and is re-read on each call.
	 */
	public static int getMcc(Context context) {
		if (0 != mcc) {
			return mcc;
		}
		if (context == null) return 0;
		try {
			Configuration config = context.getResources().getConfiguration();
			if (null != config) {
				mcc = config.mcc;
			}
		} catch (Throwable e) {
			mcc = 0;
		}
		return mcc;
	}

	/**
	 * Same rule as getMcc: 0 is not cached.
	 */
	public static int getMnc(Context context) {
		if (0 != mnc) {
			return mnc;
		}
		if (context == null) return 0;
		try {
			Configuration config = context.getResources().getConfiguration();
			if (null != config) {
				mnc = config.mnc;
			}
		} catch (Throwable e) {
			mnc = 0;
		}
		return mnc;
	}

	/**
	 * Only a non-empty version name is cached; a null name is returned as "" and queried again
	 * later.
	 */
	public static String getAppVersionName(Context context) {
		if (!TextUtils.isEmpty(appVersionName)) {
			return appVersionName;
		}
		if (context == null) return "";
		try {
			appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (appVersionName == null) appVersionName = "";
			return appVersionName;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Parses /proc/cpuinfo again only while the hardware name is empty; after a read failure it
	 * holds "Unknown" and is not re-read.
	 */
	public static String getCpuName() {
		if (TextUtils.isEmpty(cpuHardware)) {
			readCpuInfo();
		}
		return cpuHardware;
	}

	/**
	 * Counts the entries of /sys/devices/system/cpu that CpuDirFilter accepts; if the listing
	 * fails or returns null the count is 1. The result is cached for the process.
	 */
	public static int getCpuCoreCount() {
		if (-1 != cpuCoreCount) {
			return cpuCoreCount;
		}
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuDirFilter());
			if (files == null) {
				cpuCoreCount = 1;
			} else {
				cpuCoreCount = files.length;
			}
		} catch (Exception e) {
			Logger.logException("VcSystemInfo", e);
			cpuCoreCount = 1;
		}
		return cpuCoreCount;
	}

	/**
	 * Scans /proc/cpuinfo line by line and fills the shared static CPU fields from "Key : value"
	 * lines, matching the key prefixes case-sensitively. Later matching lines overwrite earlier
	 * ones, except the architecture, which is kept once set. Any exception sets the hardware name
	 * to "Unknown" and the architecture back to 0, though fields already filled keep their values.
	 */
	public static void readCpuInfo() {
		InputStreamReader inputStrReader = null;
		BufferedReader reader = null;
		try {
			inputStrReader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
			reader = new BufferedReader(inputStrReader);
			String line;
			while ((line = reader.readLine()) != null) {
				// An aarch64 mention anywhere sets 64 before the architecture line is examined,
				// and the zero check below then keeps it.
				if (line.contains("aarch64") || line.contains("AArch64")) {
					cpuArchVersion = 64;
				}
				if (line.startsWith("Processor")) {
					int i = line.indexOf(':');
					// Requires the colon after position 1 so a key is present; the value is
					// everything after the colon, trimmed.
					if (i > 1) {
						cpuProcessor = line.substring(i + 1, line.length());
						cpuProcessor = cpuProcessor.trim();
					}

				} else if (line.startsWith("CPU architecture")) {
						if (0 == cpuArchVersion) {
							int i = line.indexOf(':');
							if (i > 1) {
								String cpuArch = line.substring(i + 1, line.length()).trim();
								long archVersion = 0;
								// A one-character value is parsed whole, for example 7 gives 7; a
								// longer value is cut to its first character before parsing, and a
								// non-digit there throws into the outer handler.
								if (null != cpuArch && cpuArch.length() > 0 && cpuArch.length() < 2) {
									archVersion = Long.parseLong(cpuArch);
									cpuArchVersion = (int) archVersion;
								} else if (null != cpuArch && cpuArch.length() > 1) {
									cpuArch = cpuArch.substring(0, 1);
									archVersion = Long.parseLong(cpuArch);
									cpuArchVersion = (int) archVersion;
								}
							}
						}

				} else if (line.startsWith("Features")) {
					int i = line.indexOf(':');
					if (i > 1) {
						cpuFeatures = line.substring(i + 1, line.length());
						cpuFeatures = cpuFeatures.trim();
					}
				} else if (line.startsWith("Hardware")) {
					int i = line.indexOf(':');
					if (i > 1) {
						cpuHardware = line.substring(i + 1, line.length());
						cpuHardware = cpuHardware.trim();
					}
				}
			}
		} catch (Throwable e) {
			cpuHardware = "Unknown";
			cpuArchVersion = 0;
		} finally {
			try {
				if (inputStrReader != null) {
					inputStrReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Logger.logException("VcSystemInfo", e);
			}
		}
	}

	/**
	 * Returns signal strength on a 0 to 100 scale, 0 with no context, manager or connection info.
	 * From API 14 the platform's 101-level mapping is used. Earlier it maps RSSI linearly from
	 * -100 dBm (0) to -55 dBm (100) with clamping, for example -70 gives 100 * 30 / 45 = 66 after
	 * integer division.
	 */
	public static int getWifiSignalLevel(Context context) {
		if (context == null) return 0;
		WifiInfo wifiInfo = null;
		try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            return 0;
		}

		if (wifiInfo == null) {
			return 0;
		}
		int level = wifiInfo.getRssi();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
			} catch (Throwable e) {
				level = 0;
			}
		} else {
			if (level <= -100) level = 0;
			else if (level >= -55) level = 100;
			else {
				level = 100 * (level - (-100)) / (-55 - (-100));
			}
		}
		return level;
	}

	/**
	 * Returns 0 with no active network, 1 when the type name is wifi ignoring case, and 2 for
	 * every other type, without caching.
	 */
	public static int getNetworkType(Context context) {
		if (null == context) return 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connectivityManager) return 0;
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (null == info) {
			return 0;
		}
		if ("wifi".equalsIgnoreCase(info.getTypeName())) {
			return 1;
		}
		return 2;
	}

	/**
	 * Returns false only when an active network exists and is not one of the mobile types, for
	 * example wifi; no context, no manager, no active network or an exception all return true.
	 */
	public static boolean isAllowedNetwork(Context context) {
		if (null == context) return true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connectivityManager) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (null != info) {
					switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
						break;
					default:
						return false;
					}
				}
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	/**
	 * Connected means an active network that is available and in the CONNECTED state. With a null
	 * context and nothing cached it returns false, and an exception leaves the previous value in
	 * place.
	 */
	public static boolean isNetworkConnected(Context context) {
		if ((refreshingNetwork || -1 == networkConnected) && null != context) {
			try {
				ConnectivityManager cManager = (ConnectivityManager) context
						.getApplicationContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (null != cManager) {
					NetworkInfo nInfo = cManager.getActiveNetworkInfo();
					if (null != nInfo && nInfo.isAvailable()
							&& nInfo.getState() == NetworkInfo.State.CONNECTED) {
						networkConnected = 1;

					} else {
						networkConnected = 0;
					}
				} else {
					networkConnected = 0;
				}
			} catch (Exception e) {
			}
		}
		if (networkConnected == 1)
			return true;
		return false;
	}

	/**
	 * Reads cpu0's current scaling frequency in kHz from sysfs; a missing file, empty line or
	 * parse error gives 0, and so does an error while closing.
	 */
	public static long readCpuFreq() {
		InputStreamReader inputStrReader = null;
		BufferedReader reader = null;
		long tmp = 0;
		try {
			inputStrReader = new InputStreamReader(new FileInputStream(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), "UTF-8");
			reader = new BufferedReader(inputStrReader);
			tmp = 0;
			String line;
			line = reader.readLine();
			if (line == null) {
				inputStrReader.close();
				reader.close();
				return 0;
			} else {
				line = line.trim();
				if (line != null&&line.length() > 0) {
					tmp = Long.parseLong(line);
				}
			}
		} catch (FileNotFoundException e) {
			Logger.logException("VcSystemInfo", e);
		} catch (IOException e) {
			Logger.logException("VcSystemInfo", e);
		} catch (Throwable e) {
		} finally {
			try {
				if (inputStrReader != null) {
					inputStrReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable e) {
				Logger.logException("VcSystemInfo", e);
				tmp = 0;
			}
		}
		return tmp;
	}

	/**
	 * Instance method that parses the /proc/stat cpu line split on single spaces. The line starts
	 * with "cpu" followed by two spaces, so parts[1] is empty and user time is at parts[2]. Busy
	 * is user, nice, system, iowait, irq and softirq, idle is parts[5], and usage is the percent
	 * of busy ticks since the previous call. The first call only stores the baseline and returns
	 * 0; errors, including no elapsed ticks, also return 0.
	 */
	public float getCpuUsage() {
		RandomAccessFile reader = null;
		float usage = 0;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			String[] parts = reader.readLine().split(" ");
			long idle = Long.parseLong(parts[5]);
			long busy = Long.parseLong(parts[2]) + Long.parseLong(parts[3]) + Long.parseLong(parts[4])
					+ Long.parseLong(parts[6]) + Long.parseLong(parts[7]) + Long.parseLong(parts[8]);
			// Computed before the baseline check, so on a first call the division is against zero
			// baselines and the result is then discarded.
			usage = (int) ((busy - prevCpuTotal) * 100L / (busy + idle - (prevCpuTotal + prevCpuIdle)));
			// the first sample only records the baseline
			boolean hasBaseline = prevCpuTotal != 0 && prevCpuIdle != 0;
			prevCpuTotal = busy;
			prevCpuIdle = idle;
			if (!hasBaseline) {
				usage = 0;
			}
		} catch (Throwable e) {
			usage = 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.logException("VcSystemInfo", e);
				}
			}
		}
		return usage;
	}

	/**
	 * Looks for <external storage>/<package name>/guid, creating the directory if missing, and
	 * returns the file text or "" when absent or unreadable. A null context returns null here,
	 * unlike the "" of readGuidFromDataDir.
	 */
	public static String readGuidFromSdCard(Context context) {
		if (context == null) return null;
		String guid = null;
		String packageName = context.getPackageName();
		try {
			String extStorPath = Environment.getExternalStorageDirectory() + "/";
			File dirFile = new File(extStorPath + packageName + "/");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(extStorPath + packageName + "/guid");
			if (file.exists()) {
				guid = readFileText(file);
			}
		} catch (Throwable e) {
		}
		if (guid == null) {
			guid = "";
		}
		return guid;
	}

	/**
	 * Resolves the platform data directory followed by /data/, so each guid copy lives at dataDir
	 * plus the package name plus /guid.
	 */
	private final static String dataDir = Environment
			.getDataDirectory() + "/data/";

	/**
	 * Same lookup as readGuidFromSdCard but under the data directory; every failure is folded into
	 * "".
	 */
	public static String readGuidFromDataDir(Context context) {
		if (context == null) return "";
		String guid = null;
		String packageName = context.getPackageName();
		try {
			File dirFile = new File(dataDir + packageName + "/");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(dataDir + packageName + "/guid");
			if (file.exists()) {
				guid = readFileText(file);
			}
		} catch (Throwable e) {
		}
		if (guid == null) {
			guid = "";
		}
		return guid;
	}

	/**
	 * Writes the data-directory copy first and then the external-storage copy; the external write
	 * does not create the package directory, so it relies on an earlier read having created it.
	 */
	public static void saveGuid(Context context, String guid) {
		if (context == null) return;
		String packageName = context.getPackageName();
		saveGuidToDataDir(packageName, guid);
		try {
			String extStorPath = Environment.getExternalStorageDirectory() + "/";
			writeFile(extStorPath + packageName + "/guid", guid);
		} catch (Throwable e) {
		}
	}

	private static void saveGuidToDataDir(String packageName, String guid) {
		writeFile(dataDir + packageName + "/guid", guid);
	}

	/**
	 * Prefers the data-directory copy; if that is empty it reads the external copy and, when
	 * found, writes it back to the data directory so the next call takes the first branch. The
	 * stored value guiderror is reported as "".
	 */
	public static String getGuid(Context context) {
		if (context == null) return "";
		String guid = "";
		String packageName = null;
		try {
			packageName = context.getPackageName();
			guid = readGuidFromDataDir(context);
			if (TextUtils.isEmpty(guid)) {
				guid = readGuidFromSdCard(context);
				if (!TextUtils.isEmpty(guid)) {
					saveGuidToDataDir(packageName, guid);
				}
			}
			if (guid == null || guid.equals("guiderror")) return "";
		} catch (Exception e) {
		}
		return guid;
	}

	/**
	 * Creates the file if needed and overwrites it, since append is false; the parent directory
	 * must already exist, and all errors are swallowed.
	 */
	public static void writeFile(String path, String content) {
		FileWriter fos = null;
		try {
			File configFile = new File(path);
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			fos = new FileWriter(configFile, false);
			fos.write(content);
			fos.flush();
			fos.close();
		} catch (Throwable e) {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Reads the whole file in one read call into a buffer sized by the file's byte length, so
	 * multi-byte characters leave trailing NUL characters in the returned text.
	 * FileNotFoundException is rethrown, while other errors return null.
	 */
	public static String readFileText(File file) throws FileNotFoundException {
		BufferedReader reader = null;
		String fileText = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// 2147483647 is Integer.MAX_VALUE, the largest length the int cast for the buffer size
			// can hold.
			if (file.length() <= 2147483647) {
				char[] readBuffer = new char[(int) file.length()];
				reader.read(readBuffer, 0, readBuffer.length);
				fileText = new String(readBuffer);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Throwable e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
				}
			}
		}
		return fileText;
	}

	/**
	 * The mount state is read once and cached for the process, so later mounting or unmounting is
	 * not seen.
	 */
	public static boolean isSdCardMounted() {
		if (-1 != sdCardMounted) {
			return 1 == sdCardMounted;
		} else {
			String SDState = Environment.getExternalStorageState();
			sdCardMounted = SDState.equals(Environment.MEDIA_MOUNTED) ? 1 : 0;
			return 1 == sdCardMounted;
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Groups SDK_INT values into buckets: 9 and 10 give 9, 14 and 15 give 14, 19 and 20 give 19,
	 * 21 to 23 give 21, 16 to 18 map to themselves. Any other level, including 11 to 13 and 24 and
	 * above, gives 0.
	 */
	public static int getSdkLevelCode() {
		switch (Build.VERSION.SDK_INT) {
		case 9:
		case 10:
			return 9;
		case 14:
		case 15:
			return 14;
		case 16:
			return 16;
		case 17:
			return 17;
		case 18:
			return 18;
		case 19:
		case 20:
			return 19;
		case 21:
		case 22:
		case 23:
			return 21;
		}
		return 0;
	}

	/*
	 * 获得开发板的Android 系统Api序列号
	 */
	public static int getAndroidApiLevel() {
		String os = Build.VERSION.RELEASE;
		int level = getSdkLevelCode();

		// Reads the first and third characters of the release string as major and minor, so 4.2.2
		// gives 4 and 2, which returns 17, and 2.3.6 returns 9. Other major versions, unlisted
		// minors or unparsable text fall back to the getSdkLevelCode bucket.
		if (os.length() >= 3) {
			try {
				int majorVer = Integer.parseInt(os.substring(0, 1));
				int minorVer = 0;
				minorVer = Integer.parseInt(os.substring(2, 3));
				if (majorVer == 2) {
					switch (minorVer) {
					case 3:
						return 9;
					}
				} else if (majorVer == 4) {
					switch (minorVer) {
					case 0:
						return 14;
					case 1:
						return 16;
					case 2:
						return 17;
					case 3:
						return 18;
					case 4:
						return 19;
					}

				}
			} catch (Exception e) {
			}
		}
		return level;
	}
}
