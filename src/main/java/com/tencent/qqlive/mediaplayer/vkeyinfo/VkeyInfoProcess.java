/*
 * Fetches per-clip keys for a video in batches and reports the outcome to a ResultListener on the
 * MainThreadPoster looper. The constructor checks its inputs and seeds the first clip's key when
 * the media info already holds one. requestVkeys then either finishes at once for a single,
 * already-keyed clip or hands a signed batch query to the shared executor. VkeyResponseHandler
 * writes into this object's counters after each reply and calls sendVkeyRequest for every further
 * batch until all clips have keys. It then calls buildClipXml, whose result is passed to
 * onSuccess. The host and clock-error retry counters live here so the handler can alternate hosts
 * and resend.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.httpproxy.CKeyFacade;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.HostConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

public class VkeyInfoProcess {
    /**
     * ResultHandler drops every message while this is null.
     */
    ResultListener listener = null;
    /**
     * Used as arg1 only by the final network-failure message; the constructor never assigns it.
     */
    int errTag = 0;
    MediaInfo mediaInfo;
    VkeyParams params;
    /**
     * Echoed back as arg1 of the constructor's, requestVkeys' and response handler's result
     * messages.
     */
    int msgTag;
    /**
     * Number of clips already covered by a key, so the next batch starts at 1-based clip index
     * segmentOffset + 1.
     */
    int segmentOffset = 0;
    /**
     * Running count of clip keys received; the response handler compares it with the clip list
     * size to decide whether another batch is needed.
     */
    int fetchedCount = 0;

    /**
     * Reset to 0 on every HTTP success; the failure path retries while it is at most 2.
     */
    int hostRetryCount = 0; // 重试次数
    boolean useBackupHost = false;// 是否使用备份域名

    ResultHandler handler = null;
    /**
     * One handler instance receives the replies to every batch and retry, so all of them update
     * the same counters.
     */
    ResponseHandler responseHandler = new VkeyResponseHandler(this, "UTF-8");
    /**
     * Consecutive resends after a server clock error; the response handler stops checking for that
     * error once this reaches 3.
     */
    int timeRetryCount = 0;

    /**
     * Rejects a null parameter object, a null listener, or a null or empty vid by posting failure
     * -10007 with arg2 30004 and returning with both counters left at 0.
     */
    protected VkeyInfoProcess(int tag, VkeyParams infoParams, ResultListener resultListener, MediaInfo minfo) {
        // Results are delivered on this looper, so listener callbacks never run on the network
        // thread.
        final Looper looper = MainThreadPoster.getLooper();
        handler = new ResultHandler(looper);

        mediaInfo = minfo;
        msgTag = tag;

        boolean valid = (null != infoParams && null != resultListener
                && null != infoParams.getVid() && !TextUtils.isEmpty(infoParams.getVid()));

        params = infoParams;
        listener = resultListener;

        if (!valid) {
            // The error goes into a new MediaInfo, not the caller's minfo.
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setErrCode(-10007);
            Message resultMsg = new Message();
            resultMsg.what = 0;
            resultMsg.arg1 = msgTag;
            resultMsg.arg2 = 30004;
            resultMsg.obj = mediaInfo;
            handler.sendMessage(resultMsg);
            return;
        }

        // the first clip's key is already known
        if (mediaInfo.getClipList() != null && !TextUtils.isEmpty(mediaInfo.getVkey())) {
            // The known key gets keyid "1", and both counters start at 1, so the first request
            // asks for clips from index 2.
            mediaInfo.getClipList().get(0).setKeyId("1");
            mediaInfo.getClipList().get(0).setVkey(mediaInfo.getVkey());
            segmentOffset = 1;
            fetchedCount = 1;
        }
    }

    /**
     * Requests the next batch after a successful reply and is called only by the response handler.
     * Unlike requestVkeys, it has no single-clip shortcut and hands the request to a
     * VkeyFetchTask.
     */
    final void sendVkeyRequest() {

        String urlStr = getRequestUrl();

        RequestParams queryParams = buildRequestParams();

        // clip indexes of the next batch, joined by '|'
        int begin = segmentOffset + 1;
        // Example with 10 clips, a batch size of 4 and an offset of 1: 10-4=6 > 1, so end is 5 and
        // idx is "2|3|4|5". With an offset of 9, 6 > 9 is false, so end is 10 and idx is "10".
        int end = ((mediaInfo.getClipList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size) > segmentOffset) ? segmentOffset
                + MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size
                : mediaInfo.getClipList().size();

        // Download type 8 always asks for clip 1 alone, whatever the offset.
        if(mediaInfo.getDownloadType() == 8) {
            begin = 1;
            end = 1;
        }

        String ids = String.format("%d", begin);
        for (int i = begin + 1; i <= end; ++i) {
            ids += String.format("|%d", i);
        }
        queryParams.put("idx", ids);

        Logger.log("VkeyInfoProcess.java",522,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvbkey] getRequestUrl = " + urlStr);
        Logger.log("VkeyInfoProcess.java",522,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvbkey] getQueryParams = " + queryParams.toString());

        // The GET runs on the shared executor, not on the caller's thread.
        MainThreadPoster.executor.execute(new VkeyFetchTask(this, urlStr, queryParams));

    }

    /**
     * Writes every clip into one CLIPMP4 version-2 document and stores it in mediaInfo. Each
     * clip's URL is baseUrl plus fileName plus '?', and its query pieces go in separate URLPARAM
     * elements: the configured free code, vkey, platform, fmt, br, sdtfrom, guid and keyid.
     */
    final void buildClipXml() {
        String clipXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        if (null != mediaInfo) {
            clipXml += "<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>";
            for (int i = 0; i < mediaInfo.getClipList().size(); ++i) {
                clipXml += "<CLIPINFO>";
                clipXml += "<DURATION>";
                // The duration is scaled by 1,000,000 and truncated to a long; for example, 2.5
                // becomes 2500000.
                clipXml += String.valueOf((long) (mediaInfo.getClipList().get(i).getDuration()
                        * 1000 * 1000));
                clipXml += "</DURATION>";
                clipXml += "<CLIPSIZE>";
                clipXml += String.valueOf(mediaInfo.getClipList().get(i).getClipSize());
                clipXml += "</CLIPSIZE>";
                clipXml += "<URL>";
                clipXml += mediaInfo.getBaseUrl();
                clipXml += mediaInfo.getClipList().get(i).getFileName() + "?";

                clipXml += "</URL>";
                clipXml += "<URLPARAM>";
                clipXml += MediaPlayerConfig.PlayerConfig.telcom_free_code;
                clipXml += "</URLPARAM>";
                clipXml += "<URLPARAM>";
                clipXml += "vkey=" + mediaInfo.getClipList().get(i).getVkey();
                clipXml += "</URLPARAM>";
                clipXml += "<URLPARAM>";
                clipXml += "platform=" + PlayerInfo.getPlatform();
                clipXml += "</URLPARAM>";
                clipXml += "<URLPARAM>";
                clipXml += "fmt=" + mediaInfo.getFormat();
                clipXml += "</URLPARAM>";
                clipXml += "<URLPARAM>";
                clipXml += "br=" + mediaInfo.getBitrate();
                clipXml += "</URLPARAM>";
                clipXml += "<URLPARAM>";
                clipXml += "sdtfrom=" + PlayerInfo.getSdtfrom();
                clipXml += "</URLPARAM>";

                clipXml += "<URLPARAM>";
                clipXml += "guid=" + AppConfig.getGuid();
                clipXml += "</URLPARAM>";

                clipXml += "<URLPARAM>";
                clipXml += "keyid=" + mediaInfo.getClipList().get(i).getKeyId();
                clipXml += "</URLPARAM>";
                clipXml += "</CLIPINFO>";
            }
            clipXml += "</CLIPSINFO></CLIPMP4>";

        }
        // Without mediaInfo, the declaration-only string is thrown away.
        if (mediaInfo != null) {
            mediaInfo.setClipXml(clipXml);
        }
    }

    /**
     * Entry point for key fetching and the target of both retry paths. When the only clip was
     * already keyed in the constructor, it builds the XML and posts success without any network
     * call. Otherwise it sends the batch starting at segmentOffset + 1 through a VkeyRequestTask.
     */
    protected void requestVkeys() {
        if (mediaInfo.getClipList().size() == 1 && fetchedCount == 1
                && segmentOffset == 1) {
            Message resultMsg = handler.obtainMessage();
            buildClipXml();

            resultMsg.arg1 = msgTag;
            resultMsg.obj = mediaInfo;
            resultMsg.what = 1;

            handler.sendMessage(resultMsg);
        } else {
            String urlStr = getRequestUrl();

            RequestParams queryParams = buildRequestParams();

            // clip indexes of the next batch, joined by '|'
            int begin = segmentOffset + 1;
            int end = ((mediaInfo.getClipList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size) > segmentOffset) ? segmentOffset
                    + MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size
                    : mediaInfo.getClipList().size();

            if(mediaInfo.getDownloadType() == 8) {
                begin = 1;
                end = 1;
            }

            String ids = String.format("%d", begin);
            for (int i = begin + 1; i <= end; ++i) {
                ids += String.format("|%d", i);
            }
            queryParams.put("idx", ids);

            Logger.log("VkeyInfoProcess.java",522,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvbkey] getRequestUrl = " + urlStr);
            Logger.log("VkeyInfoProcess.java",522,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvbkey] getQueryParams = " + queryParams.toString());

            MainThreadPoster.executor.execute(new VkeyRequestTask(this, urlStr, queryParams));
        }

    }

    /**
     * Builds a new query for each request, starting from the caller's extra parameters, so every
     * send or retry gets a new randnum. Every send or retry also gets a cKey computed from the
     * current server-time estimate.
     */
    protected RequestParams buildRequestParams() {
        RequestParams queryParams = new RequestParams(params.getExtraParams());
        queryParams.put("vid", params.getVid());
        queryParams.put("vt", params.getVt());
        queryParams.put("otype", "json");

        queryParams.put("platform", PlayerInfo.getPlatform());
        queryParams.put("newplatform", PlayerInfo.getPlatform());
        queryParams.put("thirdAppVer", SystemInfo.getAppVersionName(AppConfig.getContext()));
        queryParams.put("sdtfrom", PlayerInfo.getSdtfrom());
        queryParams.put("format", params.getFormat());
        if (params.isCharge()) {
            queryParams.put("charge", 1);
        } else {
            queryParams.put("charge", 0);
        }

        queryParams.put("guid", AppConfig.getGuid());
        queryParams.put("uin", params.getUin());
        queryParams.put("randnum", String.valueOf(Math.random()));

        queryParams.put("guid", AppConfig.getGuid());

        queryParams.put("logo", "1");

        // encryptVer is "4.1" only when encrypt_ver is 65; every other value sends "5.1".
        String encrypt_ver = "5.1";
        if (65 == MediaPlayerConfig.PlayerConfig.encrypt_ver) {
            encrypt_ver = "4.1";
        }
        queryParams.put("appVer", PlayerInfo.getAppVersion());
        queryParams.put("encryptVer", encrypt_ver);

        VkeyParams vkeyParams = params;
        String cKey = null;
        int ckeyVer = MediaPlayerConfig.PlayerConfig.encrypt_ver;
        // Server-time estimate: the last known server time plus whole seconds elapsed since
        // lastTime. For example, an expireTime of 1000 and 5500 ms elapsed gives 1005.
        long time = MediaPlayerConfig.ConfigCacheKeys.expireTime + ((SystemClock.elapsedRealtime() - MediaPlayerConfig.ConfigCacheKeys.lastTime) / 1000);
        // A platform string that is not a number is parsed with a default of 0.
        int platform = MediaUtils.parseInt(PlayerInfo.getPlatform(), 0);

        //若时间和时区设错，错误码 type = -3, error = 85
        //generated cKey with appVer

        int requestUrlTargetType = -1;
        // Versions up to 81 sign with the time, vid, platform and app version only. Later versions
        // also bind the server-issued urlKey and the caller's target type, passed as a one-element
        // array together with its length.
        if (MediaPlayerConfig.PlayerConfig.encrypt_ver <= 81 ){
            cKey = CKeyFacade.getCKey(ckeyVer, time,
                    vkeyParams.getVid(), platform, PlayerInfo.getAppVersion());
        } else {
            requestUrlTargetType = vkeyParams.getRequestUrlTargetType();
            int[] typeList = new int[1];
            typeList[0] = requestUrlTargetType;

            cKey = CKeyFacade.getCKey(ckeyVer, time,
                    vkeyParams.getVid(), platform, PlayerInfo.getAppVersion(), MediaPlayerConfig.ConfigCacheKeys.urlKey, "fceg", typeList,
                    typeList.length);
        }

        Logger.log("VkeyInfoProcess.java",522,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "GenCkey version = " + PlayerInfo.getAppVersion() + " time= " + time + " vid = " + vkeyParams.getVid()
                                                        + " ckeyver = " + ckeyVer + " platform= " + PlayerInfo.getPlatform()
                                                        + " requestUrlTargetType = " + requestUrlTargetType);

        queryParams.put("cKey", cKey);

        return queryParams;
    }

    /**
     * useBackupHost picks the host; the failure path flips it before each retry, so retries
     * alternate between the two hosts.
     */
    protected String getRequestUrl() {
        if(useBackupHost) {
            return HostConfig.vbkeyBkUrl;
        }

        return HostConfig.vbkeyUrl;
    }

    /**
     * Turns result messages into listener calls. what 1 calls onSuccess with the MediaInfo, what 0
     * calls onFailure with arg2 as the stage code, and any other value calls onFailure with null
     * info.
     */
    class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    MediaInfo minfo = (MediaInfo) msg.obj;
                    listener.onFailure(msg.arg1, msg.arg2, minfo);
                }
                break;
                case 1: {
                    MediaInfo info = (MediaInfo) msg.obj;
                    listener.onSuccess(msg.arg1, info);
                }
                break;
                default:
                    listener.onFailure(msg.arg1, msg.arg2, null);
                    break;
            }

        }

    }

}
