/*
 * Runs the app's start-up through init: every process gets crash capture and statistics set up,
 * and only the main process also runs a chain of module setup on the calling thread and then posts
 * a background task to a pool. The singleton keeps the Application given to init in a field that
 * every later step reads, including the steps on the pool thread, so init must run before anything
 * else here. The calling-thread steps set debug flags, the first-launch time, HTTP, the database
 * context, Fresco and the speech SDK. The background task handles push, config, the video SDK, the
 * shortcut, the network receiver, the id refresh, the user load and a one-time device report.
 */
package com.tencent.qqcar.system;

import com.tencent.qqcar.config.AppConfig;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.config.SdkConstants;
import com.tencent.qqcar.db.DatabaseManager;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.push.PushHelper;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.HttpInitializer;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.Properties;

/**
 * 应用初始化类
 *
 */
public class AppInitializer {

    /**
     * Assigned in init before any step runs and read by every private method, including the ones
     * on the pool thread; it is null until init is called.
     */
    Application application;

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialisation makes that happen once even across threads.
     */
    private static class AppInitializerHolder {
        /**
         * Suppressed because the static instance holds the Application, which lives as long as the
         * process anyway.
         */
        @SuppressLint("StaticFieldLeak")
        public static final AppInitializer instance = new AppInitializer();
    }

    public static AppInitializer getInstance() {
        return AppInitializerHolder.instance;
    }

    /**
     * 模块初始化
     *
     */
    private void initModules() {

        //记录当前App的安装时间
        recordFirstLaunch();

        //初始化调试开关
        configureDebugMode();

        //初始化系统变量（屏幕尺寸、当前城市）
        AppParam.getInstance().init();

        //HTTP 初始化
        HttpInitializer.initHttpClient(application);

        // Set here, on the calling thread, before initAsync posts any work that could reach the
        // database.
        DatabaseManager.getInstance().setContext(application);

        // Runs before initAsync is posted, so Fresco and its native-loader wrapper are in place
        // before any background step starts.
        initFresco();

        //初始化讯飞
        SpeechUtility.createUtility(application, "appid=" + SdkConstants.XUNFEI_ID);
    }

    /**
     * 初始化信息统计系统
     *
     */
    private void initStats(boolean isMainProcess) {
        //配置BugReport SDK
        CrashHandler.getInstance().init(application);

        //配置腾讯统计
        StatReporter.initStats(isMainProcess);
    }

    /**
     * App异步初始化
     *
     */
    private void initAsync() {
        // The whole block runs on a pool thread in the order written; only the video SDK step is
        // wrapped in a catch, so a throw from any other step skips the steps after it.
        NamedRunnable initRunner = new NamedRunnable() {

            @Override
            public String getThreadName() {
                // Names the worker thread after CarApplication, not this class, e.g.
                // "CarApplication.asyncInit".
                return CarApplication.class.getSimpleName() + ".asyncInit";
            }

            @Override
            public void execute() {

                //初始化推送
                initPush();
                //初始化配置
                com.tencent.qqcar.system.AppConfig.getInstance().init();
                // Throwable rather than Exception is caught, so Errors from the video SDK are
                // logged too and the steps after it still run.
                try {
                    //初始化视频播放SDK
                    TVK_SDKMgr.setDebugEnable(false);
                    TVK_SDKMgr.initSdk(application, "", "");
                } catch (Throwable ex) {
                    LogUtil.handleThrowable(ex);
                }
                //刷新Shortcut
                AppHelper.refreshShortcut(application);
                //注册网络状态接收变化
                registerNetworkReceiver();

                //OMGID相关的初始化
                OmgIdManager.getInstance().refreshOmgId();

                //加载用户信息
                UserManager.getInstance().loadUserFromStore();

                // Runs after loadUserFromStore, so the device event goes out through StatReporter
                // while the stored user is already loaded.
                reportDeviceInfo();
            }
        };

        // Returns at once; the caller cannot tell whether the pool has run the task, so nothing
        // after init may assume these steps are done.
        TaskHelper.postToPool(initRunner);
    }

