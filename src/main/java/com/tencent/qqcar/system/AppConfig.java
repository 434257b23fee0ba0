/*
 * Holds process-wide settings in one eagerly created singleton: screen metrics, status and smart
 * bar heights, the data version's splash, app version and server time, the current and located
 * cities, and flags and strings set by other code. init() fills most of it in a fixed order, from
 * the display, system resources and the values persisted in com.tencent.qqcar.config.AppConfig.
 * Until that runs, fields hold the defaults declared below. The city getters never return null;
 * they create empty CarCity objects on demand.
 */
package com.tencent.qqcar.system;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.LiveChannel;
import com.tencent.qqcar.model.RedDot;
import com.tencent.qqcar.model.Splash;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppConfig {

    /**
     * Built at class load, so getInstance needs no lock.
     */
    private static AppConfig instance = new AppConfig();


    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * These defaults describe a 1080x1920 screen at density 3.0 (480 dpi). They stay in effect
     * until initScreenMetrics succeeds.
     */
    private int screenWidth = 1080;// 屏幕宽度
    private int screenHeight = 1920;// 屏幕高度
    private int statusBarHeight = 69;
    private float density = 3.0f;
    private int densityDpi = 480;
    private AppVersion appVersion;// app版本信息
    private CarCity currentCity;// 当前城市
    private CarCity locationCity;// 定位城市
    private RedDot redDot;// 红点
    private int serialNum = 0;// 当前数据版本号
    /**
     * Seconds since the epoch, not milliseconds. loadDataVersion replaces it with the stored
     * server value when one exists.
     */
    private long sysTime = System.currentTimeMillis() / 1000;// 当前系统时间
    /**
     * init loads it from the persisted shop-clicked flag, and markInitialized sets it.
     */
    private boolean initialized = false;
    private ArrayList<LiveChannel> liveChannels;
    private String networkAddress;
    private Splash splash;
    private boolean flagEnabled = false;
    private boolean metricsLoaded = false;
    private String channel;
    private AppConfig() {
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection, then converts that
     * id to pixels with the app's resources.
     */
    private void initStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // Without application resources the method returns and the current value stays, which
            // is 69 unless something set it earlier.
            if(CarApplication.getInstance() == null || CarApplication.getInstance().getResources() == null){
                return;
            }
            statusBarHeight = CarApplication.getInstance().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            LogUtil.handleException(e);
            // Any reflection or lookup failure restores the 69-pixel default.
            statusBarHeight = 69;
        }
    }

    /**
     * 方法描述：加载当前数据版本
     *
     */
    private void loadDataVersion() {
        // A stored version overrides splash, server time and serial number. Splash is copied even
        // when null, which clears an earlier one, but appVersion is replaced only by a non-null
        // value.
        DataVersion dataVersion = com.tencent.qqcar.config.AppConfig.getDataVersion();
        if (dataVersion != null) {
            splash = dataVersion.getSplash();
            if (dataVersion.getQqautoVersion() != null) {
                appVersion = dataVersion.getQqautoVersion();
            }
            sysTime = dataVersion.getSysTime();
            serialNum = dataVersion.getSerialNum();
        } else {
            // With no stored version, the serial falls back to 0 and the time to the device clock
            // in seconds.
            serialNum = 0;
            sysTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Returns 0 unless the system marks the navigation bar as shown and also defines its height.
     * Any error also yields 0.
     */
    private int getNavigationBarHeight(){
        int result = 0;
        try{
            Resources resources = CarApplication.getInstance().getResources();
            int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // 根据资源ID获取响应的尺寸值
            if (resourceId > 0) {
                if (resources.getBoolean(resourceId)) {
                    resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        result = resources.getDimensionPixelSize(resourceId);

                    }
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Both cities fall back to an empty CarCity, so the getters below can skip null checks.
     */
    private void loadCities() {
        CarCity city = com.tencent.qqcar.config.AppConfig.getCityInfo();
        if (city == null) {
            city = new CarCity();
        }

        currentCity = city;

        city = com.tencent.qqcar.config.AppConfig.getUcCity();
        if (city == null) {
            city = new CarCity();
        }
        locationCity = city;
    }

    /**
     * 方法描述：获取屏幕分辨率密度
     *
     * @return
     */
    public float getDensity() {
        return density;
    }

    /**
     * 方法描述：获取屏幕宽度
     *
     * @return
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 方法描述：获取当前系统时间
     *
     * @return
     */
    public long getSysTime() {
        return sysTime;
    }

    /**
     * 方法描述：获取app版本信息
     *
     * @return
     */
    public AppVersion getAppVersion() {
        return appVersion;
    }

    /**
     * 方法描述：获取当前城市信息
     *
     * @return
     */
    public CarCity getCurrentCity() {
        // Creates an empty city lazily, so callers never get null. getCurrentCityId and
        // getCurrentCityName instead return an empty string without creating one.
        if (currentCity == null) {
            currentCity = new CarCity();
        }
        return currentCity;
    }

    public Splash getSplash() {
        return splash;
    }

    public String getCurrentCityId() {
        if (currentCity != null) {
            return currentCity.getCityid();
        }
        return "";
    }

    /**
     * 方法描述：初始化
     *
     */
    public void init() {
        // All steps share one try, so an exception in any step skips every later one, and those
        // fields keep their defaults or earlier values.
        try {
            initScreenMetrics(CarApplication.getInstance());
            initStatusBarHeight();
            initialized = com.tencent.qqcar.config.AppConfig.isShopClicked();
            loadDataVersion();
            loadCities();
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 方法描述：设置当前版本号
     *
     * @param serialNum
     */
    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * 方法描述：设置当前系统时间
     *
     * @param sysTime
     */
    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public void initScreenMetrics(Context context) {
        // Runs once: after metrics are stored, later calls return at once. Each null guard returns
        // without setting the flag, so a later call with a usable context can still load them.
        if(metricsLoaded){
            return;
        }

        if(context == null){
            return;
        }

        if(context.getResources() == null){
            return;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if(metrics == null){
            return;
        }

        // Min and max make the values independent of orientation: a 1920x1080 landscape report
        // gives width 1080 and height 1920.
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        metricsLoaded = true;
    }

    /**
     * 方法描述：设置 app版本信息
     *
     * @param appVersion
     */
    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 方法描述：设置当前城市
     *
     * @param currentCity
     */
    public void setCurrentCity(CarCity currentCity) {
        this.currentCity = currentCity;
    }

    public void setRedDot(RedDot redDot) {
        this.redDot = redDot;
    }

    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLiveChannels(ArrayList<LiveChannel> liveChannels) {
        this.liveChannels = liveChannels;
    }

    public ArrayList<LiveChannel> getLiveChannels() {
        return liveChannels;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public boolean isCurrentCityValid() {
        if (currentCity != null) {
            return currentCity.isValid();
        }

        return false;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public CarCity getLocationCity() {
        if (locationCity == null) {
            locationCity = new CarCity();
        }
        return locationCity;
    }

    public String getUserAgent() {

        // Built once and cached. A null or empty value, including one passed to setUserAgent,
        // makes the next call rebuild it.
        if (TextUtils.isEmpty(userAgent)) {

            StringBuilder buffer = new StringBuilder();

            // The result has the form Mozilla/5.0 (Linux; Android <release>; <model> Build/<id>),
            // then the fixed browser tokens, then qqcar/<version name>. An empty release string
            // becomes 1.0.
            buffer.append("Mozilla/5.0 (Linux; Android ")
                    .append(Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE
                            : "1.0");

            // The model is appended only on release builds, where CODENAME equals REL.
            if ("REL".equals(Build.VERSION.CODENAME)) {
                if (Build.MODEL.length() > 0) {
                    buffer.append("; ").append(Build.MODEL);
                }
            }

            if (Build.ID.length() > 0) {
                buffer.append(" Build/").append(Build.ID);
            }

            buffer.append(")").append(" AppleWebKit/537.36 (KHTML, like Gecko)")
                    .append(" Version/4.0 Chrome/44.0.2403.119 Mobile Safari/537.36")
                    .append(" qqcar/").append(DeviceUtils.getVersionName());
            this.userAgent = buffer.toString();

        }
        return userAgent;
    }

    /**
     * Persists the flag as well, so init reads it back as true after a restart.
     */
    public void markInitialized() {
        initialized = true;
        com.tencent.qqcar.config.AppConfig.markShopClicked();
    }

    public void setLocationCity(CarCity locationCity) {
        this.locationCity = locationCity;
    }

    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }

    public boolean isMeizuDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("Meizu"));
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public String getCurrentCityName() {
        if (currentCity != null) {
            return currentCity.getCityname();
        }
        return "";
    }

	public void clearSplash() {
		this.splash = null;

	}

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Asks Build.hasSmartBar by reflection. Where that call fails, the device name decides: one
     * name returns true and the rest return false.
     */
    public boolean hasSmartBar() {
        try {
            // 通过反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            LogUtil.handleException(e, false, "");
            // 反射失败则直接获取类型
            if (Build.DEVICE.equals("mx2")) {
                return true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }
        return false;
    }

    /**
     * Nonzero only when isMeizuDevice and hasSmartBar both hold and the system setting
     * mz_smartbar_auto_hide is not 1. The height then comes from getNavigationBarHeight, which is
     * 0 if the system defines none.
     */
    public int getSmartBarHeight() {
        if(isMeizuDevice() && hasSmartBar()){
        	boolean hidden = Settings.System.getInt(CarApplication.getInstance().getContentResolver(), "mz_smartbar_auto_hide", 0) == 1;
            return hidden ?  0 : getNavigationBarHeight();
        }else {
            return 0;
        }


    }

    public String getNetworkAddress() {
        return networkAddress;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getSerialNum() {
        return serialNum;
    }

    /**
     * Buckets by dpi: up to 240 is small, 241 to 320 is mid, and anything above is big. The 480
     * default gives big.
     */
    public String getScreenDensityBucket(){
        if(densityDpi <= 240){
            return "small";
        }else if( densityDpi <= 320){
            return "mid";
        }
        return "big";
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public String getChannel() {
        // String.valueOf turns an unset channel into the text "null" rather than a null reference.
        return String.valueOf(channel);
    }
}
