/*
 * Two callbacks, one for failure and one for success, each given the directory as a string.
 */
package com.tencent.httpproxy.download;

/**
 * 视频存储目录切换的结果，参数为目录。
 */
public interface VideoDirSwitchListener {
    void onSwitchFailed(String dir);

    void onSwitchSucceeded(String dir);
}
