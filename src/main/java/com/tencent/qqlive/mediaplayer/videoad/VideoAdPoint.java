package com.tencent.qqlive.mediaplayer.videoad;

/**
 * A point of the video where a mid ad plays.
 */
public class VideoAdPoint {
    /** Position in the video, in milliseconds. */
    public long playPosition;
    /** The id of the ad that plays there. */
    public int adId;
    /** The kind of ad at this point. */
    public int adType;
}
