/*
 * Mutable record for one ad video, identified either by vid and definition or by a streaming flag,
 * URL list and duration. Cache details (save path, file size, codec format and rate) are filled in
 * later through setters. It is Serializable, but urlList and isCache are transient: a deserialized
 * copy comes back with urlList null and isCache false, while the other fields keep their values.
 */
package com.tencent.ads.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AdVideoItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized objects readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 7126910261789624068L;
    private String vid;
    private String definition;
    private int duration;
    private boolean isStreaming = false;
    /**
     * This list is null when the vid constructor is used and after deserialization, so readers of
     * getUrlList must handle null.
     */
    private transient ArrayList<String> urlList;
    private transient boolean isCache;
    private String savePath;
    private long fileSize;
    private int codeFormat;
    private int codeRate;

    /**
     * This form leaves duration 0, isStreaming false and urlList null until the setters fill them.
     */
    public AdVideoItem(String vid, String definition) {
        this.vid = vid;
        this.definition = definition;
    }

    /**
     * This form leaves vid and definition null.
     */
    public AdVideoItem(boolean isStreaming, ArrayList<String> urlList, int duration) {
        this.isStreaming = isStreaming;
        this.urlList = urlList;
        this.duration = duration;
    }

    public boolean isStreaming() {
        return this.isStreaming;
    }

    public ArrayList<String> getUrlList() {
        // The returned list is the stored reference, not a copy, so a caller that edits it changes
        // this item's URLs.
        return this.urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public boolean isCache() {
        return this.isCache;
    }

    public void setIsCache(boolean isCache) {
        this.isCache = isCache;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCodeFormat() {
        return this.codeFormat;
    }

    public void setCodeFormat(int codeFormat) {
        this.codeFormat = codeFormat;
    }

    public int getCodeRate() {
        return this.codeRate;
    }

    public void setCodeRate(int codeRate) {
        this.codeRate = codeRate;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsStreaming(boolean isStreaming) {
        this.isStreaming = isStreaming;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDefinition() {
        return this.definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
