/*
 * Holds a download ad's app details, filled field by field in AdItem.fromNode, plus the download
 * progress kept in state.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 下载类广告的应用信息和下载状态（state：0未开始，1下载中，2已下载完成）。
 */
public class DownloadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    /** 1：用应用宝下载，其它：由SDK自己下载 */
    public int type;
    public String oid;
    public String pname;
    public int versionCode;
    public String channelId;
    public String appName;
    public String appLogoUrl;
    public String appDownloadUrl;
    public boolean autoDownload;
    public boolean autoInstall;
    /**
     * Starts at STATE_NONE; fromNode never sets it, so other code moves it to STATE_DOWNLOADING or
     * STATE_DOWNLOADED.
     */
    public int state = STATE_NONE;
    public String savaPath;
    /**
     * Transient, so a deserialized item has no logo until it is loaded again from appLogoUrl.
     */
    public transient Bitmap logoBitmap;
}
