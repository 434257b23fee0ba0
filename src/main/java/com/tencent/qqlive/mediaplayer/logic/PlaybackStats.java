/*
 * Keeps per-playback times and codes that callers set, plus a retry counter. Times start at 0,
 * lastCode at -1 and phase at 1.
 */
package com.tencent.qqlive.mediaplayer.logic;

public class PlaybackStats {
	private long openTime = 0;
	private long pauseTime = 0;
	private long seekTime = 0;
	private long loadTime = 0;
	private int retryCount = 0;
	private int lastCode = -1;
	/**
	 * Phase is only ever set to 1 or 2, through setPhaseOne and setPhaseTwo.
	 */
	private int phase = 1;
	private long extraTime = 0;

	public long getOpenTime() {
		return this.openTime;
	}

	public void setLastCode(int code) {
		this.lastCode = code;
	}

	public void setOpenTime(long time) {
		this.openTime = time;
	}

	public long getPauseTime() {
		return this.pauseTime;
	}

	public void setPauseTime(long time) {
		this.pauseTime = time;
	}

	public long getSeekTime() {
		return this.seekTime;
	}

	public void setSeekTime(long time) {
		this.seekTime = time;
	}

	public long getLoadTime() {
		return this.loadTime;
	}

	public void setLoadTime(long time) {
		this.loadTime = time;
	}

	/**
	 * retryCount has no setter, so only reset brings it back to 0.
	 */
	public void incRetryCount() {
		this.retryCount += 1;
	}

	public void setExtraTime(long time) {
		this.extraTime = time;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public int getLastCode() {
		return this.lastCode;
	}

	public void setPhaseOne() {
		this.phase = 1;
	}

	public void setPhaseTwo() {
		this.phase = 2;
	}

	public int getPhase() {
		return this.phase;
	}

	public long getExtraTime() {
		return this.extraTime;
	}

	/**
	 * reset restores every field to its starting value except phase. For example, after
	 * setPhaseTwo and then reset, getPhase still returns 2.
	 */
	public void reset() {
		this.retryCount = 0;
		this.openTime = 0;
		this.pauseTime = 0;
		this.seekTime = 0;
		this.loadTime = 0;
		this.lastCode = -1;
		this.extraTime = 0;
	}
}
