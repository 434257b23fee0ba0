/*
 * Read-only view of a video's details: CDN id, download and program types, duration, file size,
 * format, play URL and XML strings.
 */
package com.tencent.httpproxy.b;

public interface VideoInfo2 {
    public String getCDNID();

    public int getDownloadType();

    public int getDuration();

    public long getFileSize();

    public int getPaych();

    public String getPlayClipXml();

    public String getPlayClipXmlOnline();

    public String getPlayURL();

    public int getProgType();

    public int getVideoFormat();

    public String getXml();
}
