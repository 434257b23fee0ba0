/*
 * Decides whether an ad may be requested and runs the request off the caller's thread. doRequest
 * replaces the tracked load (prevAdLoad), runs preCheckAd (network, ad switch, frequency,
 * same-video replay), and on a pass starts a thread that runs requestAd. requestAd runs
 * AdLoad.doRequest on a one-thread executor with a timeout and turns the outcome into onResponse
 * or onFailed with an ErrorCode. loadOfflineAd and preLoadAd build an AdLoad with their own
 * listener; preLoadAd first applies the public gates checkPlayModeForAd and preCheckAppConfig and
 * stores its outcome in AdStore. prevAdLoad is the shared state, and every read and write of it is
 * under this object's monitor.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdService {

    private static final String TAG = "AdService";

    private static final AdService mAdService = new AdService();
    /**
     * The load currently being tracked. It is cleared when that load ends or is cancelled, and it
     * is replaced by the next doRequest.
     */
    private AdLoad prevAdLoad;

    private AdService() {
    }

    public static synchronized AdService getInstance() {
        return mAdService;
    }

    /**
     * Returns null to allow an ad. When the same vid was last played inside the configured
     * interval, and a listener is set and the request is not offline CPD, it first hands the
     * filtered cached ticker list to the listener and then returns 120.
     */
    private ErrorCode checkFreeVideo(AdLoad adLoad) {
        boolean isLive = adLoad.getAdRequest() != null && adLoad.getAdRequest().getLive() == 1;
        // 检查配置的时间间隔内是否连续播同一个视频
        AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance().getLastPlayedInfo(adLoad.getVid());
        if (adPlayInfo == null) {
            // 没有播放过，可以继续播放
            return null;
        }

        // 检查时间间隔（点播和直播分别配置）
        int interval;
        if (isLive) {
            interval = AdConfig.getInstance().getLiveVidPlayInterval();
        }else {
            interval = AdConfig.getInstance().getVidPlayInterval();
        }
        // 获取配置的时间间隔内的时间点（为客户端当前时间减去配置的时间间隔）
        Date checkDate = new Date(System.currentTimeMillis() - interval * 1000);
        // A positive compareTo means the last play falls after the window start. With a 600-second
        // interval, a play 5 minutes ago is inside the window and is blocked.
        if (adPlayInfo.getLastPlayedDate().compareTo(checkDate) > 0
                && adLoad.getAdRequest().getAdListener() != null
                && !adLoad.getAdRequest().isOfflineCPD()) {
            List<AdTickerInfo> adTickerInfoList = adPlayInfo.getTickerInfoList();
            if (adTickerInfoList != null) {
                ArrayList<AdTickerInfo> filterredTickerInfoList = AdResponse.getFilterredTickerInfoList(adTickerInfoList);
                adLoad.getAdRequest().getAdListener().onGetTickerInfoList(filterredTickerInfoList);
                SLog.d("get ticker info from cache: " + filterredTickerInfoList.toString());
            }
            // 在间隔内连播，不播放广告
            return new ErrorCode(120, "no ad for continued play.");
        }

        // 可以播放广告
        return null;
    }


    /**
     * Checks run in this order, and the first one that fails returns its code: test users skip
     * every check, then network, then the ad switch, then frequency for loading and postroll ads,
     * then the replay check for loading ads only.
     */
    private ErrorCode preCheckAd(AdLoad adLoad) {
        if (AdConfig.getInstance().isTestUser()) {
            // 测试用户，放行
            return null;
        }

        // 检查网络
        boolean allow = (adLoad.getAdRequest().getPlayMode() == 2 && adLoad.getAdRequest().getAdType() == AdView.TYPE_LOADING)
                || SystemUtil.isWifiConnected();
        if (!allow) {
            allow = AdConfig.getInstance().isAllNetworkAd();
        }
        if (!allow) {
            // 非WIFI环境不播放广告
            return new ErrorCode(112, "net status is not wifi.");
        }

        // 配置服务是否能播放广告
        if (!AdConfig.getInstance().isOpenAd()) {
            // 广告服务已关闭，不播放广告
            return new ErrorCode(111, "ad service has been set to false.");
        }

        int adType = adLoad.getAdRequest().getAdType();

        // 检查频次控制
        if (adType == AdView.TYPE_LOADING || adType == AdView.TYPE_POSTROLL) {
            // 检查在配置的频控时间内是否已经播过广告
            long diff = System.currentTimeMillis() - AdConfig.getInstance().getLastAdPlayTime();
            // Integer division keeps whole seconds. With a frequency of 300, a last play 120.7 s
            // ago gives 120 and code 206. A last play time in the future gives a diff of 0 or less
            // and passes.
            diff /= 1000;
            if (diff > 0 && diff < AdConfig.getInstance().getFrequency()) {
                return new ErrorCode(206, "Frequency control.");
            }
        }

        if (adType == AdView.TYPE_LOADING) {
            // 检查免片广告播放逻辑
            return checkFreeVideo(adLoad);
        }

        return null;
    }

    /**
     * Runs on the thread started by doRequest and blocks it for up to the timeout. A null response
     * maps to 502, interruption to 504, timeout to 205, and a task failure to the AdException's
     * own code or else 505; the task-failure codes are set only when a listener exists. Any other
     * Throwable is only pinged, so the listener hears nothing. onFailed is called after the
     * finally block.
     */
    private void requestAd(final AdLoad adLoad) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        FutureTask<AdResponse> futureTask = new FutureTask<AdResponse>(new Callable<AdResponse>() {
            @Override
            public AdResponse call() {
                return adLoad.doRequest();
            }
        });

        ErrorCode errorCode = null;
        AdRequestListener adRequestListener = adLoad.getAdRequestListener();

        try {
            executorService.execute(futureTask);
            // Offline CPD requests get 60 s and preload requests get 30 s; all other requests use
            // getRequestTimeout, which is at least 2 s.
            int timeout = getRequestTimeout();

            if (adLoad.getAdRequest().isOfflineCPD()){
                timeout = 60;
            }
            else if(adLoad.getAdRequest().isPreload()){
                timeout = 30;
            }

            // cancel(true) in the failure branches interrupts the executor thread if it is still
            // inside doRequest.
            AdResponse adResponse = futureTask.get(timeout, TimeUnit.SECONDS);

            if (adResponse == null) {
                // 请求成功但是未返回广告，例如xml解析出现问题
                errorCode = new ErrorCode(502,
                        "ad request is successful, but no ad was returned due to problems such as xml parsing.");
            } else {
                if (adRequestListener != null) {
                    adRequestListener.onResponse(adResponse);
                }
            }
        } catch (InterruptedException e) {
            futureTask.cancel(true);
            // 网络不通导致没有广告返回
            errorCode = new ErrorCode(504, "The ad request was unsuccessful due to network connectivity.");
        } catch (ExecutionException e) {
            futureTask.cancel(true);
            if (adRequestListener != null) {
                if (e.getCause() instanceof AdException) {
                    errorCode = ((AdException)e.getCause()).getErrorCode();
                } else {
                    errorCode = new ErrorCode(505, "Something happened wrong internally.");
                }
            }
        } catch (TimeoutException e) {
            futureTask.cancel(true);
            errorCode = new ErrorCode(205, "ad request is timeout, e.g. 5 seconds.");
        } catch (Throwable e) {
            // errorCode stays null here, so neither listener callback runs.
            AdPing.doExcptionPing(e, "AdService requestAd");
        } finally {
            // Clears the tracked load only if a later doRequest has not already replaced it.
            synchronized (this) {
                if (prevAdLoad == adLoad) {
                    prevAdLoad = null;
                }
            }
            // Each request gets its own executor, and shutting it down lets its thread end once
            // the task returns.
            executorService.shutdown();
        }

        if (errorCode != null && adRequestListener != null) {
            adRequestListener.onFailed(errorCode);
        }
    }

    /**
     * What cancel stops is up to AdLoad. preLoadAd's listener also checks isCanceled before it
     * uses a result.
     */
    public void cancelRequest() {
        synchronized (this) {
            if (prevAdLoad != null) {
                prevAdLoad.cancel();
            }
            prevAdLoad = null;
        }
    }

    // 根据playMode检查配置，决定是否拉取广告
    public ErrorCode checkPlayModeForAd(AdRequest adRequest) {
        // A null request passes. Mode 1 passes. Mode 3 gives 116. Mode 4 clears the vid's last
        // played info and gives 119. Mode 5 gives 119. Mode 6 gives 122 unless WHYME is enabled.
        // Mode 2 goes on to the offline checks, and any other mode passes.
        if (adRequest == null) {
            return null;
        }

        int playMode = adRequest.getPlayMode();
        SLog.d(TAG, "playMode: " + playMode);
        if (playMode == 1) {
            // 默认不过滤
            return null;
        } else if (playMode == 3) {
            // 运营后台关闭广告
            return new ErrorCode(116, "no ad due to operating closed.");
        } else if (playMode == 4) {
            // 热点视频清空上次播放信息
            AdPlayController.getInstance().updateLastPlayedInfo(adRequest.getVid(), null);
            // 热点视频不播广告
            return new ErrorCode(119, "no ad due to hot video.");
        }else if (playMode == 5) {
            // 热点视频不播广告
            return new ErrorCode(119, "no ad due to hot video.");
        } else if (playMode == 6 && !AdConfig.getInstance().isEnableWhyme()) {
            // WHYME视频不播广告
            return new ErrorCode(122, "no ad due to WHYME VIDEO.");
        }

        // 检查离线视频是否播广告
        if (playMode == 2) {
            // OFFLINE_WIFI is blocked with 115 when cache-video ads are off. For an offline-ad
            // request, OFFLINE_CELLULAR needs the cellular-offline flag (131), and any other
            // offline value needs the cache-video flag (133). Other requests pass.
            int offline = adRequest.getOffline();
            boolean isOpenOfflineAD = AppAdConfig.getInstance().isEnableAdForCacheVideo();
            if (offline == AdParam.OFFLINE_WIFI) {
                if (!isOpenOfflineAD) {
                    // 不播放离线缓存广告
                    return new ErrorCode(115, "no ad due to cache video.");
                }
            } else if (adRequest.isOfflineAd()) {
                if (offline == AdParam.OFFLINE_CELLULAR) {
                    if (!AdConfig.getInstance().isEnableCellularOffline()) {
                        return new ErrorCode(131, "network status is cellular, no ad due to closed");
                    }
                } else if (!isOpenOfflineAD) {
                    return new ErrorCode(133, "network status is unavailable, no ad due to closed");
                }
            }
        }

        return null;
    }

    private int getRequestTimeout() {
        int requestTimeout = AppAdConfig.getInstance().getAdRequestTimeout();
        // 未配置时，使用AdConfig配置的超时时间
        if (requestTimeout == -99) {
            requestTimeout = AdConfig.getInstance().getTotalTimeout();
        }
        if (requestTimeout < 2) {
            requestTimeout = 2;
        }
        return requestTimeout;
    }

    /**
     * Any earlier tracked load is cancelled first, so only the newest request is tracked. A
     * pre-check failure is reported at once on the caller's thread. On a pass, the request runs on
     * a new thread and listener callbacks arrive there. Throwables from starting or running that
     * thread are ignored.
     */
    public void doRequest(AdLoad adLoad) {
        synchronized (this) {
            cancelRequest();
            prevAdLoad = adLoad;
        }

        ErrorCode errorCode = preCheckAd(adLoad);
        if (errorCode != null) {
            AdRequestListener adRequestListener = adLoad.getAdRequestListener();
            synchronized (this) {
                if (prevAdLoad == adLoad) {
                    prevAdLoad = null;
                }
            }
            if (adRequestListener != null) {
                adRequestListener.onFailed(errorCode);
            }
            return;
        }

        try {
            new Thread() {
                public void run() {
                    try {
                        requestAd(adLoad);
                    } catch (Throwable e) {

                    }
                }
            }.start();
        } catch (Throwable e) {

        }
    }

    public void loadOfflineAd(final Context context,final AdRequest request) {
        SLog.v("loadOfflineAd:" + request);
        Utils.initParams(context);
        if (request == null) {
            return;
        }
        PingService.getInstance().start();
        // Offline mode 3 and the cache flag are set before the AdLoad is built from the request.
        // Because this goes through doRequest, it also cancels any load that is running.
        request.setOffline(3);
        request.setCache(true);
        AdLoad adLoad = new AdLoad(request);
        adLoad.setRequestListener(new AdRequestListener() {
            @Override
            public void onResponse(AdResponse adResponse) {
                SLog.v("loadOfflineAd onResponse");
                if (adResponse == null) {
                    return;
                }
                if (request != null) {
                    AdMonitor adMonitor = request.getAdMonitor();
                    // Both outcomes send a monitor ping tagged as a loading ad with
                    // OFFLINE_PRE_LOAD; only a success hands the response to OfflineManager.
                    adMonitor.setAdType(AdView.TYPE_LOADING, true);
                    adMonitor.setOffline(String.valueOf(AdParam.OFFLINE_PRE_LOAD));
                    // 请求成功，上报监控
                    AdPing.doMonitorPing(adMonitor);
                }
                OfflineManager.onGetResponse(adResponse);
            }

            @Override
            public void onFailed(ErrorCode errorCode) {
                SLog.v("loadOfflineAd onFailed: " + errorCode);
                if (request != null) {
                    AdMonitor adMonitor = request.getAdMonitor();
                    adMonitor.setAdType(AdView.TYPE_LOADING, true);
                    adMonitor.setErrorCode(errorCode);
                    adMonitor.setOffline(String.valueOf(AdParam.OFFLINE_PRE_LOAD));
                    // 请求失败，上报监控
                    AdPing.doMonitorPing(adMonitor);
                }
            }
        });

        doRequest(adLoad);
    }

    // 广告请求前的控制配置
    public ErrorCode preCheckAppConfig() {
        // For both limits, -99 means no limit. The interval is checked first: with a minimum of 30
        // s and a last play 12 s ago, the result is 603. After that, a played count at or above
        // the daily maximum gives 601.
        int minAdInterval = AppAdConfig.getInstance().getMinAdInterval();
        int maxAdFrequencyPerDay = AppAdConfig.getInstance().getMaxAdFrequencyPerDay();
        int palyedAmount = AppConfigController.getInstance().getAdPlayedAmount();
        long lastPlayedTime = AppConfigController.getInstance().getAdPlayedLastTime();
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastPlayedTime;
        SLog.d(TAG, "PlayedAmount: " + palyedAmount + " MinAdInterval: " + minAdInterval + " MaxAdFrequencyPerDay: " + maxAdFrequencyPerDay);
        if (minAdInterval != -99 && elapsedTime > 0 && elapsedTime < minAdInterval * 1000) {
            // 两次播放广告的最小间隔（单位为秒）
            return new ErrorCode(603, "Minimum ad play interval not reached.");
        }

        if (maxAdFrequencyPerDay != -99 && palyedAmount >= maxAdFrequencyPerDay) {
            // 每天最大播放次数
            return new ErrorCode(601, "Maximum ad play frequency per day reached.");
        }

        return null;
    }

    /**
     * Marks the request as preload, takes the device from the listener, and stamps a LoadAdItem
     * with the request time. If the play-mode gate or the app-config gate fails, the item is
     * stored in AdStore with that error. Otherwise an AdLoad is run, and its listener stores
     * either the response (flagged preload) or the error. doRequest still applies preCheckAd.
     */
    public void preLoadAd(Context context, AdListener adListener, AdRequest adRequest) {
        SLog.d("preLoadAd");
        Utils.initParams(context);
        PingService.getInstance().start();

        if (adRequest != null) {
            adRequest.getAdMonitor().init();
            adRequest.setPreload(true);
        }

        if (adListener != null) {
            // The device is kept in a static field of AdStore.
            AdStore.getInstance().setDevice(adListener.getDevice());
        }

        final LoadAdItem loadAdItem = new LoadAdItem();
        loadAdItem.setAdRequest(adRequest);
        loadAdItem.setRequestTime(System.currentTimeMillis());

        // 先对当前视频的playMode进行拦截
        ErrorCode errorCode = checkPlayModeForAd(adRequest);

        if(errorCode == null){
            // 检查应用配置的频控条件
            errorCode = preCheckAppConfig();
        }

        if (errorCode != null) {
            loadAdItem.setErrorCode(errorCode);
            AdStore.getInstance().setPreLoadAd(loadAdItem);
            return;
        }

        // AdLoad reads the request at once, so a null request is not loaded.
        if (adRequest == null) {
            return;
        }

        final AdLoad adLoad = new AdLoad(adRequest);
        adLoad.setRequestListener(new AdRequestListener() {
            @Override
            public void onResponse(AdResponse adResponse) {
                // A later doRequest cancels this load, and the stale result is dropped so it
                // cannot overwrite the stored preload item.
                if (adLoad.isCanceled()) {
                    return;
                }

                adResponse.setPreload(true);
                loadAdItem.setAdResponse(adResponse);
                AdStore.getInstance().setPreLoadAd(loadAdItem);
            }

            @Override
            public void onFailed(ErrorCode errorCode) {
                if (adLoad.isCanceled()) {
                    return;
                }
                loadAdItem.setErrorCode(errorCode);
                AdStore.getInstance().setPreLoadAd(loadAdItem);
            }
        });
        doRequest(adLoad);
    }
}
