package com.tencent.qqlive.mediaplayer.logic;

/**
 * The fields of one snapshot (capture image) report: the outcome, the picture asked for and how
 * long taking it took.
 */
public class SnapshotReportInfo {

    /** Error codes of a capture that could not start. */
    public static final int ERROR_NO_LISTENER = -1;
    public static final int ERROR_INVALID_SIZE = -2;
    public static final int ERROR_NOT_RUNNING = -3;

    private int quality;
    private int errCode;
    private int duration;
    private String format = "";
    private int width;
    private int height;
    private int fileSize;
    private int source;

    /** The capture step reached (0 not started). */
    public int getQuality() {
        return quality;
    }

    public void setStage(int stage) {
        quality = stage;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrorCode(int errorCode) {
        errCode = errorCode;
    }

    /** Milliseconds the capture took. */
    public int getDuration() {
        return duration;
    }

    public void setCostTime(int costTime) {
        duration = costTime;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setSize(int size) {
        fileSize = size;
    }

    /** Which player took it: 1 the own player, 0 the view. */
    public int getSource() {
        return source;
    }

    public void setPlayerType(int playerType) {
        source = playerType;
    }
}
