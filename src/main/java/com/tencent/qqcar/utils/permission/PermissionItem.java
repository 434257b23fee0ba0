/*
 * Holds one runtime permission request: its request code, name, rationale text, settings hint and
 * permission names. Static lookups find texts by request code across PermissionItems.allItems.
 */
package com.tencent.qqcar.utils.permission;

//  Android M动态权限申请项
public class PermissionItem {

	int requestCode;
	String name;
	String rationale;
	String settingsHint;
	String[] permissions;

	public PermissionItem(int requestCode, String name, String rationale,
			String settingsHint, String[] permissions) {
		this.requestCode = requestCode;
		this.name = name;
		this.rationale = rationale;
		this.settingsHint = settingsHint;
		this.permissions = permissions;
	}

	/**
	 * Linear scan that returns the first item with a matching code, so with duplicate codes a
	 * later item is never found; returns null when none matches.
	 */
	public static PermissionItem findByRequestCode(int requestCode) {
		for (PermissionItem item : PermissionItems.allItems) {
			if (item.matchesRequestCode(requestCode))
				return item;
		}
		return null;
	}

	/**
	 * 根据请求码获取权限申请说明
	 */
	public static String getRationaleByRequestCode(int requestCode) {
		// An unknown code yields an empty string rather than null.
		PermissionItem item = findByRequestCode(requestCode);
		if (item == null) {
			return "";
		}
		return item.getRationale();
	}

	/**
	 * 根据请求码获取权限的设置指引
	 */
	public static String getSettingsHintByRequestCode(int requestCode) {
		// Same lookup as the rationale, with the same empty-string result for an unknown code.
		PermissionItem item = findByRequestCode(requestCode);
		if (item == null) {
			return "";
		}
		return item.getSettingsHint();
	}

	/**
	 * 请求码
	 */
	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * 权限申请说明
	 */
	public String getRationale() {
		return rationale;
	}

	public boolean matchesRequestCode(int requestCode) {
		return requestCode == getRequestCode();
	}

	/**
	 * 获取当前权限申请项中所有权限字符串
	 */
	public String[] getPermissions() {
		return permissions;
	}

	/**
	 * 设置指引
	 */
	public String getSettingsHint() {
		return settingsHint;
	}

}