    /**
     * 记录当前App的安装时间
     *
     */
    private void recordFirstLaunch() {
        // Zero means nothing has been stored yet, so the time is written on the first launch only
        // and later launches leave it unchanged.
        long installTime = AppConfig.getInstallTime();
        if (0 == installTime) {
            //当前时间转成秒后，与应用的最后升级时间取较小值
            long lastUpdateTime = Math.min(System.currentTimeMillis() / 1000, DeviceUtils.getLastUpdateTime());
            // The smaller value wins: if now is 1,700,000,500 after dividing by 1000 and the
            // update time is 1,700,000,000, then 1,700,000,000 is saved.
            AppConfig.saveInstallTime(lastUpdateTime);
        }
    }

    /**
     * 初始化Fresco图片加载库
     *
     */
    private void initFresco() {

        // Called before the loader wrapper below is installed, so the wrapper applies only to
        // native libraries loaded after this call.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(application);
        // Routes native library loads through System.loadLibrary and turns a failed load, such as
        // an UnsatisfiedLinkError, into a log entry instead of a crash; the load then returns as
        // if it had succeeded.
        com.facebook.soloader.SoLoader.setSystemLoadLibraryWrapper(new com.facebook.soloader.SystemLoadLibraryWrapper() {
            @Override
            public void loadLibrary(String s) {
                try {
                    System.loadLibrary(s);
                } catch (Error error) {
                    LogUtil.handleThrowable(error);
                }
            }
        });
    }

    /**
     * 配置调试
     *
     */
    private void configureDebugMode() {

        // Debuggable builds turn on logging, follow the stored server-environment switch and let
        // the crash SDK log; other builds force the production server and turn both logs off,
        // whatever the stored switch says.
        if (DeviceUtils.isDebuggable()) {
            LogUtil.debug = true;
            ApiRequests.useTestServer = AppConfig.isServerEnvironmentOn();
            com.tencent.feedback.eup.CrashReport.setLogAble(true, false);
        } else
        {
            ApiRequests.useTestServer = false;
            LogUtil.debug = false;
            com.tencent.feedback.eup.CrashReport.setLogAble(false, false);
        }
    }

