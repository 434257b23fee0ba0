/*
 * Asks the ad service which ads to play for one request and holds the parsed reply. The
 * constructor blocks on the HTTP call, then either sets errorCode and stops, or fills the slot
 * ids, video details, ticker list and ad list. When the request carries an OfflineResponse, the
 * constructor also writes the R90 address and offline rotation indexes into that response object.
 * Callers check getErrorCode first, because on error every other field stays null or empty.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.offline.OfflineResponse;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 向广告服务查询一次播放的广告（Lview）。构造时向AdConfig.getLviewUrl()发请求并解析应答：
 * 广告位aid/oaid、视频信息、慧眼信息、广告列表，离线请求时还有R90地址和轮播索引。
 * 请求失败或应答带错误码时getErrorCode()不为null；空的广告列表是正常的应答。
 */
public class VideoInfo {
    /**
     * Null on success; set at most once, and the constructor returns right after setting it.
     */
    private ErrorCode errorCode;
    private String aid;
    private String oaid;
    private String videoDuration;
    private String isVip;
    private String adFlag;
    private String tpid;
    private String vid2aid;
    private String oid2url;
    private String hlsUrl;
    private String id;
    private String br;
    private int merged;
    private boolean adSelector;
    private ArrayList<AdTickerInfo> tickerInfoList = new ArrayList<AdTickerInfo>();
    /**
     * Null when the request failed; otherwise an array with one AdItem per item node, possibly
     * empty.
     */
    private AdItem[] adItems;

    public VideoInfo(AdRequest request) {
        AdHttpRequest httpRequest = new AdHttpRequest(AdConfig.getInstance().getLviewUrl());
        // The request is dereferenced here without a null check, so a null request throws.
        httpRequest.setDataMap(AdPing.getLViewMap(request, false));
        httpRequest.setReqId(request.getRequestId());
        Document doc = InternetService.httpGetXml(httpRequest);
        if (doc == null) {
            // A null document, from a network failure or an unparsable reply, is reported with
            // code 504.
            errorCode = new ErrorCode(504, "The ad request was unsuccessful due to network connectivity.");
            return;
        }
        String em = XmlParser.getNodeTextValue(doc, "/root/em");
        // Only a numeric, non-zero em is an error; a missing or non-numeric em is treated as
        // success. For em "101" with no msg the result is ErrorCode(101, "lview error.").
        if (Utils.isNumeric(em) && Integer.parseInt(em.trim()) != 0) {
            String msg = XmlParser.getNodeTextValue(doc, "/root/msg");
            errorCode = new ErrorCode(Integer.parseInt(em.trim()), TextUtils.isEmpty(msg) ? "lview error." : msg);
            return;
        }
        aid = XmlParser.getNodeTextValue(doc, "/root/aid");
        oaid = XmlParser.getNodeTextValue(doc, "/root/oaid");
        videoDuration = XmlParser.getNodeTextValue(doc, "/root/duration");
        isVip = XmlParser.getNodeTextValue(doc, "/root/isvip");
        adFlag = XmlParser.getNodeTextValue(doc, "/root/adflag");
        tpid = XmlParser.getNodeTextValue(doc, "/root/tpid");
        vid2aid = XmlParser.getNodeTextValue(doc, "/root/vid2aid");
        oid2url = XmlParser.getNodeTextValue(doc, "/root/oid2url");
        hlsUrl = XmlParser.getNodeTextValue(doc, "/root/hlsurl");
        // id holds the fmt text from the reply.
        id = XmlParser.getNodeTextValue(doc, "/root/fmt");
        br = XmlParser.getNodeTextValue(doc, "/root/br");
        String mergedStr = XmlParser.getNodeTextValue(doc, "/root/merged");
        // A missing or non-numeric merged value becomes 0.
        merged = Utils.isNumeric(mergedStr) ? Integer.parseInt(mergedStr.trim()) : 0;
        adSelector = "1".equals(XmlParser.getNodeTextValue(doc, "/root/adselector"));

        for (Node ticker : XmlParser.getNodes(doc, "/root/tickerList/ticker")) {
            // Each ticker field that is missing or non-numeric becomes 0.
            tickerInfoList.add(new AdTickerInfo(toInt(XmlParser.getNodeTextValue(ticker, "type")),
                    toInt(XmlParser.getNodeTextValue(ticker, "subType")),
                    toInt(XmlParser.getNodeTextValue(ticker, "time")),
                    toInt(XmlParser.getNodeTextValue(ticker, "index"))));
        }

        List<Node> items = XmlParser.getNodes(doc, "/root/adList/item");
        adItems = new AdItem[items.size()];
        for (int i = 0; i < items.size(); i++) {
            adItems[i] = AdItem.fromNode(items.get(i));
        }

        // This updates the response object the request already carries; no new response is made
        // here.
        if (request.getAdResponse() instanceof OfflineResponse) {
            OfflineResponse offlineResponse = (OfflineResponse) request.getAdResponse();
            offlineResponse.r90 = XmlParser.getNodeTextValue(doc, "/root/r90");
            for (Node index : XmlParser.getNodes(doc, "/root/indexList/index")) {
                OfflineManager.Index adIndex = OfflineManager.Index.fromParams(
                        XmlParser.getNodeTextValue(index, "sum"),
                        XmlParser.getNodeTextValue(index, "lcount"),
                        XmlParser.getNodeTextValue(index, "type"),
                        XmlParser.getNodeTextValue(index, "oids"));
                // fromParams may reject an index and return null, in which case it is skipped.
                if (adIndex != null) {
                    offlineResponse.offlineAdIndex.add(adIndex);
                }
            }
        }
    }

    /**
     * Same rule as AdItem's parsing: text that Utils.isNumeric rejects becomes 0, and accepted
     * text is trimmed first.
     */
    private static int toInt(String s) {
        return Utils.isNumeric(s) ? Integer.parseInt(s.trim()) : 0;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getAid() {
        return aid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String isVip() {
        return isVip;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public String getTpid() {
        return tpid;
    }

    public String getVid2aid() {
        return vid2aid;
    }

    public String getOid2url() {
        return oid2url;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getId() {
        return id;
    }

    public String getBr() {
        return br;
    }

    public int getMerged() {
        return merged;
    }

    public boolean isAdSlector() {
        return adSelector;
    }

    public ArrayList<AdTickerInfo> getTickerInfoList() {
        return tickerInfoList;
    }

    /**
     * Null when getErrorCode is set; check the error before using the array.
     */
    public AdItem[] getAdItem() {
        return adItems;
    }
}
