/*
 * Static helpers for device facts, screen maths, dialogs, keyboard control, permissions, cookies
 * and login state, used from across the app. Many getters read a value once from the platform or
 * the application singleton and keep it in a private static field. A value of 0, null or empty
 * there means "not loaded yet", so a failed lookup is simply retried on the next call. Device-id
 * resolution walks a chain of sources and then writes the winner back to app config. The dialog
 * helpers build a CommonAlertDialog, run their action in the confirm listener and dismiss it from
 * a finally block. The login helpers clear or upload local data, copy sign-in cookies into the
 * WebView and announce changes through an in-process broadcast.
 */
package com.tencent.qqcar.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.DownloadService;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.DiscountVersion;
import com.tencent.qqcar.model.DownloadInfo;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.HandlePermissionActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.view.CommonAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stateless apart from the lazily filled static caches below; every member is static and the
 * platform context comes from the application singleton wherever a method takes no Context.
 */
public class DeviceUtils {
    /**
     * Lazy caches. Zero, null or empty means the value has not been read yet, so the owning getter
     * reads it again on its next call.
     */
    private static int sdkVersion;
    private static String deviceId;
    private static String packageName;
    private static long lastUpdateTime;
    private static String model;
    private static String manufacturer;
    /**
     * Needs its own flag because false is a valid result for debuggable, so the boolean alone
     * cannot tell "not checked" from "checked and not debuggable".
     */
    private static boolean debuggableChecked;
    private static boolean debuggable;

    /**
     * Filled together by updateScreenSize; 0 means not yet measured, and the getters measure on
     * demand.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    /**
     * Filled by getVersionCode, getVersionName and getChannel under the class lock, since all
     * three methods are synchronized.
     */
    private static int versionCode;
    private static String versionName;
    private static String channel;

    /**
     * Rounds half-up to the given number of decimals by scaling, rounding to a long and scaling
     * back. For example roundTo(3.14159, 2) uses temp = 100, 314.159 rounds to 314, and 314 /
     * 100.0 gives 3.14. A negative point is rejected because 10^point would then be a fraction.
     */
    public static double roundTo(double value, int point) {
        if (point < 0) {
            throw new IllegalArgumentException();
        }
        // Casting to long keeps the scale an exact power of ten before it is stored back as a
        // double.
        final double temp = (long) Math.pow(10, point);

        return Math.round(value * temp) / temp;
    }

    /**
     * Estimates the physical diagonal in inches as the hypotenuse of width/xdpi and height/ydpi,
     * rounded to one decimal. For example, 1080 × 1920 at 440 dpi gives 2.4545 and 4.3636 inches,
     * and sqrt(6.025 + 19.041) ≈ 5.007 rounds to 5.0. Any failure is logged and 0.0 is returned.
     */
    public static double getScreenInches(Context ctx) {
        double len = 0.0;
        try {
            WindowManager wm = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // DisplayMetrics sizes leave out system decorations, so they are only the starting
            // values; the version-specific blocks below replace them with the full panel size when
            // reflection works.
            DisplayMetrics displayMetrics = getDisplayMetrics(ctx);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // On API 14–16 the hidden getRawWidth/getRawHeight are reached through reflection; if
            // either call fails the metrics sizes are kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // includes window decorations (statusbar bar/menu bar)
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
            // From API 17, getRealSize fills a Point with the full panel size. This block is tried
            // last, so on those versions it decides the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // jb 4.2
                // includes window decorations (statusbar bar/menu bar)
                try {
                    Point realSize = new Point();
                    Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
                    getRealSize.invoke(display, realSize);
                    width = realSize.x;
                    height = realSize.y;
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
            // Pixels divided by dots-per-inch give inches on each axis; xdpi and ydpi are used
            // separately because they can differ on one screen.
            len = Math.sqrt(Math.pow(width / displayMetrics.xdpi, 2) + Math.pow(
                    height / displayMetrics.ydpi, 2));
            len = roundTo(len, 1);
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
        }

        return len;
    }

    /**
     * Returns the screen density rounded to two decimals. For example, 2.625 × 100 = 262.5, which
     * rounds to 263 and becomes 2.63. A null context returns 2 without touching any service.
     */
    public static float getDensity(Context ctx) {
        if (null != ctx) {
            WindowManager wm = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);

            return Math.round(metric.density * 100) / 100f;
        }
        return 2;
    }

