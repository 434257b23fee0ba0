/*
 * Chooses and reaches the native proxy cores that handle video downloads. A static initialiser
 * loads the non-P2P and P2P libraries through ModuleUpdateLib and keeps each usable only if its
 * core reports a version whose last dot-separated number meets a minimum; getCore(int) then
 * fetches that core by reflection from the library's DownloadFacade.instance method.
 * applyServerConfig reads server and local JSON to set the ckey version, P2P flags and video
 * lists, and may rewrite the stored download config. The current mode, held as static state, picks
 * the core used for version and CDN queries.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.moduleupdate.ModuleUpdateLib;
import com.tencent.qqlive.mediaplayer.config.PlayerPrefs;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacadeFactory {
	public static boolean ckeyLoaded = false;

	// 下载方式 1: P2P, 2: 非P2P, 3: 无代理
	static private int currentType = 2;
	static private int preferP2p = 0;

	static private int localMode = 1;
	static private int force_none_p2p = 0;
	static private int use_new_p2p = 0;

	static private int ckeyVersion = 0;

	static private ProxyCore instance = null;

	/**
	 * Compared against the last dot-separated component of each core's getVersion string.
	 */
	static private int minNonP2pVersion = 28;
	static private int minP2pVersion = 110;
	static private ArrayList<String> p2pVideoIds = new ArrayList<String>();
	static private ArrayList<String> p2pCids = new ArrayList<String>();

	/**
	 * Written only in the static initialiser; getCore(int) returns null for a type whose flag is
	 * false.
	 */
	static private boolean nonP2pAvailable = false;
	static private boolean p2pAvailable = false;

	static{
		// Loading the library is not enough: the core must also be reachable and report a version
		// of at least minNonP2pVersion, so "1.0.30" gives 30 and passes while "1.0.27" fails. Any
		// throwable, including a failed load, marks it unavailable.
		try{
			ModuleUpdateLib.getInstance();
			nonP2pAvailable = ModuleUpdateLib.loadLibrary("nonp2p","libnonp2pproxy.so");
			if (nonP2pAvailable && getCore(2) != null) {
				int ver = parseVersionNumber(getCore(2).getVersion());
				nonP2pAvailable = false;
				if (ver >= minNonP2pVersion) {
					nonP2pAvailable = true;
				}
			}
		}catch(Throwable e){
			nonP2pAvailable = false;
		}
		try{
			ModuleUpdateLib.getInstance();
			p2pAvailable = ModuleUpdateLib.loadLibrary("p2p", "libp2pproxy.so");
			if (p2pAvailable && getCore(1) != null) {
				int ver = parseVersionNumber(getCore(1).getVersion());
				p2pAvailable = false;
				if (ver >= minP2pVersion) {
					p2pAvailable = true;
				}
			}
		}catch(Throwable e){
			p2pAvailable = false;
		}
	}

	/**
	 * Returns the last dot-separated component as an int, so "2.1.115" gives 115; null or blank
	 * gives 0, and a non-numeric last part throws NumberFormatException to the caller.
	 */
	static private int parseVersionNumber(String version) {
		if (version == null || version.trim().length() == 0) {
			return 0;
		}
		String[] parsedString = version.split("[.]");
		if (parsedString != null && parsedString.length > 0) {
			int length = parsedString.length;
			return Integer.parseInt(parsedString[(length - 1)]);
		}
		return 0;
	}

	/**
	 * Type 1 maps to the P2P core and 2 to the non-P2P core, each only when its library passed the
	 * static checks; any other type, an unavailable library or a reflection failure gives null, so
	 * callers must null-check.
	 */
	synchronized public static ProxyCore getCore(int downloadType) {
		switch (downloadType) {
		case 1:
			if (p2pAvailable) {
				try {
					Class<?> p2pClass = Class.forName("com.tencent.p2pproxy.DownloadFacade");
					java.lang.reflect.Method method = p2pClass.getMethod("instance");
					return (ProxyCore) method.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			break;
		case 2:
			if (nonP2pAvailable) {
				try {
					Class<?> p2pClass = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
					java.lang.reflect.Method method = p2pClass.getMethod("instance");
					return (ProxyCore) method.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * The arguments are not consulted: with P2P available the mode becomes 1 and the P2P core is
	 * returned, otherwise the mode becomes 3, which getCore has no case for, so null is returned.
	 */
	synchronized static public ProxyCore selectCore(String downloadUrl, String fileSaveName, String videoId) {
		if (p2pAvailable) {
			currentType = 1;
			return getCore(1);
		}
		currentType = 3;
		return getCore(3);
	}

	/**
	 * Keys take the form vid.format, so "abc" and "hd" give "abc.hd"; a null or empty part is
	 * logged and yields an empty string.
	 */
	static public String buildVidFormatKey(String videoId, String formatId) {
		String vidFormatKey = "";
		if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(formatId)) {
			Logger.log("FacadeFactory.java", 377, Logger.LEVEL_ERROR,"FacadeFactory.java",String.format("vid = %s, format = %s", videoId,formatId));
			return vidFormatKey;
		}
		vidFormatKey = videoId + "." + formatId;
		return vidFormatKey;
	}

	/**
	 * A null majorStr returns after logging and leaves every field unchanged. A JSONException is
	 * logged and stops processing, which can leave fields partly updated.
	 */
	synchronized static public void applyServerConfig(String majorStr, String localstring, Context ctx) {
		if (localstring == null) {
			Logger.log(null, 54, Logger.LEVEL_INFO,"FacadeFactory.java","QQLiveDownloader getInstance------m下发配置");
		} else {
			Logger.log(null, 57, Logger.LEVEL_INFO,"FacadeFactory.java","QQLiveDownloader getInstance------本体存储");
		}	
		Logger.log(null, 61, Logger.LEVEL_INFO,"FacadeFactory.java","QQLiveDownloader getInstance------serverConfig" + majorStr);
		if (majorStr == null) {
			return;
		}
		// Reset before parsing, so a config without httpproxy_config leaves the preference at 0
		// and the video-id list empty.
		preferP2p = 0;
		p2pVideoIds.clear();
		try {
			JSONObject serverConfig = new JSONObject(majorStr);
			JSONObject httpProxyConfig = serverConfig.optJSONObject("httpproxy_config");
			JSONObject localConfig = null;

			if(localstring != null)
				localConfig = new JSONObject(localstring);

			if (httpProxyConfig != null) {
				ckeyVersion = httpProxyConfig.optInt("ckey_version");
				preferP2p = httpProxyConfig.optInt("prefer_p2p");
				// When a local string is given, its flags replace the server's.
				if(localstring != null){
					force_none_p2p = localConfig.optInt("force_none_p2p");
					use_new_p2p = localConfig.optInt("use_new_p2p");
					Logger.log("FacadeFactory.java", 102, Logger.LEVEL_INFO,"FacadeFactory.java","无法服务器下发配置，获取本地配置：forceNoneP2P="+ force_none_p2p + ",useNewP2P=" + use_new_p2p);
				}
				else{
					force_none_p2p = httpProxyConfig.optInt("force_none_p2p");
					use_new_p2p = httpProxyConfig.optInt("use_new_p2p");
					Logger.log("FacadeFactory.java", 107, Logger.LEVEL_INFO,"FacadeFactory.java","获取服务器下发配置：forceNoneP2P=" + force_none_p2p + ",useNewP2P=" + use_new_p2p);
				}
				String localStr = null;
				if(ctx != null)
				{
					localStr = PlayerPrefs.getDownloadConfig(ctx);
				}
				// Compares the stored download config with the new flags to set localMode, may set
				// one stored flag to 1, then writes it back. Example: stored use_new_p2p=1 with
				// incoming force_none_p2p=1 sets localMode to 0 and stores force_none_p2p=1.
				// Unmatched combinations leave localMode as it was but still rewrite the stored
				// config.
				if (ctx != null && localStr != null) {
					JSONObject localdata = new JSONObject(localStr);
					int forceNoneP2p = localdata.optInt("force_none_p2p");
					int useNewP2p = localdata.optInt("use_new_p2p");
					Logger.log("FacadeFactory.java", 116, Logger.LEVEL_INFO,"FacadeFactory.java","获取本地配置进行比较：force="+forceNoneP2p+",useNew="+useNewP2p);
					if (forceNoneP2p == 1)
					{
						localMode = 0;
					}
					else if ((useNewP2p == 1 && force_none_p2p == 0 && use_new_p2p == 0) ||
							(useNewP2p == 1 && force_none_p2p == 0 && use_new_p2p == 1))
						localMode = 1;
					else {
						if (useNewP2p  == 1 && force_none_p2p == 1) {
							localMode = 0;
							localdata.remove("force_none_p2p");
							localdata.put("force_none_p2p", 1);
						} else if (useNewP2p  == 0 && force_none_p2p == 1) {
							localMode = 0;
							localdata.remove("force_none_p2p");
							localdata.put("force_none_p2p", 1);
						}
						else if (useNewP2p  == 0 && force_none_p2p == 0 && use_new_p2p == 1)
						{
							localMode = 1;
							localdata.remove("use_new_p2p");
							localdata.put("use_new_p2p", 1);
						}
					}
					Logger.log("FacadeFactory.java", 151, Logger.LEVEL_INFO,"FacadeFactory.java","变更后的配置信息："+localdata.toString());
					PlayerPrefs.setDownloadConfig(ctx, localdata.toString());
				}
				// Entries are read with optString, so missing entries become empty strings.
				JSONArray p2pVideos = httpProxyConfig.optJSONArray("p2p_videos");
				if (p2pVideos != null) {
					for (int i = 0; i < p2pVideos.length(); i++) {
						String videoId = p2pVideos.optString(i);
						p2pVideoIds.add(videoId);
					}
				}
				JSONArray p2pCidsArray = httpProxyConfig.optJSONArray("p2p_cids");
				if (p2pCidsArray != null) {
					for (int i = 0; i < p2pCidsArray.length(); i++) {
						String cid = p2pCidsArray.optString(i);
						p2pCids.add(cid);
					}
				}
			}
		} catch (JSONException e) {
			Logger.log(null, 0, Logger.LEVEL_ERROR,"FacadeFactory.java",e.getMessage());
		}
	}

	static public boolean isP2pAvailable() {
		return p2pAvailable;
	}

	synchronized static public void setDownloadMode(int type) {
		currentType = type;
	}

	synchronized static public boolean isP2pMode() {
		return 1 == currentType;
	}

	synchronized static public int getDownloadMode() {
		return currentType;
	}

	/**
	 * Uses the core matching currentType; in mode 3 or with an unavailable library this returns an
	 * empty string.
	 */
	synchronized static public String getCurrentVersion() {
		String version = "";
		if (getCore(currentType) != null) {
			version = getCore(currentType).getVersion();
		}
		return version;
	}

	synchronized static public String getP2pVersion() {
		String version = "";
		if (getCore(1) != null) {
			version = getCore(1).getVersion();
		}
		return version;
	}

	/**
	 * Unlike getCore(int), this lazily creates one ApkInstaller on the first call and returns that
	 * same object afterwards; the adapter constructors take their core from here.
	 */
	synchronized static public ProxyCore getCore(){
		if(instance == null){
			instance = new ApkInstaller();
		}
		return instance;
	}
	
	static public int getCkeyVersion(){
		return ckeyVersion;
	}

	synchronized static public String getCurrentCdnUrl() {
		String cdnUrl = "";
		if (getCore(currentType) != null) {
			cdnUrl = getCore(currentType).getCurrentPlayCDNURL();
		}
		return cdnUrl;
	} 

	public static boolean isAnyP2pAvailable() {
		return p2pAvailable || nonP2pAvailable;
	}

}
