package com.tencent.qqlive.mediaplayer.live;

/**
 * Hands out live info requesters.
 */
public class LivePlayerFactory {

    public static LivePlayer getInstance() {
        return new LiveInfoRequester();
    }
}
