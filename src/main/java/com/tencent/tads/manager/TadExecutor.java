/*
 * Builds ad requests for splash, stream and per-channel slots, posts them through TadHttpService
 * to the lview URL from TadConfig, and parses the JSON replies into TadItem, ChannelAdItem and
 * TadOrder objects that are handed to TadManager. The splash, stream and merged channel requests
 * all build their body with createJsonParam and read their reply with parseAdJson, and their
 * callbacks update TadManager's request tags. Channel requests are batched: calls within a 500 ms
 * window collect in the static channelList and channelRequestMap under the class lock, and
 * mergeChannelRequest sends them as one request. After a successful splash reply, image, video and
 * H5 resources are refreshed five seconds later.
 */
package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.tads.cache.TadStore;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.http.TadHttpRequest;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.http.TadReceivedListener;
import com.tencent.tads.http.TadRequestListener;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求类
 */
public class TadExecutor {

    private static final String TAG = "AdExecutor";

    /**
     * Request kinds passed to createJsonParam, parseAdJson and initAdItem; they pick the slot
     * layout of the request body and which ChannelAdItem slots are cleared before new data is
     * applied.
     */
    private static final int REQ_AD_TYPE_SPLASH = 1;
    private static final int REQ_AD_TYPE_STREAM = 2;
    private static final int REQ_AD_TYPE_CHANNEL = 3;

    /**
     * Channels waiting for the next merged request; emptied by mergeChannelRequest once its
     * request is queued, and read or changed only under the TadExecutor class lock.
     */
    private static ArrayList<String> channelList = new ArrayList<String>();
    /**
     * Listener to notify for each channel after a successful merged reply; an entry is removed
     * once that channel's reply has been handled.
     */
    private static HashMap<String, TadReceivedListener> channelRequestMap = new HashMap<String, TadReceivedListener>();

