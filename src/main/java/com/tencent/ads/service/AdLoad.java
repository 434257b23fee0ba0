/*
 * Runs one ad request synchronously and dispatches it by ad type. doRequest builds an AdResponse
 * (an OfflineResponse for offline CPD), fetches video info through VideoInfo, validates the
 * returned ids and video duration, then hands off to the pause, IVB/corner or video-ad handling.
 * Video ads get an AdVideoItem per creative, taken from the local video cache when enabled or from
 * URLs supplied by VideoInfo, VidInfo or an HLS stream. Failures are raised as AdException
 * carrying an ErrorCode. Timings, cache hits and ids are written to the request's AdMonitor along
 * the way. cancel only sets a flag that doRequest checks once, after the video-info step.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.CacheHit;
import com.tencent.ads.data.VidInfo;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.offline.OfflineResponse;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.AdView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 广告拉取模块
 */
public class AdLoad {

    /**
     * Written into a monitor timing before each measured step, so a step that fails or is skipped
     * reports -1 instead of a duration.
     */
    private final static long ERROR_TIME = -1;

    private AdRequest req;

    private String vid;

    private String cid;

    private int type;

    /**
     * Set only by cancel, and only for online requests; doRequest reads it once, after the
     * VideoInfo call.
     */
    private boolean canceledStatus = false;

    private AdRequestListener requestListener;

    private AdMonitor monitor;

    /**
     * Chooses OfflineResponse, makes cancel a no-op and skips the missing-ad-id check in
     * doRequest.
     */
    private boolean isOffLineCPD;

    /**
     * Caches vid, cid, type, monitor and the offline CPD flag up front, while other values such as
     * fmt, tpid and pu are still read from req when needed.
     */
    public AdLoad(AdRequest req) {

        this.req = req;
        vid = req.getVid();
        cid = req.getCid();
        type = req.getAdType();
        monitor = req.getAdMonitor();
        isOffLineCPD = req.isOfflineCPD();
    }

    // 查询播放AdVideoItem
    private AdResponse getvMind(String saidPrefix, AdResponse adResponse, AdItem[] adItems) {
        // For each item with a vid, uses the cached file when video caching is enabled and a cache
        // file exists; the remaining vids are resolved in one VidInfo call with ids joined by '|',
        // e.g. vids a and b become "a|b". Every item with a vid records a CacheHit.
        int len = adItems.length;
        ArrayList<String> vids = new ArrayList<String>();
        String fmt = req.getFmt();
        final boolean isEnableVideoCache = AdConfig.getInstance().isEnableVideoCache();
        boolean hasCachedItem = false;

        for (int i = 0; i < len; i++) {
            AdItem adItem = adItems[i];
            String _vid = adItem.getVid();
            if (_vid != null) {
                boolean isCache = false;
                String str = AdVideoCache.getCacheFileName(_vid, fmt, false);
                if (isEnableVideoCache && str != null) {
                    AdVideoItem videoItem = new AdVideoItem(_vid, fmt);
                    videoItem.setDuration(adItem.getDuration());
                    videoItem.setSavePath(str);
                    ArrayList<String> temp = new ArrayList<String>();
                    temp.add(str);
                    videoItem.setUrlList(temp);
                    videoItem.setIsCache(true);
                    adItem.setAdVideoItem(videoItem);
                    isCache = true;
                    hasCachedItem = true;
                } else {
                    vids.add(_vid);
                }
                CacheHit cacheHit = new CacheHit(_vid, fmt, isCache);
                this.monitor.getVideoCacheStat().addCacheHit(cacheHit);
            }
        }

        // Only uncached vids go through the lookup; when everything was cached the lookup and the
        // oid2url timing are skipped.
        if (vids.size() > 0) {
            monitor.setOid2url(ERROR_TIME);
            long oid2urlStart = System.currentTimeMillis();
            String joinedVids = TextUtils.join("|", vids);
            VidInfo vidInfo = new VidInfo(req, joinedVids); // oid->url
            long oid2urlEnd = System.currentTimeMillis();
            ArrayList<VidInfo.UrlItem> urlItems = vidInfo.getUrlItemList();
            // An empty lookup result is fatal (203) only when no item came from the cache;
            // otherwise cached items still play and oid2url stays at -1.
            if (urlItems == null || urlItems.size() == 0) {
                if (!hasCachedItem) {
                    throw new AdException(
                            new ErrorCode(203, "transform ad video vid from oid failed."));
                }
            } else {
                monitor.setOid2url(oid2urlEnd - oid2urlStart);
                String codeFormat = vidInfo.getCodeFormat();
                String codeRate = vidInfo.getCodeRate();
                int codeFormatInt = 0;
                int codeRateInt = 0;
                // Non-numeric format or rate strings fall back to 0 instead of being parsed.
                if (Utils.isNumeric(codeFormat)) {
                    codeFormatInt = Integer.parseInt(codeFormat);
                }
                if (Utils.isNumeric(codeRate)) {
                    codeRateInt = Integer.parseInt(codeRate);
                }
                // Each item takes the first UrlItem with the same vid; items without a match keep
                // whatever AdVideoItem they already had.
                for (int i = 0; i < len; i++) {
                    AdItem adItem = adItems[i];
                    String _vid = adItem.getVid();
                    for (VidInfo.UrlItem urlItem : urlItems) {
                        if (urlItem.getVid().equals(_vid)) {
                            AdVideoItem adVideoItem = new AdVideoItem(_vid, fmt);
                            adVideoItem.setFileSize(urlItem.getFileSize());

                            String str = AdVideoCache.getVideoFileName(_vid, fmt, false);
                            adVideoItem.setSavePath(str);
                            adVideoItem.setUrlList(urlItem.getUrlList());
                            adVideoItem.setCodeFormat(codeFormatInt);
                            adVideoItem.setCodeRate(codeRateInt);
                            adVideoItem.setDuration(adItem.getDuration());
                            adVideoItem.setIsCache(false);
                            adItem.setAdVideoItem(adVideoItem);
                            break;
                        }
                    }
                }
            }
        }

        // Stores the same array, whose items now carry their AdVideoItems.
        adResponse.setAdItemArray(adItems);
        // 加载AdSelector的广告图片
        if (adResponse.isAdSelector()) {
            loadAdSelectorImages(adItems);
        }
        return adResponse;
    }

