/*
 * Prepares the download core once per process. setup stores a context and channel, then init2
 * resolves a context, picks cache and storage directories, loads the saved proxy and download
 * configs from PlayerPrefs, and applies them through FacadeFactory. It then gives the core a
 * Looper from a dedicated HandlerThread and calls initChannelInfo. initChannelInfo gathers device,
 * app and network values, optionally merges the auth config's httpproxy_config into the saved one,
 * and calls the core's init and then setUserData. applyHttpProxyConfig saves a new proxy section
 * and forwards it to the info store.
 */
package com.tencent.httpproxy.b;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.moduleupdate.ModuleUpdateLib;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerPrefs;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageState;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInitializer {
    /**
     * Fallback context that init2 uses only when context is still null after
     * AppConfig.getContext().
     */
    private static Context appContext = null;
    /**
     * Set only at the end of a complete init2 run; while it is false, each init2 call redoes the
     * whole sequence.
     */
    private static boolean initialized = false;
    /**
     * Context given to setup; init2 fills it from AppConfig.getContext() or appContext only when
     * it is still null, so a context from setup takes priority.
     */
    private static Context context = null;
    /**
     * Sent as the "QQ" config item by initChannelInfo; it stays empty unless setup runs before
     * init2.
     */
    public static String channel = "";
    /**
     * When true, initChannelInfo merges the auth config's httpproxy_config into the saved proxy
     * config before core init.
     */
    public static boolean playerConfigEnabled = false;
    /**
     * Created at most once and kept across init2 retries, so a run that fails later does not start
     * a second thread.
     */
    private static HandlerThread handlerThread = null;

    /**
     * Synchronized on the class, so concurrent callers wait and then find initialized already set.
     * If no context can be found, it returns without side effects and can be called again later.
     */
    public static synchronized void init2() {
        if (!initialized) {
            if (context == null) {
                context = AppConfig.getContext();
            }
            if (context == null && appContext != null) {
                context = appContext;
            }
            if (context != null) {
                File downloadDir = null;
                File storageDir;
                try {
                    // This local shadows the static appContext field and simply holds the resolved
                    // context.
                    Context appContext = context;
                    // The download dir is <cache>/download, taken from the external cache when
                    // external storage is ready and from the internal cache otherwise. For
                    // example, a cache dir of /x/cache gives /x/cache/download; a null cache dir
                    // leaves it null.
                    if (StorageState.isExternalReady()) {
                        File ec = appContext.getExternalCacheDir();
                        if (ec != null) {
                            downloadDir = new File(ec.getAbsolutePath() + File.separator + "download");
                        } else {
                            downloadDir = null;
                        }
                    } else {
                        File ic = appContext.getCacheDir();
                        if (ic != null) {
                            downloadDir = new File(ic.getAbsolutePath() + File.separator + "download");
                        } else {
                            downloadDir = null;
                        }
                    }
                    storageDir = StorageFileHelper.getDirectory(context, "download");
                } catch (Throwable th) {
                    th.printStackTrace();
                    storageDir = null;
                }
                // The saved proxy config may be null or empty and is passed on as is, unlike the
                // download config below.
                String httpProxyConfig = PlayerPrefs.getDownProxyConfig(context);
                String httpDownConfig = PlayerPrefs.getDownloadConfig(context);
                // Store a default download config when none is saved yet
                if (httpDownConfig == null || "".equals(httpDownConfig.trim())) {
                    PlayerPrefs.setDownloadConfig(context, "{\"force_none_p2p\":0,\"use_new_p2p\":0}");
                    // Read back after writing, so httpDownConfig holds the value PlayerPrefs
                    // actually stored.
                    httpDownConfig = PlayerPrefs.getDownloadConfig(context);
                }
                Logger.write(null, 434, Logger.LEVEL_INFO, "", (("download-->QQLiveDownloader::initDownloadDir()" + downloadDir) + storageDir) + httpProxyConfig);
                FacadeFactory.applyServerConfig(httpProxyConfig, httpDownConfig, context);

                if (handlerThread == null) {
                    handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
                    handlerThread.setPriority(Thread.NORM_PRIORITY);
                    handlerThread.start();
                }
                Looper looper = null;
                // HandlerThread.getLooper blocks until the started thread has created its looper,
                // and returns null only if the thread is not alive.
                if (handlerThread != null) {
                    looper = handlerThread.getLooper();
                }
                // The looper falls back in order: handler thread, main looper, then the calling
                // thread's looper. If none exists, only an error is logged, the core gets no
                // handler, and init still proceeds.
                if (looper != null) {
                    FacadeFactory.getCore().initHandler(looper);
                } else {
                    looper = Looper.getMainLooper();
                    if (looper != null) {
                        FacadeFactory.getCore().initHandler(looper);
                    } else {
                        looper = Looper.myLooper();
                        if (looper == null) {
                            Logger.write("DownloadConfig", 0, Logger.LEVEL_ERROR, "", "Download init, handler is not init");
                        } else {
                            FacadeFactory.getCore().initHandler(looper);
                        }
                    }
                }
                // context is re-checked as a static field; channel info, the library path and the
                // initialized flag are set only when it is non-null here.
                if (context == null) {
                    context = AppConfig.getContext();
                }
                if (context != null) {
                    // The cache-based download dir goes first and the StorageFileHelper dir
                    // second; either is null when it could not be resolved.
                    initChannelInfo(downloadDir != null ? downloadDir.getAbsolutePath() : null,
                            storageDir != null ? storageDir.getAbsolutePath() : null, httpProxyConfig, channel, context);
                    // The path of the P2P live library comes from ModuleUpdateLib and is handed to
                    // the core without a null check.
                    String sopath = ModuleUpdateLib.getInstance().getLibraryPath("p2p", "libp2plive.so");
                    Logger.write("sopath ", 0, Logger.LEVEL_DEBUG, "", "sopath : " + sopath);
                    FacadeFactory.getCore().setLiveLibraryPath(sopath);
                    // Reached only after every step above returns normally; an exception earlier
                    // leaves initialized false, so a later call retries.
                    initialized = true;
                }
            }
        }
    }

    /**
     * Collects typed ConfigItem2 entries from the channel, resources, PlayerInfo, SystemInfo,
     * Build and Wi-Fi. It finalizes the proxy config, calls core init, and only after that sends
     * the capacity level through setUserData.
     */
    private static void initChannelInfo(String internalPath, String externalPath, String httpProxyConfig, String channel, Context context) {
        Logger.write("PlayerApplication.java", 68, Logger.LEVEL_VERBOSE, "", "InitChannelInfo.");
        ArrayList<ConfigItem2> cfgItems = new ArrayList<>();
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "QQ", channel));
        Configuration config = context.getResources().getConfiguration();
        // MNC and MCC come from the resource Configuration, where 0 means undefined.
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "MNC", Integer.toString(config.mnc)));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "MCC", Integer.toString(config.mcc)));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "platform", PlayerInfo.getPlatform()));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "sdtfrom_online", PlayerInfo.getSdtfrom()));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "app_private_key", PlayerInfo.getAppPrivateKey()));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "device_id", Settings.System.getString(context.getContentResolver(), "android_id")));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "os_version", Build.VERSION.RELEASE));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "app_version_name", SystemInfo.getAppVersionName(context)));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "app_version_code", Integer.toString(SystemInfo.getVersionCode(context, context.getPackageName()))));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "network_type", Integer.toString(SystemInfo.getNetworkCarrierType(context))));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "mac", SystemInfo.getMacAddress(context)));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "device_model", Build.MODEL));
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "ckey_version", String.valueOf(MediaPlayerConfig.PlayerConfig.encrypt_ver)));
        String guid = "";
        // The check on an empty literal always passes, so GUID is taken from AppConfig.getGuid().
        if (TextUtils.isEmpty("")) {
            guid = AppConfig.getGuid();
        }
        cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "GUID", guid));
        WifiInfo wifiInfo = null;
        // A failed Wi-Fi lookup is swallowed; in that case no SSID or BSSID entries are added.
        try {
            wifiInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (wifiInfo != null) {
            cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "SSID", wifiInfo.getSSID()));
            cfgItems.add(new ConfigItem2(ConfigItem2.TYPE_STRING, "BSSID", wifiInfo.getBSSID()));
        }
        // A positive configured device level wins; zero or negative falls back to the CPU level.
        // For example, 0 uses getCpuLevel(), while 3 is sent as is.
        int level = MediaPlayerConfig.PlayerConfig.vod_device_level;
        if (level <= 0) {
            level = SystemInfo.getCpuLevel();
        }
        String authConfig;
        // Merging runs only when enabled and the auth config is non-empty; otherwise the saved
        // httpProxyConfig reaches init unchanged.
        if (playerConfigEnabled) {
            authConfig = AuthManager.getAuthConfig();
            if (!TextUtils.isEmpty(authConfig)) {
                JSONObject httpproxyCfgOld = null;
                // The old section is read only when the saved config parses and has
                // httpproxy_config; a parse error leaves it null, and the auth section is used
                // alone.
                if (!TextUtils.isEmpty(httpProxyConfig)) {
                    try {
                        JSONObject tmpCfg = new JSONObject(httpProxyConfig);
                        if (tmpCfg.has("httpproxy_config")) {
                            httpproxyCfgOld = tmpCfg.getJSONObject("httpproxy_config");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject newConfigJson = new JSONObject(authConfig);
                    if (newConfigJson.has("httpproxy_config")) {
                        JSONObject httpproxyCfgNew = newConfigJson.getJSONObject("httpproxy_config");
                        if (httpproxyCfgOld != null) {
                            Iterator<String> iter = httpproxyCfgOld.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // A key present in both keeps the auth config's value. For
                                // example, new {"a":"1"} plus old {"a":"2"} gives {"a":"1"}.
                                if (!httpproxyCfgNew.has(key)) {
                                    // accumulate on an absent key simply stores the value; old
                                    // values are copied in as strings via getString.
                                    httpproxyCfgNew.accumulate(key, httpproxyCfgOld.getString(key));
                                }
                            }
                        }
                        // The result keeps only the httpproxy_config section; other top-level keys
                        // of both configs are dropped.
                        JSONObject newConfig = new JSONObject();
                        newConfig.put("httpproxy_config", httpproxyCfgNew);
                        httpProxyConfig = newConfig.toString();
                    } else {
                        // An auth config without httpproxy_config clears the proxy config,
                        // discarding the saved one.
                        httpProxyConfig = "";
                    }
                } catch (JSONException e2) {
                    // httpProxyConfig is assigned only after all JSON steps succeed, so an error
                    // here leaves the saved value in place.
                    e2.printStackTrace();
                }
            }
        }
        FacadeFactory.getCore().init(internalPath, externalPath, httpProxyConfig, cfgItems);

        List<ConfigItem2> userConfigItems = new ArrayList<>();
        userConfigItems.add(new ConfigItem2(ConfigItem2.TYPE_INT, "play_capacity_level", Integer.toString(level)));
        FacadeFactory.getCore().setUserData(userConfigItems);
    }

    /**
     * Reads the flag under the class lock, so it sees the value written by a finished init2.
     */
    public static synchronized boolean isInitialized() {
        boolean result = false;
        synchronized (DownloadInitializer.class) {
            if (initialized) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Persists only the httpproxy_config section of cfgStr; for example,
     * {"httpproxy_config":{...},"x":1} is saved as {"httpproxy_config":{...}}. The full cfgStr
     * then goes to the info store's initFacade. Input without that key is ignored, and unparsable
     * input is logged with nothing saved.
     */
    public static void applyHttpProxyConfig(String cfgStr, Context context) {
        try {
            JSONObject cfges = new JSONObject(cfgStr);
            if (cfges.has("httpproxy_config")) {
                String[] names = new String[1];
                names[0] = "httpproxy_config";
                PlayerPrefs.setDownProxyConfig(context, new JSONObject(cfges, names).toString());
                ProxyRegistry.getInfoStore().initFacade(cfgStr, null, context);
            }
        } catch (JSONException e) {
            Logger.write(null, 0, Logger.LEVEL_ERROR, "", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Call before init2: the stored context takes priority over AppConfig.getContext(), and
     * channel is read only when initChannelInfo builds the config items.
     */
    public static void setup(Context context, String channel) {
        DownloadInitializer.channel = channel;
        DownloadInitializer.context = context;
    }
}
