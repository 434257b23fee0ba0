package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;

/**
 * The ids of the player configuration sent with config, banner and download requests.
 */
public class MediaConfigHelper {

    /** The id of the configuration the player runs with. */
    public static String getConfigId() {
        return PlayerInfo.getConfigId();
    }

    /** The application key given to TVK_SDKMgr.initSdk. */
    public static String getAppId() {
        return PlayerInfo.getAppId();
    }
}
