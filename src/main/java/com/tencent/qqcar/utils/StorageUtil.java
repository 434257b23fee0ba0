package com.tencent.qqcar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.tencent.qqcar.system.CarApplication;

import java.io.File;

/**
 * 
 * <br/>Description: 存储相关，包括缓存设置、存储目录、文件系统等
 */
public class StorageUtil {

	private static String mCacheRootDir = null;

	// 缓存文件根目录
	public static String getCacheRootDir() {
			// An empty path also triggers recomputation, so when no directory was usable, every
			// call retries.
			if (StringUtils.isNullOrEmpty(mCacheRootDir)) {
				setCacheRootDir();
			}
		return mCacheRootDir;
	}

	/**
	 * SD卡是否有效，可以强制使用内部缓存
	 * @return
	 */
	public static String setCacheRootDir() {
		// Uses the flag's value at call time. Changing the flag later does not move an already
		// computed path until this runs again.
		setCacheRootDir(CarApplication.getInstance(), mUseExternalCache, true);
		return mCacheRootDir;
	}

	private static boolean mUseExternalCache = true;

	/**
	 * 设置缓存的目录
	 * @param context 上下文
	 * @param useExternal 是否使用额外的缓存，如果为false，则使用内置缓存
	 * @param appendSeparator 对路径名字进行加工附加
	 */
	private static void setCacheRootDir(Context context, boolean useExternal,
			boolean appendSeparator) {
		File result = null;
		// External storage is tried first, and only when allowed and mounted. The internal files
		// dir is the fallback. If both fail, the path becomes "".
		if (useExternal && hasSDCardMounted()) {
			result = getExternalCacheDir(context);
		}

		if (result == null) {
			result = getInternalCacheDir(context);
		}

		mCacheRootDir = result != null ? result.getAbsolutePath() : "";

		if (appendSeparator) {
			mCacheRootDir = appendWithSeparator(mCacheRootDir);
		}

	}

	/**
	 * 获取外置缓存的官方文件件
	 * @param context
	 * @return file 
	 */
	@SuppressLint("NewApi")
	private static File getExternalCacheDir(Context context) {
		File dir = null;
		boolean isExisted = false;
		
		// Below KitKat, dir stays null here and the fixed folder under the external storage root
		// is used.
		if (Version.hasKitKat()) {
			//Returns absolute path to application-specific directory on the primary shared/external storage device where the application can place persistent files it owns. 
			//These files are internal to the applications, and not typically visible to the user as media. This is like getFilesDir() in that these files will be deleted when the application is uninstalled, 
			//however there are some important differences:
			///mnt/sdcard/Android/data/com.xxx.xxx/files
			dir = context.getExternalFilesDir(null);
			
			if (dir == null) {
				File externalRoot = Environment.getExternalStorageDirectory();
				File externalDir = new File(externalRoot, "Android");
				externalDir = new File(externalDir, "data");
				dir = new File(new File(externalDir, context.getPackageName()), "files");
				if (!dir.exists()) {
					// isExisted becomes true only when this manual path could not be created. In
					// that case the fixed folder below replaces it.
					isExisted = !dir.mkdirs();
				}

			}
		}

		if (dir == null || isExisted) {
			File externalRoot = Environment.getExternalStorageDirectory();
			File externalDir = new File(externalRoot, "Tencent");
			dir = new File(externalDir, "QQCar");
			
		}

		// A directory is returned only if it exists or could be created. Null makes the caller
		// fall back to internal storage.
		if (dir != null) {
			if (!dir.exists()) {
				if (dir.mkdirs())
					return dir;
			} else {
				return dir;
			}
		}

		return null;
	}

	/**
	 * 内置的缓存
	 * @param context 
	 * 创建所需的目录，如果目录不存在才去创建
	 */
	private static File getInternalCacheDir(Context context) {
		File result = context.getFilesDir();
		if (result == null) {
			String cacheDirPath = context.getApplicationInfo().dataDir + "/files/";
			result = new File(cacheDirPath);
		}

		// Returns null only when the directory is missing and cannot be created.
		if (result == null || result.exists() || result.mkdirs()) {
		} else {
			return null;
		}

		return result;
	}

	public static boolean hasSDCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 对路径名字进行加工附加
	 * @param cacheRootDir 缓存的根目录
	 * @return 加工后的目录
	 */
	private static String appendWithSeparator(String cacheRootDir) {
		// Null, empty or already-terminated paths are returned unchanged. For example,
		// "/data/files" becomes "/data/files/", and "" stays "".
		if (StringUtils.isNullOrEmpty(cacheRootDir)
				|| cacheRootDir.substring(cacheRootDir.length() - 1).equals(
						File.separator))
			return cacheRootDir;
		return cacheRootDir + File.separator;
	}

	/**
	 * if use external cache dir
	 * @return
	 */
	public static boolean isUseExternalCache() {
		return mUseExternalCache;
	}

	public static void setUseExternalCache(boolean mUseExternalCache) {
		StorageUtil.mUseExternalCache = mUseExternalCache;
	}
}
