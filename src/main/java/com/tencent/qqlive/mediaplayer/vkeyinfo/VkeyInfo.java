package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.text.TextUtils;

import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gets everything needed to play one video from the servers: first its info (getvinfo, see
 * VodInfoProcess), then for a video in clips the keys of the remaining clips (getvbkey, see
 * VkeyInfoProcess). The result goes to the ProxyStats listener: setPlayInfo with the task id on
 * success, setRange(task id, error code) on failure.
 */
public class VkeyInfo {

    private static final AtomicInteger nextTaskId = new AtomicInteger(1);

    private ProxyStats listener;
    private String cookie = "";
    private String openApiKey = "";
    private String openApiSecret = "";
    private String openApiToken = "";
    private String openApiExtra = "";

    private volatile boolean canceled = false;
    private int taskId = -1;
    private String vid;
    private MediaInfo mediaInfo;
    private int errorCode = 0;

    public void setListener(ProxyStats listener) {
        this.listener = listener;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie == null ? "" : cookie;
    }

    /**
     * Keys of the open API, kept for requests made on behalf of another application.
     */
    public void setOpenApi(String key, String secret, String token, String extra) {
        openApiKey = key == null ? "" : key;
        openApiSecret = secret == null ? "" : secret;
        openApiToken = token == null ? "" : token;
        openApiExtra = extra == null ? "" : extra;
    }

    /**
     * Starts getting the info of vid in definition and returns the task id the listener will be
     * told about; the answer comes later.
     *
     * @param format     the format the player asks for (see PlayerInfo.getVideoFormat)
     * @param cid        the cover (album) id
     * @param vid        the video id
     * @param definition the definition key, empty for the server's default
     * @param charge     the video needs a paying user
     * @param drm        the video is DRM protected
     * @param upc        the user's carrier code, sent as uin when the cookie names none
     * @param flag       reserved by the caller
     * @param extra      extra query parameters for the info request
     */
    public int startPlay(int format, String cid, String vid, String definition, boolean charge,
            boolean drm, String upc, int flag, Map<String, String> extra) {
        taskId = nextTaskId.getAndIncrement();
        this.vid = vid;
        String uin = MediaUtils.getQueryParam(cookie, "uin");
        if (TextUtils.isEmpty(uin)) {
            uin = upc;
        }
        Logger.log("VkeyInfo.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "startPlay, taskId: " + taskId
                + ", vid: " + vid + ", definition: " + definition + ", format: " + format);
        VodInfoProcess.request(taskId, vid, definition, charge, uin, cookie, extra,
                new VodListener(uin, charge, extra));
        return taskId;
    }

    /**
     * No more results are delivered after this.
     */
    public void cancel() {
        canceled = true;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getVid() {
        return vid;
    }

    /**
     * The info once every key is known, else null.
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private void deliver(MediaInfo info) {
        mediaInfo = info;
        if (listener != null) {
            listener.setPlayInfo(taskId, info);
        }
    }

    private void fail(int code, MediaInfo info) {
        errorCode = (info != null && info.getErrCode() != 0) ? info.getErrCode() : code;
        Logger.log("VkeyInfo.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "taskId: " + taskId + " failed, code: "
                + code + ", errCode: " + errorCode);
        if (listener != null) {
            listener.setRange(taskId, errorCode);
        }
    }

    /**
     * The video info: a whole file is ready at once, a video in clips needs the other clips'
     * keys first.
     */
    private class VodListener implements ResultListener {
        private final String uin;
        private final boolean charge;
        private final Map<String, String> extra;

        VodListener(String uin, boolean charge, Map<String, String> extra) {
            this.uin = uin;
            this.charge = charge;
            this.extra = extra;
        }

        @Override
        public void onSuccess(int tag, MediaInfo info) {
            if (info.getDownloadType() == MediaInfo.DOWNLOAD_TYPE_CLIPS
                    && info.getClipList().size() > 1) {
                VkeyParams params = new VkeyParams();
                params.setVid(info.getVid());
                params.setFormat(info.getFormat());
                params.setVt(MediaUtils.parseInt(info.getCDNID(), 0));
                params.setCharge(charge);
                params.setUin(uin);
                params.setCookie(cookie);
                params.setExtraParams(extra);
                new VkeyInfoProcess(tag, params, new ClipKeyListener(), info).requestVkeys();
                return;
            }
            deliver(info);
        }

        @Override
        public void onFailure(int tag, int code, MediaInfo info) {
            fail(code, info);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }

    /**
     * The keys of the clips.
     */
    private class ClipKeyListener implements ResultListener {

        @Override
        public void onSuccess(int tag, MediaInfo info) {
            deliver(info);
        }

        @Override
        public void onFailure(int tag, int code, MediaInfo info) {
            fail(code, info);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
