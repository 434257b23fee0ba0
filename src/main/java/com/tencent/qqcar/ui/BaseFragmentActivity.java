/*
 * Base activity for the app's screens. It trims the shared ImageLoader cache on creation (main
 * process only) and on memory callbacks, reports background and foreground transitions to
 * CarApplication, and supplies empty HttpDataResponse callbacks. onStop and onStart share the
 * AppForegroundState flag. onStop sets it when AppUtils.isCurrentProcess is false for this
 * package. The next onStart that finds the flag set and that check true calls onEnterForeground
 * and clears the flag.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.manager.http.HttpEngine.HttpCode;
import com.tencent.qqcar.manager.http.HttpDataResponse;
import com.tencent.qqcar.manager.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.config.AppForegroundState;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.AppUtils;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 所有Activity的基类,提供一些基础功能
 *
 */
public class BaseFragmentActivity extends FragmentActivity implements HttpDataResponse
{


	public BaseFragmentActivity()
	{

	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Skipped in any process other than the main one.
		if(AppUtils.isMainProcess())
			ImageLoader.getInstance().trimCache(70);

	}

	/**
	 * No-ops, so a subclass overrides only the HTTP callbacks it needs.
	 */
	public void onHttpRecvCancelled(HttpTag tag)
	{

	}

	public void onHttpRecvError(HttpTag tag, HttpCode error,
			String errorDesc)
	{

	}

	public void onHttpRecvOK(HttpTag tag, Object param, Object result)
	{

	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		LogUtil.logDebug("smallImageCache", "BaseActivity---onLowMemory ");
		ImageLoader.getInstance().trimCache(70);
	}

	@Override
	protected void onStart()
	{
		if (AppForegroundState.isForeground()
				&& (AppUtils.isCurrentProcess(getPackageName())))
		{
			CarApplication.getInstance().onEnterForeground();
			AppForegroundState.setForeground(false);
		}
		
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		if (!AppUtils.isCurrentProcess(getPackageName()))
		{
			AppForegroundState.setForeground(true);
			CarApplication.getInstance().onEnterBackground();
		}
		
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level)
	{
		LogUtil.logDebug("smallImageCache", "BaseActivity---onTrimMemory (level="+level+")");

		// Harsher levels trim more: moderate and background trim with 70, low with 50, and
		// critical empties the cache; any other level is ignored.
		switch (level)
		{
		case TRIM_MEMORY_RUNNING_MODERATE:
			ImageLoader.getInstance().trimCache(70);
			break;

		case TRIM_MEMORY_RUNNING_LOW:
			ImageLoader.getInstance().trimCache(50);

			break;

		case TRIM_MEMORY_RUNNING_CRITICAL:
			ImageLoader.getInstance().clearCache();

			break;

		case TRIM_MEMORY_BACKGROUND:
			ImageLoader.getInstance().trimCache(70);

			break;

		default:
			break;
		}
	}

}
