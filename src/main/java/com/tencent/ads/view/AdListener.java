/*
 * Callbacks a player implements to receive ads as an item array with a type number, ticker info,
 * failures as an ErrorCode, user actions and landing-page events. The player also answers queries
 * for the played position and device type.
 */
package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.List;

/**
 * 播放器接收广告事件的接口：广告到达或失败、用户操作、落地页打开关闭等。
 */
public interface AdListener {
    void onReceiveAd(AdVideoItem[] adVideoItems, int adType);

    void onReceiveAdSelector(int adType);

    void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList);

    void onFailed(ErrorCode errorCode);

    void onReturnClicked();

    void onFullScreenClicked();

    void onSkipAdClicked();

    void onWarnerTipClick();

    void onForceSkipAd();

    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewClosed();

    void onPauseAdApplied();

    void onResumeAdApplied();

    void onIvbDestoryed();

    /**
     * @return 当前广告已播放的时长（毫秒）
     */
    int reportPlayPosition();

    /**
     * @return 设备类型
     */
    int getDevice();
}