    /**
     * Returns the per-app heap limit in megabytes that the system grants when the manifest asks
     * for a large heap. getAppMemoryClass uses it when that flag is set.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getLargeHeapSize() {
        final ActivityManager am = (ActivityManager) CarApplication
                .getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        return am.getLargeMemoryClass();
    }

    /**
     * Converts density-independent pixels to physical pixels, adding 0.5 so the cast rounds to
     * nearest instead of truncating. For example, 10 dp at density 1.5 gives 15.0 + 0.5, which
     * casts to 15; 7 dp at 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dpToPx(int dp) {
        final DisplayMetrics dm = DeviceUtils
                .getDisplayMetrics(CarApplication.getInstance());
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * Returns the time the app was last installed or updated, in seconds, cached after the first
     * successful read. If the package lookup fails the value stays 0 and is looked up again next
     * time.
     */
    public static long getLastUpdateTime() {
        if (0 == lastUpdateTime) {
            final PackageManager pm = CarApplication.getInstance()
                    .getPackageManager();
            try {
                final PackageInfo info = pm.getPackageInfo(
                        getAppPackageName(), 0);
                // PackageInfo.lastUpdateTime exists from API 9. Older systems fall back to the
                // modification time of the installed APK file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    lastUpdateTime = info.lastUpdateTime;
                } else {
                    final String srcApk = CarApplication.getInstance()
                            .getPackageManager()
                            .getApplicationInfo(getAppPackageName(), 0).sourceDir;
                    lastUpdateTime = new File(srcApk).lastModified();
                }
                // Both sources are in milliseconds; dividing here keeps the cache and the caller
                // in whole seconds.
                lastUpdateTime /= 1000;
            } catch (final PackageManager.NameNotFoundException e) {
                LogUtil.handleException(e);
            }
        }

