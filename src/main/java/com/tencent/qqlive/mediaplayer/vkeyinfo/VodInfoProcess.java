/*
 * Fetches video info in these steps: request builds a VodRequest, which creates a ResultHandler on
 * the MainThreadPoster looper and a VodResponseHandler that holds the request. sendRequest then
 * issues an asynchronous GET through NetworkHelper. parseResponse turns the server's text into a
 * MediaInfo, either playable data or an error code and message. ResultHandler turns what=1 and
 * other messages into onSuccess or onFailure, unless the listener has been canceled by then. The
 * host choice and retry count live on the VodRequest, so each resend reads the current state.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.HostConfig;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the video info server (getvinfo) which file or clips make up a video in the requested
 * definition, and where and with which key they are served. The answer reaches the
 * ResultListener on the MainThreadPoster looper; a failed request is retried on the other host
 * (see VodResponseHandler).
 */
public class VodInfoProcess {

    /**
     * One getvinfo request and its retry state.
     */
    static class VodRequest {
        final ResultListener listener;
        final int msgTag;
        final Handler handler;
        final String vid;
        final String definition;
        final boolean charge;
        final String uin;
        final String cookie;
        final Map<String, String> extraParams;
        final VodResponseHandler responseHandler;
        /**
         * Retry state starts at the main host with no retries; sendRequest reads useBackupHost on
         * every call, so setting it before calling again sends the request to
         * HostConfig.vinfoBkUrl.
         */
        int hostRetryCount = 0;
        boolean useBackupHost = false;

        VodRequest(int tag, String vid, String definition, boolean charge, String uin,
                String cookie, Map<String, String> extraParams, ResultListener listener) {
            this.msgTag = tag;
            this.vid = vid;
            this.definition = definition;
            this.charge = charge;
            this.uin = uin;
            this.cookie = cookie;
            this.extraParams = extraParams;
            this.listener = listener;
            // Callbacks run on the MainThreadPoster looper's thread, whatever thread the network
            // answer arrives on; the handler shares the listener so cancellation is checked at
            // delivery time.
            this.handler = new ResultHandler(MainThreadPoster.getLooper(), listener);
            // The response handler gets this request object and the charset name "UTF-8".
            this.responseHandler = new VodResponseHandler(this, "UTF-8");
        }