    /**
     * True when the request's pu value is 2 or 6, false for a null request; used only to choose
     * error 200 over 201 when no ad id comes back.
     */
    private boolean isVip() {
        if (req != null) {
            return req.getPu() == 2 || req.getPu() == 6;
        }
        return false;
    }

    /** Load AdSelector ad images */
    private void loadAdSelectorImages(AdItem[] adItems) {
        // Returns without touching oid2img when either the SDK config or the app config disables
        // AdSelector.
        if (!AdConfig.getInstance().isAdSelectorEnabled()) {
            return;
        }
        if(AppConfigController.getInstance().isAdSelectorDisabled()){
            return;
        }

        long start = System.currentTimeMillis();
        monitor.setOid2img(ERROR_TIME);
        // Items with oid 1 (logged as an empty order) and items without an image url are skipped;
        // an image that fails to load is logged and left unset, and the loop moves on.
        for (int i = 0; i < adItems.length; i++) {
            AdItem adItem = adItems[i];
            if (adItem.getOid() == 1L) {
                SLog.w("ADSELECTOR", "empty order in AdSelector Ad items");
                continue;
            }
            String url = adItem.getAdSelectorImgUrl();
            if (url == null) {
                SLog.w("ADSELECTOR", "AdSelector order without image url for oid: " + adItem.getOid());
                continue;
            }
            Bitmap bitmap = ImageCache.loadImage(url, null);
            if (bitmap != null) {
                adItem.setAdSelectorImage(bitmap);
            } else {
                SLog.w("ADSELECTOR", "Failed loading AdSelector image for oid: " + adItem.getOid());
            }
        }
        long end = System.currentTimeMillis();
        // Records the time of the whole loop, even when some images failed.
        monitor.setOid2img(end - start);
    }

    public void cancel() {
        // Offline CPD requests cannot be cancelled.
        if (!isOffLineCPD) {
            canceledStatus = true;
        }
    }

