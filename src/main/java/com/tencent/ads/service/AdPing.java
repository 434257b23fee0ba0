/*
 * Builds tracking requests (pings) for ad impressions, clicks, step events, monitoring and
 * exceptions, and hands each one to PingService as a ReportEvent. Most pings start from the shared
 * parameter map built by getPingMap or getLViewMap, then add event-specific keys. handlePing is
 * the playback entry: it sends the internal exposure ping through doInnerPing once per ReportItem,
 * then runs doOtherPing for third-party API and MMA SDK tracking. ReportItem.isPinged is the
 * shared state that keeps each tracking URL from being sent more than once. The MMA tracker is
 * initialised again before every report URL it builds.
 */
package com.tencent.ads.service;

import com.tencent.tads.service.ReportEvent;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import cn.com.mma.mobile.tracking.api.Countly;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members and a private constructor, so it is never instantiated.
 */
public final class AdPing {

    private AdPing() {
    }

    /**
     * 上报点击数据
     * 
     * @param items
     */
    public static void doClickPing(ReportClickItem[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        // Both the server-side and the app-side MMA switches must be on before any SDK-type click
        // URL is reported. The check is done once for the whole array.
        boolean hasTraceMMA = AdConfig.getInstance().isUseMma()
                && AppAdConfig.getInstance().isUseMma();

        for (ReportClickItem item : items) {
            if (item != null) {
                // Only items with click type 1 are reported. Report type 1 goes out as a plain
                // URL, which pingUrl drops unless it is an HTTP URL. Any other report type goes
                // through the MMA tracker, and is skipped when MMA is off.
                if (item.getClickType() == 1) {
                    if (item.getReportType() == 1) {
                        SLog.d("doClickPing API: " + item.getUrl());
                        pingUrl(item.getUrl());
                    } else if (hasTraceMMA) {
                        SLog.d("doClickPing SDK: " + item.getUrl());
                        // The tracker is initialised with the MMA config before every URL it
                        // converts.
                        Countly.sharedInstance().init(Utils.CONTEXT,
                                AdConfig.getInstance().getMmaConfig());
                        String u = Countly.sharedInstance().getReportUrl(item.getUrl());
                        ReportEvent event = new ReportEvent();
                        event.setUrl(u);
                        PingService.getInstance().doPing(event);
                    }
                }
            }
        }
    }

    /**
     * 空白Ping
     * 
     * @param response
     * @param adItem
     */
    public static void doEmptyPing(AdResponse response, AdItem adItem) {
        if (response == null || adItem == null) {
            return;
        }

        // 如果是空白 没有report url
        if (adItem.getReportItem() == null) {
            return;
        }

        ReportItem item = adItem.getReportItem();

        int lcount = adItem.getLcount();
        Map<String, String> map = getPingMap(response, lcount);

        ReportEvent event = new ReportEvent();
        event.setLivep(true);
        event.setUrl(item.getUrl());
        event.setData(map);
        event.setNeedEncryptData(true);
        event.reqId = response.getRequestId();
        PingService.getInstance().doPing(event);

        // force=true sends every unsent SDK item at once, whatever its report time, because an
        // empty ad has no playback progress to wait for.
        doOtherPing(adItem, 0, true);
    }

    /**
     * 上报异常数据
     * 
     * @param body
     */
    public static void doExcptionPing(String body) {
        // Delegates with no throwable, so only the body text becomes the message.
        doExcptionPing(null, body);
    }

    /**
     * 上报异常数据
     * 
     * @param e
     * @param body
     */
    public static void doExcptionPing(Throwable e, String body) {
        String json = null;
        try {
            json = toJsonObject(e, body);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }

        ReportEvent event = new ReportEvent();
        event.setUrl(AdConfig.getInstance().getExceptionUrl());
        event.setJson(json);
        PingService.getInstance().doPing(event);
    }

    /**
     * 异常中新增错误数据上报调用
     * 
     * @param oid
     * @param errorType
     */
    public static void doFeedbackPing(String oid, int errorType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("soid", oid);
        map.put("errortype", String.valueOf(errorType));

        ReportEvent event = new ReportEvent();
        event.setData(map);
        // The status and confid values are appended as fixed query text, so the feedback URL is
        // expected to already contain a query string.
        event.setUrl(AdConfig.getInstance().getFeedBack() + "&status=400&confid=0");
        PingService.getInstance().doPing(event);
    }

    private static void doInnerPing(AdResponse response, int t, ReportItem reportItem, int index) {
        if (response == null) {
            return;
        }

        // Marked as sent before the request is built, so a later handlePing call for the same item
        // skips it.
        reportItem.setPinged(true);

        // 内部监测
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setLivep(true);

        // The lcount comes from the ad at the given index in the response, so index must be valid
        // for getAdItemArray(). handlePing checks this before calling.
        int newLcount = response.getAdItemArray()[index].getLcount();
        Map<String, String> map = getPingMap(response, newLcount);
        map.put("t", String.valueOf(t));
        reportEvent.setUrl(reportItem.getUrl());
        reportEvent.setData(map);
        reportEvent.setNeedEncryptData(true);
        reportEvent.reqId = response.getRequestId();
        PingService.getInstance().doPing(reportEvent);
    }

    /**
     * 品牌热点上报
     * 
     * @param mid
     * @param actid
     */
    public static void doMindPing(String mid, String actid) {

        ReportEvent event = new ReportEvent();
        Map<String, String> map = new HashMap<String, String>();
        map.put("actid", actid);
        map.put("mid", mid);
        // mid is sent under both the mid and the oid keys.
        map.put("oid", mid);
        event.setData(map);
        event.setUrl(AdConfig.getInstance().getSecClick());
        event.setNeedEncryptData(true);
        PingService.getInstance().doPing(event);
    }

    public static void doMonitorPing(AdMonitor adMonitor) {
        SLog.d("doMonitorPing");
        if (adMonitor == null) {
            return;
        }

        // A true result from getAndSetIsReport ends the call before the finish time is stamped, so
        // a monitor is reported at most once.
        if (adMonitor.getAndSetIsReport(true)) {
            return;
        }

        adMonitor.setFinishPlayTime(System.currentTimeMillis());
        monitorPing(adMonitor.toJsonObject());
    }

    /**
     * Sends third-party tracking for one ad. Parameter t only gates the SDK items. API items are
     * always sent through doThirdPing with force=true, each guarded by its own pinged flag.
     */
    private static void doOtherPing(AdItem adItem, int t, boolean force) {
        if (adItem == null) {
            SLog.i("doOtherPing adItem == null");
            return;
        }
        ReportItem[] apiItems = adItem.getReportUrlOther();
        if (apiItems != null) {
            for (ReportItem apiItem : apiItems) {
                if (apiItem != null) {
                    doThirdPing(apiItem, 0, true);
                }
            }
        }

        // SDK第三方监测
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            ReportItem[] items = adItem.getReportSdkItem();
            if (items != null) {
                for (ReportItem item : items) {
                    if (item != null && !item.isPinged()) {
                        // t为0表示一开始就要第三方监测
                        if (t >= item.getReportTime() || force) {
                            item.setPinged(true);

                            // An item with an empty URL is still marked as sent, so it is not
                            // examined again on later progress calls.
                            if (TextUtils.isEmpty(item.getUrl())) {
                                item.setPinged(true);
                            } else {
                                SLog.d("onExposed! SDK " + item.getUrl());
                                Countly.sharedInstance().init(Utils.CONTEXT,
                                        AdConfig.getInstance().getMmaConfig());
                                String u = Countly.sharedInstance().getReportUrl(item.getUrl());
                                ReportEvent event = new ReportEvent();
                                event.setUrl(u);
                                PingService.getInstance().doPing(event);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Step 100 上报
     */
    public static void doStepPing100(AdRequest adRequest, int lValue) {
        SLog.d("Step100: " + adRequest + "-" + lValue);
        // These lValue codes produce no step-100 ping.
        if (lValue == 605) {
            return;
        }

        if (lValue == 200 || lValue == 201) {
            return;
        }

        // Starts from the request-side map, not the response map, so no response is needed at this
        // step.
        Map<String, String> pingMap = getLViewMap(adRequest, false);
        pingMap.put("l", String.valueOf(lValue));
        String realOid = "";
        pingMap.put("oadid", realOid);
        pingMap.put("step", "100");
        pingMap.put("real_adid", adRequest.getAid());
        // In play mode 2 the offline value is written again after getLViewMap, which also sets it.
        // This value replaces any same key from the other-info map.
        if (adRequest.getPlayMode() == 2) {
            pingMap.put("offline", String.valueOf(adRequest.getOffline()));
        }
        ReportEvent event = new ReportEvent();
        event.setLivep(true);
        event.setData(pingMap);
        event.setUrl(AdConfig.getInstance().getOidUrl());
        event.setNeedEncryptData(true);
        event.reqId = adRequest.getRequestId();
        PingService.getInstance().doPing(event);
    }

    /**
     * step ping 200
     */
    public static void doStepPing200(AdItem adItem, AdRequest adRequest, int lValue) {
        SLog.d("Step200: " + lValue);
        if (adItem == null || adRequest == null) {
            return;
        }

        // The step-200 ping needs the response, because getPingMap reads vid, duration and ids
        // from it.
        AdResponse response = adRequest.getAdResponse();
        if (response == null) {
            return;
        }

        Map<String, String> pingMap = getPingMap(response, adItem.getLcount());
        pingMap.put("t", "0");
        pingMap.put("step", "200");
        // Overwrites the l value that getPingMap filled with the response aid.
        pingMap.put("l", String.valueOf(lValue));
        pingMap.put("real_adid", response.getAid());
        ReportEvent event = new ReportEvent();
        event.setLivep(true);
        // The l parameter inside the report URL itself is rewritten to lValue as well. This
        // assumes adItem has a non-null report item.
        event.setUrl(preDealStep200Url(adItem.getReportItem().getUrl(), String.valueOf(lValue)));
        event.reqId = adRequest.getRequestId();
        event.setData(pingMap);
        event.setNeedEncryptData(true);
        PingService.getInstance().doPing(event);
    }

    private static void doThirdPing(ReportItem reportItem, int t, boolean force) {
        // force bypasses the time check but not the pinged check, so each API URL goes out at most
        // once.
        if (t >= reportItem.getReportTime() || force) {
            if (reportItem.isPinged()) {
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            String url = reportItem.getUrl();
            reportItem.setPinged(true);

            ReportEvent event = new ReportEvent();
            event.setUrl(url);
            event.setData(map);
            SLog.d("onExposed! API " + event.getUrl());

            PingService.getInstance().doPing(event);
        }
    }

    /**
     * Same as the ping map, plus target set to the response aid. With a null response, no target
     * key is added.
     */
    public static Map<String, String> getClickMap(AdResponse response, int lcount) {
        Map<String, String> map = getPingMap(response, lcount);
        if (response != null) {
            map.put("target", response.getAid());
        }
        return map;
    }

    /**
     * Builds request-level parameters. The other-info map is merged after the fixed keys, so it
     * can override them. The isSquare-only keys are written after the merge, so they win over it.
     */
    public static Map<String, String> getLViewMap(AdRequest adRequest, boolean isSquare) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ty", "web");
        map.put("from", AdParam.FROM_VALUE);
        map.put("v", SystemUtil.getSdkVersion());
        map.put("pf", SystemUtil.getPf());
        map.put("adaptor", String.valueOf(AdConfig.getInstance().getAdaptor()));
        map.put("appversion", SystemUtil.getAppVersionCode());
        map.put("chid", String.valueOf(AdSetting.getChid()));
        map.put("openudid", SystemUtil.getOpenUdid());
        map.put("adselector", AppConfigController.getInstance().isAdSelectorDisabled() ? "N" : "Y");

        // pt is added only when the host app is the music app.
        if (AdSetting.getApp() == AdSetting.APP.MUSIC) {
            map.put("pt", String.valueOf(6));
        }

        if (adRequest != null) {
            map.put("vid", adRequest.getVid());
            map.put("offline", String.valueOf(adRequest.getOffline()));
            map.put("pu", String.valueOf(adRequest.getPu()));
            map.put("live", String.valueOf(adRequest.getLive()));
            map.put("coverid", adRequest.getCid());
            map.put("guid", adRequest.getGuid());
            map.put("ad_type", Utils.getAdType(adRequest.getAdType(),
                    adRequest.isOfflineCPD()));

            // 上报当前展示的轮播广告索引
            if (adRequest.getAdType() == AdView.TYPE_MIDROLL
                    || adRequest.getAdType() == AdView.TYPE_IVB
                    || adRequest.getAdType() == AdView.TYPE_CORNER_SIGN) {
                map.put("zcindex", String.valueOf(adRequest.getZCIndex()));
            }

            if (adRequest.isPreload()) {
                map.put("preload", "1");
            }

            if (adRequest.getOtherInfoMap() != null) {
                map.putAll(adRequest.getOtherInfoMap());
            }

            if (isSquare) {
                map.put("dtype", adRequest.getDtype());
                map.put("defn", adRequest.getFmt());
                map.put("platform", adRequest.getPlatform());
            }
        }

        if (isSquare) {
            map.put("clip", "1");
            map.put("device", SystemUtil.getDevice());
        }

        return map;
    }

    /**
     * Builds the common parameter set from device and app values, plus response fields when a
     * response is given. The request's other-info map is merged after the response fields, so it
     * can override keys such as vid or l. The offline and zcindex keys are written after the
     * merge.
     */
    public static Map<String, String> getPingMap(AdResponse response, int lcount) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pf", SystemUtil.getPf());
        map.put("lcount", String.valueOf(lcount));
        map.put("v", SystemUtil.getSdkVersion());
        map.put("ty", "web");
        map.put("openudid", SystemUtil.getOpenUdid());
        map.put("appversion", SystemUtil.getAppVersionCode());
        map.put("chid", String.valueOf(AdSetting.getChid()));
        map.put("guid", AdStore.getInstance().getGuid());

        if (response != null) {
            map.put("dura", String.valueOf(response.getVideoDuration()));
            map.put("vid", response.getVid());
            map.put("coverid", response.getCid());
            map.put("l", response.getAid());
            map.put("oadid", response.getOaid());
            map.put("tpid", response.getTpid());

            if (response.isPreload()) {
                map.put("preload", "1");
            }

            AdRequest request = response.getAdRequest();
            if (request != null) {
                if (request.getOtherInfoMap() != null) {
                    map.putAll(request.getOtherInfoMap());
                }
                if (request.getPlayMode() == 2) {
                    map.put("offline", String.valueOf(request.getOffline()));
                }
                // 上报当前展示的轮播广告索引
                if (request.getAdType() == AdView.TYPE_MIDROLL
                        || request.getAdType() == AdView.TYPE_IVB
                        || request.getAdType() == AdView.TYPE_CORNER_SIGN) {
                    map.put("zcindex", String.valueOf(request.getZCIndex()));
                }
            }
        }
        return map;
    }

    public static void handlePing(AdRequest request, int index, int t, boolean isPinged,
            boolean isCompletion) {
        // index selects the ad in the response's item array. Out-of-range or null entries end the
        // call without any ping.
        if (request == null || index < 0) {
            SLog.i("request == null || index < 0");
            return;
        }
        AdResponse response = request.getAdResponse();
        if (response == null || Utils.isEmpty(response.getAdItemArray())
                || index >= response.getAdItemArray().length) {
            SLog.i("handlePing response empty");
            return;
        }
        AdItem adItem = response.getAdItemArray()[index];
        if (adItem == null) {
            SLog.i("handlePing adItem == null");
            return;
        }

        ReportItem reportItem = adItem.getReportItem();
        // The internal ping fires once the play time t reaches the item's report time. An isPinged
        // or isCompletion flag fires it early. The item's own pinged flag keeps it from firing a
        // second time.
        if ((t >= reportItem.getReportTime() || isPinged || isCompletion)
                && !reportItem.isPinged()) {
            // On completion before the report time, t is raised to that time. Example: report time
            // 15 and completion at t=10 sends t=15.
            if (isCompletion && t < reportItem.getReportTime()) {
                t = reportItem.getReportTime();
            }

            // 播放轮数
            if (request.isOfflineCPD()) {
                // Offline CPD ads record a play round when the internal ping is sent.
                OfflineManager.addPlayRound(adItem.getLcount());
            }

            SLog.d("doInnerPing:" + adItem);
            doInnerPing(response, t, reportItem, index);
        }

        // 其他第三方上报
        doOtherPing(adItem, t, isCompletion);
    }

    private static void monitorPing(JSONObject obj) {
        if (obj == null) {
            return;
        }
        int rate = AdConfig.getInstance().getReportRate();
        // Math.random()*100 truncated gives 0 to 99, so a rate of 30 sends about 30% of reports. A
        // rate of 100 or more always sends, and 0 or less never does.
        if (rate > (int) (Math.random() * 100)) {
            String url = AdConfig.getInstance().getMonitorUrl();
            ReportEvent event = new ReportEvent();
            event.setUrl(url);
            event.setJson(obj.toString());
            PingService.getInstance().doPing(event);
        }
    }

    /**
     * 普通URl的Ping
     * 
     * @param url
     */
    public static void pingUrl(String url) {
        if (!Utils.isHttpUrl(url)) {
            return;
        }
        ReportEvent event = new ReportEvent();
        event.setUrl(url);
        PingService.getInstance().doPing(event);
    }

    /**
     * Replaces the value of the first l query parameter with lValue. Example: "x?a=1&l=55&b=2"
     * with "9" becomes "x?a=1&l=9&b=2". A URL with no "&l=" or "?l=" is returned unchanged.
     */
    private static String preDealStep200Url(String url, String lValue) {
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(lValue)) {
                return url;
            }

            // "&l=" is searched first, so a later "&l=" is chosen over a leading "?l=".
            int lIndex = url.indexOf("&l=");
            if (lIndex < 0) {
                lIndex = url.indexOf("?l=");
            }

            if (lIndex < 0) {
                // 不需要替换
                return url;
            }

            // Searching from lIndex+1 skips the '&' that starts the match itself, and finds the
            // end of the value.
            int lEndIndex = url.indexOf("&", lIndex + 1);
            if (lEndIndex < 0) {
                // 说明l是在末尾
                url = url.substring(0, lIndex + 3) + lValue;
            } else {
                url = url.substring(0, lIndex + 3) + lValue + url.substring(lEndIndex);
            }
        }

        return url;
    }

    /**
     * Turns an exception and an extra body text into a JSON string. The class name, cause, message
     * and stack lines are added only for a non-null throwable. The user data, app name and
     * platform keys are always added.
     */
    private static String toJsonObject(Throwable e, String body) throws JSONException {
        JSONObject obj = new JSONObject();
        String reason = "";
        String msg = "";
        if (e != null) {
            if (e.getClass() != null) {
                obj.put("ex_name", e.getClass().getName());
            }

            if (e.getCause() != null) {
                reason = e.getCause().toString();
            }

            if (e.getMessage() != null) {
                msg = e.getMessage();
            }

            StackTraceElement[] es = e.getStackTrace();
            if (es != null && es.length > 0) {
                JSONArray array = new JSONArray();
                int index = 0;
                // Null stack frames are skipped without leaving gaps, because index only advances
                // for a written frame.
                for (StackTraceElement se : es) {
                    if (se != null) {
                        array.put(index, se.toString());
                        index++;
                    }
                }
                obj.put("ex_callStackSymbols", array);
            }
        }

        if (!TextUtils.isEmpty(body)) {
            // The body is appended after a space. With no throwable and body "x", ex_msg is " x".
            msg += " " + body;
        }

        if (!TextUtils.isEmpty(reason)) {
            obj.put("ex_reason", reason);
        }

        if (!TextUtils.isEmpty(msg)) {
            obj.put("ex_msg", msg);
        }
        obj.put("data", Utils.getUserData());
        obj.put("appname", SystemUtil.getApkName());
        obj.put("pf", "aphone");
        return obj.toString();
    }

}
