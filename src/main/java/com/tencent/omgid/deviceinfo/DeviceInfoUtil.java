/*
 * Gathers device and network facts for an Android ID library and supplies the helpers around them:
 * string encryption with Base64 through EncodingUtil, gzip, HTTP response reading, CRC16 checks of
 * stored IDs and error reporting. Device values such as MAC address, Android ID, SIM serial, phone
 * number and screen size are kept in static fields shared by all callers, so the first non-empty
 * or non-zero read is reused for the life of the process. Failures go through reportError, which
 * notifies ApkInstaller.errorListener and logs while logEnabled is set. verifyChecksum feeds
 * verifyId, which reconciles records held by EntityStore.
 */
package com.tencent.omgid.deviceinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.omgid.ApkInstaller;
import com.tencent.omgid.codec.Crc16Util;
import com.tencent.omgid.encoding.EncodingUtil;
import com.tencent.omgid.entity.OmgIdEntity;
import com.tencent.omgid.exception.IllegalParamException;
import com.tencent.omgid.store.EntityStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DeviceInfoUtil {

	/**
	 * Reverses encodeString: Base64-decode, decrypt, then strip tabs and line breaks. Any failure
	 * returns the input unchanged, so plain text passes through as is. Before FROYO no decoding is
	 * attempted, because android.util.Base64 is not available there.
	 */
	public static String decodeString(final String strEn) {
		if (strEn == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return strEn;
		} 
		try {
			byte[] b0 = Base64.decode(strEn.getBytes("utf-8"), Base64.DEFAULT);
			b0 = EncodingUtil.decrypt(b0);
			String s = new String(b0, "utf-8");
			return s.trim().replace("\t", "").replace("\n", "").replace(
					"\r", "");
		} catch (Throwable e) {
			return strEn;
		}
	}
	
	/**
	 * Encrypts the UTF-8 bytes, Base64-encodes them and removes the line breaks that
	 * Base64.DEFAULT inserts, giving a single-line token. On an old SDK or any failure it returns
	 * the input unencoded.
	 */
	public static String encodeString(final String strDe) {
		if (strDe == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return strDe;
		}
		try {
			final byte[] bEn = Base64.encode(EncodingUtil.encrypt(strDe
					.getBytes("utf-8")), Base64.DEFAULT);
			return new String(bEn, "utf-8").trim().replace("\t", "").replace(
					"\n", "").replace("\r", "");
		} catch (Throwable e) {
			return strDe;
		}
	}
	
	public static byte[] gzipCompress(byte []unzipData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        GZIPOutputStream gos = null;
        try{
        	gos = new GZIPOutputStream(baos);
        	gos.write(unzipData);
        }catch(IOException e){
        	e.printStackTrace();
        } finally{
        	// Closing the stream writes the gzip trailer, so the bytes are read only after close;
        	// if the write failed, the result holds whatever reached the buffer.
        	if(gos != null)
        		
				try {
					gos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
        return baos.toByteArray();
	}
	
	/**
	 * Unlike encodeString, this returns raw encrypted bytes with no Base64, and returns null
	 * rather than the input on an old SDK or on failure.
	 */
	public static byte[] encryptToBytes(final String strEn) {
		if (strEn == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return null;
		}
		try {
			byte[] b = strEn.getBytes("utf-8");
			b = EncodingUtil.encrypt(b);
			return b;
		} catch (Throwable e) {
			return null;
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		try {
			// Returns true only when an active network exists and reports itself available; a
			// missing service or any exception yields false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = null;
			if (connectivity != null) {
				net = connectivity.getActiveNetworkInfo();
				if (net != null && net.isAvailable()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 校验id中嵌入的CRC16校验位
	public static boolean verifyChecksum(String token, int type, boolean isLocal){
		// A token of at least 36 chars carries its four CRC16 characters at positions 8, 13, 18
		// and 23, where UUID hyphens would sit. For example,
		// "aaaaaaaaXbbbbYccccZddddWeeeeeeeeeeee" rebuilds uuid
		// "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee" with crc "XYZW", which must equal
		// Crc16Util.compute(uuid). Characters after index 35 are ignored.
		if (token!=null && token.trim().length()>=32 && token.length()>=36){
			StringBuffer sb = new StringBuffer();
			sb.append(token.substring(0,8));
			sb.append("-");
			sb.append(token.substring(9,13));
			sb.append("-");
			sb.append(token.substring(14,18));
			sb.append("-");
			sb.append(token.substring(19,23));
			sb.append("-");
			sb.append(token.substring(24,36));
			String uuid = sb.toString();
			
			sb.delete(0, sb.length());
			
			sb.append(token.substring(8, 9));
			sb.append(token.substring(13, 14));
			sb.append(token.substring(18, 19));
			sb.append(token.substring(23, 24));
			
			String crc16 = sb.toString();
			sb.delete(0, sb.length());
			
			if (crc16.equals(Crc16Util.compute(uuid))){
				return true;
			}
		}
		// Reached for a null token, a short token or a CRC mismatch, so each rejection is reported
		// with code 814.
		reportError(new IllegalParamException(814, (isLocal?"本地":"网络")+(type==0? "OMGID CRC16异常":"OMGBIZID CRC16异常")+"  id="+token));
		return false;
	}
	
	public static int verifyId(Context context, int type){
		// Return codes by case. With entityFal present and a bad checksum: entity null gives 8,
		// invalid entity clears the store (5), valid entity is stored (2). With a good checksum:
		// entity null gives 7, invalid entity gives 4, valid entity with a different id gives 1;
		// in each of these entityFal is stored. With entityFal absent: entity null gives 9,
		// invalid clears (6), valid is stored (3). A matching valid pair gives 0.
		OmgIdEntity.OmgIdRecord entity = EntityStore.from(context).get(type);
		OmgIdEntity.OmgIdRecord entityFal = EntityStore.from(context).get(type);

		if (entityFal!=null){
			if (!verifyChecksum(entityFal.getId(), type, true)){
				if (entity == null){
					return 8;
				} else {
					if (!entity.isValid()){
						EntityStore.from(context).clear();
						reportError(new IllegalParamException(804, (type==0?"OMGID校验失败":"业务ID校验失败")));
						return 5;
					} else if (entity.isValid()){
						EntityStore.from(context).put(entity);
						return 2;
					}
				}
				return 0;
			}
			if (entity == null){
				EntityStore.from(context).put(entityFal);
				return 7;
			} else {
				if (!entity.isValid()) {
					EntityStore.from(context).put(entityFal);
					return 4;
				} else if (entity.isValid() && !entityFal.id.equals(entity.id)){
					EntityStore.from(context).put(entityFal);
					return 1;
				}
			}
		} else {
			if (entity == null){
				return 9;
			} else {
				if (!entity.isValid()){
					EntityStore.from(context).clear();
					reportError(new IllegalParamException(804, type==0?"OMGID校验失败":"业务ID校验失败"));
					return 6;
				} else if (entity.isValid()){
					EntityStore.from(context).put(entity);
					return 3;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Shared switch for reportError, logInfo and logWarning; it does not stop listener
	 * notification in reportError.
	 */
	static boolean logEnabled = true;

	/**
	 * Null errors are ignored. The listener is called before logging, and the error code is used
	 * as the log message.
	 */
	public static void reportError(IllegalParamException ee) {
		if (ApkInstaller.errorListener != null && ee != null) {
			ApkInstaller.errorListener.onError(ee);
		}
		if (logEnabled && ee != null) {
			Log.e("OMGID", String.valueOf(ee.getErrorCode()), ee);
		}
	}

	public static void logInfo(String info) {
		if (logEnabled) {
			Log.i("OMGID", info);
		}
	}

	public static void logWarning(String info, Throwable e) {
		if (logEnabled) {
			Log.w("OMGID", e);
		}
	}

	public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
		// Reads ActivityManager.MemoryInfo.availMem, which is in bytes.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	// 得到当前连接网络的名称
	public static String getNetworkType(final Context context) {
		// Returns "WIFI" for Wi-Fi. For mobile it returns the network's extra info (for example an
		// APN name), or "MOBILE" when there is none. For other types it returns the extra info or
		// the type name. It returns null without both permissions, without a connected network, or
		// on error.
		String linkedWay = null;
		try {
			if (hasPermission(context, "android.permission.INTERNET")
					&& hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
				final ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					final String type = networkInfo.getTypeName();
					final String subType = networkInfo.getExtraInfo();
					if (type != null) {
						if (type.equalsIgnoreCase("WIFI")) {
							linkedWay = "WIFI";
						} else if (type.equalsIgnoreCase("MOBILE")) {
							if (subType == null) {
								linkedWay = "MOBILE";
							} else {
								linkedWay = subType;
							}
						} else {
							if (subType == null) {
								linkedWay = type;
							} else {
								linkedWay = subType;

							}
						}
					}
				}
			} else {
				DeviceInfoUtil
						.logInfo("can not get the permission of android.permission.ACCESS_WIFI_STATE");
			}
		} catch (Throwable e) {
			DeviceInfoUtil.logWarning("getLinkedWay", e);
		}
		return linkedWay;
	}

	public static int getScreenWidth(final Context context) {
		if (context == null)
			return 0;
		// FIXME 横竖屏切换
		if (screenWidth != 0)
			return screenWidth;
		// Zero doubles as "not yet read", so a failed or zero read is retried on the next call,
		// while a non-zero width is reused even after rotation.
		try {
			final DisplayMetrics dm = context.getResources()
					.getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} catch (Throwable e) {
			screenWidth = 0;
		}
		return screenWidth;
	}

	public static int getScreenHeight(final Context context) {
		if (context == null)
			return 0;
		// FIXME 横竖屏切换
		if (screenHeight != 0)
			return screenHeight;
		// Same caching rule as getScreenWidth, using the static screenHeight.
		try {
			final DisplayMetrics dm = context.getResources()
					.getDisplayMetrics();
			screenHeight = dm.heightPixels;
		} catch (Throwable e) {
			screenHeight = 0;
		}
		return screenHeight;
	}

	public static String getScreenSize(final Context context) {
		if (context == null)
			return "";
		// Produces "width*height", for example "1080*1920", and "0*0" when metrics cannot be read.
		return getScreenWidth(context) + "*" + getScreenHeight(context);
	}

	static public String mapToString() {
		// Renders ApkInstaller.cachedProperties as "{k:v,...}"; for example, entries a=1 and b=2
		// give "{a:1,b:2}". The trailing comma is cut off. A null or empty map gives "", because
		// then no comma was appended.
		final StringBuffer sb = new StringBuffer();
		if (ApkInstaller.cachedProperties != null) {
			sb.append("{");
			for (Map.Entry<Object, Object> entry : ApkInstaller.cachedProperties
					.entrySet()) {
				sb.append(entry.getKey());
				sb.append(":");
				sb.append(entry.getValue());
				sb.append(",");
			}
			if (sb.toString().contains(",")) {
				return sb.substring(0, sb.length() - 1)
						+ "}";
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	static public void putLong(final JSONObject map, final String key,
			final long value) throws JSONException {
		map.put(key, value);
	}

	static public void putInt(final JSONObject map, final String key,
			final int value) throws JSONException {
		map.put(key, value);
	}

	static public void putString(final JSONObject map, final String key,
			final String value) throws JSONException {
		// Null or blank values are skipped, so the key is left out of the JSON rather than stored
		// empty.
		if (isNotEmpty(value)) {
			map.put(key, value);
		}
	}

	static public boolean isNotEmpty(final String s) {
		if (s == null || s.trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	static public boolean isAndroidMOrLater() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	static public String getMacAddress(final Context context) {
		String macAddress = "";
		// From Android M on, the address is read from the Wi-Fi network interface instead of
		// WifiManager. Each byte is masked to unsigned and padded to two hex digits, joined with
		// colons and upper-cased; for example, bytes 0x0a and 0xff give "0A:FF". If the interface
		// is missing or anything throws, "" is returned.
		if (DeviceInfoUtil.isAndroidMOrLater()) {
			final String wifiInterfaceName = getWifiInterfaceName();
			try {
				final NetworkInterface networkInterface = NetworkInterface
						.getByName(wifiInterfaceName);
				final byte[] address = networkInterface.getHardwareAddress();
				final StringBuffer hexString = new StringBuffer();
				for (int i = 0, j = address.length; i < j; i++) {
					final String Hex = Integer.toHexString(address[i] & 0xFF);
					if (Hex.length() == 1) {
						hexString.append(0).append(Hex);
					} else {
						hexString.append(Hex);
					}

					if (i != j - 1) {
						hexString.append(":");
					}
				}
				macAddress = hexString.toString().toUpperCase();
			} catch (Throwable ignored) {
			}
		} else {
			macAddress = getWifiMacAddress(context);
		}
		return macAddress;
	}

	/**
	 * Process-wide caches filled by the getters below. An empty cached value counts as unset, so a
	 * missing value is queried again on each call.
	 */
	private static String phoneNumber;
	private static String simSerialNumber;
	private static String androidId;
	private static String wifiMacAddress;
	private static String defaultValue = "";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * SystemProperties.get(String, String), looked up by reflection once and reused by
	 * getWifiInterfaceName.
	 */
	private static Method systemPropertiesGetMethod;

	public static String getWifiMacAddress(final Context context) {
		String ret = defaultValue;
		// A non-empty cached address returns immediately; no permission or no context returns "".
		if (!TextUtils.isEmpty(wifiMacAddress)) {
			ret = wifiMacAddress;
			return ret;
		}
		if (context != null) {
			try {
				if (!hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
					return defaultValue;
				} else {
					final WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						final WifiInfo wifiInfo = wifiManager
								.getConnectionInfo();
						if (wifiInfo != null) {
							wifiMacAddress = wifiInfo.getMacAddress();
							if (wifiMacAddress == null) {
								wifiMacAddress = defaultValue;
							}
							ret = wifiMacAddress;
						}
					}
				}

			} catch (Throwable ignored) {
				DeviceInfoUtil
						.logInfo("Could not get permission of android.permission.ACCESS_WIFI_STATE");
			}

		}
		return ret;
	}

	public static String getAndroidId(final Context context) {
		// Cached once non-empty; a null context or a failed lookup returns "", and the lookup is
		// retried on later calls.
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		if (context == null) {
			return defaultValue;
		}
		try {
			androidId = Settings.System.getString(context
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				androidId = defaultValue;
			}
		} catch (Throwable e) {
			androidId = defaultValue;
		}
		return androidId;
	}

	public static String getSimSerialNumber(final Context context) {
		// Needs READ_PHONE_STATE; a null SIM serial is stored as "", so it is fetched again next
		// time.
		if (!TextUtils.isEmpty(simSerialNumber)) {
			return simSerialNumber;
		}
		if (context != null) {
			try {
				if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
					logInfo("Could not get permission of android.permission.READ_PHONE_STATE");
					return defaultValue;
				} else {
					final TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null) {
						simSerialNumber = telephonyManager
								.getSimSerialNumber();
						if (simSerialNumber == null) {
							simSerialNumber = defaultValue;
						}
						return simSerialNumber;
					}
				}
			} catch (Throwable ignored) {
				logWarning("getSimNumber", ignored);

			}
		}
		return defaultValue;
	}

	public static String getImei(final Context context) {
		// Not cached, so the device ID is read on every call. A null context makes hasPermission
		// fail and report 813, and then "" is returned.
		try {
			if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				final TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				final String imei = telephonyManager.getDeviceId();
				if (imei != null) {
					return imei;
				}
			} else {
				logInfo("Could not get permission of android.permission.READ_PHONE_STATE");
			}
		} catch (Throwable ignored) {
			logWarning("getImei", ignored);
		}
		return defaultValue;
	}

	public static String getPhoneNumber(final Context context) {
		// Same caching and permission rules as getSimSerialNumber, applied to the line-1 number.
		if (!TextUtils.isEmpty(phoneNumber)) {
			return phoneNumber;
		}
		if (context != null) {
			try {
				if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
					logInfo("Could not get permission of android.permission.READ_PHONE_STATE");
					return defaultValue;
				} else {
					final TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null) {
						phoneNumber = telephonyManager.getLine1Number();
						if (phoneNumber == null) {
							phoneNumber = defaultValue;
						}
						return phoneNumber;
					}
				}
			} catch (Throwable ignored) {
				logWarning("getPhoneNumber", ignored);

			}
		}
		return defaultValue;
	}

	private static String getWifiInterfaceName() {
		// Falls back to "wlan0" both when the "wifi.interface" property is unset and when the
		// reflective call fails.
		String wifiInterface = "wlan0";
		try {
			if (systemPropertiesGetMethod == null) {
				systemPropertiesGetMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
			}
			wifiInterface = (String) systemPropertiesGetMethod.invoke(null, "wifi.interface", "wlan0");
		} catch (Throwable ignored) {
		}
		return wifiInterface;
	}

	/**
	 * Checks the permission for the calling app's own package. A null context or any exception is
	 * reported as 813 and treated as not granted.
	 */
	public static boolean hasPermission(final Context context, final String permission) {
		try {
			final PackageManager packageManager = context.getPackageManager();
			int permissionCheck = packageManager.checkPermission(permission, context.getPackageName());
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			reportError(new IllegalParamException(813, e.getMessage()));
		}
		return false;
	}

	public static String readResponse(HttpURLConnection conn, String encoding) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A null connection gives "" instead of null.
		if (conn == null) {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					DeviceInfoUtil.logInfo(e.toString());
				}
			}
			return "";
		}
		String resContent = null;
		byte[] buf1 = new byte[2048];
		InputStream inputstream = null;
		try {
			String contentEncoding = null;
			if (conn.getContentEncoding() != null) {
				contentEncoding = conn.getContentEncoding();
			}

			// A gzip Content-Encoding wraps the stream so the body is inflated before being read
			// in 2048-byte chunks.
			if (contentEncoding != null
					&& "gzip".equalsIgnoreCase(contentEncoding)) {
				inputstream = new GZIPInputStream(conn.getInputStream());
			}

			if (inputstream == null) {
				inputstream = conn.getInputStream();
			}

			if (inputstream != null) {
				for (int len; (len = inputstream.read(buf1)) != -1;) {
					bos.write(buf1, 0, len);
				}
				bos.flush();
				// Bytes are decoded with the given encoding, or the platform default charset when none is given.
				resContent = encoding == null ? new String(bos.toByteArray())
						: new String(bos.toByteArray(), encoding);
			}
		} catch (Exception e) {
			// Every failure, including an unsupported encoding name, is rethrown as
			// IllegalParamException 800; since the method declares no checked exception, callers
			// get it unchecked. The finally block still closes both streams.
			throw new IllegalParamException(800, e.getMessage());
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					DeviceInfoUtil.logInfo(e.toString());
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					DeviceInfoUtil.logInfo(e.toString());
				}
			}
		}

		return resContent;
	}

	public static String getRomMemory() {
		try {
			// Reports free and total space of the data partition as "available/total" in megabytes
			// of 10^6 bytes, computed in long. For example, blockSize 4096 with 1,000,000 total
			// and 250,000 free blocks gives "1024/4096". Any error returns "".
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			long totalMemory = totalBlocks * blockSize / 1000000l;
			long availableMemory = availableBlocks * blockSize / 1000000l;

			return String.valueOf(availableMemory) + "/"
					+ String.valueOf(totalMemory);
		} catch (Throwable e) {
			logWarning("getRomMemroy", e);
		}
		return "";
	}

	// 读取CPU核数及型号名称
	@SuppressWarnings("resource")
	public static String getCpuInfo() {
		// Counts "model name" lines in /proc/cpuinfo as cores and takes the first non-empty name.
		// For example, "model name\t: ARMv7 Processor rev 1" splits on ":" into two parts and
		// gives na "ARMv7 Processor rev 1" after the first space is removed; a line with a second
		// colon is skipped for the name. The output looks like {"n":4,"na":"..."}, and is "{}"
		// when the file is missing or reading fails before the count is stored.
		JSONObject cpuInfo = new JSONObject();
		File file = new File("/proc/cpuinfo");
		if (file.exists()) {
			int cores = 0;
			String na = null;
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(file));
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					if (line.startsWith("model name")) {
						cores++;
						if (na == null || na.length() == 0) {
							String[] parts = line.split(":");
							if (parts.length == 2 && parts[1].trim().length() > 0) {
								na = parts[1].replaceFirst(" ", "");
							}
						}
					}
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}

				cpuInfo.put("n", cores);
				if (na != null && na.length() > 0) {
					cpuInfo.put("na", na);
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		}
		return cpuInfo.toString();
	}

}