    /**
     * Makes the blocking VideoInfo call, then validates and dispatches. Returns null when
     * cancelled after that call or when the type matches no case; otherwise returns the response
     * or throws AdException.
     */
    public AdResponse doRequest() {
        this.monitor.setMovieId(req.getVid());
        SLog.d("CPD->" + isOffLineCPD);
        AdResponse adResponse = null;
        if (isOffLineCPD) {
            adResponse = new OfflineResponse(req, null, null, type);
        } else {
            adResponse = new AdResponse(req, null, null, type);
        }
        // The response is attached to the request before any network call, so it is reachable
        // through the request even if a later step throws.
        req.setAdResponse(adResponse);
        req.setLviewRequested(true);

        // aid2oid stays -1 unless the step ends in a VideoInfo error or passes every check below.
        monitor.setAid2oid(ERROR_TIME);
        long aid2oidStart = System.currentTimeMillis();
        VideoInfo videoInfo = new VideoInfo(req); // Lview
        long aid2oidEnd = System.currentTimeMillis();

        // A VideoInfo error is rethrown unchanged, after recording the elapsed time and the
        // request's tpid.
        if (videoInfo.getErrorCode() != null) {
            monitor.setAid2oid(aid2oidEnd - aid2oidStart);

            adResponse.setTpid(req.getTpid());
            throw new AdException(videoInfo.getErrorCode());
        }

        String aid = videoInfo.getAid();
        String oaid = videoInfo.getOaid();
        String videoDuration = videoInfo.getVideoDuration();
        String isVip = videoInfo.isVip();
        String adFlag = videoInfo.getAdFlag();
        String tpid = videoInfo.getTpid();
        adResponse.setAid(aid);
        adResponse.setOaid(oaid);

        // 处理慧眼信息
        if (type == 1) {
            // Only for type 1: the ticker list is sorted by its natural order and stored, and a
            // filtered copy is passed to the listener when one is set.
            ArrayList<AdTickerInfo> tickerInfoList = videoInfo.getTickerInfoList();
            Collections.sort(tickerInfoList);
            adResponse.setTickerInfoList(tickerInfoList);

            if (req.getAdListener() != null) {
                // 开始过滤有效慧眼信息
                ArrayList<AdTickerInfo> filterredTickerInfoList = AdResponse.getFilterredTickerInfoList(adResponse
                        .getTickerInfoList());
                req.getAdListener().onGetTickerInfoList(filterredTickerInfoList);
            }
        }

        // The request's tpid is applied first; it is replaced only when VideoInfo returns a
        // non-empty tpid, which is then also copied to the request and the monitor.
        adResponse.setTpid(req.getTpid());
        adResponse.setIsVip(isVip);
        adResponse.setAdFlag(adFlag);
        if (!TextUtils.isEmpty(tpid)) {
            req.setTpid(tpid);
            monitor.setTpid(tpid);
            adResponse.setTpid(tpid);
        }

        req.setAid(aid);
        monitor.setAid(aid);
        ErrorCode errorCode = null;
        // Online requests with neither aid nor oaid fail with 200 when isVip is true, else 201.
        // The error is raised only after the item array is checked, so a null array reports 202
        // instead.
        if (!isOffLineCPD) {
            boolean noAd = TextUtils.isEmpty(aid) && TextUtils.isEmpty(oaid);
            if (noAd) {
                if (isVip()) {
                    errorCode = new ErrorCode(200, "User is vip.");
                } else {
                    errorCode = new ErrorCode(201, "transform adid from video vid failed.");
                }
            }
        }

        int minVideoDurationForAd = AppAdConfig.getInstance().getMinVideoDurationForAd();
        SLog.d("MinVideoDuration: " + minVideoDurationForAd);
        // A missing or non-numeric duration becomes 0, which also skips the short-video check
        // because that check needs a positive duration.
        int videoDurationInt = 0;
        if (Utils.isNumeric(videoDuration)) {
            videoDurationInt = Integer.parseInt(videoDuration);
        }
        adResponse.setVideoDuration(videoDurationInt);
        monitor.setVideoDuration(videoDurationInt);
        // -99 表示不限制视频时长
        if ((type == 1 || type == 3 || type == 4) && minVideoDurationForAd != -99) {
            // Applies to types 1, 3 and 4 and never overrides an earlier error. For example, a
            // minimum of 30 with a duration of 20 yields 605, while a duration of 0 or 30 passes.
            if (videoDurationInt > 0 && videoDurationInt < minVideoDurationForAd && errorCode == null) {
                // 双层短视频判断
                errorCode = new ErrorCode(605,
                        "The duration of current video is shorter than the MinVideoDurationForAd.");
            }
        }

        // vid2aid is recorded only when aid is not "21" and the value is numeric.
        if (!"21".equals(aid)) {
            String vid2aid = videoInfo.getVid2aid();
            if (Utils.isNumeric(vid2aid)) {
                monitor.setVid2aid(Long.parseLong(vid2aid));
            }
        }

        // Items and the AdSelector flag are stored before validation, so the response on the
        // request carries them even when an exception follows.
        AdItem[] adItems = videoInfo.getAdItem();
        adResponse.setAdItemArray(adItems);
        adResponse.setAdSelector(videoInfo.isAdSlector());

        if (adItems == null) {
            throw new AdException(new ErrorCode(202, "transform oid from adid failed."));
        }

        if (errorCode != null) {
            adResponse.setAdItemArray(adItems);
            throw new AdException(errorCode);
        }
        // 广告加载过程中断
        if (isCanceled()) {
            SLog.d("cancel after Lview");
            return null;
        }

        monitor.setAid2oid(aid2oidEnd - aid2oidStart);
        monitor.setMerge(String.valueOf(videoInfo.getMerged()));
        // Reads soid from the first item's report URL when there is at least one item.
        if (adItems.length > 0) {
            String soid = Utils.getValueFromLink(adItems[0].getReportItem().getUrl(), "soid");
            monitor.setSoid(soid);
        }
        // Pause and IVB/corner-sign ads have their own handlers; loading, postroll and midroll ads
        // resolve video URLs; any other type returns null.
        switch (type) {
            case AdView.TYPE_PAUSE:
                return getPauseAd(adResponse, adItems);
            case AdView.TYPE_IVB:
            case AdView.TYPE_CORNER_SIGN:
                return getIvbAd(adResponse, adItems);
            case AdView.TYPE_LOADING:
            case AdView.TYPE_POSTROLL:
            case AdView.TYPE_MIDROLL:
                boolean offlineCPM = req.isOfflineCPM();
                // With no HLS url, no merged result and no offline CPM, online requests resolve
                // URLs through getvMind, while offline CPD returns the response without video
                // items.
                if (TextUtils.isEmpty(videoInfo.getHlsUrl()) && videoInfo.getMerged() != 1 && !offlineCPM) {
                    if (!isOffLineCPD) {
                        if (offlineCPM) {
                            return adResponse;
                        }
                        return getvMind(videoDuration, adResponse, adItems);
                    } else {
                        return adResponse;
                    }
                } else {
                    // Otherwise VideoInfo already returned the URLs, so no second lookup is made;
                    // offline CPM collects only the items found in the cache.
                    ArrayList<AdItem> offlineAdItems = null;
                    if (offlineCPM) {
                        offlineAdItems = new ArrayList<AdItem>();
                    }
                    String oid2url = videoInfo.getOid2url();
                    long oidCost = 0;
                    // oid2url uses the server-reported value when numeric; otherwise it is 0 when
                    // the adaptor setting is 3 and -1 for any other adaptor.
                    if (Utils.isNumeric(oid2url)) {
                        oidCost = Long.parseLong(oid2url);
                        monitor.setOid2url(oidCost);
                    } else {
                        if (AdConfig.getInstance().getAdaptor() == 3) {
                            monitor.setOid2url(oidCost);
                        } else {
                            monitor.setOid2url(ERROR_TIME);
                        }
                    }

                    // 支持离线cpd
                    if (isOffLineCPD && adResponse instanceof OfflineResponse) {
                        ((OfflineResponse) adResponse).setWithVMind(true);
                    }
                    String fmt = req.getFmt();
                    final boolean isEnableVideoCache = AdConfig.getInstance().isEnableVideoCache();
                    String codeFormat = videoInfo.getId(); // 视频质量id
                    String codeRate = videoInfo.getBr(); // 码率

                    int codeFormatInt = 0;
                    int codeRateInt = 0;
                    if (Utils.isNumeric(codeFormat)) {
                        codeFormatInt = Integer.parseInt(codeFormat);
                    }
                    if (Utils.isNumeric(codeRate)) {
                        codeRateInt = Integer.parseInt(codeRate);
                    }
                    // When an HLS url exists, every item streams from that single url and any
                    // cached file is ignored.
                    boolean isUseHlsUrl = !TextUtils.isEmpty(videoInfo.getHlsUrl());
                    // One list is shared by all items; without an HLS url it is built but never
                    // assigned.
                    final ArrayList<String> hlsUrlList = new ArrayList<String>();
                    hlsUrlList.add(videoInfo.getHlsUrl());
                    // Null items and items without a vid are skipped and get no AdVideoItem.
                    for (AdItem adItem : adItems) {
                        if (adItem == null) {
                            continue;
                        }
                        String _vid = adItem.getVid();
                        if (_vid == null) {
                            continue;
                        }
                        AdVideoItem adVideoItem;
                        String str = AdVideoCache.getCacheFileName(_vid, fmt, false);
                        boolean isCache = false;
                        adVideoItem = new AdVideoItem(_vid, fmt);
                        adVideoItem.setDuration(adItem.getDuration());
                        // Cached items play from the local file and, for offline CPM, are the only
                        // items kept in the response.
                        if (!isUseHlsUrl && isEnableVideoCache && str != null) {
                            adVideoItem.setSavePath(str);
                            ArrayList<String> temp = new ArrayList<String>();
                            temp.add(str);
                            adVideoItem.setUrlList(temp);
                            adVideoItem.setIsCache(true);
                            isCache = true;
                            if (offlineCPM) {
                                offlineAdItems.add(adItem);
                            }
                        } else {
                            str = AdVideoCache.getVideoFileName(_vid, fmt, false);
                            adVideoItem.setFileSize(adItem.getFileSize());
                            adVideoItem.setSavePath(str);
                            adVideoItem.setUrlList(isUseHlsUrl ? hlsUrlList : adItem.getUrlList());
                            adVideoItem.setCodeFormat(codeFormatInt);
                            adVideoItem.setCodeRate(codeRateInt);
                            adVideoItem.setIsCache(false);
                            adVideoItem.setIsStreaming(isUseHlsUrl);
                        }
                        adItem.setAdVideoItem(adVideoItem);

                        CacheHit cacheHit = new CacheHit(_vid, fmt, isCache);
                        // Cache hits are not added to the statistics for offline CPM requests.
                        if (!offlineCPM) {
                            this.monitor.getVideoCacheStat().addCacheHit(cacheHit);
                        }
                    }

                    // Replaces the item array with the cached items only; e.g. three items of
                    // which one is cached leave a one-element array.
                    if (offlineCPM) {
                        AdItem[] offlineAdItemArray = new AdItem[offlineAdItems.size()];
                        offlineAdItems.toArray(offlineAdItemArray);
                        adResponse.setAdItemArray(offlineAdItemArray);
                    }
                    // 加载AdSelector的广告图片
                    if (adResponse.isAdSelector()) {
                        // Images are loaded for the full item array, not the offline CPM subset.
                        loadAdSelectorImages(adItems);
                    }
                    return adResponse;
                }
            default:
                return null;
        }
    }

