/*
 * Sends a recommendation request for one id and hands the outcome to a RecommendCallback.
 * requestRecommend first validates the parameters. It then serves a result from FsCache keyed by
 * the id if one is there, falls back to a cached default result when the device is offline, and
 * otherwise posts to the recommend endpoint. The response arrives in RecommendResponseHandler,
 * which reads this object's package-visible requestParas and callback fields, caches the parsed
 * result and calls back.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

public class RecommendProcess {
    /**
     * Package-visible so that RecommendResponseHandler can read the id and the callback when the
     * response arrives. Both fields are set once, in the constructor.
     */
    RecommendRequestParas requestParas;
    RecommendCallback callback;

    /**
     * One handler per process object, built with this instance so that responses map back to its
     * parameters. It is given the UTF-8 charset.
     */
    private ResponseHandler responseHandler = new RecommendResponseHandler(this, "UTF-8");

    public RecommendProcess(RecommendRequestParas recommendRequestParas, RecommendCallback recommendCallback)
    {
        this.requestParas = recommendRequestParas;
        this.callback = recommendCallback;
    }

    /**
     * On the cache, offline and invalid paths the callback is called directly; on the network path
     * the handler calls it later. With no callback, validation failures are silent and the cache
     * is skipped, so the request only fills the cache.
     */
    public void requestRecommend()
    {
        // An invalid request gets code -10007 without touching the cache or the network.
        if (!this.checkReuquestParams()) {
            if (this.callback != null) {
                RecommendInfo recommendInfo = new RecommendInfo();
                recommendInfo.setCgiCode(-10007);
                recommendInfo.setErrMsg("recommendRequestParas is illegal");
                this.callback.onRecommendFailed(recommendInfo);
            }
        }
        else {
            if (this.callback == null) {
                Logger.print("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getRequestUrl = " + "http://recommend.example/fcgi-bin/like");
                Logger.print("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getQueryParams = " + buildRequestParams());
                // The handler removes cache entries only when a callback exists. So the result of
                // this post stays in FsCache under the id, and a later call that has a callback
                // can be answered from the cache.
                NetworkHelper.post("http://recommend.example/fcgi-bin/like", buildRequestParams(), responseHandler);
            } else {
                RecommendInfo recommendInfo = null;

                try {
                    // Any exception while reading or casting the cached object is ignored and
                    // treated as a cache miss.
                    recommendInfo = (RecommendInfo)FsCache.getInstance().getObject(this.requestParas.getId());
                }
                catch (Exception e)
                {
                }
                if (recommendInfo != null) {
                    // A cached entry may hold an error result; its code decides which callback
                    // method runs.
                    if (0 == recommendInfo.getCgiCode())
                        this.callback.onRecommendSuccess(recommendInfo);
                    else {
                        callback.onRecommendFailed(recommendInfo);
                    }

                    // The entry is removed after delivery, so each cached result is served once
                    // and the next request for the same id goes to the network.
                    FsCache.getInstance().remove(requestParas.getId());
                }
                else
                {
                    // This is the offline case with no per-id entry. The last successful result
                    // stored under default_recommend_cache, which may belong to a different id, is
                    // delivered as a success. If there is none, the call fails with -10011.
                    if (!(SystemInfo.isNetworkConnected(AppConfig.getContext())))
                    {
                        RecommendInfo defaultInfo = (RecommendInfo)FsCache.getInstance().getObject("default_recommend_cache");
                        if (defaultInfo != null) {
                            callback.onRecommendSuccess(defaultInfo);
                            return;
                        }
                        RecommendInfo errorInfo = new RecommendInfo();
                        errorInfo.setCgiCode(-10011);
                        errorInfo.setErrMsg("network is uncavailable");
                        callback.onRecommendFailed(errorInfo);
                        return;
                    }

                    Logger.print("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getRequestUrl = " + "http://recommend.example/fcgi-bin/like");
                    Logger.print("RecommendProcess.java", 0, 40, "Recommend", "[recommend] getQueryParams = " + buildRequestParams());
                    NetworkHelper.post("http://recommend.example/fcgi-bin/like", buildRequestParams(), responseHandler);
                }
            }
        }

    }

    /**
     * Built fresh on each call, so the logged parameters and the posted ones are separate objects
     * with different random values.
     */
    private RequestParams buildRequestParams() {
        RequestParams rp = new RequestParams(this.requestParas.getUrl());
        rp.put("id", this.requestParas.getId());
        rp.put("msgtype", 171);
        rp.put("tablist",9);
        rp.put("playright", 8);
        rp.put("uin", this.requestParas.getUin());
        rp.put("size", this.requestParas.getSize());
        rp.put("otype", "json");
        rp.put("mta", SystemInfo.getAndroidId(AppConfig.getContext()));
        rp.put("defn", this.requestParas.getDefn());
        rp.put("srcid", PlayerInfo.getPlayerChannelId());
        rp.put("guid", AppConfig.getGuid());
        rp.put("playerver",  PlayerInfo.getPlayerVersion());
        rp.put("playerchannelid",  PlayerInfo.getPlayerChannelId());
        rp.put("thirdappver",  SystemInfo.getVersionCode(AppConfig.getContext(), AppConfig.getContext().getPackageName()));
      // A fresh Math.random value in the range [0, 1) is added on each build.
      rp.put("random", Double.valueOf(Math.random()));
        rp.put("configid", PlayerInfo.getConfigId());

        return rp;
    }

    /**
     * Fails only when the parameters object is null or its id is null or empty; other fields such
     * as size and uin are not checked.
     */
    private boolean checkReuquestParams() {
        boolean paramOK = true;

        if (this.requestParas == null)
        {
            Logger.print("RecommendProcess.java", 522, 10, "Recommend", "[recommend] RecommendRequestParas is null");
            paramOK = false;
        }
        else if (TextUtils.isEmpty(this.requestParas.getId()))
        {
            Logger.print("RecommendProcess.java", 522, 10, "Recommend", "[recommend] RecommendRequestParas's id is empty");
            paramOK = false;
        }

        return paramOK;
    }
}
