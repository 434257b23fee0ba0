/*
 * Remembers, for each video id, when an ad was last played and its ticker list. The data is kept
 * in a ConcurrentHashMap and mirrored into a private SharedPreferences file. Each record is
 * Java-serialized and stored as an uppercase hex string. The singleton loads all stored records on
 * first use. Every update stores the current time and rewrites the file, dropping records older
 * than the larger of the VOD and live play intervals. isLastPlayExpired compares a record's time
 * against a caller-given interval in seconds.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPlayController {

    private static final String TAG = "AdFreeVideoController";
    private static final String adFreeVideoList = "adFreeInterval";
    /**
     * Assigned in initAdPlayedInfo and used by saveVideoInfo to rewrite the stored records.
     */
    private static SharedPreferences mPreferences;
    private static AdPlayController mAdPlayController;
    /**
     * Keyed by video id. It is filled from preferences at startup and pruned on each save.
     */
    private ConcurrentHashMap<String, AdPlayInfo> mConMap;

    /**
     * The value stored per video. The custom readObject and writeObject methods write and read
     * just the date and the ticker list, in that order.
     */
    public class AdPlayInfo implements Serializable {

        private static final long serialVersionUID = -5125245652847538773L;

        private Date lastPlayedDate;
        private List<AdTickerInfo> tickerInfoList;

        public AdPlayInfo(Date date, List<AdTickerInfo> infoList) {
            this.lastPlayedDate = date;
            this.tickerInfoList = infoList;
        }

        private void readObject(java.io.ObjectInputStream in) throws IOException,
                ClassNotFoundException {
            this.lastPlayedDate = (Date) in.readObject();
            this.tickerInfoList = (ArrayList<AdTickerInfo>) in.readObject();
        }

        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(lastPlayedDate);
            out.writeObject(tickerInfoList);
        }

        public Date getLastPlayedDate() {
            return lastPlayedDate;
        }

        public List<AdTickerInfo> getTickerInfoList() {
            return tickerInfoList;
        }
    }

    private AdPlayController() {}

    /**
     * Reverses encodePalyInfo: each pair of hex digits becomes one byte, then the bytes are
     * deserialized. Any failure is logged and null is returned.
     */
    private AdPlayInfo decodePlayInfo(String str) {
        AdPlayInfo info = null;
        ByteArrayInputStream byteStr;
        try {
            int len = str.length();
            byte[] result = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                result[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character
                        .digit(str.charAt(i + 1), 16));
            }
            byteStr = new ByteArrayInputStream(result);
            ObjectInputStream out = new ObjectInputStream(byteStr);
            info = (AdPlayInfo) out.readObject();
        } catch (Exception e) {
            SLog.d(TAG, Log.getStackTraceString(e));
        }
        return info;
    }

    /**
     * Serializes the record and writes each byte as two hex digits. Values below 16 get a leading
     * zero, so 0x0A becomes "0A" and every byte takes exactly two characters.
     */
    private String encodePalyInfo(AdPlayInfo info) {
        if (info == null) {
            return null;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(info);
        } catch (Exception e) {
            SLog.d(TAG, Log.getStackTraceString(e));
            return null;
        }
        StringBuilder sb = new StringBuilder(byteOut.toByteArray().length * 2);
        for (byte b : byteOut.toByteArray()) {
            int v = b & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Created lazily under the class lock. The first call reads preferences through Utils.CONTEXT,
     * so the context must be set by then.
     */
    public synchronized static AdPlayController getInstance() {
        if (mAdPlayController == null) {
            mAdPlayController = new AdPlayController();
            mAdPlayController.initAdPlayedInfo();
        }
        return mAdPlayController;
    }

    /**
     * The larger of the VOD and live intervals, in seconds. It sets how long a record is kept on
     * save.
     */
    private int getMaxExpDuration() {
        int vodInterval = AdConfig.getInstance().getVidPlayInterval();
        int liveInterval = AdConfig.getInstance().getLiveVidPlayInterval();

        return vodInterval > liveInterval ? vodInterval : liveInterval;
    }

    private void initAdPlayedInfo() {
        mPreferences = Utils.CONTEXT.getSharedPreferences(adFreeVideoList, Context.MODE_PRIVATE);
        mConMap = new ConcurrentHashMap<String, AdPlayInfo>();
        Map<String, ?> preData = mPreferences.getAll();
        if (preData != null) {
            for (Map.Entry<String, ?> item : preData.entrySet()) {
                Object info = item.getValue();
                // Records that fail to decode, or that have no date, are skipped and not loaded.
                if (info != null && info instanceof String) {
                    AdPlayInfo ai = decodePlayInfo((String) info);
                    if (ai != null && ai.getLastPlayedDate() != null) {
                        String vid = item.getKey();
                        SLog.d(TAG,
                                "initVideoInfo: " + "vid: " + vid + " expDate: "
                                        + ai.getLastPlayedDate() + " tickerinfo: "
                                        + (ai.getTickerInfoList() != null
                                                ? ai.getTickerInfoList().toString() : ""));
                        mConMap.put(vid, ai);
                    }
                }
            }
        }
    }

    /**
     * Rewrites the whole preferences file from the in-memory map. Example: with maxExp 600, a
     * record last played 600 or more seconds ago is removed from the map and not written.
     */
    private void saveVideoInfo() {
        SharedPreferences.Editor editor = mPreferences.edit();
        int maxExp = getMaxExpDuration();
        for (String vid : mConMap.keySet()) {
            AdPlayInfo ai = mConMap.get(vid);
            if (ai == null) {
                continue;
            }

            Date playDate = ai.getLastPlayedDate();
            if (playDate == null) {
                continue;
            }

            Date minValidDate = new Date(System.currentTimeMillis() - maxExp * 1000);
            if (playDate.compareTo(minValidDate) <= 0) {
                mConMap.remove(vid);
                continue;
            }

            SLog.d(TAG,
                    "saveVideoInfo: " + "vid: " + vid + " expDate: " + ai.getLastPlayedDate()
                            + " tickerinfo: " + (ai.getTickerInfoList() != null
                                    ? ai.getTickerInfoList().toString() : ""));
            editor.putString(vid, encodePalyInfo(ai));
        }
        // Android applies clear() before the other edits at commit, whatever the call order, so
        // the file ends up holding only the records written in this loop.
        editor.clear();
        editor.commit();
    }

    public AdPlayInfo getLastPlayedInfo(String vid) {
        if (mConMap == null) {
            return null;
        }
        return mConMap.get(vid);
    }

    /**
     * Returns true when the last play is at least interval seconds old. A video with no record
     * returns false. Example: interval 300 and a play 400 s ago gives true.
     */
    public boolean isLastPlayExpired(String vid, int interval) {
        AdPlayInfo playInfo = getLastPlayedInfo(vid);
        if (playInfo == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        Date validDate = new Date(currentTime - interval * 1000);
        return playInfo.getLastPlayedDate().compareTo(validDate) <= 0;
    }

    public void updateLastPlayedInfo(String vid, List<AdTickerInfo> tickerInfoList) {
        if (vid == null || vid.isEmpty()) {
            return;
        }

        // Covers a call before the map exists. In normal use getInstance has already created it.
        if (mConMap == null) {
            mConMap = new ConcurrentHashMap<String, AdPlayInfo>();
        }

        long currentTime = System.currentTimeMillis();
        Date expDate = new Date(currentTime);
        SLog.d(TAG,
                "updateVideoInfo: " + "vid: " + vid + " expDate: " + expDate + " tickerinfo: "
                        + (tickerInfoList != null ? tickerInfoList.toString() : ""));
        // Each update replaces the record for the video with the current time, then persists all
        // records and prunes the old ones.
        mConMap.put(vid, new AdPlayInfo(expDate, tickerInfoList));
        saveVideoInfo();
    }
}