    /**
     * 注册网络状态接收变化
     *
     */
    private void registerNetworkReceiver() {

        // Seeds NetStatusReceiver.networkState before the receiver is registered, so readers have
        // a value before the first broadcast: 2 for mobile, 1 for Wi-Fi, 0 for none.
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either lookup can return null on a device without that network type, hence the null
        // checks below.
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // With no active network, mobile is checked before Wi-Fi, so if both report connecting the
        // state becomes 2 and the mobile-side address is saved.
        if (activeNetInfo == null) {
            if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                com.tencent.qqcar.system.AppConfig.getInstance().setNetworkAddress(DeviceUtils.getLocalIpAddress(application));
                NetStatusReceiver.networkState = 2;
            } else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())){
                com.tencent.qqcar.system.AppConfig.getInstance().setNetworkAddress(DeviceUtils.getWifiIpAddress());
                NetStatusReceiver.networkState = 1;
            } else {
                NetStatusReceiver.networkState = 0;
            }
        } else {
            // With an active network that is not connected or connecting, the state is 0.
            // Otherwise mobile wins if it is up, and every other case, including an active network
            // of some third type, is treated as Wi-Fi (state 1) and saves the Wi-Fi address.
            if (!activeNetInfo.isConnected() && !activeNetInfo.isConnectedOrConnecting()) {
                NetStatusReceiver.networkState = 0;
            } else if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                com.tencent.qqcar.system.AppConfig.getInstance().setNetworkAddress(DeviceUtils.getLocalIpAddress(application));
                NetStatusReceiver.networkState = 2;
            } else {
                com.tencent.qqcar.system.AppConfig.getInstance().setNetworkAddress(DeviceUtils.getWifiIpAddress());
                NetStatusReceiver.networkState = 1;
            }
        }

        //注册网络类型监听
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers a new receiver, so this must run once per process; here it is
        // reached only from the async init task.
        NetStatusReceiver netStatusReceiver = new NetStatusReceiver();
        application.registerReceiver(netStatusReceiver, intentFilter);
    }

    /**
     * 初始化推送
     *
     */
    private void initPush() {
        if (DeviceUtils.isDebuggable()) {
            XGPushConfig.enableDebug(application, false);
            XGPushConfig.setAccessId(application, 0L);
            XGPushConfig.setAccessKey(application, "");
        } else
        {
            XGPushConfig.enableDebug(application, false);
            XGPushConfig.setAccessId(application, 0L);
            XGPushConfig.setAccessKey(application, "");
        }

        //设置推送通知
        XGBasicPushNotificationBuilder xgBasicPushNotificationBuilder = new XGBasicPushNotificationBuilder();
        // Look of pushed notifications: launcher icon and small icon, default sound and vibration,
        // a blue LED blinking 2000 ms on and 3000 ms off, and auto-cancel so a tapped notification
        // is removed.
        xgBasicPushNotificationBuilder.setIcon(R.mipmap.ic_launcher)
                .setSmallIcon(R.drawable.mipush_small_notification)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//默认声音和震动
                .setLedARGB(Color.BLUE)//通知灯光颜色
                .setLedOnMS(2000)
                .setLedOffMS(3000)
                .setFlags(Notification.FLAG_AUTO_CANCEL);

        // Registered before push services start, so notifications that arrive after the start use
        // this builder; the context passed is CarApplication's instance rather than the stored
        // field.
        XGPushManager.setDefaultNotificationBuilder(CarApplication.getInstance(), xgBasicPushNotificationBuilder);
        PushHelper.startPushServices();
    }

    /**
     * 设备信息上报
     *
     */
    private void reportDeviceInfo() {
        // Runs once per install: the flag saved at the end stops later launches from reporting
        // again.
        if(!AppConfig.isReportDeviceInfo()) {
            // Built on the pool thread as space-separated parts ending in a trailing space, e.g.
            // "Maker Model sdk:29 cpu:arm64-v8a 8 ".
            StringBuffer deviceInfo = new StringBuffer()
                    .append("")
                    .append(DeviceUtils.getManufacturer())
                    .append(" ")
                    .append("")
                    .append(DeviceUtils.getDeviceModel())
                    .append(" ")
                    .append("sdk:")
                    .append(DeviceUtils.getSdkVersion())
                    .append(" ")
                    .append("cpu:")
                    .append(System.getProperty("os.arch"))
                    .append(" ")
                    .append("")
                    .append(Runtime.getRuntime().availableProcessors())
                    .append(" ");

            // Sending is deferred to a Runnable given to CarApplication.post, but the flag below
            // is saved at once, so the report counts as done even before that Runnable runs.
            CarApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Properties properties = new Properties();
                    properties.put("device_info", deviceInfo.toString());
                    StatReporter.trackEvent(application, "qqcar_device_info", properties);
                }
            });

            AppConfig.saveReportDeviceInfo(true);
        }
    }

    /**
     * 初始化
     * @param application application
     */
    public void init(Application application) {
        // An Exception in stats setup or in the module chain is logged, and the steps after it are
        // skipped; a failure in initModules therefore means initAsync is never posted.
        try {
            this.application = application;
            // Secondary processes still get crash and statistics setup but skip the module chain
            // and the async task.
            boolean isMainProcess = !DeviceUtils.isRemoteProcess(application);

            //配置信息统计系统
            initStats(isMainProcess);

            if (isMainProcess) {
                //各个模块初始化
                initModules();

                //异步初始化
                initAsync();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
