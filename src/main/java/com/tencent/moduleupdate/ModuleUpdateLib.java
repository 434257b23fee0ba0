/*
 * Static gateway that decides whether native player libraries are loaded through the module
 * updater or as bundled libraries, and when to ask the updater to check for newer module versions.
 * init reads the update and load switches from shared preferences, builds the module-to-file map,
 * records whether the network is Wi-Fi and calls initModule on the updater. Only if initModule
 * succeeds does it set loadReady and run checkModuleUpdates. loadLibrary and getLibraryPath branch
 * on loadReady and soLoadEnabled. A successful updater load, with update checks on and Wi-Fi seen
 * at init, triggers updateIfModuleDelegate, which reads the loaded module's version and requests a
 * version check. parseConfig rewrites the switches from server JSON and stores them for the next
 * init.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.config.HostConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUpdateLib {
    /**
     * Name of the shared-preferences file that holds both switches; the two keys below store the
     * load switch and the update-check switch as booleans.
     */
    private static final String UPDATE_LIB_CONFIG = "TencentVideo_Android_UpdateLibConfig";
    private static final String UPDATE_LIB_CONFIG_SO_LOAD = "TencentVideo_Android_UpdateLibConfig_soLoad";
    private static final String UPDATE_LIB_CONFIG_SO_UPDATE = "TencentVideo_Android_UpdateLibConfig_checkUpdate";
    /**
     * Set by the first init call that has a context, or else from AppConfig.getContext(); once
     * set, later contexts passed to init are ignored.
     */
    private static Context appContext = null;
    // 检测升级模块的文件map
    private static HashMap<String, List<String>> moduleFileMap = new HashMap<String, List<String>>();
    //是否初始化完成
    private static boolean initialized = false;
    //检测升级开关
    private static boolean soUpdateEnabled = true;
    //是否load升级库
    private static boolean soLoadEnabled = true;
    //是否wifi
    private static boolean isWifi = false;
    //检测升级模块实例
    private static ModuleUpdateLib instance = null;
    /**
     * True only after the updater's initModule succeeded in init; loadLibrary, getLibraryPath and
     * both update paths use it to choose the updater over plain loading.
     */
    private static boolean loadReady = false;
    /**
     * Sample rate handed to the reporter during init. parseConfig changes it, but the new value
     * reaches the reporter only on a later init run that gets that far.
     */
    private static int randomMTAReportRate = 0;
    /**
     * MODE_MULTI_PROCESS is added only above API 10 (Gingerbread MR1). getPrefs ORs these flags
     * into every mode passed, so all reads and writes of the switch preferences use the same
     * flags.
     */
    private static final int prefsFlags = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) ? Context.MODE_PRIVATE : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;


    private static SharedPreferences getPrefs(Context c, String name, int mode) {
        return c.getSharedPreferences(name, mode | prefsFlags);
    }

    /**
     * Runs init(null), so the singleton only initialises if a context was already given to
     * init(context) or the player SDK has been initialised. Otherwise init logs and returns.
     */
    private ModuleUpdateLib() {
        init(null);
    }

    /**
     * Creating the instance runs init(null) while this class lock is held; init is also
     * synchronized on the class, and Java monitors are reentrant, so this does not block.
     */
    public static synchronized ModuleUpdateLib getInstance() {
        if (instance == null) {
            instance = new ModuleUpdateLib();
        }
        return instance;
    }

    /**
     * Returns null for an empty name, for a name init never registered, and before init has filled
     * the map; callers treat null as nothing to check.
     */
    private static List<String> getModuleFiles(String moduleName) {
        List<String> fileList = null;
        if (TextUtils.isEmpty(moduleName)) {
            return fileList;
        }
        fileList = moduleFileMap.get(moduleName);
        return fileList;
    }

    public static synchronized void init(Context context) {
        // initialized turns true only at the very end of a successful run. A call that stopped on
        // a missing context or a failed initModule leaves it false, and the next call repeats the
        // whole setup.
        if (initialized) {
            return;
        }
        if (ModuleUpdateLib.appContext == null && context != null) {
            ModuleUpdateLib.appContext = context;
        }
        if (ModuleUpdateLib.appContext == null) {
            ModuleUpdateLib.appContext = AppConfig.getContext();
        }

        if (ModuleUpdateLib.appContext != null) {
            Context ctx = ModuleUpdateLib.appContext;
            if (ctx != null) {
                // Both switches default to true when the keys have never been written, for example
                // before parseConfig has ever stored a value.
                boolean updateEnabled = getPrefs(ctx, UPDATE_LIB_CONFIG, Context.MODE_PRIVATE)
                        .getBoolean(UPDATE_LIB_CONFIG_SO_UPDATE, true); // 默认开启
                ModuleUpdateLib.soUpdateEnabled = updateEnabled;
                boolean loadEnabled = getPrefs(ctx, UPDATE_LIB_CONFIG, Context.MODE_PRIVATE)
                        .getBoolean(UPDATE_LIB_CONFIG_SO_LOAD, true);
                ModuleUpdateLib.soLoadEnabled = loadEnabled;
            }
        } else {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "[initUpdateLib] context is null");
            return;
        }
        long startTime = System.currentTimeMillis();
        // Reporter setup errors are swallowed so they cannot stop library setup.
        try {
            ReportSenderHolder.getReporter().setContext(ModuleUpdateLib.appContext);
            ReportSenderHolder.getReporter().setSampleRate(randomMTAReportRate);
        } catch (Throwable ignored) {
        }

        // Each list names the .so files that make up one module. The lists are stored below under
        // the module names used by loadLibrary, updateModule and the updater, and put replaces any
        // entry left by an earlier incomplete init.
        List<String> nonp2pfiles = new ArrayList<String>();
        //NonP2pProxy
        nonp2pfiles.add("libnonp2pproxy.so");

        List<String> p2pfiles = new ArrayList<String>();
        //p2p
        p2pfiles.add("libp2pproxy.so");
        p2pfiles.add("libp2plive.so");

        //omx_hw_dec_9
        List<String> omx_hw_dec_9 = new ArrayList<String>();
        omx_hw_dec_9.add("libHWDec9.so");
        //omx_hw_dec_14
        List<String> omx_hw_dec_14 = new ArrayList<String>();
        omx_hw_dec_14.add("libHWDec14.so");
        //omx_hw_dec_16
        List<String> omx_hw_dec_16 = new ArrayList<String>();
        omx_hw_dec_16.add("libHWDec16.so");
        //omx_hw_dec_17
        List<String> omx_hw_dec_17 = new ArrayList<String>();
        omx_hw_dec_17.add("libHWDec17.so");

        //player_core_neon
        List<String> player_core_neon = new ArrayList<String>();
        player_core_neon.add("libPlayerCore_neon.so");
        player_core_neon.add("libTxCodec_neon.so");
        //player_core_64
        List<String> player_core_64 = new ArrayList<String>();
        player_core_64.add("libPlayerCore_64.so");
        player_core_64.add("libTxCodec_64.so");

        //player_core_c
        List<String> player_core_c = new ArrayList<String>();
        player_core_c.add("libTxCodec.so");
        player_core_c.add("libPlayerCore.so");

        List<String> wasabi_jni = new ArrayList<String>();
        wasabi_jni.add("libWasabiJni.so");

        //player_core_x86
        List<String> player_core_x86 = new ArrayList<String>();
        player_core_x86.add("libPlayerCore_x86.so");
        player_core_x86.add("libTxCodec_x86.so");

        //player_core_mips
        List<String> player_core_mips = new ArrayList<String>();
        player_core_mips.add("libPlayerCore_mips.so");
        player_core_mips.add("libTxCodec_mips.so");

        //nonp2p
        moduleFileMap.put("nonp2p", nonp2pfiles);
        //p2p
        moduleFileMap.put("p2p", p2pfiles);
        //omx_hw_dec_9
        moduleFileMap.put("omx_hw_dec_9", omx_hw_dec_9);
        //omx_hw_dec_14
        moduleFileMap.put("omx_hw_dec_14", omx_hw_dec_14);
        //omx_hw_dec_16
        moduleFileMap.put("omx_hw_dec_16", omx_hw_dec_16);
        //omx_hw_dec_17
        moduleFileMap.put("omx_hw_dec_17", omx_hw_dec_17);

        //player_core_neon
        moduleFileMap.put("player_core_neon", player_core_neon);
        //player_core_64
        moduleFileMap.put("player_core_64", player_core_64);
        //player_core_c
        moduleFileMap.put("player_core_c", player_core_c);
        //wasabi
        moduleFileMap.put("wasabi", wasabi_jni);
        //player_core_x86
        moduleFileMap.put("player_core_x86", player_core_x86);
        //player_core_mips
        moduleFileMap.put("player_core_mips", player_core_mips);

        // May be null, in which case initModule receives a null directory path.
        File fileDir = ModuleUpdateLib.appContext.getFilesDir();

        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "升级模块 initModuleMap():耗时  :" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // Network carrier type 1 is what this class treats as Wi-Fi. isWifi is only ever set true
        // here and never cleared, so it records the network at init time; updateModule and
        // updateIfModuleDelegate re-read the type before each check.
        if (1 == SystemInfo.getNetworkCarrierType(ModuleUpdateLib.appContext)) {
            isWifi = true;
        }
        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "soUpdate = " + soUpdateEnabled + "; isWifi = " + isWifi +
                        "; soLoad = " + soLoadEnabled + "; app_id = " + MediaConfigHelper.getAppId());
        ModuleUpdaterHolder.getUpdater().setEnabled(soUpdateEnabled, soLoadEnabled);
        boolean hasInitTSystemLoad = false;
        // initModule receives the files directory path (or null), the update host and port, the
        // host again, the update path and the context. Its boolean result decides whether updater
        // loading is used at all.
        if (ModuleUpdaterHolder.getUpdater().initModule(fileDir == null ? null : fileDir.getAbsolutePath(), HostConfig.updateHost, HostConfig.updatePort, HostConfig.updateHost, HostConfig.updatePath, ModuleUpdateLib.appContext)) {
            hasInitTSystemLoad = true;
        }
        // On failure loadReady stays false, so loadLibrary and getLibraryPath use bundled
        // libraries and no update check is started.
        if (!hasInitTSystemLoad) {
            loadReady = false;
            return;
        }
        loadReady = true;

        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "升级模块 InitTSystemLoad():耗时  :" + (System.currentTimeMillis() - startTime));
        // Runs inside init's class lock and before initialized is set, so a concurrent init call
        // waits until all checks have been issued.
        checkModuleUpdates();
        initialized = true;
    }

    /**
     * 下发配置治理
     */
    public static void parseConfig(String config, Context context) {
        // Expects an outer JSON object whose moduleupdate_config value is itself JSON text. For
        // example, a moduleupdate_config string holding
        // {"autoUpdateLib":1,"autoLoadUpdateLib":0,"randomMTAReport":5} turns update checks on,
        // turns updater loading off and sets a sample rate of 5.
        try {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "json:" + config);
            JSONObject jsonObject = new JSONObject(config);
            // Without this key nothing changes: neither the fields nor the stored preferences.
            if (jsonObject.has("moduleupdate_config")) {
                String moduleUpdate = jsonObject.optString("moduleupdate_config");
                JSONObject jsonModuleObject = new JSONObject(moduleUpdate);
                Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                        "json:" + moduleUpdate);
                // optInt yields 0 for a missing or non-numeric field, so any value other than 1,
                // including a missing field, turns the switch off.
                if (1 == jsonModuleObject.optInt("autoUpdateLib")) {
                    ModuleUpdateLib.soUpdateEnabled = true;
                } else {
                    ModuleUpdateLib.soUpdateEnabled = false;
                }
                if (1 == jsonModuleObject.optInt("autoLoadUpdateLib")) {
                    ModuleUpdateLib.soLoadEnabled = true;
                } else {
                    ModuleUpdateLib.soLoadEnabled = false;
                }
                randomMTAReportRate = jsonModuleObject.optInt("randomMTAReport");

                // The new switches take effect at once for loadLibrary and getLibraryPath through
                // the static fields. They are also stored so that the next init run reads them
                // from preferences.
                writeUpdateLibConfig(context, soUpdateEnabled, soLoadEnabled);
            }
        } catch (JSONException jsonException) {
            // Errors are logged, not thrown. A failure in either JSON parse happens before the
            // assignments, so it leaves the fields unchanged.
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "设置下发配置错误：" + jsonException.toString());
            jsonException.printStackTrace();
        } catch (Throwable throwable) {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "设置下发配置错误：" + throwable.toString());
            throwable.printStackTrace();
        }
    }

    /**
     * 设置检测升级so包的接口
     * 是否检测升级
     * 1  开启
     * 0   关闭
     */
    private static void writeUpdateLibConfig(Context context, boolean updateEnabled, boolean loadEnabled) {
        // With no context nothing is stored, although parseConfig has already changed the
        // in-memory switches.
        if (context == null) {
            return;
        }
        // Each key is written by its own edit and a synchronous commit.
        getPrefs(context, UPDATE_LIB_CONFIG, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_LIB_CONFIG_SO_UPDATE, updateEnabled).commit();
        getPrefs(context, UPDATE_LIB_CONFIG, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_LIB_CONFIG_SO_LOAD, loadEnabled).commit();
    }

    /**
     * 升级模块已初始化且允许load升级库时通过升级模块加载so，
     * 否则直接加载本地so。
     */
    public static boolean loadLibrary(String module, String fileName) {
        // An empty module or file name returns false without trying any load.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "[LoadLibrary] module = " + module + " fileName = " + fileName);
        // Fallback path: without a ready updater, or with loading disabled, the library is loaded
        // by file name through the updater's plain loadLibrary. A failure is reported as event 294
        // with the module name.
        if (!loadReady || !soLoadEnabled) {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "[LoadLibrary] 模块升级未初始化,或者不load升级的模块 module ="
                            + module + ", fileName =" + fileName + ", soload:" + soLoadEnabled);
            if (!ModuleUpdaterHolder.getUpdater().loadLibrary(fileName)) {
                // load本地 SO库失败打点
                ReportSenderHolder.getReporter().reportAsync(294, 2, 3, 0,
                        "", "", module, 0);
                return false;
            }
            return true;
        }
        // Updater path: the result of loadModule is returned as is. Only a successful load, with
        // update checks on and Wi-Fi seen at init, leads to a version check using the version the
        // loaded library reports.
        boolean loadSuccess = ModuleUpdaterHolder.getUpdater().loadModule(module, fileName);

        if (loadSuccess && soUpdateEnabled && isWifi) {
            updateIfModuleDelegate(module, fileName);
        } else {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    fileName + "不需要做检测升级 。检测升级开关：" + soUpdateEnabled + ", wifi:" + isWifi);
        }
        return loadSuccess;
    }

    /**
     * Returns an empty string rather than null when no path can be given.
     */
    public static String getLibraryPath(String module, String fileName) {
        if (appContext == null || TextUtils.isEmpty(module)
                || TextUtils.isEmpty(fileName)) {
            return "";
        }
        // In updater mode the path comes from getModuleFilePath, with no existence test in this
        // method.
        if (loadReady && soLoadEnabled) {
            return ModuleUpdaterHolder.getUpdater().getModuleFilePath(module, fileName);
        }

        String filePath = "";
        File fileDir = appContext.getFilesDir();
        if (fileDir == null) {
            return filePath;
        }
        // Bundled libraries are looked up in a lib directory beside the files directory. For
        // example, files dir /data/data/app/files gives /data/data/app/lib/<fileName>, which is
        // returned only if that file exists; otherwise the result is empty.
        String internalPath = fileDir.getPath().substring(0,
                fileDir.getPath().lastIndexOf("/"))
                + "/lib";
        String file = internalPath + "/" + fileName;
        if (new File(file).exists()) {
            filePath = file;
        }
        return filePath;
    }

    /**
     * 检测升级优化，集中检测升级。
     */
    private static synchronized void checkModuleUpdates() {
        // All three switches and the Wi-Fi flag must be on; updater readiness is checked inside
        // updateModule.
        if (!soUpdateEnabled || !isWifi || !soLoadEnabled) {
            return;
        }
        long startTime = System.currentTimeMillis();
        //硬解模块升级
        int sdkVersion = SystemInfo.getSdkLevelCode();
        // Only SDK levels 9, 14, 16 and 17 have a hardware decoder module; other levels skip this
        // step.
        if (sdkVersion == 9) {
            updateModule("omx_hw_dec_9", "V0.0.0.0");
        } else if (sdkVersion == 14) {
            updateModule("omx_hw_dec_14", "V0.0.0.0");
        } else if (sdkVersion == 16) {
            updateModule("omx_hw_dec_16", "V0.0.0.0");
        } else if (sdkVersion == 17) {
            updateModule("omx_hw_dec_17", "V0.0.0.0");
        }
        //软解模块升级
        String moduleName = "";
        String moduleVersion = "";
        // CPU type picks one software core module. Type 1 gives x86 and type 2 gives mips. Type 7
        // gives neon or 64, depending on is_use_neonso_for_arch64. Any other type of 6 or more
        // gives neon, and anything lower gives player_core_c. The x86 and mips baselines carry
        // their own version prefixes, matching the defaults in updateIfModuleDelegate.
        if (SystemInfo.getCpuType() == 1) {
            moduleName = "player_core_x86";
            moduleVersion = "V_X860.0.0.0";
        } else if (SystemInfo.getCpuType() == 2) {
            moduleName = "player_core_mips";
            moduleVersion = "V_MIPS0.0.0.0";
        } else if (SystemInfo.getCpuType() >= 6) {
            if (SystemInfo.getCpuType() == 7) {
                if (MediaPlayerConfig.PlayerConfig.is_use_neonso_for_arch64) {
                    moduleName = "player_core_neon";
                    moduleVersion = "V0.0.0.0";
                } else {
                    moduleName = "player_core_64";
                    moduleVersion = "V0.0.0.0";
                }
            } else {
                moduleName = "player_core_neon";
                moduleVersion = "V0.0.0.0";
            }
        } else {
            moduleName = "player_core_c";
            moduleVersion = "V0.0.0.0";
        }
        updateModule(moduleName, moduleVersion);
        //p2p模块升级
        updateModule("p2p", "V0.0.0.0");
        //版本号末段小于211时检测nonp2p升级
        int pVersion = Integer.parseInt(PlayerInfo.getAppVersion().substring(PlayerInfo
                .getAppVersion().lastIndexOf(".") + 1, PlayerInfo.getAppVersion().length()));
        if (pVersion < 211) {
            updateModule("nonp2p", "V0.0.0.0");
        }
        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "升级模块 moduleUpdateIfInExistence():耗时  :" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Sends a baseline-version check only for a module with no local copy yet. Once
     * getLocalModulePath returns a path, checks for that module go through updateIfModuleDelegate
     * after it is loaded, using its real version.
     */
    private static void updateModule(String moduleName, String moduleVersion) {
        if (!loadReady || !soUpdateEnabled) {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "[initUpdateLib] loadSuccess is false");
            return;
        }
        if (appContext == null || TextUtils.isEmpty(moduleName)
                || TextUtils.isEmpty(moduleVersion)) {
            return;
        }
        // The network type is re-read here, so a device that left Wi-Fi after init skips the
        // check.
        if (1 != SystemInfo
                .getNetworkCarrierType(appContext)) {
            return;
        }
        List<String> fileList = getModuleFiles(moduleName);
        if(fileList == null || fileList.isEmpty()) {
            return;
        }

        // A non-empty path means the module is already present locally, so no baseline check is
        // sent.
        String path = ModuleUpdaterHolder.getUpdater().getLocalModulePath(appContext, moduleName, fileList);
        if (!TextUtils.isEmpty(path)) {
            return;
        }
        String[] files = fileList.toArray(new String[0]);
        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "[moduleUpdateIfInExistence] 检测升级 module = " + moduleName + "version = " + moduleVersion);
        ModuleUpdaterHolder.getUpdater().checkModuleVersion(moduleName, moduleVersion, files);
    }

    /**
     * Reads the version of a module just loaded through the updater and asks the updater whether a
     * newer one exists. Only the main file of each module matches a branch: player_core_neon
     * matches with libPlayerCore_neon.so but not with libTxCodec_neon.so. Other pairs, and the
     * wasabi module, return without any check.
     */
    private static void updateIfModuleDelegate(String module, String lixFileName) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(lixFileName)) {
            return;
        }
        com.tencent.httpproxy.ProxyCore NonP2pProxyDownloadFacade = null;
        com.tencent.httpproxy.ProxyCore P2pProxyDownloadFacade = null;
        // Each proxy facade is found by reflection. If its class is absent or instance() fails,
        // the facade stays null and its branch below is not taken.
        try {
            Class NonP2pProxyDownloadFacadeClass = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
            Method NonP2pProxyDownloadFacadeinstanceMethod = NonP2pProxyDownloadFacadeClass.getMethod("instance");
            NonP2pProxyDownloadFacade = (com.tencent.httpproxy.ProxyCore) NonP2pProxyDownloadFacadeinstanceMethod.invoke(null);
        } catch (Throwable ignored) {
        }
        try {
            Class downloadFacadeClass = Class.forName("com.tencent.p2pproxy.DownloadFacade");
            Method p2pProxyinstanceMethod = downloadFacadeClass.getMethod("instance");
            P2pProxyDownloadFacade = (com.tencent.httpproxy.ProxyCore) p2pProxyinstanceMethod.invoke(null);
        } catch (Throwable ignored) {
        }
        String version = "";
        try {
            // A module that reports no version falls back to the same baseline that
            // checkModuleUpdates uses for it.
            if ("nonp2p".equals(module) && "libnonp2pproxy.so".equals(lixFileName) && NonP2pProxyDownloadFacade != null) {
                version = NonP2pProxyDownloadFacade.getVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("p2p".equals(module) && "libp2pproxy.so".equals(lixFileName) && (P2pProxyDownloadFacade != null)) {//p2p.so 不做是否开启p2p下载直接检测升级
                version = P2pProxyDownloadFacade.getVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("omx_hw_dec_9".equals(module) && "libHWDec9.so".equals(lixFileName)) {
                // All hardware decoder modules read the same native decoder version.
                version = PlayerNative.getPlayerHWDecVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("omx_hw_dec_14".equals(module) && "libHWDec14.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerHWDecVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("omx_hw_dec_16".equals(module) && "libHWDec16.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerHWDecVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("omx_hw_dec_17".equals(module) && "libHWDec17.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerHWDecVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("player_core_c".equals(module) && "libPlayerCore.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("player_core_neon".equals(module) && "libPlayerCore_neon.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("player_core_64".equals(module) && "libPlayerCore_64.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V0.0.0.0";
                }
            } else if ("player_core_x86".equals(module) && "libPlayerCore_x86.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V_X860.0.0.0";
                }
            } else if ("player_core_mips".equals(module) && "libPlayerCore_mips.so".equals(lixFileName)) {
                version = PlayerNative.getPlayerVersion();
                if (TextUtils.isEmpty(version)) {
                    version = "V_MIPS0.0.0.0";
                }
            } else {
                return;
            }
        } catch (Throwable throwable) {
            // Native calls that fail, for example when the library is not linked, are logged and
            // end the method with no report or check.
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "[updateIfModuleDelegate] " + "moduleName =" + module + ", 错误：" + throwable.toString());
            return;
        }
        if (TextUtils.isEmpty(version)) {
            return;
        }
        // The loaded version is reported as event 20480 before the readiness and network checks
        // below, so the report is sent even when no version check follows.
        ReportSenderHolder.getReporter().reportAsync(20480,//MTA 打点
                2, 3, 0, version, "", module, 0);

        if (!loadReady || !soUpdateEnabled) {
            Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                    "[initUpdateLib] loadSuccess is false");
            return;
        }
        if (appContext == null || TextUtils.isEmpty(module)
                || TextUtils.isEmpty(version)){
            return;
        }
        if (1 != SystemInfo
                .getNetworkCarrierType(appContext)) {
            return;
        }
        List<String> fileList = getModuleFiles(module);
        // Only a missing module entry stops here. Unlike updateModule, an empty list still goes
        // on, and no local-path test is made because the module was just loaded.
        if(fileList == null) {
            return;
        }

        String[] files = fileList.toArray(new String[0]);
        Logger.log("UpdateLibHelper.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
                "[moduleUpdateIfExistence] 检测升级 module = " + module + " version = " + version);
        ModuleUpdaterHolder.getUpdater().checkModuleVersion(module, version, files);
    }

}
