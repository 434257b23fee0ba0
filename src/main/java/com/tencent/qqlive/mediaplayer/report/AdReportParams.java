package com.tencent.qqlive.mediaplayer.report;

/**
 * The fields of one ad report (PlayerQualityReport.reportAd / reportPostAd): which ad step was
 * reached, how long it took, the ad's address and play time, and the outcome.
 */
public class AdReportParams {

    /** Report types. */
    public static final int TYPE_AD_START = 1;

    /** States of a report: just created, and where the user left while an ad was going. */
    public static final int STATE_CREATE = 0;
    public static final int EXIT_WHILE_CGIING = 1;
    public static final int EXIT_WHILE_PREPARING = 2;
    public static final int EXIT_WHILE_PREPARED = 3;
    public static final int EXIT_WHILE_PLAYING = 4;

    /** Steps of the ad: none yet, requested, info received, preparing, prepared, playing. */
    public static final int DEFAULT_STEP = 0;
    public static final int STEP_AD_REQUEST = 1;
    public static final int EVENT_AD_CGIING = 2;
    public static final int EVENT_AD_PREPARING = 3;
    public static final int EVENT_AD_PREPARED = 4;
    public static final int EVENT_AD_PLAYING = 5;

    /** Steps of the pre-roll ad report. */
    public static final int AD_STEP_PREPARE_START = 10;
    public static final int AD_STEP_RECEIVED = 11;
    public static final int AD_STEP_PREPARED = 12;
    public static final int AD_STEP_COMPLETE = 13;
    public static final int AD_STEP_GET_ERROR = 14;
    public static final int AD_STEP_PLAY_ERROR = 15;
    public static final int AD_STEP_START_ERROR = 16;

    /** State shared by the reports of one player session. */
    public static int sharedState = STATE_CREATE;

    private int reportType;
    private int action;
    private int stage;
    private int state = STATE_CREATE;
    private int step = DEFAULT_STEP;
    private int sessionState = STATE_CREATE;
    private int costTime;
    private int playDuration;
    private int playedTime;
    private int errCode;
    private int playSource;
    private int position;
    private String playUrl = "";
    private boolean useP2p;

    /**
     * Back to a fresh report.
     */
    public void reset() {
        reportType = 0;
        action = 0;
        stage = 0;
        state = STATE_CREATE;
        step = DEFAULT_STEP;
        costTime = 0;
        playDuration = 0;
        playedTime = 0;
        errCode = 0;
        playSource = 0;
        position = 0;
        playUrl = "";
        useP2p = false;
    }

    public int getReportType() {
        return reportType;
    }

    public void setType(int type) {
        reportType = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setSharedState(int state) {
        sessionState = state;
    }

    public int getSharedState() {
        return sessionState;
    }

    /** Milliseconds the ad request took. */
    public int getAdTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    /** The ad's length, in seconds. */
    public int getDuration() {
        return playDuration;
    }

    public void setPlayDuration(int duration) {
        playDuration = duration;
    }

    /** How long the ad was played. */
    public int getAdPlayTime() {
        return playedTime;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrorCode(int errorCode) {
        errCode = errorCode;
    }

    public void setRetCode(int retCode) {
        errCode = retCode;
    }

    public void setResultCode(int resultCode) {
        errCode = resultCode;
    }

    /** Where the video was played from (online, offline, ...). */
    public int getPlaySource() {
        return playSource;
    }

    public void setPlayType(int playType) {
        playSource = playType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setUrl(String url) {
        playUrl = url == null ? "" : url;
    }

    public boolean isUseP2p() {
        return useP2p;
    }

    public void setUseDownload(boolean useDownload) {
        useP2p = useDownload;
    }
}
