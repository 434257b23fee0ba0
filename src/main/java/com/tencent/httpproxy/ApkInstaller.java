/*
 * Serves as the ProxyCore used when the player fetches video directly: each start call records a
 * PlayTask under a new integer id, and later calls look that task up by id to return its URL, XML,
 * error code or a TimecostReport. No data passes through here, so offsets, prepare calls and the
 * live and log hooks return fixed values. Each method that touches the task map, records, user
 * data or listeners is synchronized on the instance, and pushEvent with the release code drops the
 * tasks and listeners.
 */
package com.tencent.httpproxy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.InitListener;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 不经本地代理库的下载核心（FacadeFactory.getCore()）：没有代理库时播放器直接访问视频地址，
 * 这里只登记每次播放的任务，按任务号给出播放地址和视频信息，并保存用户配置与下载记录。
 */
class ApkInstaller implements ProxyCore {
    /** 直连下载 */
    private static final int DW_TYPE_DIRECT = 3;
    /**
     * Event codes handled by pushEvent; any other event type is ignored.
     */
    private static final int EVENT_CLEAR_ALL = 11;
    private static final int EVENT_RELEASE = 12;
    private static final String VERSION = "0.0.0";

    /**
     * Live tasks by id; ids are handed out in increasing order starting at 1, and stopped ids are
     * removed from the map.
     */
    private final Map<Integer, PlayTask> tasks = new HashMap<Integer, PlayTask>();
    private final Map<String, DownloadRecord> records = new HashMap<String, DownloadRecord>();
    /**
     * Configuration and open API values as plain key to value pairs; a later entry with the same
     * key overwrites the earlier one.
     */
    private final Map<String, String> userData = new HashMap<String, String>();
    private int nextTaskId = 1;
    /**
     * Stays null until initHandler gets a non-null Looper; while null, post runs callbacks at once
     * on the calling thread.
     */
    private Handler handler = null;
    private InitListener advDownloadListener = null;
    private ProxyStats playListener = null;
    private String cookie = "";
    /**
     * URL of the most recently started task that had a non-empty URL; stopping that task does not
     * clear it.
     */
    private String currentCdnUrl = "";

    /**
     * 一次播放任务。
     */
    private static class PlayTask implements VideoInfo2 {
        /**
         * Download type, id and format as given by the start call; startLivePlay stores the
         * channel id as vid and the save path as format, while startPlayEx_V5 stores the cid and
         * the file id.
         */
        final int downloadType;
        final String vid;
        final String format;
        final String url;
        String xml = "";
        int errorCode = 0;

        PlayTask(int downloadType, String vid, String format, String url) {
            this.downloadType = downloadType;
            this.vid = vid;
            this.format = format;
            // A null URL becomes "", which is what buildPlayURLMP4 and the TimecostReport then
            // carry.
            this.url = url == null ? "" : url;
        }

        /**
         * Values a proxy library would measure are reported as empty or zero here.
         */
        @Override
        public String getCDNID() {
            return "";
        }

        @Override
        public int getDownloadType() {
            return downloadType;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public long getFileSize() {
            return 0;
        }

        @Override
        public int getPaych() {
            return 0;
        }

        /**
         * All three XML getters return the same string, which is non-empty only for tasks started
         * by startPlayTV with XML.
         */
        @Override
        public String getPlayClipXml() {
            return xml;
        }

        @Override
        public String getPlayClipXmlOnline() {
            return xml;
        }

        @Override
        public String getPlayURL() {
            return url;
        }

        @Override
        public int getProgType() {
            return 0;
        }

        @Override
        public int getVideoFormat() {
            return 0;
        }

        @Override
        public String getXml() {
            return xml;
        }
    }

    @Override
    public synchronized int init(String openId, String openKey, String accessToken, ArrayList<ConfigItem2> configs) {
        // Delegates to setOpenApi with no platform, so an earlier platform entry is kept, then
        // merges the config list; the result is always 0.
        setOpenApi(openId, openKey, accessToken, null);
        setUserData(configs);
        return 0;
    }

    @Override
    public synchronized void initHandler(Looper looper) {
        if (looper != null) {
            handler = new Handler(looper);
        }
    }

    @Override
    public synchronized void setAdvDownloadListener(InitListener listener) {
        advDownloadListener = listener;
        // post delivers onReady on the handler's thread if initHandler ran first; otherwise
        // onReady runs synchronously inside this synchronized call.
        if (listener != null) {
            // 没有预下载的广告，直接通知就绪
            post(new Runnable() {
                @Override
                public void run() {
                    // The field is read again when the runnable runs, so a release event or a null
                    // listener set in between suppresses the callback.
                    InitListener l = advDownloadListener;
                    if (l != null) {
                        l.onReady();
                    }
                }
            });
        }
    }

    @Override
    public synchronized void setPlayListener(ProxyStats listener) {
        playListener = listener;
    }

    @Override
    public synchronized void setCookie(String cookie) {
        this.cookie = cookie == null ? "" : cookie;
    }

    @Override
    public synchronized void setUserData(List<ConfigItem2> configs) {
        // A null list is ignored; null items and items with a null key are skipped, while null
        // values are stored as given.
        if (configs == null) {
            return;
        }
        for (ConfigItem2 item : configs) {
            if (item != null && item.getKey() != null) {
                userData.put(item.getKey(), item.getValue());
            }
        }
    }

    @Override
    public synchronized void setOpenApi(String openId, String openKey, String accessToken, String platform) {
        // Null arguments are stored as null entries rather than skipped; only the platform is left
        // alone when null.
        userData.put("openid", openId);
        userData.put("openkey", openKey);
        userData.put("access_token", accessToken);
        if (platform != null) {
            userData.put("platform", platform);
        }
    }

