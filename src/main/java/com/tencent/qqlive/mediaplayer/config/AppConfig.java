/*
 * Holds process-wide SDK settings in static fields and builds the query URLs for fetching player
 * and format configuration. init must run first with a non-null context: it stores the application
 * context and package name, which getGuid and both URL builders pass to SystemInfo, then queues
 * ConfigRefreshTask on MainThreadPoster.executor to fill in the guid. Setters treat empty input in
 * different ways: some ignore it, some store an empty string, and some store the value as given.
 * The builders collect these fields and device details, encode each pair as UTF-8 and join the
 * pairs with '&'.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppConfig
{
	private static Context appContext; // APP的ApplicationContext
	private static int mode;
	/**
	 * Stays empty until it is set or derived: setGuid overwrites a non-empty value only when
	 * forced, and getGuid falls back to the Android id while it is still empty.
	 */
	private static String guid = ""; // 用户的guid，为空时由SDK自行获取
	private static String serverUrl = "";
	private static short sdkBuild = 1863;
	private static int mediaType;
	private static String userId = "";
	private static String appVersion = "";
	private static String packageName = ""; // APP的pname
	private static String platform = "";
	private static String extraInfo = "";
	private static Map<String, String> extraParams;
	private static String cdnUrl = "";
	private static int timeoutMs = 3000;
	private static int retryCount = 0;

	public static Context getContext()
	{
		return appContext;
	}

	public static void setMode(int mode)
	{
		AppConfig.mode = mode;
	}

	/**
	 * Synchronized so that concurrent init calls do not interleave their writes; a null context
	 * leaves every field untouched and queues no refresh task.
	 */
	public synchronized static void init(Context context, String serverUrl)
	{
		if (context == null)
		{
			Logger.log("SdkConfigHelper.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "context is null");
			return;
		}

		appContext = context.getApplicationContext();
		packageName = context.getPackageName();

		if (TextUtils.isEmpty(serverUrl))
		{
			AppConfig.serverUrl = "";
		}
		else
		{
			AppConfig.serverUrl = serverUrl;
		}

		MainThreadPoster.executor.execute(new ConfigRefreshTask());
	}

	/**
	 * Unlike init, a null or empty url is ignored here, so the previous url stays.
	 */
	public static void setServerUrl(String serverUrl)
	{
		if (!TextUtils.isEmpty(serverUrl))
		{
			AppConfig.serverUrl = serverUrl;
		}
	}

	public static void setGuid(String guid, boolean forceUpdate)
	{
		// Example: with "abc" stored, setGuid("xyz", false) changes nothing, while setGuid("xyz",
		// true) stores "xyz"; an empty new guid is never stored, even when forced.
		if (forceUpdate || AppConfig.guid == null || TextUtils.isEmpty(AppConfig.guid))
		{
			if (TextUtils.isEmpty(guid))
			{
				return;
			}
			AppConfig.guid = guid;
		}
	}

	/**
	 * Stores the caller's map reference itself, so later changes made by the caller are seen
	 * through getExtraParams.
	 */
	public static void setExtraParams(Map<String, String> extraParams)
	{
		AppConfig.extraParams = extraParams;
	}

	public static String getServerUrl()
	{
		return serverUrl;
	}

	public static void setMediaType(int mediaType)
	{
		AppConfig.mediaType = mediaType;
	}

	public static void setUserId(String userId)
	{
		if (TextUtils.isEmpty(userId))
		{
			AppConfig.userId = "";
		}
		else
		{
			AppConfig.userId = userId;
		}
	}

	/**
	 * While guid is empty, each call asks SystemInfo for the Android id and stores it; this needs
	 * appContext from init.
	 */
	public static String getGuid()
	{
		if (!TextUtils.isEmpty(guid))
		{
			return guid;
		}

		guid = SystemInfo.getAndroidId(appContext);
		return guid;
	}

	public static void setExtraInfo(String extraInfo)
	{
		// Null or empty input is ignored and the old value stays; longer input is cut to its first
		// 1024 characters, so a 1500-character string keeps indices 0 to 1023.
		if (TextUtils.isEmpty(extraInfo))
		{
			return;
		}

		// 透明通道最多保留1024个字符
		if (extraInfo.length() > 1024)
		{
			try
			{
				extraInfo = extraInfo.substring(0, 1024);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		AppConfig.extraInfo = extraInfo;
	}

	public static String getPackageName()
	{
		return packageName;
	}

	public static void setCdnUrl(String cdnUrl)
	{
		AppConfig.cdnUrl = cdnUrl;
	}

	public static int getTimeoutMs()
	{
		return timeoutMs;
	}

	public static void setAppVersion(String appVersion)
	{
		AppConfig.appVersion = appVersion;
	}

	public static int getRetryCount()
	{
		return retryCount;
	}

	public static void setPlatform(String platform)
	{
		AppConfig.platform = platform;
	}

	public static int getMode()
	{
		return mode;
	}

	public static int getMediaType()
	{
		return mediaType;
	}

	public static String getUserId()
	{
		return userId;
	}

	public static String getExtraInfo()
	{
		return extraInfo;
	}

	/**
	 * Null and empty both come back as "", so callers always get a non-null string, even though
	 * setCdnUrl stores whatever it is given.
	 */
	public static String getCdnUrl()
	{
		if (TextUtils.isEmpty(cdnUrl))
		{
			return "";
		}
		else
		{
			return cdnUrl;
		}
	}

	public static Map<String, String> getExtraParams()
	{
		return extraParams;
	}

	/**
	 * Each builder returns a base host URL, then '?', then the encoded pairs; because a HashMap
	 * holds the pairs, their order in the query is not fixed.
	 */
	public static class UrlBuilder
	{
		// 生成获取播放器配置的地址
		public static String buildPlayerConfigUrl()
		{
			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("cmd", "50");
			params.put("playerver", PlayerInfo.getPlayerVersion());
			params.put("player_channel_id", PlayerInfo.getPlayerChannelId());
			params.put("os", String.valueOf(2));
			params.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
			params.put("device_id", SystemInfo.getDeviceId(AppConfig.getContext()));
			params.put("device_type", android.os.Build.MODEL);
			params.put("qqlog", AppConfig.getServerUrl());
			params.put("appver", SystemInfo.getAppVersionName(AppConfig.getContext()));
			params.put("market_id", SystemInfo.getChannelId(AppConfig.getContext()) + "");
			params.put("install_time", SystemInfo.getApkModifiedTime(AppConfig.getContext()) + "");
			params.put("guid", SystemInfo.getAndroidId(AppConfig.getContext()));
			params.put("selfguid", AppConfig.getGuid());
			params.put("sysver", android.os.Build.VERSION.RELEASE);
			params.put("device", android.os.Build.MODEL);
			params.put("lang", Locale.getDefault().getLanguage());
			params.put("platform", "2");
			params.put("randnum", String.valueOf(Math.random()));

			String result = HostConfig.adConfigUrl + "?";
			StringBuilder sb = new StringBuilder();
			for (Object key : params.keySet())
			{
				if (sb.length() != 0)
				{
					sb.append('&');
				}
				Object value = params.get(key);
				// A null value is sent as an empty parameter, for example "device_id=", not as the
				// text "null".
				if (value == null)
				{
					value = "";
				}
				try
				{
					sb.append(URLEncoder.encode(key.toString(), "UTF-8"));
					sb.append('=');
					sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
				catch (java.io.UnsupportedEncodingException uee)
				{
					Logger.log("SdkConfigHelper.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[makeGetPlayerConfigUrl] " + uee.toString());
				}
			}

			return result + sb.toString();
		}

		// 生成获取android格式配置的地址
		public static String buildFormatUrl()
		{
			// 获取GUID
			AppConfig.setGuid(SystemInfo.getGuid(AppConfig.getContext()), false);

			// The setGuid call above passes forceUpdate false, so SystemInfo.getGuid fills the
			// guid only when none is stored yet, before it is read into the "guid" parameter.
			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("appver", PlayerInfo.getPlayerVersion());
			params.put("platform", "aphone");
			params.put("cmd", "get_android_fomat");
			params.put("uin", AppConfig.getServerUrl());
			params.put("model", android.os.Build.MODEL);
			params.put("sysver", android.os.Build.VERSION.RELEASE);
			params.put("osver", android.os.Build.VERSION.RELEASE);
			params.put("otype", "json");
			params.put("width", Integer.toString(SystemInfo.getScreenWidth(AppConfig.getContext())));
			params.put("height", Integer.toString(SystemInfo.getScreenHeight(AppConfig.getContext())));
			params.put("guid", AppConfig.getGuid());
			params.put("qqlog", AppConfig.getServerUrl());
			params.put("install_time", SystemInfo.getApkModifiedTime(AppConfig.getContext()) + "");
			params.put("market_id", String.valueOf(SystemInfo.getChannelId(AppConfig.getContext())));
			params.put("network_type", Integer.toString(SystemInfo.getNetworkCarrierType(AppConfig.getContext())));
			params.put("device_id", SystemInfo.getAndroidId(AppConfig.getContext()));
			params.put("imei", SystemInfo.getDeviceId(AppConfig.getContext()));
			params.put("imsi", SystemInfo.getSubscriberId(AppConfig.getContext()));
			params.put("mac", SystemInfo.getMacAddress(AppConfig.getContext()));
			// Below, cpufreq is readCpuFreq divided by 1000 in long arithmetic, so 1800000 becomes
			// "1800" and any remainder is dropped.
			params.put("numofcpucore", String.valueOf(SystemInfo.getCpuCoreCount()));
			// 获取cpufreq
			params.put("cpufreq", String.valueOf(SystemInfo.readCpuFreq() / 1000L));
			// 获取cpuarch
			params.put("cpuarch", String.valueOf(SystemInfo.getCpuType()));
			params.put("player_channel_id", PlayerInfo.getPlayerChannelId());
			params.put("cpuname", SystemInfo.getCpuName());
			params.put("randnum", String.valueOf(Math.random()));
			// native_version is added only when the proxy info store exists and reports P2P as
			// available; if getCurrentVersion throws anything, the pair is left out.
			if ((ProxyRegistry.getInfoStore() != null) && ProxyRegistry.getInfoStore().isP2pAvailable())
			{
				try
				{
					params.put("native_version", ProxyRegistry.getInfoStore().getCurrentVersion());
				}
				catch (Throwable e)
				{
					Logger.log("SdkConfigHelper.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", e.toString());
				}
			}

			String result = HostConfig.sdkConfigUrl + "?";
			StringBuilder sb = new StringBuilder();
			for (Object key : params.keySet())
			{
				if (sb.length() != 0)
				{
					sb.append('&');
				}
				Object value = params.get(key);
				if (value == null)
				{
					value = "";
				}
				try
				{
					sb.append(URLEncoder.encode(key.toString(), "UTF-8"));
					sb.append('=');
					sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
				catch (java.io.UnsupportedEncodingException uee)
				{
					Logger.log("SdkConfigHelper.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[makeGetPlayerConfigUrl] " + uee.toString());
				}
			}

			return result + sb.toString();
		}
	};
};
