/*
 * Receives the outcome of a permission request as the granted or denied permission names.
 */
package com.tencent.qqcar.utils.permission;

public interface PermissionCallback {
	void onGranted(String[] permissions);

	/**
	 * 用户拒绝授予权限
	 */
	void onDenied(String[] permissions);

}
