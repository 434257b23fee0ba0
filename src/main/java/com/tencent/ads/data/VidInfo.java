/*
 * Looks up playable addresses for ad videos. The constructor does all the work: it sends the vids
 * with optional request details to the configured mind url, waits for the XML reply and turns each
 * vi node into an UrlItem holding urls, vid, file size and md5. The getters only read what the
 * constructor stored, so a failed or skipped lookup leaves an empty list and null format and rate
 * rather than raising an error.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 由广告视频vid查询播放地址（vMind）。构造时向AdConfig.getMindUrl()发请求并解析应答：
 * 每个vid的地址列表、文件大小、md5，以及这批视频的清晰度（codeFormat）和码率（codeRate）。
 */
public class VidInfo {
    private static final String TAG = "VidInfo";

    private ArrayList<UrlItem> urlItemList = new ArrayList<UrlItem>();
    private String codeFormat;
    private String codeRate;

    /**
     * 一个广告视频的地址信息。
     */
    public static class UrlItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private ArrayList<String> urlList;
        private String vid;
        private long fileSize;
        private String md5;

        public UrlItem(ArrayList<String> urlList, String vid, long fileSize, String md5) {
            // A null list is replaced by an empty one, so getUrlList never returns null.
            this.urlList = urlList == null ? new ArrayList<String>() : urlList;
            this.vid = vid;
            this.fileSize = fileSize;
            this.md5 = md5;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public String getVid() {
            return vid;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "UrlItem[vid=" + vid + ", urls=" + urlList + "]";
        }
    }

    /**
     * @param vids 以"|"分隔的广告视频vid
     */
    public VidInfo(AdRequest request, String vids) {
        // Empty vids make no request at all; the object keeps an empty list and null codeFormat
        // and codeRate.
        if (TextUtils.isEmpty(vids)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("vids", vids);
        // The request is optional; without it only the vids are sent and no request id is set.
        if (request != null) {
            params.put("defn", request.getFmt());
            params.put("guid", request.getGuid());
            params.put("platform", request.getPlatform());
        }
        AdHttpRequest httpRequest = new AdHttpRequest(AdConfig.getInstance().getMindUrl());
        httpRequest.setDataMap(params);
        if (request != null) {
            httpRequest.setReqId(request.getRequestId());
        }
        // httpGetXml returns the parsed document directly, so the constructor blocks until the
        // request finishes.
        Document doc = InternetService.httpGetXml(httpRequest);
        // A failed request is only logged; callers see it as an empty url list.
        if (doc == null) {
            SLog.d(TAG, "no vinfo for " + vids);
            return;
        }
        codeFormat = XmlParser.getNodeTextValue(doc, "/root/fmt");
        codeRate = XmlParser.getNodeTextValue(doc, "/root/br");
        // Items are appended in reply order, one per /root/vl/vi node, each keeping its ul/url
        // entries in order.
        for (Node vi : XmlParser.getNodes(doc, "/root/vl/vi")) {
            ArrayList<String> urls = new ArrayList<String>();
            for (Node url : XmlParser.getNodes(vi, "ul/url")) {
                urls.add(url.getTextContent());
            }
            String fs = XmlParser.getNodeTextValue(vi, "fs");
            // A missing or non-numeric fs gives a file size of 0; " 2048 " is trimmed to 2048.
            long fileSize = Utils.isNumeric(fs) ? Long.parseLong(fs.trim()) : 0L;
            urlItemList.add(new UrlItem(urls, XmlParser.getNodeTextValue(vi, "vid"), fileSize,
                    XmlParser.getNodeTextValue(vi, "md5")));
        }
    }

    public ArrayList<UrlItem> getUrlItemList() {
        return urlItemList;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeRate() {
        return codeRate;
    }
}