    /**
     * 启动屏广告请求
     */
    public static void requestSplashAd() {
        SLog.d(TAG, "requestSplashAd");
        // Both callbacks capture this tag, so the same tag leaves TadManager on success or on
        // failure; a reply that does not parse removes nothing.
        final String tag = TadUtil.generateReqTag("splash");
        TadHttpRequest req = new TadHttpRequest();
        JSONObject json = createJsonParam(REQ_AD_TYPE_SPLASH, null);

        req.setUrl(TadConfig.getInstance().getLviewUrl());
        req.setPostJson(json);
        req.setListener(new TadRequestListener() {
            @Override
            public void onReceived(String jsonStr) {
                super.onReceived(jsonStr);
                // Only a reply with ret 0 that parses without error records the update time, drops
                // the tag and caches the ad; otherwise this callback does nothing more.
                if (parseAdJson(jsonStr, REQ_AD_TYPE_SPLASH)) {
                    TadStore.getInstance().setSplashLastUpdateTime();
                    TadManager.getInstance().removeReqTag(tag);
                    TadManager.getInstance().cacheAd();
                    // Each successful reply gets its own Timer thread, and cancelling it inside
                    // run ends that thread after the single task. Resource work waits 5000 ms
                    // after cacheAd, and each manager runs updateCache before loadResource, in
                    // image, video, H5 order.
                    final Timer timer = new Timer("tad.manager.TadExecutor.requestSplashAd");
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            TadImageManager.get().updateCache();
                            TadImageManager.get().loadResource();
                            TadVideoManager.get().updateCache();
                            TadVideoManager.get().loadResource();
                            TadH5Manager.get().updateCache();
                            TadH5Manager.get().loadResource();
                        }
                    }, 5 * 1000);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                TadManager.getInstance().removeReqTag(tag);
            }
        });
        TadHttpService.getInstance().addRequestTask(req);
    }

    /**
     * 流广告请求
     */
    public static void requestStreamAd() {
        SLog.d(TAG, "requestStreamAd");
        final String tag = TadUtil.generateReqTag("stream");
        TadHttpRequest req = new TadHttpRequest();
        // getChannelList returns a new empty list, so the stream slot's channel field is sent as
        // an empty string.
        ArrayList<String> channels = getChannelList();
        SLog.d(TAG, "channels: " + channels);
        JSONObject json = createJsonParam(REQ_AD_TYPE_STREAM, channels);

        req.setUrl(TadConfig.getInstance().getLviewUrl());
        req.setPostJson(json);
        req.setListener(new TadRequestListener() {
            @Override
            public void onReceived(String jsonStr) {
                super.onReceived(jsonStr);
                // Unlike the splash path, a successful stream reply only records the time and
                // drops the tag; no resources are loaded.
                if (parseAdJson(jsonStr, REQ_AD_TYPE_STREAM)) {
                    TadStore.getInstance().setStreamLastUpdateTime();
                    TadManager.getInstance().removeReqTag(tag);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                TadManager.getInstance().removeReqTag(tag);
            }
        });
        TadHttpService.getInstance().addRequestTask(req);
    }

    /**
     * 频道广告请求
     */
    public static synchronized void requestChannelAd(String channel, TadReceivedListener adReceivedListener) {
        // The method is synchronized on the class, so the empty check, the timer start and the
        // list update happen as one step with respect to mergeChannelRequest.
        SLog.d(TAG, "requestChannelAd channel: " + channel);
        // Only the first channel of a batch starts the 500 ms timer; later calls before it fires
        // just join channelList. Example: requesting a, b and a again within 500 ms sends one
        // request for "a,b", and the third call's listener is ignored because the first one for a
        // is kept.
        if (channelList.size() == 0) {
            final Timer timer = new Timer("tad.manager.TadExecutor.requestChannelAd");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    mergeChannelRequest();
                }
            }, 500);
        }
        if (!channelList.contains(channel)) {
            channelList.add(channel);
            channelRequestMap.put(channel, adReceivedListener);
        }
    }

    /**
     * Runs on the timer thread and holds the class lock while it builds the request and clears the
     * batch, so no channel can be added between the copy and the clear.
     */
    private static synchronized void mergeChannelRequest() {
        TadHttpRequest req = new TadHttpRequest();
        // The copy lets the callbacks keep this batch's channels after channelList is cleared
        // below.
        final ArrayList<String> channels = new ArrayList<String>(channelList);
        SLog.d(TAG, "mergeChannelRequest channels: " + channels);
        JSONObject json = createJsonParam(REQ_AD_TYPE_CHANNEL, channels);

        req.setUrl(TadConfig.getInstance().getLviewUrl());
        req.setPostJson(json);
        req.setListener(new TadRequestListener() {
            @Override
            public void onReceived(String jsonStr) {
                super.onReceived(jsonStr);
                if (parseAdJson(jsonStr, REQ_AD_TYPE_CHANNEL)) {
                    // For each batched channel the tag is refreshed and the listener is called,
                    // then removed; the map is read and changed under the class lock, but the
                    // listener itself runs outside it.
                    for (String channel : channels) {
                        String tag = TadUtil.generateReqTag(channel);
                        TadManager.getInstance().updateReqTag(tag);
                        TadReceivedListener adReceivedListener;
                        synchronized (TadExecutor.class) {
                            adReceivedListener = channelRequestMap.get(channel);
                        }
                        // A channel whose listener was passed as null is skipped here.
                        if (adReceivedListener != null) {
                            adReceivedListener.onAdReceived();
                        }
                        synchronized (TadExecutor.class) {
                            channelRequestMap.remove(channel);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // On failure the tags are removed, but listeners are neither called nor taken out
                // of channelRequestMap.
                for (String channel : channels) {
                    String tag = TadUtil.generateReqTag(channel);
                    TadManager.getInstance().removeReqTag(tag);
                }
            }
        });
        TadHttpService.getInstance().addRequestTask(req);
        // After clearing, the next requestChannelAd call sees an empty list and starts a new timer
        // and batch.
        channelList.clear();
    }

    /**
     * 根据广告类型解析json
     */
    static boolean parseAdJson(String jsonStr, int reqAdType) {

        // Results collect in local maps and reach TadManager only at the end, so a reply that
        // throws part way adds no splash, channel or order map; in-place changes to existing
        // channel items and addPhotoAd calls made before the error remain.
        HashMap<String, TadItem> splashMap = new HashMap<String, TadItem>();
        HashMap<String, ChannelAdItem> channelAdMap = new HashMap<String, ChannelAdItem>();
        HashMap<String, TadOrder> orderMap = new HashMap<String, TadOrder>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing ret throws and returns false; any non-zero ret returns false before
            // anything else is parsed.
            int ret = jsonObject.getInt("ret");
            if (ret != 0) {
                return false;
            }

            /************************** 解析index *******************************/
            String index = jsonObject.getString("index");
            // index must parse as a JSON array of per-channel objects, each with a channel string,
            // or the whole method returns false.
            JSONArray indexArray = new JSONArray(index);

            TadItem adItem = null;
            for (int i = 0, len = indexArray.length(); i < len; i++) {
                boolean hasSplashAd = false;
                TadItem splashAdItem = null;
                JSONObject indexJsonObj = indexArray.getJSONObject(i);
                Iterator<String> it = indexJsonObj.keys();
                String channel = indexJsonObj.getString("channel");
                // An existing item for the channel is reused after initAdItem clears the slots
                // this request type refreshes, and its other slots keep their earlier values; a
                // new channel gets a fresh item.
                ChannelAdItem channelAdItem = TadManager.getInstance().getChannelAdItem(channel);
                if (channelAdItem != null) {
                    initAdItem(channelAdItem, reqAdType);
                } else {
                    channelAdItem = new ChannelAdItem();
                    channelAdItem.setChannel(channel);
                }

                // Every key other than channel must map to an object with a rot string, even keys
                // not matched below; a missing one throws and the whole parse returns false.
                while (it.hasNext()) {
                    String key = it.next();
                    if (key == null || "channel".equals(key)) {
                        continue;
                    }
                    adItem = new TadItem();

                    JSONObject adJsonObj = indexJsonObj.getJSONObject(key);

                    // 1.orderArray
                    String rot = adJsonObj.getString("rot");
                    // rot is split on commas into the order array, e.g. "101,102" gives
                    // ["101","102"]; an empty rot gives one empty string.
                    String[] orderArray = rot.split(",");
                    adItem.setOrderArray(orderArray);

                    // A splash key marks the whole channel as splash; each other recognized key
                    // fills one slot, and photos also registers the item with TadManager.
                    if (key.equals("splash")) {
                        hasSplashAd = true;
                        splashAdItem = adItem;
                    } else if (key.equals("stream")) {
                        channelAdItem.setStreamAd(adItem);
                    } else if (key.equals("pic")) {
                        channelAdItem.setPicAd(adItem);
                    } else if (key.equals("text")) {
                        channelAdItem.setTextAd(adItem);
                    } else if (key.equals("focus")) {
                        channelAdItem.setFocusAd(adItem);
                    } else if (key.equals("comment")) {
                        channelAdItem.setCommentAd(adItem);
                    } else if (key.equals("photos")) {
                        channelAdItem.setPhotoAd(adItem);
                        TadManager.getInstance().addPhotoAd(adItem);
                    }
                }

                // A channel with a splash key goes only into splashMap, with the item built for
                // its splash key. Its channel slots set in this pass are not stored through
                // channelAdMap.
                if (hasSplashAd) {
                    splashMap.put(channel, splashAdItem);
                } else {
                    channelAdMap.put(channel, channelAdItem);
                }

            }
            /************************** end *******************************/

            /************************** 解析order数组 *******************************/
            // the parsed ads are only stored when the response carries an order array
            if (jsonObject.has("order")) {
                JSONArray orderArray = jsonObject.getJSONArray("order");
                for (int i = 0, len = orderArray.length(); i < len; i++) {
                    JSONObject orderJsonObj = orderArray.getJSONObject(i);
                    if (orderJsonObj != null) {
                        // parseOrder returns null when any field fails to parse, so that order is
                        // dropped; orders without an oid are dropped too, and a later order with
                        // the same oid replaces an earlier one.
                        TadOrder adOrder = parseOrder(orderJsonObj);
                        if (adOrder != null) {
                            String oid = adOrder.getOid();
                            if (oid != null) {
                                orderMap.put(oid, adOrder);
                            }
                        }
                    }

                }

                TadManager.getInstance().addSplashAd(splashMap);
                TadManager.getInstance().addChannelAd(channelAdMap);
                TadManager.getInstance().addOrder(orderMap);
            }
            /************************** end ***********************************/
        } catch (Exception e) {
            SLog.v(TAG, e.getStackTrace().toString());
            return false;
        }

        // True means ret was 0 and no exception occurred, which includes a reply without an order
        // array where nothing is stored.
        return true;
    }

    /**
     * Copies the known keys of one order object into a TadOrder and ignores all others. Any type
     * or parse error outside the creative_click_map branch makes it return null. Keys are visited
     * in the object's iteration order, so where two keys write one field the later one wins.
     */
    private static TadOrder parseOrder(JSONObject orderJsonObj) {

        TadOrder adOrder = new TadOrder();
        Iterator<String> it = orderJsonObj.keys();
        String cid = null;

        try {
            // cid is read before the key loop because the creative_click_map branch looks it up,
            // and that key may come before cid in iteration order.
            if (orderJsonObj.has("cid")) {
                cid = orderJsonObj.getString("cid");
                adOrder.setCid(cid);
            }
            while (it.hasNext()) {
                String key = it.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (key.equals("oid")) {
                    String oid = orderJsonObj.getString("oid");
                    adOrder.setOid(oid);
                } else if (key.equals("soid")) {
                    String soid = orderJsonObj.getString("soid");
                    adOrder.setSoid(soid);
                } else if (key.equals("loc")) {
                    String loc = orderJsonObj.getString("loc");
                    adOrder.setLoc(loc);
                } else if (key.equals("timelife")) {
                    int timeLife = orderJsonObj.getInt("timelife");
                    adOrder.setTimelife(timeLife);
                } else if (key.equals("seq")) {
                    int seq = orderJsonObj.getInt("seq");
                    adOrder.setSeq(seq);
                } else if (key.equals("beginDate")) {
                    String beginDate = orderJsonObj.getString("beginDate");
                    adOrder.setBeginDate(beginDate);
                } else if (key.equals("endDate")) {
                    String endDate = orderJsonObj.getString("endDate");
                    adOrder.setEndDate(endDate);
                } else if (key.equals("monitorUrl")) {
                    String monitorUrl = orderJsonObj.getString("monitorUrl");
                    adOrder.setMonitorUrl(monitorUrl);
                } else if (key.equals("resource_url0")) {
                    String resourceUrl0 = orderJsonObj.getString("resource_url0");
                    adOrder.setResourceUrl0(resourceUrl0);
                } else if (key.equals("resource_url1")) {
                    String resourceUrl1 = orderJsonObj.getString("resource_url1");
                    // resource_url1 and resource_h5 both set ResourceUrl1; an empty value leaves
                    // the field unchanged, and when both are non-empty the key iterated later
                    // wins.
                    if (!TextUtils.isEmpty(resourceUrl1)) {
                        adOrder.setResourceUrl1(resourceUrl1);
                    }
                } else if (key.equals("resource_h5")) {
                    String resourceUrl1 = orderJsonObj.getString("resource_h5");
                    if (!TextUtils.isEmpty(resourceUrl1)) {
                        adOrder.setResourceUrl1(resourceUrl1);
                    }
                } else if (key.equals("url")) {
                    String url = orderJsonObj.getString("url");
                    adOrder.setUrl(url);
                } else if (key.equals("url_type")) {
                    int openUrlType = orderJsonObj.getInt("url_type");
                    adOrder.setOpenUrlType(openUrlType);
                } else if (key.equals("text")) {
                    String text = orderJsonObj.getString("text");
                    adOrder.setText(text);
                } else if (key.equals("title")) {
                    String title = orderJsonObj.getString("title");
                    adOrder.setTitle(title);
                } else if (key.equals("navTitle")) {
                    String navTitle = orderJsonObj.getString("navTitle");
                    adOrder.setNavTitle(navTitle);
                } else if (key.equals("abstract")) {
                    String abstractStr = orderJsonObj.getString("abstract");
                    adOrder.setAbstract(abstractStr);
                } else if (key.equals("thumbnails")) {
                    String thumbnails = orderJsonObj.getString("thumbnails");
                    adOrder.setThumbnails(thumbnails);
                } else if (key.equals("icon")) {
                    String icon = orderJsonObj.getString("icon");
                    adOrder.setIcon(icon);
                } else if (key.equals("flowDirection")) {
                    int flowDirection = orderJsonObj.getInt("flowDirection");
                    adOrder.setFlowDirection(flowDirection);
                } else if (key.equals("volume")) {
                    int volume = orderJsonObj.getInt("volume");
                    // Values outside 0..100 become 0, e.g. 150 or -5 are stored as 0, while 100 is
                    // kept.
                    if (volume < 0 || volume > 100) {
                        volume = 0;
                    }
                    adOrder.setVolume(volume);
                } else if (key.equals("video")) {
                    String videoVid = orderJsonObj.getString("video");
                    adOrder.setVid(videoVid);
                } else if (key.equals("video_timelife")) {// 视频停留时长
                    int time = orderJsonObj.getInt("video_timelife");
                    adOrder.setVideoTimeLife(time);
                } else if (key.equals("h5_timelife")) {// h5停留时长
                    int time = orderJsonObj.getInt("h5_timelife");
                    adOrder.setH5Timelife(time);
                } else if (key.equals("pvLimit")) {// 是否展示次数控制
                    int pvLimit = orderJsonObj.getInt("pvLimit");
                    adOrder.setPvLimit(pvLimit);
                } else if (key.equals("reportUrlOther")) {
                    JSONArray jsonArray = orderJsonObj.getJSONArray("reportUrlOther");
                    adOrder.setReportUrlOtherList(parseReportItem(jsonArray));
                } else if (key.equals("reportUrlSdk")) {
                    JSONArray jsonArray = orderJsonObj.getJSONArray("reportUrlSdk");
                    adOrder.setReportUrlSdkList(parseReportItem(jsonArray));
                } else if (key.equals("clickReportUrlOther")) {
                    JSONArray jsonArray = orderJsonObj.getJSONArray("clickReportUrlOther");
                    adOrder.setClickReportUrlOtherListList(parseReportClickItem(jsonArray));
                } else if (key.equals("share_landing_page")) {
                    // optJSONObject gives null for a value that is not an object, so a malformed
                    // share entry is skipped instead of failing the whole order.
                    JSONObject shareObject = orderJsonObj.optJSONObject("share_landing_page");
                    if (shareObject != null && "Y".equals(shareObject.optString("is_custom"))) {
                        String shareLogo = shareObject.optString("logo");
                        String shareTitle = shareObject.optString("title");
                        String shareSubtitle = shareObject.optString("abstract");
                        String shareUrl = shareObject.optString("url");
                        
                        // Share info is set only when is_custom is "Y" and logo, title, abstract
                        // and url are all non-empty.
                        boolean isNecessaryEmpty = TextUtils.isEmpty(shareLogo) || TextUtils.isEmpty(shareTitle) 
                                || TextUtils.isEmpty(shareSubtitle) || TextUtils.isEmpty(shareUrl);
                        if (!isNecessaryEmpty) {
                            AdShareInfo shareInfo = new AdShareInfo(shareLogo, shareTitle, shareSubtitle, shareUrl);
                            adOrder.setShareInfo(shareInfo);
                        }
                    }
                } else if (key.equals("creative_click_map")) {
                    // The click map is keyed by cid, so without a cid this key is ignored.
                    if (!TextUtils.isEmpty(cid)) {
                        // Errors here are caught locally, so a bad click map leaves the rest of
                        // the order intact and still returned.
                        try {
                            JSONObject clickMap = orderJsonObj.getJSONObject("creative_click_map");
                            if (clickMap.has(cid)) {
                                JSONObject item = clickMap.getJSONObject(cid);
                                int type = -1;
                                if (item.has("open_type")) {
                                    type = item.getInt("open_type");
                                    adOrder.setOpenType(type);
                                }
                                // Type 2 takes params whole as the video id; a missing params
                                // throws into the local catch after the open type has been set.
                                if (type == 2) {
                                    String params = item.getString("params");
                                    adOrder.setVideoVid(params);
                                } else if (type == 1 && item.has("params")) {
                                    String params = item.getString("params");
                                    if (params != null) {
                                        // For type 1 the video id is the text after vid= up to the
                                        // next & or the end. Example: "a=1&vid=x7&b=2" has vid= at
                                        // 4 and & at 10, giving substring(8, 10) = "x7".
                                        int start = params.indexOf("vid=");
                                        if (start >= 0) {
                                            int end = params.indexOf("&", start);
                                            if (end < 0) {
                                                end = params.length();
                                            }
                                            adOrder.setVideoVid(params.substring(start + 4, end));
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            SLog.e("parseOrder: creative_click_map: " + e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            SLog.e("parseOrder: " + e);
            return null;
        }
        return adOrder;
    }

    /**
     * Builds one ReportItem per array entry from its url, with 0 as the second argument; a
     * JSONException stops the loop and the entries parsed so far are returned.
     */
    private static ArrayList<ReportItem> parseReportItem(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                String url = jsonArray.getJSONObject(i).getString("url");
                ReportItem reportItem = new ReportItem(url, 0);
                reportList.add(reportItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportList;
    }

    /**
     * Same pattern with url, reporttype and clicktype; an entry missing any of them ends the loop
     * and keeps the earlier entries.
     */
    private static ArrayList<ReportClickItem> parseReportClickItem(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ReportClickItem> reportList = new ArrayList<ReportClickItem>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String url = jsonObj.getString("url");
                int reportType = jsonObj.getInt("reporttype");
                int clickType = jsonObj.getInt("clicktype");
                ReportClickItem reportItem = new ReportClickItem(url, reportType, clickType);
                reportList.add(reportItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportList;
    }

    /**
     * 创建json上传参数
     */
    private static JSONObject createJsonParam(int reqAdType, ArrayList<String> channelList) {
        // The body holds adtype, pf, chid, appversion, a slot array with one slot object and
        // ext.mob.mobstr, plus uin when TadUtil.getQq() is non-empty; a JSONException returns
        // whatever fields were put so far.
        JSONObject json = new JSONObject();
        try {
            int adType = 1;
            JSONArray jsonArray = new JSONArray();
            JSONObject slotJson = new JSONObject();
            // Splash sends loid "0" with the screen size and adtype 2, stream sends loid "1" with
            // the joined channels, and channel requests send the ids from getLoidList joined by
            // commas; an unknown request type leaves the slot array empty with adtype 1.
            if (reqAdType == REQ_AD_TYPE_SPLASH) {
                adType = 2;
                slotJson.put("loid", String.valueOf(0));
                slotJson.put("posw", TadUtil.getScreenWidth());
                slotJson.put("posh", TadUtil.getScreenHeight());
                jsonArray.put(slotJson);
            } else if (reqAdType == REQ_AD_TYPE_STREAM) {
                adType = 1;
                slotJson.put("loid", String.valueOf(1));
                slotJson.put("channel", TextUtils.join(",", channelList));
                jsonArray.put(slotJson);
            } else if (reqAdType == REQ_AD_TYPE_CHANNEL) {
                adType = 1;
                // initAdItem uses the same getLoidList, so the slots requested here are the slots
                // cleared before the reply is applied.
                ArrayList<Integer> loidList = getLoidList();
                slotJson.put("loid", TextUtils.join(",", loidList));
                slotJson.put("channel", TextUtils.join(",", channelList));
                jsonArray.put(slotJson);
            }
            JSONObject extJson = new JSONObject();
            JSONObject mobJson = new JSONObject();
            mobJson.put("mobstr", TadUtil.getEncryptDataStr());
            extJson.put("mob", mobJson);
            json.put("adtype", adType);
            json.put("pf", SystemUtil.getPf());
            json.put("chid", 11);
            json.put("appversion", SystemUtil.getAppVersionCode());
            json.put("slot", jsonArray);
            json.put("ext", extJson);

            // add QQ
            String qq = TadUtil.getQq();
            if (qq != null && !"".equals(qq)) {
                json.put("uin", qq);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Clears the slots of an existing channel item that the current request type will refill;
     * splash requests clear nothing, and stream clears only the stream slot.
     */
    private static void initAdItem(ChannelAdItem channelAdItem, int reqAdType) {
        if (channelAdItem != null) {
            if (reqAdType == REQ_AD_TYPE_STREAM) {
                channelAdItem.setStreamAd(null);

            } else if (reqAdType == REQ_AD_TYPE_CHANNEL) {
                ArrayList<Integer> loidList = getLoidList();
                // With getLoidList's two ids this clears the stream and focus slots; the other
                // cases apply only if their ids are in that list, and clearing photos also passes
                // null to TadManager.addPhotoAd.
                for (int loid : loidList) {
                    switch (loid) {
                        case TadUtil.LOID_NEWS_FLOW:
                            channelAdItem.setStreamAd(null);
                            break;
                        case TadUtil.LOID_PIC:
                            channelAdItem.setPicAd(null);
                            break;
                        case TadUtil.LOID_TEXT:
                            channelAdItem.setTextAd(null);
                            break;
                        case TadUtil.LOID_FOCUS:
                            channelAdItem.setFocusAd(null);
                            break;
                        case TadUtil.LOID_COMMENT:
                            channelAdItem.setCommentAd(null);
                            break;
                        case TadUtil.LOID_PHOTOS:
                            channelAdItem.setPhotoAd(null);
                            TadManager.getInstance().addPhotoAd(null);
                            break;
                    }
                }

            }
        }
    }

    public static ArrayList<String> getChannelList() {

        // A new empty list on each call; requestStreamAd sends it as the stream slot's channel
        // field.
        ArrayList<String> chList = new ArrayList<String>();
        return chList;
    }

    private static ArrayList<Integer> getLoidList() {

        // The order of the ids here sets their order in the request's loid string.
        ArrayList<Integer> loidList = new ArrayList<Integer>();
        loidList.add(TadUtil.LOID_NEWS_FLOW);
        loidList.add(TadUtil.LOID_FOCUS);
        return loidList;
    }
}
