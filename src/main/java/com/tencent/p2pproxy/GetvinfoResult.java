/*
 * Wraps what the download library returns for a video: either a VideoInfo2 that every getter
 * delegates to, or any other object whose toString text is kept as the xml.
 */
package com.tencent.p2pproxy;

import com.tencent.httpproxy.b.VideoInfo2;

/**
 * 下载库返回的视频信息。fromRefObject接受下载库给出的对象：已是VideoInfo2的原样使用，
 * 否则按其文本（getvinfo的xml）保存。
 */
public class GetvinfoResult implements VideoInfo2 {
    private String xml = "";
    /**
     * Null unless fromRefObject got a VideoInfo2; it decides whether a getter delegates or uses
     * the defaults.
     */
    private VideoInfo2 source;

    public static GetvinfoResult fromRefObject(Object obj) {
        GetvinfoResult result = new GetvinfoResult();
        if (obj instanceof VideoInfo2) {
            result.source = (VideoInfo2) obj;
        } else if (obj != null) {
            result.xml = obj.toString();
        }
        return result;
    }

    @Override
    public String getCDNID() {
        return source != null ? source.getCDNID() : "";
    }

    @Override
    public int getDownloadType() {
        return source != null ? source.getDownloadType() : 0;
    }

    @Override
    public int getDuration() {
        return source != null ? source.getDuration() : 0;
    }

    @Override
    public long getFileSize() {
        return source != null ? source.getFileSize() : 0;
    }

    @Override
    public int getPaych() {
        return source != null ? source.getPaych() : 0;
    }

    @Override
    public String getPlayClipXml() {
        // Without a source, the three xml getters all return the saved text, while the other
        // getters fall back to "" or 0.
        return source != null ? source.getPlayClipXml() : xml;
    }

    @Override
    public String getPlayClipXmlOnline() {
        return source != null ? source.getPlayClipXmlOnline() : xml;
    }

    @Override
    public String getPlayURL() {
        return source != null ? source.getPlayURL() : "";
    }

    @Override
    public int getProgType() {
        return source != null ? source.getProgType() : 0;
    }

    @Override
    public int getVideoFormat() {
        return source != null ? source.getVideoFormat() : 0;
    }

    @Override
    public String getXml() {
        return source != null ? source.getXml() : xml;
    }
}