    public AdRequest getAdRequest() {
        return req;
    }

    public AdRequestListener getAdRequestListener() {
        return requestListener;
    }

    public String getCid() {
        return cid;
    }

    // get IVB Ad
    public AdResponse getIvbAd(AdResponse adResponse, AdItem[] adItems) {
        // Looks only at the first item and expects at least one. Oid 1 sends an empty ping, adds
        // oid "1" to the monitor and throws 101; otherwise the response is returned with oid2img
        // set to -1, as this path loads no image.
        AdItem adItem = adItems[0];

        if (adItem.getOid() == 1) {
            AdPing.doEmptyPing(adResponse, adItem);

            monitor.addOid("1");
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }
        monitor.setOid2img(ERROR_TIME);
        return adResponse;
    }

    // get Pause Ad
    public AdResponse getPauseAd(AdResponse adResponse, AdItem[] adItems) {
        // Applies the same empty-order check as getIvbAd, then loads the first url of the first
        // item as a bitmap, passing the item's md5.
        AdItem adItem = adItems[0];

        if (adItem.getOid() == 1) {
            AdPing.doEmptyPing(adResponse, adItem);

            monitor.addOid("1");
            throw new AdException(new ErrorCode(101, "no ad for this vid."));
        }
        monitor.setOid2img(ERROR_TIME);
        // oid2img stays -1 unless the image loads; a missing url list or a null bitmap ends in
        // error 220.
        long start = 0;
        long end = 0;

        ArrayList<String> urlItems = adItem.getUrlList();
        if (urlItems != null && urlItems.size() > 0) {
            String url = urlItems.get(0);
            start = System.currentTimeMillis();
            Bitmap bitmap = ImageCache.loadImage(url, adItem.getMd5());
            end = System.currentTimeMillis();
            if (bitmap != null) {
                monitor.setOid2img(end - start);

                adItem.setPauseAdImage(bitmap);
                adResponse.setAdItemArray(adItems);
                return adResponse;
            }
        }

        throw new AdException(new ErrorCode(220,
                "Convert pause ad image failed."));
    }

    public int getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    /**
     * True only after cancel was called on an online request.
     */
    public boolean isCanceled() {
        return canceledStatus;
    }

    /**
     * Kept for getAdRequestListener; nothing in this class calls the listener.
     */
    public void setRequestListener(AdRequestListener requestListener) {
        this.requestListener = requestListener;
    }
}
