/*
 * Lets an MRAID rich media page talk to the ad view hosting it: it reads parameters and playback
 * progress, asks for video urls and tells the view to pause, resume, open landing pages or remove
 * the ad.
 */
package com.tencent.ads.plugin;

/**
 * 富媒体广告（MRAID网页）回调广告视图的接口。
 */
public interface RichMediaAdView {
    /**
     * @return 网页需要的控制参数
     */
    String getParams();

    String getUserKey();

    /**
     * @return 广告视频播放进度（0到1）
     */
    float getVideoPlayedProgress();

    /**
     * Returns nothing, so the urls for the vids go back to the page later under the given callback
     * name.
     */
    void getUrlsForVids(String[] vids, String callback);

    void setObjectViewable(int viewId, boolean visible);

    void viewMore(String landingUrl);

    void pause();

    void resume();

    void removeRichAd();

    void onRichMediaPageLoaded();

    void richMediaViewPing();

    void onH5StageReady();

    void onH5SkipAd();

    void cancelSplashAdCountdown();
}