    /**
     * 直播要用代理库，没有代理库时返回-1（失败）。
     */
    @Override
    public int setLiveLibraryPath(String savePath) {
        return -1;
    }

    /**
     * 日志上报由代理库做，没有代理库时不能初始化。
     */
    @Override
    public boolean initLogClient(int version, long pid) {
        return false;
    }

    @Override
    public synchronized void stopLivePlay(int taskId) {
        tasks.remove(taskId);
    }

    @Override
    public synchronized int startLivePlay(String url, String savePath, String channelId, int logLevel, String appName) {
        // Live tasks always use the direct download type, so getDownloadType on them returns 3.
        return addTask(new PlayTask(DW_TYPE_DIRECT, channelId, savePath, url));
    }

    @Override
    public synchronized int startPlayEx_V5(int downloadMode, String savePath, String cid, String fileId,
            boolean filterByCid, boolean externLock, String addr, int protoVersion, Map<String, String> headerMap) {
        // The caller's download mode is kept as the task's download type.
        return addTask(new PlayTask(downloadMode, cid, fileId, addr));
    }

    @Override
    public synchronized int startPlayTV(int downloadMode, String vid, String savePath, boolean filterByCid, String xml, long playNum) {
        // TV tasks have no URL, so they leave currentCdnUrl as it is and buildPlayURLMP4 returns
        // "" for them.
        PlayTask task = new PlayTask(downloadMode, vid, savePath, null);
        task.xml = xml == null ? "" : xml;
        return addTask(task);
    }

    /**
     * Not synchronized itself; the three start methods call it while holding the instance lock.
     */
    private int addTask(PlayTask task) {
        int id = nextTaskId++;
        tasks.put(id, task);
        // Empty URLs do not replace the last CDN URL, so a TV task started after a live task
        // leaves the live URL in place.
        if (!TextUtils.isEmpty(task.url)) {
            currentCdnUrl = task.url;
        }
        return id;
    }

    @Override
    public synchronized void setErrorCode(int tranId, int retCode) {
        // Unknown ids are ignored, so an error code is kept only for tasks still in the map.
        PlayTask task = tasks.get(tranId);
        if (task != null) {
            task.errorCode = retCode;
        }
    }

    /**
     * 直连时播放器自己去取数据，不用预先准备。
     */
    @Override
    public void prepareMP4(int tranId) {
    }

    @Override
    public void prepareHLS(int tranId) {
    }

    @Override
    public synchronized int getErrorCode(int tranId) {
        PlayTask task = tasks.get(tranId);
        // Unknown or stopped ids read as 0, the same as a task that had no error set.
        return task == null ? 0 : task.errorCode;
    }

    /**
     * 直连时数据不经过这里，下载进度按0计。
     */
    @Override
    public long getCurrentOffset(int tranId) {
        return 0;
    }

    @Override
    public long getTotalOffset(int tranId) {
        return 0;
    }

    @Override
    public synchronized VideoInfo2 getVideoInfo(int tranId) {
        // Returns null for an id that was never started or has been stopped.
        return tasks.get(tranId);
    }

    @Override
    public synchronized DownloadRecord getDownloadRecord(String taskKey) {
        if (taskKey == null) {
            return null;
        }
        return records.get(taskKey);
    }

    @Override
    public synchronized void stopPlay(int tranId) {
        tasks.remove(tranId);
    }

    @Override
    public synchronized String getCurrentPlayCDNURL() {
        return currentCdnUrl;
    }

    /**
     * 没有本地代理时原样返回视频地址。
     */
    @Override
    public String startPlayMutliPlay(String videoId) {
        return videoId;
    }

    @Override
    public synchronized String buildPlayURLMP4(int tranId, boolean adaptMP4) {
        PlayTask task = tasks.get(tranId);
        return task == null ? "" : task.url;
    }

    @Override
    public synchronized String buildCaptureImageURLMP4(int tranId, boolean b) {
        PlayTask task = tasks.get(tranId);
        return task == null ? "" : task.url;
    }

    @Override
    public synchronized void pushEvent(int eventType) {
        switch (eventType) {
            // Clears only the download records; tasks, listeners and user data are kept.
            case EVENT_CLEAR_ALL:
                records.clear();
                break;
            // Drops records, tasks and both listeners, but keeps the handler, cookie, user data
            // and the id counter, so new tasks still get fresh ids.
            case EVENT_RELEASE:
                records.clear();
                tasks.clear();
                playListener = null;
                advDownloadListener = null;
                break;
            default:
                break;
        }
    }

    /**
     * 直连播放的都是网络视频。
     */
    @Override
    public boolean isLocalVideo(int tranId) {
        return false;
    }

    @Override
    public synchronized TimecostReport getTimecostReport(int tranId) {
        PlayTask task = tasks.get(tranId);
        if (task == null) {
            return null;
        }
        // The report carries the task's XML as vinfo, the cookie as key, the current time in whole
        // seconds and an empty m3u8; for example 12345678 ms gives a sync time of 12345.
        TimecostReport report = new TimecostReport(task.xml, cookie, System.currentTimeMillis() / 1000, "");
        // The single TS entry is the task URL, so getTS(0) returns it and getTS(1) returns "".
        report.addTS(task.url);
        return report;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public int getDWType() {
        return DW_TYPE_DIRECT;
    }

    /**
     * Runs callbacks through the handler when one exists, otherwise immediately on the calling
     * thread.
     */
    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
