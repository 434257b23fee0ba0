package com.tencent.qqlive.mediaplayer.live.api;

import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

/**
 * Told the outcome of a LiveInfoManager request.
 */
public interface LiveInfoListener {

    public void onGetProgInfoSucceed(int id, LiveProgInfo info);

    public void onGetProgInfoFailed(int id, LiveProgInfo info);
}
