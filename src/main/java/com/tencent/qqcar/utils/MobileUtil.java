/*
 * Static helpers that read facts about the device and the running app: asset text, device and
 * network identifiers, install channel and version, unit conversions, external storage space, soft
 * keyboard control, foreground checks and screen size. Most of them reach system services through
 * the application object from CarApplication.getInstance(), so that instance must exist before
 * they are called; some take a Context or Activity instead. The identifiers and the package name
 * are looked up once and kept in static fields. Version data, display metrics and screen size are
 * read fresh on each call. The width and height getters first run setScreenSize, which refreshes
 * the shared size fields.
 */
package com.tencent.qqcar.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.qqcar.system.CarApplication;

import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * 
 * <br/>Description:手机硬件及系统相关工具类
 */
public class MobileUtil {
	
	/**
	 * Lazy caches: imei is filled by getImei, mac by getLocalMacAddress and packageName by
	 * getPackageName. Once set, each keeps its value for the life of the process.
	 */
	private static String imei = null;
	private static String mac = null;
	private static String packageName = null;
	private static int versionCode = 0;
	private static String versionName = null;
	private static String sdCardPath = null;
	
	/**
	 * Zero until setScreenSize first runs; the two width and height getters call it before every
	 * read.
	 */
	private static int mScreenWidth = 0;          //屏幕宽度Integer
	private static int mScreenHeight = 0;		  //屏幕高度Integer
	
	/** 存储空间容量20M，可用空间低于20M时视为SD卡已满 */
	public static final int DATASIZE = (1024 * 1024)*20;
	
