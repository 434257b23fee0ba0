package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.text.TextUtils;

import com.tencent.httpproxy.b.InitListener;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A ProxyController without a local download proxy: each task is one VkeyInfo, and the address
 * handed to the player is the server's own, so nothing is downloaded or cached here.
 */
class VkeyProxyController implements ProxyController {

    /** getState: the controller needs no initialisation and serves direct addresses. */
    static final int STATE_READY = 3;

    private final Map<Integer, VkeyInfo> tasks = new ConcurrentHashMap<Integer, VkeyInfo>();
    private ProxyStats statsReporter;
    private String dataDir = "";
    private String cacheDir = "";

    @Override
    public void init(String dataDir, String cacheDir, String config, String extra) {
        this.dataDir = dataDir == null ? "" : dataDir;
        this.cacheDir = cacheDir == null ? "" : cacheDir;
        Logger.log("VkeyProxyController.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "init, data dir: "
                + this.dataDir + ", cache dir: " + this.cacheDir);
    }

    /**
     * Nothing to wait for, so the listener is told at once.
     */
    @Override
    public void setInitListener(InitListener initListener) {
        if (initListener != null) {
            initListener.onReady();
        }
    }

    @Override
    public void setStatsReporter(ProxyStats proxyStats) {
        statsReporter = proxyStats;
    }

    @Override
    public int getState() {
        return STATE_READY;
    }

    /**
     * Starts getting the video's info; arguments as VkeyInfo.startPlay.
     */
    @Override
    public int startTask(int type, String cid, String vid, String definition, boolean charge,
            boolean drm, String upc, int flags, Map<String, String> params) throws Exception {
        if (TextUtils.isEmpty(vid)) {
            throw new IllegalArgumentException("vid is empty");
        }
        VkeyInfo info = new VkeyInfo();
        info.setListener(statsReporter);
        int taskId = info.startPlay(type, cid, vid, definition, charge, drm, upc, flags, params);
        tasks.put(taskId, info);
        return taskId;
    }

    /**
     * Offline download needs the download module, which this controller stands without: no task
     * is added (-1).
     */
    @Override
    public int addTask(String videoId, String format, String savePath, int type, String extra) {
        Logger.log("VkeyProxyController.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                "addTask, offline download is not available, vid: " + videoId);
        return -1;
    }

    @Override
    public void deleteTask(int taskId) {
        stopTask(taskId);
    }

    /**
     * Stops the task: its info request is canceled and it is forgotten.
     */
    @Override
    public void pauseTask(int taskId) {
        stopTask(taskId);
    }

    /**
     * The player streams from the server itself, so there is no download to resume.
     */
    @Override
    public void resumeTask(int taskId) {
        Logger.log("VkeyProxyController.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "resumeTask, streaming directly, taskId: " + taskId);
    }

    private void stopTask(int taskId) {
        VkeyInfo info = tasks.remove(taskId);
        if (info != null) {
            info.cancel();
        }
    }

    private MediaInfo getInfo(int taskId) {
        VkeyInfo info = tasks.get(taskId);
        return info == null ? null : info.getMediaInfo();
    }

    @Override
    public String getPlayUrl(int taskId, boolean flag) {
        MediaInfo info = getInfo(taskId);
        return info == null ? "" : info.getPlayURL();
    }

    /**
     * Without a local proxy the file is played from its server address.
     */
    @Override
    public String getFilePath(int taskId, boolean flag) {
        return getPlayUrl(taskId, flag);
    }

    /**
     * The address of the video named by the "vid" field of json, if a task got its info.
     */
    @Override
    public String getLocalUrl(String json) throws Exception {
        String vid = new JSONObject(json).optString("vid");
        for (VkeyInfo info : tasks.values()) {
            if (vid.equals(info.getVid()) && info.getMediaInfo() != null) {
                return info.getMediaInfo().getPlayURL();
            }
        }
        return "";
    }

    @Override
    public VideoInfo2 getTaskInfo(int taskId) {
        return getInfo(taskId);
    }

    /**
     * No download timing is measured without the download module.
     */
    @Override
    public TimecostReport getTaskDetail(int taskId) {
        return null;
    }

    @Override
    public int getErrorCode(int taskId) {
        VkeyInfo info = tasks.get(taskId);
        return info == null ? 0 : info.getErrorCode();
    }

    /**
     * Nothing is downloaded here, so nothing is stored.
     */
    @Override
    public long getDownloadedSize(int taskId) {
        return 0L;
    }

    @Override
    public long getTotalSize(int taskId) {
        MediaInfo info = getInfo(taskId);
        return info == null ? 0L : info.getFileSize();
    }

    /**
     * Only a local file is complete; streamed videos never are.
     */
    @Override
    public boolean isCompleted(int taskId) {
        return false;
    }

    @Override
    public void removeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Logger.log("VkeyProxyController.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                        "removeFile failed: " + path);
            }
        }
    }
}
