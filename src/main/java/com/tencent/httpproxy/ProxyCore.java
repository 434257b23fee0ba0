/*
 * Declares the operations a download core offers; the reflected P2P and non-P2P facades and the
 * ApkInstaller from FacadeFactory.getCore are all used through it. Most query and control methods
 * take an int transfer id. getVersion is parsed by FacadeFactory to decide whether a library is
 * usable, and pushEvent carries numeric event codes from the adapters.
 */
package com.tencent.httpproxy;

import android.os.Looper;

import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.InitListener;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 播放器功能直接调用,接口类
 *
 */
public interface ProxyCore {
    public int init(String openId, String openKey, String accessToken, ArrayList<ConfigItem2> configs);

    public void initHandler(Looper looper);

    public void setAdvDownloadListener(InitListener listener);

    public void setPlayListener(ProxyStats listener);

    public void setCookie(String cookie);

    public void setUserData(List<ConfigItem2> configs);

    public void setOpenApi(String openId, String openKey, String accessToken, String platform);

    public int setLiveLibraryPath(String savePath);

    public boolean initLogClient(int version, long pid);

    public void stopLivePlay(int taskId);

    public int startLivePlay(String url, String savePath, String channelId, int logLevel, String appName);

    /**
     * Receives PlayManager.startTask's arguments directly, including its header map, when the
     * player config is disabled.
     */
    public int startPlayEx_V5(int downloadMode, String savePath, String cid, String fileId,
                              boolean filterByCid, boolean externLock, String addr, int protoVersion, Map<String, String> headerMap);

    /**
     * Called from PlayListenerAdapter.setPlayInfo with the video info's XML and the callback's
     * task id.
     */
    public int startPlayTV(int downloadMode, String vid, String savePath, boolean filterByCid, String xml, long playNum);

    public void setErrorCode(int tranId, int retCode);

    public void prepareMP4(int tranId);

    public void prepareHLS(int tranId);

    public int getErrorCode(int tranId);

    public long getCurrentOffset(int tranId);

    public long getTotalOffset(int tranId);

    public VideoInfo2 getVideoInfo(int tranId);

    public DownloadRecord getDownloadRecord(String taskKey);

    public void stopPlay(int tranId);

    public String getCurrentPlayCDNURL();

    public String startPlayMutliPlay(String videoId);

    public String buildPlayURLMP4(int tranId, boolean adaptMP4);
    /**
     * 构建封面图的截图url
     */
    public String buildCaptureImageURLMP4(int tranId, boolean b);

    public void pushEvent(int eventType);

    public boolean isLocalVideo(int tranId);

    public TimecostReport getTimecostReport(int tranId);
    
    /**
     * FacadeFactory takes the last dot-separated number of this string as the version for its
     * minimum checks.
     */
    public String getVersion();
    
    public int getDWType();
}
