/*
 * Reports a batch storage switch as two string lists, the failed ones first and the succeeded ones
 * second.
 */
package com.tencent.httpproxy.download;

import java.util.List;

/**
 * 下载记录换存储位置的结果。
 */
public interface RecordSwitchListener {
    void onRecordDirectorySwitched(List<String> failed, List<String> success);
}
