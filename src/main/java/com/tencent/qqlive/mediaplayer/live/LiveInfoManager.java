/*
 * Lazily created singleton that holds one LivePlayer from LivePlayerFactory and registers itself
 * as that player's callback. It relays each success or failure to whichever LiveInfoListener is
 * set when the result arrives. request works out the network class and always asks for HLS.
 */
package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.api.LiveInfoListener;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;

import java.util.Map;

/**
 * Gets live program information for the controller views (e.g. the preview time) and passes it
 * to the one registered listener.
 */
public class LiveInfoManager implements LivePlayer.LiveCallback {

    private static LiveInfoManager instance;

    /**
     * LivePlayerFactory.getInstance builds a new LiveInfoRequester on each call, so this requester
     * belongs to the single manager alone.
     */
    private final LivePlayer requester = LivePlayerFactory.getInstance();
    private LiveInfoListener listener;

    private LiveInfoManager() {
        requester.setOnLiveInfoListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one manager, and so only one
     * requester gets registered.
     */
    public static synchronized LiveInfoManager getInstance() {
        if (instance == null) {
            instance = new LiveInfoManager();
        }
        return instance;
    }

    public void setListener(LiveInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Requests program vid in definition; the answer goes to the listener.
     */
    public int request(TVK_UserInfo userInfo, String vid, String definition,
            Map<String, String> extraParams) {
        // Without an application context, the network class sent is 0; otherwise SystemInfo
        // derives it from that context.
        int networkClass = AppConfig.getContext() == null ? 0
                : SystemInfo.getNetworkClass(AppConfig.getContext());
        // Returns the request id that the later callbacks carry; true asks for HLS, and
        // networkClass goes in as streamType.
        return requester.getLiveInfo(userInfo, vid, definition, true, networkClass, extraParams);
    }

    @Override
    public void onGetLiveInfoSucceed(int id, LiveProgInfo info) {
        // With no listener set, results are dropped, and setting one later does not replay them.
        if (listener != null) {
            listener.onGetProgInfoSucceed(id, info);
        }
    }

    @Override
    public void onGetLiveInfoFailed(int id, LiveProgInfo info) {
        if (listener != null) {
            listener.onGetProgInfoFailed(id, info);
        }
    }
}
