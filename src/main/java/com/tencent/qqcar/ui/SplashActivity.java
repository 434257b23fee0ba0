/*
 * Launch screen. It checks the environment and permissions, starts background initialization,
 * shows either an ad-SDK splash or a locally stored image, and then forwards to GuideActivity or
 * MainActivity. onCreate calls checkPermissions, which may divert to HandlePermissionActivity; in
 * that case startup resumes in onActivityResult. getNewsId records startTime, picks startTarget
 * and chooses between the ad path, the image path and scheduleStart. startRunnable does the
 * forward after a padded delay or when the ad ends, carrying the push data and URI from the
 * launching intent.
 */
package com.tencent.qqcar.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.config.ConfigUtils;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.DataVersionManager;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Splash;
import com.tencent.qqcar.push.PushHelper;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.EnvUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.AppInfo;

/**
 * 欢迎页。
 *
 */
public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	/**
	 * Set when getNewsId starts; scheduleStart measures the elapsed time from it.
	 */
	private long startTime;

	@BindView(R.id.splash_iv)
	protected ImageView mSplashIv;
	//广告图片加载成功，隐藏"广告"提示View
	@BindView(R.id.splash_ad_root_view)
	protected RelativeLayout mAdRootLayout;

	/**
	 * Stays MAIN until ConfigUtils.startFromWhat overwrites it. GUIDE and ADMAIN both lead to
	 * GuideActivity.
	 */
	private int startTarget = STARTTARGET_MAIN;
	private static final int STARTTARGET_GUIDE = 0;
	private static final int STARTTARGET_ADMAIN = 1;
	private static final int STARTTARGET_MAIN = 2;

	private static final int MSG_WHAT_SPLASH_IMAGE = 257; //设置加载的本地图片

	/**
	 * Written by the pool thread in loadSplashPic and read on the main thread by the handler;
	 * onDestroy recycles it.
	 */
	private Bitmap splashBitmap;

	private Handler handler = new Handler(new SplashMessageHandler());

	private class SplashMessageHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return true;
			}
			if (msg != null && msg.what == MSG_WHAT_SPLASH_IMAGE) {
				// A bitmap that onDestroy has already recycled is never put into the view.
				if (splashBitmap != null && !splashBitmap.isRecycled()) {
					mSplashIv.setImageBitmap(splashBitmap);
					//广告图片加载成功，隐藏"广告"提示View
					mAdRootLayout.setVisibility(View.GONE);
				}
			}
			return true;
		}
	}

	Runnable startRunnable = new Runnable() {
		public void run() {
			LogUtil.logDebug(TAG, "Receive Start Message!");
			// GUIDE and ADMAIN both open GuideActivity; any other value, including the default
			// MAIN, opens MainActivity.
			switch (startTarget) {
				case STARTTARGET_GUIDE:
				case STARTTARGET_ADMAIN:
					goToGuide();
					break;
				default:
					goToMain();
					break;
			}
		}
	};

	private void goToGuide() {
		Intent intent = new Intent();
		attachLaunchData(intent);
		intent.setClass(this, GuideActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	private void goToMain() {
		Intent intent = new Intent();
		attachLaunchData(intent);
		intent.setClass(this, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity in the task and closes the activities above
		// it, so a second copy is not stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 设置透传的数据。
	 *
	 * @param intent
	 */
	private void attachLaunchData(Intent intent) {
		try {
			// Only a non-empty "push_data" string is copied; other extras are not forwarded. The
			// URI is forwarded only when it has a scheme, and any exception is logged.
			if (null == getIntent()) {
				return;
			}

			if (null != getIntent().getExtras()) {
				String push_data = IntentExtrasUtils.getBundleString(getIntent().getExtras(), "push_data");
				if (!TextUtils.isEmpty(push_data)) {
					Bundle bundle = new Bundle();
					bundle.putString("push_data", push_data);
					intent.putExtras(bundle);
				}
			}
			Uri uri = getIntent().getData();
			if (uri != null && uri.getScheme() != null) {
				intent.setData(uri);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	private boolean checkPermissions() {
		try {
			// All three permissions must be granted. If one is missing, HandlePermissionActivity
			// is started with request code 0. Its permissions and rationales arrays are matched by
			// index.
			boolean writePermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			boolean setPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			boolean locationPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (writePermission && setPermission && locationPermission) {
				return true;
			} else {
				setContentView(R.layout.activity_splash);
				ButterKnife.bind(this);
				String[] permissions = {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_COARSE_LOCATION
				};
				String[] rationales = {
						getString(R.string.permission_access_external_storage),
						getString(R.string.permission_read_phone_state),
						getString(R.string.permission_access_coarse_location)
				};
				Intent intent = new Intent(this, HandlePermissionActivity.class);
				intent.putExtra("permissions", permissions);
				intent.putExtra("rationales", rationales);
				startActivityForResult(intent, 0);
				// Returning false stops onCreate here; startup continues in onActivityResult.
				return false;
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		// If the check throws, startup continues as if the permissions were granted.
		return true;
	}

	private void getNewsId() {
		try {
			startTime = System.currentTimeMillis();
			initManagers();
			Splash splash = AppConfig.getInstance().getSplash();
			startTarget = ConfigUtils.startFromWhat();
			// When the ad SDK takes over, its listener drives navigation, so neither loadSplashPic
			// nor scheduleStart runs.
			if (showSplashAd()) {
				return;
			}
			if (splash != null && splash.isShow()) {
				loadSplashPic();
			} else {
				scheduleStart();
			}
		} catch (Throwable e) {
			LogUtil.handleThrowable(e);
			// Any throwable still schedules the start, so the launch screen always moves on.
			scheduleStart();
		}
	}

	/**
	 * 广告SDK的闪屏：有广告时放入 splash_ad_root_view，广告播完后照常进入下一页，点击广告时由SDK打开落地页后再进入首页；
	 * 没有广告时返回false，走应用自己的闪屏。
	 */
	private boolean showSplashAd() {
		AppInfo.updateActivity(this);
		if (!SplashManager.needShowSplash()) {
			return false;
		}
		// onEnd posts startRunnable to the main handler; onJump only finishes this activity.
		View adView = SplashManager.getAndShowAdView(this, MainActivity.class.getName(), new SplashManager.OnSplashAdShowListener() {
			@Override
			public void onEnd() {
				handler.post(startRunnable);
			}

			@Override
			public void onJump() {
				finish();
			}
		});
		// A null ad view falls back to the app's own splash path.
		if (adView == null) {
			return false;
		}
		mAdRootLayout.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return true;
	}

	private void initManagers() {
		LocationManager.getInstance();
		asyncInitApplication();
	}

	/**
	 * Runs on a pool thread. All steps share one try, so if one throws, the steps after it are
	 * skipped; for example, push services do not start if checkDataVersion fails.
	 */
	private void asyncInitApplication() {
		TaskHelper.postToPool(new NamedRunnable() {

			@Override
			public String getThreadName() {
				return TAG + ".asyncInitApplication";
			}

			@Override
			public void execute() {
				try {
					LocationManager.getInstance().loadCurrentCity();
					LocationManager.getInstance().requestLocation(null);
					DataVersionManager dataVersionManager = new DataVersionManager();
					dataVersionManager.checkDataVersion();
					AttentionManager.getInstance().scheduleRefresh();
					// 启动消息推送服务
					PushHelper.startPushServices();
				} catch (Exception e) {
					LogUtil.handleException(e);
				}
			}
		});
	}

	private void scheduleStart() {
		long now = System.currentTimeMillis();
		long delay = now - startTime;
		// Keeps the screen up at least 2000 ms after startTime. If 700 ms have passed, the delay
		// is 1300 ms; if 2500 ms have passed, it is 0.
		if (delay < 2 * 1000) {
			delay = 2 * 1000 - delay;
		} else {
			delay = 0;
		}
		LogUtil.logDebug(TAG, "Send Start Message Delay: " + delay + " ms");
		handler.postDelayed(startRunnable, delay);
	}

	/**
	 * 加载App图片
	 */
	private void loadSplashPic() {
		TaskHelper.postToPool(new NamedRunnable() {

			public String getThreadName() {
				return TAG + ".fetchSplashPic";
			}

			@Override
			public void execute() {
				Bitmap bitmap = ImageUtils.decodeFileWithConfig(AppConstants.SPLASH_IMAGE_PATH, Bitmap.Config.ARGB_8888);
				// If the activity finished during decoding, the bitmap is recycled and no start is
				// scheduled.
				if (isFinishing()) {
					ImageUtils.recycleBitmap(bitmap);
					return;
				}
				splashBitmap = bitmap;
				if (splashBitmap != null) {
					handler.sendEmptyMessage(MSG_WHAT_SPLASH_IMAGE);
				}
				// Called on the pool thread; the handler runs the start on the main thread. It
				// runs even when decoding returned null, so a missing image file does not block
				// startup.
				scheduleStart();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the permission request started in checkPermissions.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK && null != data) {
				boolean granted = data.getBooleanExtra("grant_result", false);
				int grantOperate = data.getIntExtra("grant_operate", 0);
				if (granted) {
					getNewsId();
				} else {
					// When grant_operate is 1, the system app-details settings screen opens in a
					// new task before this activity finishes.
					if (grantOperate == 1) {
						try {
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.fromParts("package", getPackageName(), null));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						} catch (Exception e) {
							LogUtil.handleException(e);
						}
					}
					finish();
				}
			} else {
				// A cancelled result or missing data ends startup.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back finishes without forwarding; onDestroy then drops the pending start.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSlidingEnabled(true);
		setNoAnimation(true);
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);
		boolean initSuccess = EnvUtils.isEnvReady();

		// 权限检查
		if (!initSuccess || checkPermissions()) {
			getNewsId();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes the pending startRunnable and image messages, so nothing navigates or draws
			// after destroy.
			handler.removeCallbacksAndMessages(null);
		}
		ImageUtils.recycleBitmap(splashBitmap);
		AppConfig.getInstance().clearSplash();
	}

}