        return lastUpdateTime;
    }

    /**
     * Builds fresh metrics from the default display on every call; callers may change the returned
     * object without affecting anyone else.
     */
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        final WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    /**
     * 弹出拨打电话Dialog.
     *
     * @param tel      电话
     * @param activity 当前Context
     */
    public static CommonAlertDialog showDialDialog(final AskDealerModel dealerModel, final Activity activity,
                                                   final String tel, final String uri, final String phone) {
        // Returns null without showing anything when the activity is gone or either the displayed
        // number or the call URI is empty; callers must handle that null.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(tel) || TextUtils.isEmpty(uri)) {
            return null;
        }
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setTitle(activity.getString(R.string.dial_title));
        // tel is only the text shown to the user; the call itself is started from uri, and phone
        // is only used in the tracking check below.
        dialog.setMessage(tel);
        dialog.setConfirmButton(activity.getString(R.string.dial_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!StringUtils.isValidPhone(phone)) {
                                StatReporter.trackEvent(CarApplication.getInstance(), phone);
                            }
                            // ACTION_CALL dials straight away and needs the CALL_PHONE permission
                            // at runtime. Without it a toast is shown instead of requesting the
                            // permission.
                            if (ContextCompat.checkSelfPermission(CarApplication.getInstance(),
                                    Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                activity.startActivity(intent);
                            } else {
                                ToastUtils.getInstance().show(activity.getString(R.string
                                        .dial_premission_denia));
                            }
                            // The dealer history is saved on a pool thread whenever a model was
                            // passed, whether or not the call actually started.
                            if (dealerModel != null) {
                                //添加询底价历史记录
                                TaskHelper.postToPool(new NamedRunnable() {

                                    @Override
                                    public void execute() {
                                        AskDealerManager.getInstance().saveDealer(dealerModel);
                                    }

                                    @Override
                                    public String getThreadName() {
                                        return DeviceUtils.class.getSimpleName() + "addAskDealerHistory";
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            LogUtil.handleException(ex);
                        } finally {
                            // The finally block closes the dialog even when starting the call or
                            // saving history throws.
                            dialog.dismissSafely();
                        }
                    }
                });
        dialog.setCancelButton(activity.getString(R.string.app_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissSafely();
                    }
                });
        // The dialog is shown before it is returned, so the caller receives a live dialog it may
        // dismiss itself.
        dialog.showSafely();
        return dialog;
    }

    /**
     * 中间划线
     *
     * @param originalText 原文本
     * @return 带划线后的文本
     */
    public static CharSequence strikethroughText(String originalText) {
        // Marks the whole text as struck through. Null or empty input returns a plain empty string
        // rather than a Spannable, so callers must not cast the result.
        if (!TextUtils.isEmpty(originalText)) {
            SpannableString result = new SpannableString(originalText);
            result.setSpan(new StrikethroughSpan(), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Strikes through and colours only the range [startIndex, endIndex). The indices must lie
     * within 0..length with start ≤ end, or setSpan throws an IndexOutOfBoundsException.
     */
    public static CharSequence strikethroughColorText(String originalText, int textColor, int startIndex, int endIndex) {
        if (!TextUtils.isEmpty(originalText)) {
            SpannableString result = new SpannableString(originalText);
            result.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // EXCLUSIVE_INCLUSIVE lets text typed at the end of the range inherit the colour,
            // while the strikethrough span, being EXCLUSIVE_EXCLUSIVE, does not grow.
            result.setSpan(new ForegroundColorSpan(textColor), startIndex, endIndex, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            return result;
        }
        return "";
    }

    /**
     * Returns the cached device id if valid, otherwise the IMEI, then the ANDROID_ID and
     * finally a random UUID. The result is cached and saved.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId2() {
        // Resolution runs only while nothing is cached. Once deviceId holds a value, later calls
        // return it straight away under the class lock.
        if (deviceId == null) {
            String id = null;

            ContentResolver resolver = CarApplication.getInstance().getApplicationContext().getContentResolver();
            // Outside production an id kept in system settings is tried first, so test builds can
            // keep one id across reinstalls; a valid hit returns at once without being saved
            // again.
            if (!EnvUtils.isProductionEnv()) {
                id = android.provider.Settings.System.getString(resolver, "com.tencent.qqcar.device_id");
                deviceId = id;
            }
            if (!isInvalidDeviceId(deviceId)) {
                return deviceId;
            }
            // Next comes the id already saved in app config by an earlier run, which is where this
            // method stores its final result.
            id = AppConfig.getImei();
            deviceId = id;
            if (!isInvalidDeviceId(deviceId)) {
                return deviceId;
            }
            // Before Android M the phone-state permission is granted at install, so the telephony
            // id is read only when the system is older or the permission is held. A thrown
            // exception leaves deviceId as it was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(CarApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    TelephonyManager telMan = (TelephonyManager) CarApplication.getInstance()
                            .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telMan.getDeviceId();
                    id = deviceId;
                } catch (Exception e) {
                    LogUtil.handleException(e, false, "");
                }
            }

            // When the telephony id is empty or all zeros, ANDROID_ID is tried. If that is
            // rejected too, id falls back to deviceId, which holds the telephony result or the
            // last candidate stored above.
            if (isInvalidDeviceId(id)) {
                // Use Settings.Secure.ANDROID_ID
                String androidId = android.provider.Settings.Secure.getString(CarApplication.getInstance()
                                .getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                id = androidId;
                if (isInvalidAndroidId(id)) {
                    id = deviceId;
                }
            }

            // Last resort: a random UUID with its four hyphens removed, giving 32 hex characters.
            // It differs on every fresh resolution unless it is persisted.
            if (isInvalidDeviceId(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            deviceId = id;
            // The result goes back into system settings outside production, and always into app
            // config, so the next process start finds it in the earlier steps.
            if (!EnvUtils.isProductionEnv()) {
                try {
                    android.provider.Settings.System.putString(resolver, "com.tencent.qqcar.device_id", deviceId);
                } catch (Exception e) {
                    LogUtil.handleException(e, false, "");
                }
            }
            AppConfig.saveImei(id);
        }

        return deviceId;
    }

    /**
     * Get IPV4 address of current device
     */
    public static String getLocalIpAddress(Context context) {
        String ipv4 = "";
        if (context != null) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    final NetworkInterface intf = en.nextElement();
                    for (final Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        final InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            ipv4 = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            } catch (final Exception ex) {
                LogUtil.handleException(ex);
            }
        }

        return ipv4;
    }

    /**
     * 将图片地址转换为指定尺寸的地址
     *
     * @param url
     * @param sizeTag
     * @return
     */
    public static String resizeImageUrl(String url, int sizeTag, boolean specOnly) {
        // 图片没有地址直接返回
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // An out-of-range sizeTag leaves the URL unchanged, since it indexes both
        // IMAGE_QUALITY_CODES and IMAGE_WIDTHS.
        if (sizeTag >= 0 && sizeTag < AppConstants.IMAGE_QUALITY_CODES.length) {
            try {
                // Without specOnly, every ".jpg" in the URL gets the quality suffix inserted
                // before it. For example, with suffix Q, "a/b.jpg" becomes "a/bQ.jpg".
                if (!specOnly) {
                    return url.replace(
                            ".jpg",
                            AppConstants.IMAGE_QUALITY_CODES[sizeTag] + ".jpg");
                }

                // With specOnly, a trailing "/0?tp=webp" (10 characters) or "/0" (2 characters) is
                // cut off and replaced by "/<width>?tp=webp". For example, ".../pic/0" becomes
                // ".../pic/<width>?tp=webp". URLs with any other ending are returned as given.
                if (url.endsWith("/0?tp=webp")) {
                    url = url.substring(0, url.length() - 10);
                    url = url + "/" + AppConstants.IMAGE_WIDTHS[sizeTag] + "?tp=webp";
                } else if (url.endsWith("/0")) {
                    url = url.substring(0, url.length() - 2);
                    url = url + "/" + AppConstants.IMAGE_WIDTHS[sizeTag] + "?tp=webp";
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }

        return url;
    }

    /**
     * Splits on commas into a new mutable list. Null gives an empty list, while "" gives one empty
     * element. String.split drops trailing empty parts, so "a,,b," gives ["a", "", "b"].
     */
    public static List<String> splitToList(String value) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            try {
                String[] valueArray = value.split(",");
                Collections.addAll(result, valueArray);
            } catch (Exception e) {
                LogUtil.handleException(e, false, "");
            }
        }

        return result;
    }

    /**
     * 切换登录类型，退出登录时清除本地关注及历史记录，并发送登录状态变化广播
     *
     * @param loginType
     */
    public static void switchLoginType(int loginType) {
        // Only the last branch clears local data, because it is the path that fully logs the user
        // out.
        boolean clearData = false;
        // Type 1 while not signed in with QQ clears the user data, and type 2 while not signed in
        // with Weixin signs out of Weixin; both leave attention and history data in place. Any
        // other combination, including a type whose account is still signed in, takes the full
        // logout path.
        if (loginType == 1 && !UserManager.getInstance().isQqLogin()) {
            UserManager.getInstance().clearUserData();
        } else if (loginType == 2 && !UserManager.getInstance().isWeixinLogin()) {
            UserManager.getInstance().logoutWeixin();
        } else {
            clearData = true;
            UserManager.getInstance().logout();
        }

        if (clearData) {
            AttentionManager.getInstance().clearAttentions();
            CarHistoryManager.getInstance().clearAllLocalHistory();
            DiscountHistoryManager.getInstance().clearAllLocalDiscountHistory();
            NewsHistoryManager.getInstance().clearLocalHistory();
        }
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // process see the change; it is sent on every path.
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqcar.action.login_status_changed");
        LocalBroadcastManager.getInstance(CarApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 更新屏幕数据
     */
    public static void updateScreenSize() {
        Display display = ((WindowManager) CarApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * 隐藏键盘.
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // The activity must not be null. Nothing happens when no view has focus, since hiding
        // needs that view's window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
    }

    /**
     * Does nothing for a missing or finishing activity or a null view. The view should already
     * hold focus for the input method to show.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (null == activity || activity.isFinishing() || null == view) {
            return;
        }
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(view, 0);
    }

    /**
     * 分享Dialog.
     *
     * @param activity 当前Context
     * @param car      车
     * @param picUrl   图片地址
     */
    public static void showShareDialog(final Activity activity, final Car car,
                                       String picUrl, String shareTitle, final boolean isSerialPage) {
        // An empty share title cancels the share without any feedback.
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(shareTitle)) {
            return;
        }

        String brandSeriesName = "";
        String price = "";

        // Without a car, the brand/series text and the price text stay empty.
        if (car != null) {
            car.getSerialId();
            brandSeriesName = StringUtils.nullToEmpty(car.getBrandName()) + " "
                    + StringUtils.nullToEmpty(car.getSerialName());
            price = activity.getText(R.string.car_list_item_price_tip) + StringUtils.nullToEmpty(car.getSerialPrice());
        }
        ShareParams shareParams = new ShareParams(shareTitle);
        shareParams.setDescription(price);
        shareParams.setPicUrl(brandSeriesName);
        shareParams.setShareUrl(picUrl);
        // The callback only reports statistics: it maps the share-type code picked in the share
        // sheet to a label. Unknown codes still send the event, with empty properties.
        shareParams.setChannel(new ShareManager.ShareCallback() {

            @Override
            public void onResult(int shareType) {
                Properties properties = new Properties();
                switch (shareType) {
                    case 1:
                        properties.put("type", "空间");
                        break;
                    case 5:
                        properties.put("type", "QQ");
                        break;
                    case 3:
                        properties.put("type", "微信");
                        break;
                    case 4:
                        properties.put("type", "朋友圈");
                        break;
                    case 9:
                        properties.put("type", "刷新");
                        break;
                    case 7:
                        properties.put("type", "复制链接");
                        break;
                    case 2:
                        properties.put("type", "微博");
                        break;
                    default:
                        break;
                }
                // The event name tells series pages from model pages so the two are counted apart.
                if (isSerialPage) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_share_item_click", properties);
                } else {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carModel_share_item_click", properties);
                }
            }
        });

        // SHARE_TYPE_ALL asks the share manager to offer every target; the callback above fires
        // with the one the user picks.
        ShareManager.getInstance().share(activity, ShareManager.SHARE_TYPE.SHARE_TYPE_ALL,
                shareParams);
    }

    /**
     * Like showDialDialog, but the call URI is parsed from phone, no history is saved and the
     * dialog is not returned. Both strings must be non-empty.
     */
    public static void showCallDialog(final Activity activity, final String tel, final String phone) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(tel) || TextUtils.isEmpty(phone)) {
            return;
        }
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setTitle(activity.getString(R.string.dial_title));
        dialog.setMessage(tel);
        dialog.setConfirmButton(activity.getString(R.string.dial_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (ContextCompat.checkSelfPermission(CarApplication.getInstance(),
                                    Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                                activity.startActivity(intent);
                            } else {
                                ToastUtils.getInstance().show(activity.getString(R.string
                                        .dial_premission_denia));
                            }
                        } catch (Exception ex) {
                            LogUtil.handleException(ex);
                        } finally {
                            dialog.dismissSafely();
                        }
                    }
                });
        dialog.setCancelButton(activity.getString(R.string.app_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissSafely();
                    }
                });
        dialog.showSafely();
    }

    /**
     * 打开应用管理界面
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        // Opens the system detail page for this app, where the user can grant permissions by hand.
        // A null context is ignored.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            // NEW_TASK lets a non-activity context, such as the application, start the settings
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 打开一个链接
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it. Null or empty input is
        // ignored, and a failure to start, such as no matching app, is logged and swallowed.
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Gives the field focus and puts the cursor after the last character, so typing continues at
     * the end. An empty field gets position 0.
     */
    public static void focusEditTextAtEnd(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.requestFocus();
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                editText.setSelection(editText.getText().toString().length());
            } else {
                editText.setSelection(0);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 确保二手车城市有效
     *
     * @param currentCarCity
     */
    public static void ensureValidCity(CarCity currentCarCity) {
        // Nothing changes when the located city is already valid for used cars. Otherwise the
        // given city, or a nationwide fallback with id "0" when that is missing or invalid,
        // becomes the location city.
        CarCity locationCity = com.tencent.qqcar.system.AppConfig.getInstance().getLocationCity();
        if (null == locationCity || !locationCity.isValidUsedCar()) {
            if (null == currentCarCity || !currentCarCity.isValidUsedCar()) {
                // The fallback only replaces the local parameter; the caller's reference is not
                // changed.
                currentCarCity = new CarCity(
                        "0",
                        "全国", "0", false, true);
            }
            // Two different AppConfig classes are written here: the static config one persists the
            // city, and the system one holds it in memory for the running app.
            AppConfig.saveUcCity(currentCarCity);
            com.tencent.qqcar.system.AppConfig.getInstance().setLocationCity(currentCarCity);
        }
    }

    /**
     * 显示版本升级提示框
     *
     * @param mainActivity
     * @param version
     */
    public static void showUpgradeDialog(final MainActivity mainActivity,
                                         final AppVersion version) {
        // Nothing is shown without a pending update, or when less than LOW_DISK_SIZE is free on
        // mounted external storage, since the APK could not be downloaded.
        if (null == mainActivity || mainActivity.isFinishing()
                || null == version || !version.isUpdate() || isLowStorage()) {
            return;
        }

        try {
            final CommonAlertDialog dialog = new CommonAlertDialog(
                    mainActivity);
            dialog.setTitle(mainActivity.getString(R.string.dialog_now_upgrade));
            dialog.setMessage(version.getDesc());
            // A forced update makes the dialog non-cancellable, so back or an outside tap cannot
            // get past it.
            dialog.setCancelable(!version.isForce());
            dialog.setConfirmButton(
                    mainActivity
                            .getString(R.string.dialog_later_upgrade_atonce),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The saved download record is reused only when it matches this
                                // version's code, its name and the MD5 of the expected APK file
                                // name; otherwise the download service is started.
                                int newVersion = version.getCode();
                                String updateUrl = version.getName();
                                DownloadInfo downloadInfo = AppConfig.getAppUpdateInfo();
                                String filename = StringUtils
                                        .buildApkFileName("" + version.getCode());
                                String md5 = StringUtils.getMd5(filename);
                                if (!TextUtils.isEmpty(filename)
                                        && null != downloadInfo
                                        && downloadInfo.isDownLoadFinished(newVersion,
                                        updateUrl, md5)) {
                                    // 表示已经下载完成
                                    AppHelper.installApk(mainActivity, filename);

                                } else {
                                    // 需要去下载
                                    Intent service = new Intent(
                                            mainActivity,
                                            DownloadService.class);
                                    mainActivity.startService(service);
                                }
                                dialog.dismissSafely();
                                // After a forced update starts downloading or installing, the app
                                // is closed so the old version cannot go on running.
                                if (version.isForce()) {
                                    // action:强制需求用户升级，则需要增加这个来退出应用
                                    mainActivity.exitApp();
                                }
                            } catch (Exception e) {
                                // If anything in the update path throws, the version's web URL is
                                // opened in a browser as a fallback.
                                openUrl(mainActivity, version.getUrl());
                                LogUtil.handleException(e);
                            }

                        }
                    });
            // For a forced update the cancel button becomes "exit app". For an optional one it
            // stores the current time, in milliseconds, as the moment the user declined, and the
            // dialog closes.
            dialog.setCancelButton(
                    version.isForce() ? mainActivity
                            .getString(R.string.dialog_exit_app)
                            : mainActivity
                            .getString(R.string.dialog_later_upgrade),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (version.isForce()) {
                                // exit
                                mainActivity.exitApp();
                            } else {
                                AppConfig.saveUpdateInterval(System.currentTimeMillis());
                            }
                            dialog.dismissSafely();
                        }
                    });
            dialog.showSafely();
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Persists the discount version for a city off the calling thread. An empty city id or null
     * versions is ignored.
     */
    public static void updateDiscountVersionAsync(final String localCityId,
                                                  final DiscountVersion versions) {
        if (TextUtils.isEmpty(localCityId) || versions == null) {
            return;
        }
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                AppConfig.saveDiscountVersion(localCityId, versions);
            }

            @Override
            public String getThreadName() {
                return MainActivity.class.getSimpleName() + ".updateDiscountVersion";
            }
        });
    }

    /**
     * 设置键盘弹出收起
     *
     * @param isVisible  true 弹出 ，false 收起
     * @param focusInput 当前焦点所在View
     */
    public static void setKeyboardVisible(boolean isVisible, View focusInput) {
        // A null view is ignored. The application context is used for the input method service, so
        // no activity is needed.
        if (focusInput != null) {
            InputMethodManager imm = (InputMethodManager) CarApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isVisible) {
                // The view is made focusable, including in touch mode, and then asked for focus,
                // because the input method only shows for a view that holds focus.
                focusInput.setFocusable(true);
                focusInput.setFocusableInTouchMode(true);
                focusInput.requestFocus();
                focusInput.requestFocusFromTouch();
                imm.showSoftInput(focusInput, 0);
            } else {
                imm.hideSoftInputFromWindow(focusInput.getWindowToken(), 0); //强制隐藏键盘
            }
        }
    }

    /**
     * 判断是否存储卡是否可用
     *
     * @return true可用 false不可用
     */
    public static boolean isStorageAvailable() {
        return CacheDirUtil.isExternalStorageMounted();
    }

    /**
     * Only checks the CAMERA permission and never asks for it; see requestCameraPermission for the
     * asking flow.
     */
    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED;
    }

    /**
     * 判断是否有相机权限，如果没有跳到权限申请页面
     *
     * @param activity
     * @param requestCode      权限回调码
     * @param permissionDescId 权限描述文字Id
     * @return true相机权限可用
     */
    public static boolean requestCameraPermission(Activity activity, int requestCode, int permissionDescId) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        try {
            boolean hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                String[] rations = new String[]{activity.getString(permissionDescId)};
                Intent intent = new Intent(activity, HandlePermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("rationales", rations);
                activity.startActivityForResult(intent, requestCode);
                return false;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return true;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 0 and 1 are the platform values of TYPE_MOBILE and TYPE_WIFI. The active network is
        // checked last to cover any other transport.
        NetworkInfo mobile = connManager.getNetworkInfo(0);
        NetworkInfo wifi = connManager.getNetworkInfo(1);
        final NetworkInfo info = connManager.getActiveNetworkInfo();

        if ((mobile != null)
                && (mobile.isConnected() || mobile.isConnectedOrConnecting())) {
            isConnected = true;
        } else if ((wifi != null)
                && (wifi.isConnected() || wifi.isConnectedOrConnecting())) {
            isConnected = true;
        } else if ((info != null)
                && (info.isConnected() || info.isConnectedOrConnecting())) {
            isConnected = true;
        }
        return (isConnected);
    }

    /*
     * @return 判断文件是否存在.<br/>
     */
    public static boolean fileExists(String path) {
        try {
            final File file = new File(path);
            final File parrentFile = file.getParentFile();
            return parrentFile.exists() && file.exists();
        } catch (final Exception ex) {
            LogUtil.handleException(ex);
        }

        return false;
    }

    /**
     * 检查已安装的App中是否存在名字为packageName的App
     *
     * @param packageName 需要查询的包
     * @param context
     * @return
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        // Asks the package manager for the package with no extra flags; NameNotFoundException
        // means it is not installed and gives false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.handleException(e, false, "");
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getAppMemoryClass() {
        if (memoryClass > 0) {
            return memoryClass;
        }
        final ActivityManager am = (ActivityManager) CarApplication
                .getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        memoryClass = am.getMemoryClass();
        final boolean isLarge = (CarApplication.getInstance()
                .getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        if (isLarge) {
            memoryClass = getLargeHeapSize();
        }
        return memoryClass;
    }

    /**
     * -1 marks "not read"; the static initializer runs before any method of the class, so
     * getAppMemoryClass sees -1 on its first call.
     */
    private static int memoryClass = -1;

    /**
     * @return 设备号为空或全为0时返回true.<br/>
     */
    private static boolean isInvalidDeviceId(String deviceId) {
        // Exactly fifteen zeros is rejected as well as empty or null; any other string, including
        // other all-zero lengths, counts as valid.
        return TextUtils.isEmpty(deviceId) || deviceId.equals("000000000000000");
    }

    /**
     * @return 返回当前的软件版本号.<br/>
     */
    public synchronized static int getVersionCode() {
        // 0 means not read yet, so a failed lookup is retried on the next call instead of being
        // cached.
        if (versionCode == 0) {
            CarApplication application = CarApplication.getInstance();
            PackageManager packageManager = application
                    .getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        application.getPackageName(), 0);
                if (packageInfo != null && packageInfo.versionCode >= 0) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
        return versionCode;
    }

    /**
     * @return 返回当前的软件版本名.<br/>
     */
    public synchronized static String getVersionName() {
        // The "V 1.0" fallback is cached only when the lookup throws. A package with an empty
        // version name leaves the field empty, and the lookup runs again on the next call.
        if (TextUtils.isEmpty(versionName)) {
            Context context = CarApplication.getInstance();
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
                versionName = "V 1.0";
            }
        }
        return versionName;
    }

    private static boolean isInvalidAndroidId(String androidId) {
        // ANDROID_ID is rejected when empty, when shorter than 10 characters, or when it equals
        // the single listed value; getDeviceId2 then falls back to other sources.
        return TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c") || androidId.length() < 10;
    }

    /**
     * 返回Android系统的API版本
     *
     * @return
     */
    public static int getSdkVersion() {
        if (sdkVersion == 0) {
            sdkVersion = (android.os.Build.VERSION.SDK_INT);
        }

        return sdkVersion;
    }

    /**
     * Returns the time stamp of the classes.dex entry in the installed APK, in milliseconds since
     * the epoch as ZipFile reports it. Returns 1 when the APK cannot be opened or read and 0 when
     * the entry is missing, so callers can tell the cases apart.
     */
    public static long getApkBuildTime() {
        long timestamp = 0;
        ZipFile zf = null;
        boolean invalidApk = false;
        try {
            ApplicationInfo ai = CarApplication.getInstance().getPackageManager().getApplicationInfo(
                    CarApplication.getInstance().getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            if (ze != null) {
                timestamp = ze.getTime();
            }
        } catch (Throwable ex) {
            invalidApk = true;
        } finally {
            // The zip is closed in finally whether or not reading succeeded; a failing close is
            // only logged.
            if (null != zf) {
                try {
                    zf.close();
                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }

        return invalidApk ? 1 : timestamp;
    }

    /**
     * @return 当前连接的WiFi分配的IPv4地址，获取失败时返回空串
     */
    public static String getWifiIpAddress() {
        try {
            WifiInfo wifiInfo = ((WifiManager) CarApplication.getInstance()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (wifiInfo != null) {
                int ip = wifiInfo.getIpAddress();
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
                        + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return "";
    }

    public static synchronized String getAppPackageName() {
        if (packageName == null) {
            packageName = CarApplication.getInstance().getPackageName();
        }

        return packageName;
    }

    /**
     * Copies the stored Weixin sign-in cookies into the WebView cookie store. It runs only when
     * user info and an OAuth record both exist and the cookie string is not empty. createInstance
     * must come before CookieManager is used on older systems, and startSync pushes the store to
     * disk.
     */
    public static void syncWeixinCookies() {
        try {
            WeixinOAuth weixinOAuth = UserManager.getInstance().getWeixinOAuth();
            if (UserManager.getInstance().hasWeiXinUserInfo() && weixinOAuth != null) {
                CookieSyncManager.createInstance(CarApplication.getInstance()).startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                if (!TextUtils.isEmpty(weixinOAuth.getCookieStr())) {
                    String[] cookies = weixinOAuth.getCookieStr().split(";");
                    // CookieManager.setCookie takes one cookie per call, so the stored "a=1;b=2"
                    // string is split and each part is set separately on the domain of the app's web
                    // pages (.vehicle.example), which read the sign-in from them.
                    for (String item : cookies) {
                        cookieManager.setCookie(".vehicle.example", item);
                    }
                    // The login-type cookie is written after the others and depends on whether
                    // Weixin is the active login.
                    cookieManager.setCookie(".vehicle.example", UserManager.getInstance().isWeixinLogin() ?
                            "loginType=3" : "loginType=1");
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * @return 返回当前的屏幕宽度.<br/>
     */
    public static int getScreenWidth() {
        // Measures lazily; the width and height stay as first measured until updateScreenSize is
        // called again.
        if (screenWidth == 0) {
            updateScreenSize();
        }
        return screenWidth;
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = android.os.Build.MANUFACTURER;
        }

        return manufacturer;
    }

    /**
     * @return 返回当前的屏幕高度.<br/>
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            updateScreenSize();
        }
        return screenHeight;
    }

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(model)) {
            // Strips colons, braces, square brackets, quotes and spaces from the model name, so it
            // can be embedded in structured strings. For example, "Pixel 3 [XL]" becomes
            // "Pixel3XL".
            model = android.os.Build.MODEL.replaceAll("[:{} \\[\\]\"']*",
                    "");
        }

        return model;
    }

    /**
     * 返回应用渠道名称
     *
     * @return
     */
    public synchronized static String getChannel() {
        // Reads the bundled channel.ini only while no channel is cached. The text must begin
        // exactly with "CHANNEL="; it is trimmed and the rest is taken, so "CHANNEL=abc\n" gives
        // "abc".
        if (TextUtils.isEmpty(channel)) {
            try {
                String text = FileUtils.readAssetText("channel.ini");
                // Leading whitespace or any other first line fails the prefix check and leaves
                // channel null, so null is returned and the file is read again next time.
                // "official" is used only when reading throws.
                if (!TextUtils.isEmpty(text) && text.startsWith("CHANNEL=")) {
                    channel = text.trim().substring("CHANNEL=".length());
                }
            } catch (Exception ex) {
                LogUtil.handleException(ex);
                channel = "official";
            }
        }

        return channel;
    }

    /**
     * Depends on state kept by NetStatusReceiver. Wi-Fi wins, then its mobile generation 2, 3 or 4
     * is mapped to a label, and any other value, including no network, gives "gsm_unknown".
     */
    public static String getNetworkType() {
        final boolean isWifi = NetStatusReceiver.isWifi();
        if (isWifi) {
            return "wifi";
        }

        switch (NetStatusReceiver.networkType) {
            case 2:
                return "gsm_2g";
            case 3:
                return "gsm_3g";
            case 4:
                return "gsm_4g";
            default:
                return "gsm_unknown";
        }
    }

    /**
     * 是否debug模式
     */
    public static synchronized boolean isDebuggable() {
        // The check runs at most once. If the package lookup fails, debuggable stays false and is
        // not retried, because debuggableChecked is still set.
        if (!debuggableChecked) {
            final PackageManager pm = CarApplication.getInstance()
                    .getApplicationContext().getPackageManager();
            try {
                final ApplicationInfo info = pm.getApplicationInfo(CarApplication
                        .getInstance().getApplicationContext().getPackageName(), 0);
                // FLAG_DEBUGGABLE mirrors the debuggable attribute of the installed build, not
                // whether a debugger is attached.
                debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (final PackageManager.NameNotFoundException e) {
                LogUtil.handleException(e);
            }

            debuggableChecked = true;
        }
        return debuggable;
    }

    /**
     * Same flow as syncWeixinCookies, but for the QQ sign-in cookies. The login-type cookie is
     * written after the others and depends on whether QQ is the active login.
     */
    public static void syncCookies() {
        try {
            if (UserManager.getInstance().hasQqUserInfo()) {
                CookieSyncManager.createInstance(CarApplication.getInstance())
                        .startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = UserManager.getInstance().getQqUserInfo()
                        .getCookieStr();

                if (!TextUtils.isEmpty(cookie)) {
                    String[] cookies = cookie.split(";");
                    for (String item : cookies) {
                        cookieManager.setCookie(".vehicle.example", item);
                    }
                    cookieManager.setCookie(".vehicle.example", UserManager.getInstance()
                            .isQqLogin() ? "loginType=1" : "loginType=3");
                }
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        }
    }

    /**
     * Runs one pool task that syncs attentions first and then uploads car, discount and news
     * history. The steps run in that order on the same thread.
     */
    public static void syncDataOnLogin() {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                //同步关注车系
                AttentionManager.getInstance().syncAttentions(true);
                //登陆之前本地存在的历史数据
                CarHistoryManager.getInstance().submitHistory(true);
                DiscountHistoryManager.getInstance().submitHistoryAsync(true);
                NewsHistoryManager.getInstance().submit(true);
            }

            @Override
            public String getThreadName() {
                return DeviceUtils.class.getSimpleName() + "synchronizedDataByMainLogin";
            }
        });
    }

    /**
     * Hides the keyboard only when the activity is alive and a view holds focus. HIDE_NOT_ALWAYS
     * leaves it open if the user explicitly forced it to show.
     */
    public static void hideKeyboardIfShowing(Activity activity) {
        if (activity != null && !activity.isFinishing() && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().
                        getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 保存所在城市
     *
     * @param carCity
     */
    public static void saveCity(CarCity carCity) {
        // Null or invalid cities are ignored. A valid one is set as the current city in memory and
        // persisted through the config class.
        if (carCity != null && carCity.isValid()) {
            com.tencent.qqcar.system.AppConfig.getInstance().setCurrentCity(carCity);
            AppConfig.saveCityInfo(carCity);
        }
    }


    /**
     * 存储空间警告量
     */
    private static final int LOW_DISK_SIZE = 20 * 1024 * 1024;

    /**
     * 检测存储空间是否小于设定的警告值
     *
     * @return true存储空间剩余小于20M
     */
    public static boolean isLowStorage() {
        // Unmounted external storage counts as not low, so the check only applies where there is
        // storage to measure.
        boolean exists = CacheDirUtil.isExternalStorageMounted();
        if (exists) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(path.getPath());
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();

            // Both factors are long, so the product cannot overflow int range. For example, 5,000
            // free blocks of 4,096 bytes give 20,480,000 bytes, which is below 20,971,520, so the
            // method returns true.
            long availableSize = availableBlocks * blockSize;
            if (availableSize < LOW_DISK_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有内存读写权限，如果没有跳到权限申请页面
     *
     * @param activity
     * @param requestCode      权限回调码
     * @param permissionDescId 权限描述文字Id
     * @return true内存读写权限可用
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode, int permissionDescId) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        try {
            boolean hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String[] rations = new String[]{activity.getString(permissionDescId)};
                Intent intent = new Intent(activity, HandlePermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("rationales", rations);
                activity.startActivityForResult(intent, requestCode);
                return false;
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        return true;
    }

    /**
     * 判断是否是用于推送的远程进程
     *
     * @param context
     * @return
     */
    public static boolean isRemoteProcess(Context context) {
        boolean isRemote = false;
        InputStreamReader reader = null;
        try {
            // /proc/<pid>/cmdline holds this process's name followed by a NUL byte. The loop stops
            // at the first 0 char or at end of stream (-1), leaving just the name.
            int pid = android.os.Process.myPid();
            reader = new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "UTF-8");
            StringBuilder processName = new StringBuilder();
            int i = 0;
            while ((i = reader.read()) > 0) {
                processName.append((char) i);
            }

            String pName = processName.toString();
            // Matches the app's ":remote" or ":push_service" processes by substring. The main
            // process name has neither suffix and returns false, as does any read failure.
            if (pName.contains("com.tencent.qqcar:remote")
                    || pName.contains("com.tencent.qqcar:push_service")) {
                isRemote = true;
            }
        } catch (Exception ex) {
            LogUtil.handleException(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        }
        return isRemote;
    }

    /**
     * The device's IMEI as saved at start-up, or the app's own device id when none was saved.
     */
    public static String getImei() {
        // Prefers the value saved in app config. getDeviceId2 saves its result there, so after its
        // first run this method returns that stored id.
        String imei = AppConfig.getImei();
        return !TextUtils.isEmpty(imei) ? imei : getDeviceId2();
    }

    /**
     * Android release, e.g. "9".
     */
    public static String getOsVersion() {
        // Returns an empty string instead of null, so callers can concatenate the value directly.
        return StringUtils.nullToEmpty(Build.VERSION.RELEASE);
    }

    /**
     * Product name of the device.
     */
    public static String getProduct() {
        // Build.PRODUCT is passed through nullToEmpty for the same reason, so callers never
        // receive null.
        return StringUtils.nullToEmpty(Build.PRODUCT);
    }
}
