/*
 * Implements the player-facing ProxyController over the single core from FacadeFactory.getCore,
 * initialising the download layer first if needed. Most methods forward to the core by transfer
 * id. startTask and getLocalUrl require authorisation and throw otherwise; with
 * playerConfigEnabled, startTask goes through a VkeyInfo request whose callbacks return through
 * PlayListenerAdapter, otherwise it calls the core directly. The cookie, open-API credentials and
 * stats listener set here are kept in fields so later vkey requests and adapter callbacks reuse
 * them.
 */
package com.tencent.httpproxy;

import com.tencent.httpproxy.b.DownloadInitializer;
import com.tencent.httpproxy.b.InitListener;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.vkeyinfo.VkeyInfo;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器调用
 *
 */
public class PlayManager implements ProxyController {
    private static String TAG_FILE = "PlayManager.java";
    private static String TAG = "androidP2P";
    /**
     * Package-visible so PlayListenerAdapter can start playback on it and read playListener.
     */
    ProxyCore core = null;
    /**
     * Kept so each vkey request in startTask carries the values last set through removeFile and
     * init.
     */
    private String cookie = "";
    private String openApiKey = "";
    private String openApiSecret = "";
    private String openApiToken = "";
    private String openApiExtra = "";
    ProxyStats playListener = null;

    public PlayManager() {
        if (!DownloadInitializer.isInitialized()) {
            DownloadInitializer.init2();
        }
        core = FacadeFactory.getCore();
    }

    @Override
    public int getState() {
        return core.getDWType();
    }

    /**
     * Always returns 0; the values are forwarded only when playerConfigEnabled is set.
     */
    public int reportError(int tranId, int errorCode) {
        if (DownloadInitializer.playerConfigEnabled) {
            core.setErrorCode(tranId, errorCode);
        }
        return 0;
    }

    @Override
    public int startTask(int downloadMode, String savePath, String cid, String fileId, boolean bDrm,
                         boolean externLock, String addr, int taskId, Map<String, String> headers)
            throws Exception {
        if (!com.tencent.qqlive.mediaplayer.wrapper.AuthManager.isAuthorized()) {
            throw new Exception();
        }
        // The adapter gets this manager plus the mode, cid, fileId and DRM flag, which it later
        // passes to startPlayTV once the video info arrives. A null header map is replaced so
        // otype=xml can always be added; a caller's map is changed in place.
        if (DownloadInitializer.playerConfigEnabled) {
            VkeyInfo vkeyInfo = new VkeyInfo();
            vkeyInfo.setListener(new PlayListenerAdapter(this, downloadMode, cid, fileId, bDrm));
            vkeyInfo.setCookie(cookie);
            vkeyInfo.setOpenApi(openApiKey, openApiSecret, openApiToken, openApiExtra);
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put("otype", "xml");
            return vkeyInfo.startPlay(downloadMode, savePath, cid, fileId, bDrm, externLock, addr, taskId, headers);
        } else {
            Logger.log(TAG_FILE, 68, Logger.LEVEL_DEBUG, TAG, "startPlay vid:" + cid + ", useCacheFlag:" + taskId);
            return core.startPlayEx_V5(downloadMode, savePath, cid, fileId, bDrm, externLock, addr, taskId, headers);
        }
    }

    @Override
    public int addTask(String url, String savePath, String channelId, int logLevel, String appName) {
        // Any throwable from the core is printed and 0 returned instead.
        try {
            return core.startLivePlay(url, savePath, channelId, logLevel, appName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getFilePath(int tranId, boolean isLogin) {
        // Only download types 1, 3, 4 and 5 get a URL and other types return an empty string; with
        // no video info at all, the core is asked anyway.
        VideoInfo2 info = core.getVideoInfo(tranId);
        if (info != null) {
            int type = info.getDownloadType();
            switch (type) {
                case 1:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    return "";
            }
        }
        return core.buildPlayURLMP4(tranId, isLogin);
    }

    @Override
    public String getLocalUrl(String url) throws Exception {
        if (!AuthManager.isAuthorized()) {
            throw new Exception();
        }
        return core.startPlayMutliPlay(url);
    }

    @Override
    public void pauseTask(int tranId) {
        core.stopPlay(tranId);
    }

    @Override
    public void setInitListener(InitListener listener) {
        core.setAdvDownloadListener(listener);
    }

    @Override
    public void setStatsReporter(ProxyStats listener) {
        playListener = listener;
        core.setPlayListener(listener);
    }

    @Override
    public void init(String openId, String openKey, String accessToken, String platform) {
        openApiKey = openId;
        openApiSecret = openKey;
        openApiToken = accessToken;
        openApiExtra = platform;
        core.setOpenApi(openId, openKey, accessToken, platform);
    }

    @Override
    public String getPlayUrl(int tranId, boolean isLogin) {

        return core.buildCaptureImageURLMP4(tranId, isLogin);
    }

    @Override
    public void resumeTask(int tranId) {
        try {
            // Types 1, 4 and 5 are prepared as MP4 and 3 as HLS; unknown types or missing info do
            // nothing, and throwables are printed rather than thrown.
            VideoInfo2 info = core.getVideoInfo(tranId);
            if (info == null) {
                return;
            }
            int type = info.getDownloadType();
            switch (type) {
                case 1:
                case 4:
                case 5:
                    core.prepareMP4(tranId);
                    break;
                case 3:
                    core.prepareHLS(tranId);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeFile(String cookie) {
        // The argument is stored as the cookie for later vkey requests as well as set on the core.
        this.cookie = cookie;
        core.setCookie(cookie);
    }

    @Override
    public int getErrorCode(int tranId) {
        return core.getErrorCode(tranId);
    }

    @Override
    public VideoInfo2 getTaskInfo(int tranId) {
        return core.getVideoInfo(tranId);
    }

    @Override
    public boolean isCompleted(int tranId) {
        return core.isLocalVideo(tranId);
    }

    @Override
    public long getDownloadedSize(int tranId) {
        return core.getCurrentOffset(tranId);
    }

    @Override
    public long getTotalSize(int tranId) {
        return core.getTotalOffset(tranId);
    }

    @Override
    public TimecostReport getTaskDetail(int tranId) {
        return core.getTimecostReport(tranId);
    }

    @Override
    public void deleteTask(int tranId) {
        // Failures while stopping are printed, not rethrown.
        try {
            core.stopLivePlay(tranId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
