package com.tencent.qqlive.mediaplayer.logic;

/**
 * One seek of a playback for the seek report: where from and to, how it was made and how long
 * the player buffered after it. Reports for one playback are limited (see reportCount).
 */
public class SeekReportInfo {

    private long seekStartPosition;
    private long seekToPosition;
    private int seekType;
    private int playerState;
    private long bufferStartTime;
    private long bufferEndTime;
    private long lastReportTime;
    private int reportCount;

    public long getSeekStartPosition() {
        return seekStartPosition;
    }

    public void setSeekStartPosition(long position) {
        seekStartPosition = position;
    }

    public long getSeekToPosition() {
        return seekToPosition;
    }

    public void setSeekToPosition(long position) {
        seekToPosition = position;
    }

    /** How the seek was made (drag, button ...). */
    public int getSeekType() {
        return seekType;
    }

    public void setSeekType(int seekType) {
        this.seekType = seekType;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    public long getBufferStartTime() {
        return bufferStartTime;
    }

    public void setBufferStartTime(long time) {
        bufferStartTime = time;
    }

    public long getBufferEndTime() {
        return bufferEndTime;
    }

    public void setBufferEndTime(long time) {
        bufferEndTime = time;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long time) {
        lastReportTime = time;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void incReportCount() {
        reportCount++;
    }
}
