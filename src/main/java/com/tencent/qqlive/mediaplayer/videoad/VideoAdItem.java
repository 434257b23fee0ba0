package com.tencent.qqlive.mediaplayer.videoad;

/**
 * One ad of an ad break as the player tracks it: its place in the break, kind and length.
 */
public class VideoAdItem {
    /** Position in the ad break, from 0. */
    public int index;
    /** The ad's kind (video or picture). */
    public int adType;
    /** Length in seconds. */
    public int time;
    /** The ad's id (its download task id for a downloaded ad). */
    public int adId;
    /** For a mid ad: the position of the video it plays at, in milliseconds. */
    public long playPosition;

    /**
     * The id under which the ad's file is downloaded.
     */
    public String getDataId() {
        return String.valueOf(adId);
    }
}
