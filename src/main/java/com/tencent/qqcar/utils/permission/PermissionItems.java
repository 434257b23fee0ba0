/*
 * Registry of permission request items; allItems is the list that request-code lookups scan, so a
 * new item has to be added there as well.
 */
package com.tencent.qqcar.utils.permission;

import android.Manifest;

/**
 * Android M动态权限管理
 */
public class PermissionItems {

    /** 存储权限申请*/
    public static final PermissionItem storagePermission = new PermissionItem(0, "select_pic", "为了能够正常的使用上传图片功能，请允许购车通使用您的存储权限", "在设置-应用-购车通-权限中开启存储空间权限，以正常使用购车通上传图片功能", new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });

	public static final PermissionItem[] allItems = { storagePermission };

}
