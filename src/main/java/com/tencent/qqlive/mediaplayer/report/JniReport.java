/*
 * Collects playback statistics for a session, storing each value in a field and, while the native
 * statistics library is loaded, forwarding it under a numeric key to JniStatistic. Every native
 * call is guarded by the static jniReady flag and wrapped so a thrown Throwable is swallowed,
 * making reporting a silent no-op when the library is missing. Timing setters pass a two-element
 * array to JniStatistic.getTimeVal, and resetAll zeroes the timings between sessions.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.api.JniStatistic;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JniReport implements Serializable {
  private static final long serialVersionUID = -4230208944569370501L;
  
  /**
   * Public and mutable, so the report hosts can be replaced at runtime.
   */
  public static String statHost = "report.example";
  
  public static String bkStatHost = "report-backup.example";
  private String sessionId;
  
  private int formatType;
  
  private long startTime;
  
  /**
   * Each timing array has two slots, allocated once in the constructor and never replaced, so
   * getters hand out the live array.
   */
  private long[] dispatchTimes;
  
  private long[] decodeTimes;
  
  private long[] renderTimes;
  
  private int retryCount;
  
  private int pauseCount;
  
  private long[] networkTimes;
  
  private String productId;
  
  private String qqNumber;
  
  private String serverIp;
  
  /**
   * Comma-joined rows of six ints from addEntry, capped at 16.
   */
  private ArrayList<String> entries;
  
  private long bufferTime;
  
  private long[] bufferTimes;
  
  private long loadTime;
  
  private long[] loadTimes;
  
  private String videoId;
  
  private long seekTime;
  
  private long playTime;
  
  private long waitTime;
  
  private long[] extraTimes;
  
  private long duration;
  
  private int mode;
  
  /**
   * Taken from JniStatistic.isLoadSucceed() once at class load and shared by all instances;
   * setJniReady can override it.
   */
  private static boolean jniReady = JniStatistic.isLoadSucceed();
  
  public Map<Integer, Integer> keyCounts;
  
  public JniReport() {
    this.entries = new ArrayList<String>();
    this.dispatchTimes = new long[2];
    this.decodeTimes = new long[2];
    this.renderTimes = new long[2];
    this.networkTimes = new long[2];
    this.bufferTimes = new long[2];
    this.loadTimes = new long[2];
    this.keyCounts = new HashMap<Integer, Integer>();
    this.extraTimes = new long[2];
  }
  
  /**
   * Catching Throwable also covers UnsatisfiedLinkError if the native method is absent.
   */
  public static void reportTimeVal(short key, long start, long end) {
    try {
      if (jniReady)
        JniStatistic.setTimeVal(key, start, end); 
    } catch (Throwable throwable) {}
  }
  
  /**
   * Lets callers turn native reporting off, or back on, for every instance at once.
   */
  public static void setJniReady(boolean ready) {
    jniReady = ready;
  }
  
  /**
   * Null arrays are ignored.
   */
  public static void clearTimes(long[] times) {
    if (times != null)
      Arrays.fill(times, 0L); 
  }
  
  public static boolean isJniReady() {
    return jniReady;
  }
  
  /**
   * Same guard and swallowing as reportTimeVal, with only a key passed.
   */
  public static void reportTime(short key) {
    try {
      if (jniReady)
        JniStatistic.setTime(key); 
    } catch (Throwable throwable) {}
  }
  
  /**
   * Returns the native result, or -1 when the library is not ready or the call throws.
   */
  public int report(String data, short type) {
    try {
      if (jniReady)
        return JniStatistic.report(data, type, false, AppConfig.getTimeoutMs());
    } catch (Throwable throwable) {}
    return -1;
  }
  
  public synchronized void setMode(int mode) {
    this.mode = mode;
    // Mode is stored even when native reporting is off.
    if (jniReady)
      reportIntValue((short)11, mode); 
  }
  
  public void addEntry(int value1, int value2, int value3, int value4, int value5, int value6) {
    // Once 16 rows are held, further rows are dropped silently until clearEntries.
    if (this.entries.size() >= 16)
      return; 
    // E.g. addEntry(1,2,3,4,5,6) stores "1,2,3,4,5,6".
    this.entries.add(value1 + "," + value2 + "," + value3 + "," + value4 + "," + value5 + "," + value6);
  }
  
  public synchronized void setStartTime(long startTime) {
    // The start time is kept locally; the native side is only asked for timings into
    // dispatchTimes.
    this.startTime = startTime;
    try {
      if (jniReady)
        fetchTimeVal(this.dispatchTimes); 
    } catch (Throwable throwable) {}
  }
  
  public synchronized void setSessionId(String sessionId) {
    this.sessionId = sessionId;
    try {
      if (jniReady)
        reportStringValue((short)10, sessionId); 
    } catch (Throwable throwable) {}
  }
  
  public void setCommand(short command) {
    try {
      if (jniReady)
        JniStatistic.setCommand(command); 
    } catch (Throwable throwable) {}
  }
  
  public void reportIntValue(short key, int value) {
    try {
      if (jniReady)
        JniStatistic.setIntKV(key, value); 
    } catch (Throwable throwable) {}
  }
  
  public void reportLongValue(short key, long value) {
    try {
      if (jniReady)
        JniStatistic.setLongKV(key, value); 
    } catch (Throwable throwable) {}
  }
  
  public void reportStringValue(short key, String value) {
    try {
      // Null or empty strings are not sent to the native side.
      if (jniReady && !TextUtils.isEmpty(value))
        JniStatistic.setStringKV(key, value); 
    } catch (Throwable throwable) {}
  }
  
  public synchronized long getStartTime() {
    return this.startTime;
  }
  
  public synchronized void setFormatType(int formatType) {
    this.formatType = formatType;
    if (jniReady)
      reportIntValue((short)211, formatType); 
  }
  
  public synchronized void setSeekTime(long seekTime) {
    this.seekTime = seekTime;
    // Seek time feeds networkTimes, not an array of its own.
    if (jniReady)
      fetchTimeVal(this.networkTimes); 
  }
  
  public synchronized void setReportTag(String tag) {
    if (jniReady && !TextUtils.isEmpty(tag))
      reportStringValue((short)6, tag); 
  }
  
  /**
   * Passes the caller's array, so each setter targets its own two-slot field such as networkTimes
   * or bufferTimes.
   */
  public void fetchTimeVal(long[] times) {
    try {
      if (jniReady)
        JniStatistic.getTimeVal(times); 
    } catch (Throwable throwable) {}
  }
  
  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    if (jniReady)
      reportIntValue((short)213, retryCount); 
  }
  
  public void setBufferTime(long bufferTime) {
    this.bufferTime = bufferTime;
    if (jniReady)
      fetchTimeVal(this.bufferTimes); 
  }
  
  public synchronized void setTagValue(String value) {
    if (jniReady && !TextUtils.isEmpty(value))
      reportStringValue((short)61, value); 
  }
  
  /**
   * Returns the internal array itself, so callers see, and can change, later updates.
   */
  public synchronized long[] getDispatchTimes() {
    return this.dispatchTimes;
  }
  
  public void setPauseCount(int pauseCount) {
    this.pauseCount = pauseCount;
    if (jniReady)
      reportIntValue((short)214, pauseCount); 
  }
  
  public void setLoadTime(long loadTime) {
    this.loadTime = loadTime;
    if (jniReady)
      fetchTimeVal(this.loadTimes); 
  }
  
  public synchronized void setRemark(String remark) {
    if (jniReady && !TextUtils.isEmpty(remark))
      reportStringValue((short)34, remark); 
  }
  
  public synchronized long[] getDecodeTimes() {
    return this.decodeTimes;
  }
  
  public synchronized long getDuration() {
    return this.duration;
  }
  
  public synchronized void reportCount(int count) {
    // Zero and negative counts are not reported.
    if (count > 0 && jniReady)
      reportIntValue((short)25, count); 
  }
  
  public synchronized void reportTextValue(String text) {
    if (jniReady)
      reportStringValue((short)222, text); 
  }
  
  /**
   * Wraps each row in brackets and separates rows with commas; rows "1,2" and "3,4" give
   * "[1,2],[3,4]", and no rows give an empty string.
   */
  public String entriesToString() {
    StringBuilder stringBuilder = new StringBuilder();
    int i = this.entries.size();
    for (int j = 0; j < i; j++) {
      // A comma goes before every row but the first.
      if (stringBuilder.length() != 0)
        stringBuilder.append(','); 
      String str = this.entries.get(j);
      stringBuilder.append("[");
      stringBuilder.append(str);
      stringBuilder.append("]");
    } 
    return stringBuilder.toString();
  }
  
  public synchronized void setProductId(String productId) {
    this.productId = productId;
    if (jniReady)
      reportStringValue((short)217, productId); 
  }
  
  public void clearEntries() {
    if (this.entries != null)
      this.entries.clear(); 
  }
  
  public void setServerIp(String serverIp) {
    this.serverIp = serverIp;
    if (jniReady)
      reportStringValue((short)219, serverIp); 
  }
  
  public synchronized long getPlayTime() {
    return this.playTime;
  }
  
  public void setQqNumber(String qq) {
    String number = qq;
    // Null or empty numbers are stored and sent as "0", so reportStringValue always gets a
    // non-empty value.
    if (TextUtils.isEmpty(qq))
      number = "0"; 
    this.qqNumber = number;
    Logger.log("", 0, Logger.LEVEL_VERBOSE, "Tomas", "this.QQ=" + this.qqNumber);
    if (jniReady)
      reportStringValue((short)218, this.qqNumber); 
  }
  
  public void reportNetworkTag(String tag) {
    if (jniReady)
      reportStringValue((short)9, tag); 
  }
  
  public synchronized long[] getRenderTimes() {
    return this.renderTimes;
  }
  
  public synchronized long getSeekTime() {
    return this.seekTime;
  }
  
  public synchronized void setVideoId(String videoId) {
    // An empty id is ignored and the previous videoId stays.
    if (!TextUtils.isEmpty(videoId)) {
      this.videoId = videoId;
      if (jniReady)
        reportStringValue((short)7, this.videoId); 
    } 
  }
  
  public synchronized long[] getNetworkTimes() {
    return this.networkTimes;
  }
  
  public long getBufferTime() {
    return this.bufferTime;
  }
  
  public long[] getBufferTimes() {
    return this.bufferTimes;
  }
  
  public long getLoadTime() {
    return this.loadTime;
  }
  
  public long[] getLoadTimes() {
    return this.loadTimes;
  }
  
  public synchronized long getWaitTime() {
    return this.waitTime;
  }
  
  public synchronized void setWaitTime(long waitTime) {
    this.waitTime = waitTime;
  }
  
  public synchronized long[] getExtraTimes() {
    return this.extraTimes;
  }
  
  /**
   * Zeroes timing scalars and arrays in place; entries, counts, mode, ids and keyCounts keep their
   * values, and nothing is sent to the native side.
   */
  public synchronized void resetAll() {
    this.loadTime = 0L;
    this.bufferTime = 0L;
    this.startTime = 0L;
    this.duration = 0L;
    this.playTime = 0L;
    this.seekTime = 0L;
    this.waitTime = 0L;
    clearTimes(this.loadTimes);
    clearTimes(this.bufferTimes);
    clearTimes(this.dispatchTimes);
    clearTimes(this.renderTimes);
    clearTimes(this.networkTimes);
    clearTimes(this.extraTimes);
    clearTimes(this.decodeTimes);
  }
  
  /**
   * Calls JniStatistic.clear() only when ready; Java-side fields are untouched.
   */
  public void clearJniStats() {
    try {
      if (jniReady)
        JniStatistic.clear(); 
    } catch (Throwable throwable) {}
  }
}
