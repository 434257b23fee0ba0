package com.tencent.qqlive.mediaplayer.report;

/**
 * What happened to an ad, as sent in the ad report (AdReportParams.setAction).
 */
public class AdReportAction {
    public static final int AD_REQUEST = 1;
    public static final int AD_RECEIVED = 2;
    public static final int AD_GET_ERROR = 3;
    public static final int AD_PREPARED = 4;
    public static final int AD_PLAY_OK = 5;
    public static final int AD_PLAY_ERROR = 6;
    public static final int AD_COMPLETE = 7;
}
