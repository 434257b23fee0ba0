/*
 * Holds the result of one ad request. It keeps identifiers copied from the AdRequest at
 * construction, the returned ad items, and the ticker list, and it offers a static filter over
 * ticker lists. AdService calls that filter on ticker lists cached for a replayed video. The
 * getters for the item array and the ticker list create empty values the first time, so callers
 * never receive null from them.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    private String vid;
    private String cid;
    private String aid;
    private int type;
    private String oaid;
    	private String adFlag;
    	private String tpid;
    	private String isVip;
    private boolean isAdSelector;
    private int videoDuration;

    // 是否是预拉取请求返回的response
    private boolean isPreload = false;

    private AdRequest req;
    private List<AdTickerInfo> tickerInfoList;

    private AdItem[] adItemArray;

    /**
     * Works in two passes. The first keeps only midroll, IVB and corner-sign entries whose
     * AdConfig feature flag is on, and it also requires H5 support for IVB and corner sign; any
     * other type is dropped. The second pass removes entries that conflict with a neighbour. The
     * input list must not be null, because the for-each loop dereferences it. The input list
     * itself is never changed.
     */
    public static ArrayList<AdTickerInfo> getFilterredTickerInfoList(List<AdTickerInfo> tickerInfoList) {
        ArrayList<AdTickerInfo> filterredTickerInfoList = new ArrayList<AdTickerInfo>();

        // 根据SDK配置过滤广告
        boolean isH5Supported = Utils.isH5Supported();
        for (AdTickerInfo adTickerInfo : tickerInfoList) {
            boolean add = false;
            switch (adTickerInfo.getAdType()) {
                case AdView.TYPE_MIDROLL:
                    add = AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_MIDROLL_VALUE);
                    break;
                case AdView.TYPE_IVB:
                    add = isH5Supported && AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_IVB_VALUE);
                    break;
                case AdView.TYPE_CORNER_SIGN:
                    add = isH5Supported && AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_CORNER_SIGN_VALUE);
                    break;
            }

            if (add) {
                filterredTickerInfoList.add(adTickerInfo);
            }
        }

        // 相邻的广告有冲突时，保留优先级高的
        boolean conflictChecked = false;
        // Each removal shifts the entries that follow and makes new neighbours, so the scan
        // restarts from the front after every removal. It ends only after a full pass finds no
        // conflict. For example, in [A, B, C] where A conflicts with B and B has the higher
        // priority, A is removed and the next pass checks B against C.
        while (!conflictChecked) {
            conflictChecked = true;
            for(int x = 0; x < filterredTickerInfoList.size() - 1; x ++){
                AdTickerInfo adTickerInfo1 = filterredTickerInfoList.get(x);
                AdTickerInfo adTickerInfo2 = filterredTickerInfoList.get(x + 1);
                if (adTickerInfo1.isConflicted(adTickerInfo2)) {
                    // On equal priority the earlier entry is kept.
                    if (adTickerInfo1.getPriority() >= adTickerInfo2.getPriority()) {
                        // adTickerInfo1的优先级高，移除后面的
                        filterredTickerInfoList.remove(adTickerInfo2);
                    } else {
                        // adTickerInfo2的优先级高，移除前面的
                        filterredTickerInfoList.remove(adTickerInfo1);
                    }
                    conflictChecked = false;
                    break;
                }
            }
        }

        return filterredTickerInfoList;
    }

    public String getTpid() {
        return tpid;
    }
    public void setTpid(String tpid) {
        this.tpid = tpid;
    }
    public String getAdFlag() {
        return adFlag;
    }
    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
    /**
     * vid and cid are copied from the request only here. A later setAdRequest does not update
     * them, and when req is null they stay null.
     */
    public AdResponse(AdRequest req, String aid, String oaid, int type) {
        this.req = req;
        if (req != null) {
            this.vid = req.getVid();
            this.cid = req.getCid();
        }
        this.aid = aid;
        this.oaid = oaid;
        this.type = type;
        this.req = req;
    }

    /**
     * Returns null when there is no request.
     */
    public String getRequestId() {
        return req != null ? req.getRequestId() : null;
    }

    public AdRequest getAdRequest() {
        return req;
    }

    public void setAdRequest(AdRequest req) {
        this.req = req;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }


    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }

    /**
     * Replaces null with an empty array and keeps it, so every later call returns that same empty
     * array until setAdItemArray is called.
     */
    public AdItem[] getAdItemArray() {
        if (adItemArray == null) {
            adItemArray = new AdItem[0];
        }
        return adItemArray;
    }

    public void setAdItemArray(AdItem[] adItemArray) {
        this.adItemArray = adItemArray;
    }

    /**
     * Creates and keeps an empty ArrayList, so anything a caller adds to the returned list becomes
     * part of this response.
     */
    public List<AdTickerInfo> getTickerInfoList() {
        if (tickerInfoList == null) {
            tickerInfoList = new ArrayList<AdTickerInfo>();
        }
        return tickerInfoList;
    }

    public void setTickerInfoList(List<AdTickerInfo> tickerInfoList) {
        this.tickerInfoList = tickerInfoList;
    }

    public boolean isAdSelector() {
        return isAdSelector;
    }

    public void setAdSelector(boolean isAdSelector) {
        this.isAdSelector = isAdSelector;
    }
}
