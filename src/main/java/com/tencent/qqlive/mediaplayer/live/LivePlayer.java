package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Map;

/**
 * Gets the play information of a live program from the live info server.
 */
public interface LivePlayer {

    /**
     * The outcome of getLiveInfo; id is the request's id.
     */
    public interface LiveCallback {
        public void onGetLiveInfoSucceed(int id, LiveProgInfo info);

        public void onGetLiveInfoFailed(int id, LiveProgInfo info);
    }

    public void setOnLiveInfoListener(LiveCallback listener);

    /**
     * Starts a request for program vid in definition and returns its id.
     *
     * @param hls        ask for an HLS stream
     * @param streamType the network class the stream is for
     */
    public int getLiveInfo(TVK_UserInfo userInfo, String vid, String definition, boolean hls,
            int streamType, Map<String, String> extraParams);

    /**
     * The request's result is no longer delivered.
     */
    public void cancel(int id);
}
