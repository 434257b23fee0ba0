/*
 * Holds one video's server answer as plain fields filled through setters and handed to the proxy
 * as VideoInfo2; most getters return the stored value as is. Only getVideoFormat and getPlayURL
 * derive anything. The first maps the download type to a player format, and the second joins
 * server address, file name, key and player ids into a play address. String fields start as "" and
 * the clip list starts empty, so a fresh object yields "" from getPlayURL and FORMAT_HTTP from
 * getVideoFormat.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.text.TextUtils;

import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One video as the video info server (getvinfo) describes it: the file or clips to play, the
 * address they are served from and the keys that unlock them. Given to the player as VideoInfo2
 * once every clip has its key.
 */
public class MediaInfo implements VideoInfo2 {

    /** Download types: one whole file, several clips, HLS. */
    public static final int DOWNLOAD_TYPE_FILE = 1;
    public static final int DOWNLOAD_TYPE_CLIPS = 2;
    /**
     * Only this type makes getVideoFormat report FORMAT_HLS; whole files and clips both report
     * FORMAT_HTTP.
     */
    public static final int DOWNLOAD_TYPE_HLS = 3;

    /**
     * One clip of a video split into parts; index is 1-based.
     */
    public static class ClipInfo {
        private int index;
        /**
         * An empty clip key counts as missing, and getPlayURL then uses the video's own vkey
         * instead.
         */
        private String keyId = "";
        private String vkey = "";
        private double duration;
        private long clipSize;
        private String fileName = "";

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public String getVkey() {
            return vkey;
        }

        public void setVkey(String vkey) {
            this.vkey = vkey;
        }

        /** Seconds. */
        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public long getClipSize() {
            return clipSize;
        }

        public void setClipSize(long clipSize) {
            this.clipSize = clipSize;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    private String vid = "";
    private String title = "";
    private int format;
    private String formatName = "";
    private int bitrate;
    private String baseUrl = "";
    private String fileName = "";
    private String vkey = "";
    /**
     * With the default single-file type, getPlayURL ignores clipList and addresses fileName.
     */
    private int downloadType = DOWNLOAD_TYPE_FILE;
    private int status;
    private int duration;
    private long fileSize;
    private int paych;
    private int progType;
    private String cdnId = "";
    /**
     * Starts empty and has no setter, so it is never null and callers can test isEmpty directly.
     */
    private List<ClipInfo> clipList = new ArrayList<ClipInfo>();
    private String clipXml = "";
    private String xml = "";
    private int errCode;
    private String errMsg = "";
    private String exInfo = "";
    private String exMsg = "";

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The format id of the definition being played. */
    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /** The definition's key, e.g. "sd" or "hd". */
    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** The server address the file names are appended to; ends with '/'. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The key of the whole file (or of the first clip). */
    public String getVkey() {
        return vkey;
    }

    public void setVkey(String vkey) {
        this.vkey = vkey;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int getPaych() {
        return paych;
    }

    public void setPaych(int paych) {
        this.paych = paych;
    }

    @Override
    public int getProgType() {
        return progType;
    }

    public void setProgType(int progType) {
        this.progType = progType;
    }

    /**
     * VkeyInfo passes this id on as the vt of the clip-key request, parsed as an integer with 0 as
     * the fallback.
     */
    @Override
    public String getCDNID() {
        return cdnId;
    }

    public void setCDNID(String cdnId) {
        this.cdnId = cdnId;
    }

    /**
     * Returns the list itself, not a copy. Clips are added through it, and both getPlayURL and
     * VkeyInfo's more-than-one-clip check read it.
     */
    public List<ClipInfo> getClipList() {
        return clipList;
    }

    public void setClipXml(String clipXml) {
        this.clipXml = clipXml;
    }

    @Override
    public String getPlayClipXml() {
        return clipXml;
    }

    /**
     * The online and offline clip XML are the same string, set only through setClipXml.
     */
    @Override
    public String getPlayClipXmlOnline() {
        return clipXml;
    }

    /** The server's answer as it came. */
    @Override
    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    @Override
    public int getVideoFormat() {
        return downloadType == DOWNLOAD_TYPE_HLS ? PlayerInfo.FORMAT_HLS : PlayerInfo.FORMAT_HTTP;
    }

    /**
     * The address of the whole file, or of the first clip of a video in clips, with its key and
     * the player's ids as the query; "" without a server address.
     */
    @Override
    public String getPlayURL() {
        // With no server address there is no URL at all, rather than a relative one built from the
        // file name.
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        String name = fileName;
        String key = vkey;
        // Only the first clip is addressed, and its own key wins when not empty. A clips type with
        // an empty list falls back to the whole file's name and key.
        if (downloadType == DOWNLOAD_TYPE_CLIPS && !clipList.isEmpty()) {
            name = clipList.get(0).getFileName();
            key = TextUtils.isEmpty(clipList.get(0).getVkey()) ? vkey : clipList.get(0).getVkey();
        }
        StringBuilder url = new StringBuilder(baseUrl).append(name);
        // A name that already has a query is joined with '&'. Base "B/" and name "a.mp4" give
        // "B/a.mp4?vkey=K&platform=…", while "a.mp4?x=1" gives "B/a.mp4?x=1&vkey=K&…".
        url.append(name.contains("?") ? '&' : '?');
        // Values go in as they are, without URL encoding, so the key and ids must already be fit
        // for a query string.
        url.append("vkey=").append(key);
        url.append("&platform=").append(PlayerInfo.getPlatform());
        // fmt carries formatName, e.g. "hd", and is empty when the definition key was never set.
        url.append("&fmt=").append(formatName);
        url.append("&sdtfrom=").append(PlayerInfo.getSdtfrom());
        url.append("&guid=").append(AppConfig.getGuid());
        return url.toString();
    }

    /**
     * VkeyInfo.fail reports this code instead of its own failure class whenever it is not 0.
     */
    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String getExMsg() {
        return exMsg;
    }

    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }
}
