/*
 * Declares callbacks for offline download tasks: each single-task operation has a success and a
 * failure callback keyed by record id, plus progress, state, finish and error notices, and batch
 * operations report failed and succeeded record ids as two lists.
 */
package com.tencent.httpproxy.download;

import java.util.List;

/**
 * 离线下载任务的状态通知，参数为视频的记录号。
 */
public interface ClickStats {
    void onDownloadAdded(String recordId);

    void onDownloadFailedToAdd(String recordId);

    void onDownloadStarted(String recordId);

    void onDownloadFailedToStart(String recordId);

    void onDownloadStopped(String recordId);

    void onDownloadFailedToStop(String recordId);

    void onDownloadRemoved(String recordId);

    void onDownloadFailedToRemove(String recordId);

    void onDownloadProgress(String recordId);

    void onDownloadStateChanged(String recordId);

    void onDownloadFinish(String recordId);

    void onDownloadError(String recordId);

    void onBatchedRemove(List<String> failed, List<String> success);

    void onBatchedStart(List<String> failed, List<String> success);

    void onBatchedStop(List<String> failed, List<String> success);
}
