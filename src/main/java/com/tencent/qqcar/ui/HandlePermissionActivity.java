/*
 * Requests runtime permissions one at a time and reports the outcome to the calling activity
 * through a result intent. onCreate reads the "permissions" and "rationales" arrays from the
 * extras, keeps the non-empty permissions that are not yet granted together with the rationale at
 * the same position, and asks for the first one. onRequestPermissionsResult then advances
 * currentIndex on each grant and asks for the next. A denial shows a non-cancelable dialog with
 * the rationale, and these exits finish through finishWithResult, which writes "grant_result" and,
 * for code -3, "grant_operate".
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.EnvUtils;

import java.util.ArrayList;
import java.util.List;

public class HandlePermissionActivity extends Activity {
	/**
	 * Permissions still to request, kept in step with rationales so that one index pairs a
	 * permission with its explanation.
	 */
	private List<String> pendingPermissions = new ArrayList<>();
	private List<String> rationales = new ArrayList<>();
	/**
	 * Position in pendingPermissions of the permission being requested; it moves forward only
	 * after the previous one is granted.
	 */
	private int currentIndex = 0;

	/**
	 * Wraps this activity in the device default light dialog theme for the denial dialog; if
	 * wrapping throws, the plain activity context is used.
	 */
	private Context getDialogContext() {
		Context resultCtx = this;
		try {
			resultCtx = new ContextThemeWrapper(resultCtx, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return resultCtx;
	}

	/**
	 * Maps an outcome code to result extras: 1 means all granted, -1 and -2 mean refused, and -3
	 * means refused after the dialog's positive button, which also sets grant_operate to 1. Any
	 * other code finishes without setting a result.
	 */
	private void finishWithResult(int grantResult) {
		Intent intent = new Intent();
		switch (grantResult) {
		case 1:
			intent.putExtra("grant_result", true);
			setResult(RESULT_OK, intent);
			break;
		case -1:
		case -2:
			intent.putExtra("grant_result", false);
			setResult(RESULT_OK, intent);
			break;
		case -3:
			intent.putExtra("grant_result", false);
			intent.putExtra("grant_operate", 1);
			setResult(RESULT_OK, intent);
			break;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logInfo(getClass().getSimpleName() + "---onCreate");
		// Without a valid environment or a launching intent, the activity closes with no result
		// set.
		if (EnvUtils.isValid() && getIntent() != null) {
			String[] permissions = IntentExtrasUtils.getBundleStringArray(getIntent().getExtras(), "permissions");
			String[] rationaleList = IntentExtrasUtils.getBundleStringArray(getIntent().getExtras(), "rationales");
			// An empty request is reported as a refusal (-2), not as success.
			if (permissions == null || permissions.length == 0) {
				finishWithResult(-2);
				return;
			}
			pendingPermissions.clear();
			rationales.clear();
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				String rationale = ListUtils.getItem(rationaleList, i);
				// Already granted permissions are dropped. For example, if three are requested and
				// the second is already granted, pendingPermissions holds the first and the third.
				if (!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					pendingPermissions.add(permission);
					rationales.add(rationale);
				}
			}
			currentIndex = 0;
			// Only one permission is requested per call, with request code 0; the rest are
			// requested from onRequestPermissionsResult.
			for (; currentIndex < pendingPermissions.size(); currentIndex++) {
				String permission = pendingPermissions.get(currentIndex);
				if (!TextUtils.isEmpty(permission)) {
					ActivityCompat.requestPermissions(this, new String[] { permission }, 0);
					break;
				}
			}
			// If nothing was left to ask for, the loop ran to the end and the activity reports
			// success at once.
			if (currentIndex == pendingPermissions.size()) {
				finishWithResult(1);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		finishWithResult(-1);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any result that is not for request code 0 or has no entries is treated as a refusal.
		if (requestCode != 0 || grantResults == null || grantResults.length <= 0) {
			finishWithResult(-1);
			return;
		}
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Moves to the next pending permission; once the index passes the last one, every
			// pending permission has been granted.
			currentIndex++;
			if (currentIndex >= pendingPermissions.size()) {
				finishWithResult(1);
			} else {
				ActivityCompat.requestPermissions(this, new String[] { pendingPermissions.get(currentIndex) }, 0);
			}
		} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
			// When the activity is already finishing, no dialog is shown and the denial is
			// reported directly as -2.
			if (!isFinishing()) {
				String rationale = ListUtils.getItem(rationales, currentIndex);
				if (TextUtils.isEmpty(rationale)) {
					rationale = getString(R.string.permission_access_coarse_default);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext());
				builder.setMessage(rationale);
				// Not cancelable, so the dialog closes only through its two buttons, and each of
				// them finishes the activity.
				builder.setCancelable(false);
				builder.setTitle(getString(R.string.permission_error_title));
				builder.setPositiveButton(getString(R.string.permission_error_btn_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishWithResult(-3);
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishWithResult(-2);
					}
				});
				builder.create().show();
			} else {
				finishWithResult(-2);
			}
		}
	}
}
