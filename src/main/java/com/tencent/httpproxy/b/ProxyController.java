/*
 * Declares the download proxy controller contract: creating tasks from a video id, format and
 * path, and controlling them by int task id (pause, resume, delete). It also covers querying their
 * sizes, error codes, completion, file paths, play URLs and info. It takes an init listener and a
 * stats reporter, and reports an overall state.
 */
package com.tencent.httpproxy.b;

import java.util.Map;

public interface ProxyController {
    int addTask(String videoId, String format, String savePath, int type, String extra);

    void deleteTask(int taskId);

    void init(String dataDir, String cacheDir, String config, String extra);

    String getFilePath(int taskId, boolean flag);

    String getLocalUrl(String json) throws Exception;

    VideoInfo2 getTaskInfo(int taskId);

    TimecostReport getTaskDetail(int taskId);

    int getErrorCode(int taskId);

    long getDownloadedSize(int taskId);

    long getTotalSize(int taskId);

    boolean isCompleted(int taskId);

    void pauseTask(int taskId);

    void removeFile(String path);

    void resumeTask(int taskId);

    void setInitListener(InitListener initListener);

    void setStatsReporter(ProxyStats proxyStats);

    int startTask(int type, String videoId, String format, String path, boolean enabled, boolean cached, String extra, int flags, Map<String, String> params) throws Exception;

    int getState();

    String getPlayUrl(int taskId, boolean flag);
}
