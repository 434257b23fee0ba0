/*
 * Runs the runtime-permission flow for one activity and reports the outcome through a
 * PermissionCallback. requestPermissions checks which of an item's permissions are still missing,
 * then either reports success at once or asks the system. The activity must pass the system's
 * answer to onRequestPermissionsResult. That method reports success, asks again after a rationale
 * dialog, or offers the app settings screen, and every path that gives up ends in onDenied. Dialog
 * texts are looked up by request code through PermissionItem.
 */
package com.tencent.qqcar.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	/**
	 * Checks, requests and hosts the dialogs; shouldShowRationale and both dialog methods accept
	 * null here, but requestPermissions and the result handler need a non-null activity.
	 */
	private Activity activity;
	private PermissionCallback callback;

	public PermissionHelper(Activity activity, PermissionCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Wraps the activity in the device-default light dialog theme for both dialogs; if building
	 * the wrapper throws, the plain activity context is used instead.
	 */
	private Context getDialogContext() {
		Context context;
		try {
			context = new ContextThemeWrapper(activity,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
		} catch (Exception e) {
			LogUtil.handleException(e);
			context = activity;
		}
		return context;
	}

	/**
	 * Keeps the input order and returns only names the activity does not hold yet, e.g. two names
	 * of which one is granted yield a one-element list; an empty input yields an empty list.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private List<String> findDeniedPermissions(Activity activity,
			String[] permissions) {
		List<String> denyPermissions = new ArrayList<String>();
		for (String value : permissions) {
			if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
				denyPermissions.add(value);
			}
		}
		return denyPermissions;
	}

	private boolean allGranted(int[] grantResults) {
		// An empty result array counts as not granted, so a request that comes back with no
		// results goes to the rationale or settings branch instead of onGranted.
		if (grantResults.length < 1) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否需要显示权限申请原因,via shouldShowRequestPermissionRationale
	 * 
	 * @return 是否需要向用户解释权限申请原因
	 */
	private boolean shouldShowRationale(String[] permissions) {
		// Returns true as soon as any one permission wants a rationale; below API level M, or for
		// a null or empty array, it returns false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		if (activity == null || permissions == null) {
			return false;
		} else if (permissions.length < 1) {
			return false;
		} else {
			for (String permission : permissions) {
				if (activity.shouldShowRequestPermissionRationale(permission)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示用户已经拒绝授权,弹窗提示用户到系统设置里打开
	 */
	public void showSettingsDialog(int requestCode,
			DialogInterface.OnClickListener settingListener,
			DialogInterface.OnClickListener cancelListener) {
		// For a missing or finishing activity no dialog appears, and then neither listener ever
		// runs.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String message = PermissionItem.getSettingsHintByRequestCode(requestCode);
		AlertDialog dialog = new AlertDialog.Builder(getDialogContext())
				.setTitle("权限设置").setMessage(message)
				.setPositiveButton("去设置", settingListener)
				.setNegativeButton("拒绝", cancelListener).create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		// Checked again just before show so that no dialog is shown on an activity that has
		// started finishing.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, int[] grantResults) {
		// Three outcomes: full success reports the names passed in; if any name still allows a
		// rationale, the rationale dialog lets the user request the same names with the same code,
		// which brings the answer back here; otherwise the settings dialog is shown. The negative
		// button in either dialog reports onDenied.
		if (allGranted(grantResults)) {
			callback.onGranted(permissions);
		} else if (shouldShowRationale(permissions)) {
			// 有权限没打开，可以继续向用户解释
			showRationaleDialog(requestCode,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.requestPermissions(permissions,
									requestCode);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onDenied(permissions);
						}
					});
		} else {
			// 1. 用户已经不再提示权限,引导用户跳转到应用的设置界面
			// 2. 用户一次性拒绝了所有权限
			// 上面两种情况都属于权限申请失败
			// 所以，在此处统一提醒用户到设置里进行授权
			showSettingsDialog(requestCode,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								// Targets the system settings app explicitly. If it cannot be
								// started, the generic settings action is tried, and if that
								// fails too, the denied callback runs.
								intent.setComponent(new ComponentName(
										"com.android.settings",
										"com.android.settings.applications.InstalledAppDetails"));
								intent.setData(Uri.parse("package:"
										+ activity.getPackageName()));
								activity.startActivity(intent);
							} catch (Exception e) {
								LogUtil.handleException(e);
								try {
									Intent fallback = new Intent(
											Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
											Uri.parse("package:"
													+ activity.getPackageName()));
									activity.startActivity(fallback);
								} catch (Exception ex) {
									LogUtil.handleException(ex);
									callback.onDenied(permissions);
								}
							}

						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onDenied(permissions);
						}
					});
		}
	}

	/**
	 * 申请权限
	 */
	public void requestPermissions(PermissionItem item) {
		// Below API level M permissions are granted at install time, so every name of the item is
		// reported as granted without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			callback.onGranted(item.getPermissions());
			return;
		}
		List<String> permissions = findDeniedPermissions(activity,
				item.getPermissions());
		final String[] arrPermissions = permissions
				.toArray(new String[permissions.size()]);
		// When nothing is missing onGranted receives this empty array rather than the item's
		// names, e.g. a storage item whose permission is already held reports zero names.
		if (arrPermissions.length == 0) {
			// callback at requestPermissions when all of the permissions are
			// grant
			callback.onGranted(arrPermissions);
		} else {
			// The system answers asynchronously; the activity has to forward its result, which
			// carries this request code, to onRequestPermissionsResult.
			activity.requestPermissions(arrPermissions, item.getRequestCode());
		}
	}

	/**
	 * 显示权限申请原因
	 */
	public void showRationaleDialog(int requestCode,
			DialogInterface.OnClickListener agreeListener,
			DialogInterface.OnClickListener refuseListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// An unknown request code gives an empty message, but the title and buttons are still
		// shown.
		String message = PermissionItem.getRationaleByRequestCode(requestCode);
		AlertDialog dialog = new AlertDialog.Builder(getDialogContext())
				.setTitle("权限申请").setMessage(message)
				.setPositiveButton("允许", agreeListener)
				.setNegativeButton("拒绝", refuseListener).create();
		dialog.setCanceledOnTouchOutside(false);
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