        /**
         * Sends the request to the main host, or to the backup host after a failure.
         */
        void sendRequest() {
            // The host is picked anew on each call, not fixed when the request is built.
            String url = useBackupHost ? HostConfig.vinfoBkUrl : HostConfig.vinfoUrl;
            // extraParams seed the query, and the fixed fields below are put after them.
            RequestParams params = new RequestParams(extraParams);
            params.put("vid", vid);
            // A null definition is sent as an empty defn, which asks for the server's default.
            params.put("defn", definition == null ? "" : definition);
            params.put("otype", "json");
            params.put("platform", PlayerInfo.getPlatform());
            params.put("newplatform", PlayerInfo.getPlatform());
            params.put("sdtfrom", PlayerInfo.getSdtfrom());
            // The boolean goes out as 1 or 0.
            params.put("charge", charge ? 1 : 0);
            params.put("uin", uin == null ? "" : uin);
            params.put("guid", AppConfig.getGuid());
            params.put("appVer", PlayerInfo.getAppVersion());
            params.put("thirdAppVer", SystemInfo.getAppVersionName(AppConfig.getContext()));
            // A new Math.random value on every call, so a retry carries a different randnum than
            // the first try.
            params.put("randnum", String.valueOf(Math.random()));
            Header[] headers;
            // The Cookie header is added only for a non-empty cookie; User-Agent "qqlive" is
            // always sent.
            if (!TextUtils.isEmpty(cookie)) {
                headers = new Header[] {new BasicHeader("Cookie", cookie),
                        new BasicHeader("User-Agent", "qqlive")};
            } else {
                headers = new Header[] {new BasicHeader("User-Agent", "qqlive")};
            }
            Logger.log("VodInfoProcess.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                    "[getvinfo] url = " + url + ", params = " + params.toString());
            // Nothing is returned here; the answer arrives later at responseHandler.
            NetworkHelper.get(AppConfig.getContext(), url, headers, params, null, responseHandler);
        }

        /**
         * Reads the server's answer. Status "o" is a playable video; any other status is an error
         * whose code (em) and message go into the returned info.
         */
        MediaInfo parseResponse(String response) throws JSONException {
            // The text first goes through NetworkHelper.extractJson and only then is parsed; a
            // JSONException reaches the caller.
            JSONObject obj = new JSONObject(NetworkHelper.extractJson(response));
            MediaInfo info = new MediaInfo();
            // The raw response is kept even when the answer is an error.
            info.setXml(response);
            info.setVid(vid);
            // Any s other than "o", including a missing s, takes the error branch; for example
            // {"s":"f","em":85} gives errCode 85, and a missing em gives -1.
            if (!"o".equals(obj.optString("s"))) {
                info.setErrCode(obj.optInt("em", -1));
                info.setErrMsg(obj.optString("msg"));
                info.setExInfo(obj.optString("exinfo"));
                info.setExMsg(obj.optString("exmsg"));
                return info;
            }
            info.setDownloadType(obj.optInt("dltype", MediaInfo.DOWNLOAD_TYPE_FILE));
            // the selected definition
            JSONObject fl = obj.optJSONObject("fl");
            JSONArray fi = fl == null ? null : fl.optJSONArray("fi");
            if (fi != null) {
                for (int i = 0; i < fi.length(); i++) {
                    JSONObject item = fi.getJSONObject(i);
                    // The last entry that matches wins: for sl values 0,1,0, index 0 sets the
                    // format and index 1 then overrides it. With no sl=1, the first entry stays.
                    if (item.optInt("sl") == 1 || i == 0) {
                        info.setFormat(item.optInt("id"));
                        info.setFormatName(item.optString("name"));
                        info.setBitrate(item.optInt("br"));
                    }
                }
            }
            // vl.vi must exist and hold at least one video, or getJSONObject throws and no info is
            // returned; only the first video is read.
            JSONArray vi = obj.getJSONObject("vl").getJSONArray("vi");
            JSONObject video = vi.getJSONObject(0);
            info.setTitle(video.optString("ti"));
            info.setFileName(video.optString("fn"));
            info.setVkey(video.optString("fvkey"));
            info.setStatus(video.optInt("st"));
            // Seconds are truncated: a td of 125.9 gives 125.
            info.setDuration((int) video.optDouble("td", 0d));
            info.setFileSize(video.optLong("fs"));
            info.setPaych(video.optInt("ch"));
            info.setProgType(video.optInt("type"));
            JSONObject ul = video.optJSONObject("ul");
            JSONArray ui = ul == null ? null : ul.optJSONArray("ui");
            // Only the first host is used, and its numeric vt is stored as a string, e.g. 200
            // becomes "200".
            if (ui != null && ui.length() > 0) {
                JSONObject host = ui.getJSONObject(0);
                info.setBaseUrl(host.optString("url"));
                info.setCDNID(String.valueOf(host.optInt("vt")));
            }
            JSONObject cl = video.optJSONObject("cl");
            JSONArray ci = cl == null ? null : cl.optJSONArray("ci");
            if (ci != null) {
                String baseName = info.getFileName();
                // A dot at index 0, or no dot (-1), leaves clip names equal to the whole file
                // name.
                int dot = baseName.lastIndexOf('.');
                for (int i = 0; i < ci.length(); i++) {
                    JSONObject clipObj = ci.getJSONObject(i);
                    MediaInfo.ClipInfo clip = new MediaInfo.ClipInfo();
                    // Without idx the clips are numbered from 1 in array order.
                    clip.setIndex(clipObj.optInt("idx", i + 1));
                    clip.setKeyId(clipObj.optString("keyid"));
                    clip.setDuration(clipObj.optDouble("cd", 0d));
                    clip.setClipSize(clipObj.optLong("cs"));
                    // Clip n of "name.mp4" is "name.n.mp4".
                    clip.setFileName(dot > 0 ? baseName.substring(0, dot) + "." + clip.getIndex()
                            + baseName.substring(dot) : baseName);
                    info.getClipList().add(clip);
                }
            }
            return info;
        }
    }

    /**
     * Delivers the outcome on the looper: what 1 success, what 0 failure with arg2 as the code.
     */
    static class ResultHandler extends Handler {
        private final ResultListener listener;

        ResultHandler(Looper looper, ResultListener listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // A canceled request drops the message, so neither callback runs.
            if (listener.isCanceled()) {
                return;
            }
            // what 1 is success; any other what goes to onFailure.
            if (msg.what == 1) {
                listener.onSuccess(msg.arg1, (MediaInfo) msg.obj);
            } else {
                listener.onFailure(msg.arg1, msg.arg2, (MediaInfo) msg.obj);
            }
        }
    }

    /**
     * Starts a getvinfo request for vid in definition (empty: the server's default).
     */
    public static void request(int tag, String vid, String definition, boolean charge, String uin,
            String cookie, Map<String, String> extraParams, ResultListener listener) {
        // Fire and forget: the outcome reaches only the listener.
        new VodRequest(tag, vid, definition, charge, uin, cookie, extraParams, listener)
                .sendRequest();
    }
}