	public static String getFromAssets(String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = CarApplication.getInstance().getResources()
					.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read, then decoded as
			// UTF-8. Any failure, such as a missing asset, is logged and the empty string is
			// returned.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf8");
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取与硬件绑定的ID
	 * 
	 * @return
	 */
	public static String getImei() {
		// The lookup runs only once. After that, the cached value is returned even when it came
		// from the random fallback.
		if (imei == null) {
			TelephonyManager telephonyManager = (TelephonyManager) CarApplication
					.getInstance().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String telimei = telephonyManager.getDeviceId();
			if (telimei == null || telimei.equals("")) {
				// With no device ID, the fallback is the current time in milliseconds followed by
				// a random number from 0 to 999999. It is stable within one process but differs on
				// the next launch.
				Random random = new Random();
				imei = "" + System.currentTimeMillis()
						+ random.nextInt(1000000);
			} else {
				imei = telimei;
			}

		}
		return imei;
	}

	public static String getLocalMacAddress() {
		if (mac == null) {
			WifiManager wifi = (WifiManager) CarApplication.getInstance()
					.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			// A null or empty address is replaced by the text "mac unknown". The placeholder is
			// then cached, so later calls do not query again.
			if (TextUtils.isEmpty(mac)) {
				mac = "mac unknown";
			}
		}
		return mac;
	}
	
	public static String getChannel() {
		// "official" is kept when the package lookup or the meta-data read throws.
		String channel = "official";
		try {
			PackageManager pm = CarApplication.getInstance()
					.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(CarApplication
					.getInstance().getPackageName(),
					PackageManager.GET_META_DATA);
			// 获取应用程序的信息
			if (ai != null) {
				channel = ai.metaData.getString("InstallChannel");
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return channel;
	}
	
	/****
	 * 获取简便的版本号
	 */
	public static int getVersionCode() {
		Context context = CarApplication.getInstance();
		PackageManager pManager = context.getPackageManager();
		PackageInfo pInfo = null;
		try {
			pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			// A negative code or a failed lookup gives 0; nothing is cached, so each call asks the
			// package manager again.
			if (pInfo != null && pInfo.versionCode >= 0)
				return pInfo.versionCode;
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return 0;
	}
	
	
	/****
	 * 获取版本号
	 */
	public static String getVersionName() {
		Context context = CarApplication.getInstance();
		PackageManager pManager = context.getPackageManager();
		PackageInfo pInfo = null;
		try {
			pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			// An empty name or a failed lookup gives the fallback "V 1.0".
			if (pInfo != null && !TextUtils.isEmpty(pInfo.versionName))
				return pInfo.versionName;
		} catch (Exception e) {
			LogUtil.e(e);
		}
		
		return "V 1.0";
	}
	
	/**
	 * 获取程序的包名
	 * @return
	 */
	public static String getPackageName(){
        //获取当前的包名
        if (packageName == null)
        	packageName = CarApplication.getInstance().getPackageName();
        return packageName;
	}
	
	/**
	 * 获取设备的显示尺寸
	 * @param context
	 * @return DisplayMetrics
	 */
	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		// A new DisplayMetrics is filled on every call, so later calls see a change of display or
		// orientation.
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = systemService.getDefaultDisplay();
		DisplayMetrics outData = new DisplayMetrics();
		display.getMetrics(outData);
		return outData;
	}
	
	/**
	 * 根据手机的分辨率从 dp(像素) 的单位转成为 px
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(int dpValue){
		final float scale = getDeviceDisplayMetrics(CarApplication.getInstance()).density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 2.0 gives 20.5, which becomes 20, and 3 dp at density 1.5 gives 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位转成为 dp
	 * @param pxValue
	 * @return
	 */
	public static int pxToDp(int pxValue){
		final float scale = getDeviceDisplayMetrics(CarApplication.getInstance()).density;
    	// For example, 33 px at density 2.0 gives 16.5 + 0.5 = 17.0, which becomes 17 dp.
    	return (int) (pxValue/scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 sp(像素) 的单位转成为 px
	 * @param spValue
	 * @return
	 */
	public static int spToPx(int spValue){
		// scaledDensity also includes the user's font scale, so text sizes follow the system font
		// setting.
		final float scale = getDeviceDisplayMetrics(CarApplication.getInstance()).scaledDensity;
    	return (int) (spValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位转成为 sp
	 * @param pxValue
	 * @return
	 */
	public static int pxToSp(int pxValue){
		final float scale = getDeviceDisplayMetrics(CarApplication.getInstance()).scaledDensity;
    	return (int) (pxValue/scale + 0.5f);
	}
		
	/**
	 * 检查是否存在SDCard
	 * @return
	 */
	public static boolean isSDCardExists(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * 判断SD卡是否已经满了
	 * @return
	 */
	public static boolean isSDCardFull() {
		boolean ret = false;
		// With no mounted card the result stays false, so a missing card is never reported as
		// full.
		if (MobileUtil.isSDCardExists()) {
			String storageDirectory = "";
			storageDirectory = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs stat = new StatFs(storageDirectory);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product does not overflow. For example, 4096-byte
			// blocks times 5000 available blocks is 20,480,000 bytes, which is below the
			// 20,971,520-byte DATASIZE, so the card counts as full.
			long blockTotal = blockSize * availableBlocks;
			if (DATASIZE > blockTotal)
				ret = true;
		}
		return ret;
	}

	/**
	 * 获取手机厂商
	 * @return
	 */
	public static String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	/**
	 * 获取系统的SDK版本
	 * @return
	 */
	public static int getSystemSdk(){
		return Build.VERSION.SDK_INT;
	}
	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getProductType() {
		// Removes every colon, brace, space, square bracket, double quote and single quote. For
		// example, the model "AB 12 [X]" becomes "AB12X".
		String regEx = "[:{} \\[\\]\"']*";
		return Build.MODEL.replaceAll(regEx, "");
	}
	
	/**
	 * 隐藏键盘
	 * 当输入框位于对话框 中
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so when nothing has focus the keyboard is
		// left as it is.
		if (activity.getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
	}
	
	/**
	 * 弹出或隐藏输入键盘
	 * @param show true 弹出  false 隐藏
	 * @param view 视图
	 */
	public static void showInputKeyboard(boolean show , View view){
		InputMethodManager imManager = (InputMethodManager) CarApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The view is made focusable and given focus before showSoftInput, because the input
			// method is shown only for the view that holds focus.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.requestFocusFromTouch();
			imManager.showSoftInput(view, 0);
		} else {
			imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	
	}
	/**
	 * 判断某个应用当前栈顶Activity是否正处于前台
	 */
	public static boolean isTaskInScreenFront(String packageName) {
		ActivityManager mam = (ActivityManager)CarApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE); 
		// Only the topmost task is asked for, and its top activity's package is compared without
		// regard to case.
		List<ActivityManager.RunningTaskInfo> taskInfo = mam.getRunningTasks(1); 
		if(!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(
				packageName)){
			return true;
		}
		return false;
	}
	/**
	 * 判断当前应用程序处于前台
	 */
	public static boolean isForgroundRunning() {
		ActivityManager activityManager = (ActivityManager) CarApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Get the Task List
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			// The same top-task check as isTaskInScreenFront, but compared case-sensitively
			// against this app's own package name.
			if (0< tasks.size()) {
				if (CarApplication.getInstance().getPackageName().equals(
						tasks.get(0).topActivity.getPackageName())) {
					return true;
				}
			}
			return false;
	}
	/**
	 * 判断程序是否被设置成可调试状态
	 */
	public static boolean getDebugMode() {
		boolean debuggable = false;
		Context applicationContext = CarApplication.getInstance().getApplicationContext();
		PackageManager pm = applicationContext.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(CarApplication
					.getInstance().getApplicationContext().getPackageName(),
					0);
			// Tests the debuggable bit in the application flags. A failed lookup leaves the result
			// false.
			debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return debuggable;
	}

	public static boolean isAppOnForeground(Context context) {
	    ActivityManager activityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);

	    if (activityManager == null) {
	        return false;
	    }

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();//获取运行中的进程列表
	    if (appProcesses == null) {
	        return false;
	    }

	    // Only the process whose name equals the package name exactly is matched, so processes
	    // named with a ":suffix" never count.
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { //遍历
	        // 本应用的进程且处于前台
	        if (appProcess.processName.equals(getPackageName())
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo
	                    .IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }

	    return false;
	}
	/**
	 * 让输入框位于editText的最后
	 * @param editText
	 */
	public static void localEditCursor(EditText editText){
		editText.requestFocus();
		// The cursor goes after the last character, or to position 0 when the field is empty.
		if (!TextUtils.isEmpty(editText.getText().toString()))
			editText.setSelection(editText.getText().toString().length());
		else 
			editText.setSelection(0);
	}
	
	/**
	 * Each call re-queries the display through setScreenSize, so the value matches the current
	 * orientation.
	 */
	public static int getScreenWidthIntPx(){
		setScreenSize();
		return mScreenWidth;
	}
	public static int getScreenHeightIntPx(){
		setScreenSize();
		return mScreenHeight;
	}
	/**
	 * Overwrites both shared size fields on every call.
	 */
	public static void setScreenSize(){
		Context ctx = CarApplication.getInstance();
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// The larger side is reported as width only when the screen is in landscape and the
		// display is at least as wide as it is tall. Every other case is reported in portrait
		// order. For example, a 1080x1920 screen yields width 1080 and height 1920 upright and
		// width 1920 and height 1080 turned to landscape.
		if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && width >= height) {
			mScreenWidth = Math.max(width, height);
			mScreenHeight = Math.min(width, height);
		} else {
			mScreenWidth = Math.min(width, height);
			mScreenHeight = Math.max(width, height);
		}
	}
	
	
	public static int getLargeMemoryClass(){
		ActivityManager activityManager = (ActivityManager) CarApplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// The heap limit in megabytes that applies to apps granted a large heap.
		return activityManager.getLargeMemoryClass();
	}
	
	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		InputMethodManager imm = ((InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with the forced flag; with no
		// focused view nothing is done.
		if (activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity
					.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 显示输入法
	 */
	public void showSoftInputFromWindow(Activity activity, View view) {
		// Unlike the rest of the class this method is not static, so calling it needs a MobileUtil
		// instance.
		InputMethodManager imm = ((InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		imm.showSoftInput(view, 0);
	}
}
