package com.tencent.qqlive.mediaplayer.api;

/**
 * A DLNA renderer found by TVK_IDlnaMgr.search; mainName is the name shown to the user.
 */
public class TVK_DlnaDevice {

    public String mainName;
}
