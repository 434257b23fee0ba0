/*
 * Extends the normal ad response for offline ads. VideoInfo fills r90 and offlineAdIndex while
 * parsing the reply; the other fields are set by callers.
 */
package com.tencent.ads.offline;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

/**
 * 离线广告的应答：除广告外还带R90上报地址和离线广告的轮播索引。
 */
public class OfflineResponse extends AdResponse {
    /** 离线广告曝光的上报地址 */
    public String r90;
    /** 广告视频的地址已经查询过 */
    public boolean isWithVMind = false;
    /**
     * Never null; VideoInfo appends one entry per valid index node.
     */
    public ArrayList<OfflineManager.Index> offlineAdIndex = new ArrayList<OfflineManager.Index>();
    /** 不能播放离线广告的原因，可以播放时为null */
    public ErrorCode code;

    public OfflineResponse(AdRequest req, String aid, String oaid, int type) {
        super(req, aid, oaid, type);
    }

    /**
     * A plain setter; nothing else changes when the flag flips.
     */
    public void setWithVMind(boolean withVMind) {
        isWithVMind = withVMind;
    }

    public ErrorCode getErrorCode() {
        return code;
    }
}
