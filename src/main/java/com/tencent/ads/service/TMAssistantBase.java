/*
 * Base helper whose methods do nothing by default: getConstValue returns null, start returns false
 * and init is empty. getInstance returns a reflectively created instance of the class named in
 * className when AdDownloader.getUserDownloaderSDK() is true, and this plain base otherwise. The
 * int constants are the keys meant for getConstValue.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ads.utility.Utils;

public class TMAssistantBase {

    public static final int AutoDownload = 5;

    public static final int AutoInstall = 6;

    public static final int ChannelID = 3;

    public static final int PackageName = 1;

    public static final int SNGAppID = 8;

    public static final int TaskAppID = 7;

    public static final int VersionCode = 2;

    public static final int Via = 4;

    private static final String className = "com.tencent.ads.download.TMAssistantService";

    /**
     * Static, so setContext on any instance changes what getContext returns on all of them.
     */
    private static Context mContext;

    private static TMAssistantBase mTMAssistantBase;

    public static synchronized TMAssistantBase getInstance() {
        if (mTMAssistantBase == null) {
            if (AdDownloader.getUserDownloaderSDK()) {
                try {
                    // Needs a public no-arg constructor. If creation fails, the exception goes to
                    // Utils.unignoreableException and the field stays null; if that call returns,
                    // getInstance returns null and the next call tries again.
                    mTMAssistantBase = (TMAssistantBase) Class.forName(className).newInstance();
                } catch (Exception e) {
                    Utils.unignoreableException("TMAssistantService Create Failed", e);
                }
            } else {
                mTMAssistantBase = new TMAssistantBase();
            }
        }

        return mTMAssistantBase;
    }

    public String getConstValue(int what) {
        return null;

    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean start(Bundle bundle) {
        return false;

    }

}
