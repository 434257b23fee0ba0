/*
 * Collects static helpers for installing and downloading the app's APK, sizing a ListView to fit
 * all its rows, stopping a fling, finding a cached city by name and checking process state. The
 * download path shares static state: downloadApk sets the DownloadManager, the preferences and
 * both APK paths, and stores the enqueued id under "download_id". On a later call it hands off to
 * queryDownloadStatus, which renames the finished file to its digest name and passes it to
 * installApk.
 */
package com.tencent.qqcar.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.DataCacheManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.CarApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 工具类 
 */
public class AppUtils {

	public static final String EXTRA_INSTALLER_PACKAGE_NAME = "android.intent.extra.INSTALLER_PACKAGE_NAME";
	public static final String APP_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";
	public static final String FILE_PATH_HEADER = "file://";
	/**
	 * Fixed target that DownloadManager writes to, in the public download folder; reset on each
	 * downloadApk call.
	 */
	private static String apkPath; 
	/**
	 * Name a finished download gets: the URL digest plus .apk, so each distinct URL keeps its own
	 * installer and a repeat call for that URL installs without downloading.
	 */
	private static String apkMd5Path; 
	//下载管理
	private static DownloadManager mDownloadManager;
	/**
	 * Holds the pending download id; it and mDownloadManager stay null until downloadApk runs.
	 */
	private static SharedPreferences mPrefs;
	//安装Apk
	public static void installApk(Context context, String filePath){
		File file = new File(filePath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse(FILE_PATH_HEADER + filePath),
					APP_PACKAGE_ARCHIVE);
			intent
			.putExtra(EXTRA_INSTALLER_PACKAGE_NAME, filePath);
			context.startActivity(intent);
		} else {
			System.out.println(filePath);
			ToastUtils.getInstance().showWarning(CarApplication.getInstance()
					.getString(R.string.file_not_exists));
		}
	}	
	
	
	/**
	 * 动态计算高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural size with no
			// constraint.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus one divider between each pair: three 100 px rows with a 2 px divider give 300
		// + 2 * 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Returns the cached city whose name equals cityname, or null if the cache is null, empty or
	 * has no match; cityname must not be null.
	 */
	public static CarCity initCity(String cityname)	{
		CarCity mCarCity = null;
		TreeMap<String, List<CarCity>> carCity = DataCacheManager.readCarCityList();
		if (null != carCity && carCity.size() > 0)
		{
			for (String key : carCity.keySet())
			{
				// 每组取第一个匹配的城市
				for (CarCity car : carCity.get(key))
				{
					if (cityname.equals(car.getCityname()))
					{
						mCarCity = car;
						// break leaves only the inner loop, so later key groups are still scanned
						// and a match there replaces an earlier one.
						break;
					}
				}
			}

		}
		return mCarCity;
	}
	
	/**
	 * 停止ListView滑动
	 * @param absListView listview对象
	 */
    @SuppressWarnings("rawtypes")
	public static void stopListScroll(AbsListView absListView){//停止ListView的滚动
        try{
            // Reaches AbsListView's private fling runnable by reflection; a missing field or
            // method, or a null runnable, is caught and printed and the list keeps scrolling.
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Method method = field.getType().getDeclaredMethod("endFling");
            method.setAccessible(true);
            if(method!=null){
                method.invoke(field.get(absListView));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
	 * @param mContext
	 * @param url 下载地址
	 */
	public static void downloadApk(Context mContext, String url) {
		mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String dir = StringUtils.md5(url);
		String filemd5 = dir + ".apk";
	    apkMd5Path = Environment.getExternalStoragePublicDirectory("download") + "/"+ filemd5;
		apkPath = Environment.getExternalStoragePublicDirectory("download") + "/"+ "qqauto.apk";
		// An existing digest-named file is installed at once; otherwise a leftover qqauto.apk is
		// deleted and the stored id cleared so a fresh download starts.
		if(FileUtils.fileExists(apkMd5Path))
		{
			AppUtils.installApk(mContext, apkMd5Path);
		}else{
			if(FileUtils.fileExists(apkPath))
			{
				File file = new File(apkPath);
				FileUtils.deleteFile(file, false);
				// clear() empties every key in the default preferences, not just download_id.
				mPrefs.edit().clear().commit();
			}
			// With no recorded id a new download is enqueued and its id saved; otherwise the
			// recorded one is polled.
			if (!mPrefs.contains("download_id")) {
	            Uri uri = Uri.parse(url);
	            DownloadManager.Request mRequest = new DownloadManager.Request(uri);
	            mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI| DownloadManager.Request.NETWORK_MOBILE);
	            mRequest.setAllowedOverRoaming(false);
	            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
	            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
	            mRequest.setMimeType(mimeString);
	            mRequest.setShowRunningNotification(true);
	            mRequest.setVisibleInDownloadsUi(true);
	            //下载到公共download目录
	            mRequest.setDestinationInExternalPublicDir("/download/", "qqauto.apk");
	            mRequest.setTitle("购车通");
	            long id = mDownloadManager.enqueue(mRequest);
	            SharedPreferences.Editor mEditor = mPrefs.edit();
	            mEditor.putLong("download_id",id).commit();
	        }else{
	        	queryDownloadStatus(mContext);
	        }		
		}
    }
	
	/**
	 * Reads mPrefs, mDownloadManager, apkPath and apkMd5Path, so downloadApk must have run first
	 * in this process. Pending, running and paused downloads are left alone.
	 */
	public static void queryDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mPrefs.getLong("download_id", 0));
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
            	// A finished qqauto.apk is renamed to the digest name so later calls find it;
            	// install runs only if that file exists, and the id is cleared either way.
            	if(new File(apkPath).exists())
            	{
            		new File(apkPath).renameTo(new File(apkMd5Path));
            	}
            	if(new File(apkMd5Path).exists())
        		{
				    AppUtils.installApk(context, apkMd5Path);
        		}
				mPrefs.edit().clear().commit();
                break;
            case DownloadManager.STATUS_FAILED:
            	// clear the download task
            	mDownloadManager.remove(mPrefs.getLong("download_id", 0));
            	mPrefs.edit().clear().commit();
                break;
            }
        }
        c.close();
    }

	public static int getVersionCode() {
		return DeviceUtils.getVersionCode();
	}

	/**
	 * The app's main process is running this code (not a push or other remote process).
	 */
	public static boolean isMainProcess() {
		return !DeviceUtils.isRemoteProcess(CarApplication.getInstance());
	}

	/**
	 * The process named packageName is the one in the foreground, i.e. the app is on screen.
	 */
	public static boolean isCurrentProcess(String packageName) {
		try {
			android.app.ActivityManager am = (android.app.ActivityManager) CarApplication.getInstance()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<android.app.ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
			if (processes == null) {
				return false;
			}
			for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName != null && process.processName.equals(packageName)) {
					// Only the first process with a matching name decides the result. A null list
					// or an exception also yields false.
					return process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}
}
