/*
 * Turns splash video vids into download records. For each url item from VidInfo that has at least
 * one address, it builds a TadVideoItem with the vid, md5 and first address and the file size
 * narrowed to int. Items without addresses are skipped.
 */
package com.tencent.tads.fodder.download;

import com.tencent.ads.data.VidInfo;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;

/**
 * 查询开屏视频素材的下载地址：每个vid取第一个地址，带上md5和文件大小。
 */
public class TadVidInfo {
    private final ArrayList<TadVideoItem> videos = new ArrayList<TadVideoItem>();

    /**
     * @param vids 以"|"分隔的视频vid
     */
    public TadVidInfo(AdRequest request, String vids) {
        VidInfo vidInfo = new VidInfo(request, vids);
        for (VidInfo.UrlItem urlItem : vidInfo.getUrlItemList()) {
            // A vid with a null or empty address list yields no record.
            if (urlItem.getUrlList() == null || urlItem.getUrlList().isEmpty()) {
                continue;
            }
            TadVideoItem item = new TadVideoItem(urlItem.getVid(), urlItem.getMd5(), urlItem.getUrlList().get(0));
            item.fileSize = (int) urlItem.getFileSize();
            videos.add(item);
        }
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<TadVideoItem> getVideos() {
        return videos;
    }
}
