/*
 * Plays the postroll video ads for a video: it requests them through an AdView, turns the returned
 * clips into something a player can open, drives an IPlayerBase through them and reports progress
 * and outcomes to a VideoPostrollAdListener. loadAd() sends the request, and the AdView answers
 * through this class's AdListener callbacks, chiefly onReceiveAdSelector() and onReceiveAd().
 * dealReceivedAdItems() then builds either one joined URL (joint play) or a per-clip list (single
 * play), and the doPlay methods open a player whose events arrive as messages on PostrollHandler,
 * which runs on a private HandlerThread. These steps coordinate through the shared adState field,
 * so calls follow its order: loadAd(), then prepareAd() and resumeAd() once prepared, with
 * release() ending the sequence by setting DONE.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.AdView.SkipCause;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the player-facing VideoPostrollAd interface and the AdView's AdListener
 * callbacks. Public methods run on the caller's thread while PostrollHandler runs on
 * handlerThread, and both read and write the same fields; only closeAd(), onReceiveAd() and
 * onReceiveAdSelector() synchronize on this instance.
 */
public class VideoPostrollAdImpl implements VideoPostrollAd, AdListener {

    /**
     * Receives the player's events: createPlayer() hands this handler to PlayerFactory, so the
     * player's events arrive here with msg.what as the event code, and each case updates adState,
     * the AdView and the listener. It runs on handlerThread's looper, not on the caller's thread.
     * Codes without a case of their own are only logged by the default branch.
     */
    @SuppressLint("HandlerLeak")
    private class PostrollHandler extends Handler {
        public PostrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int errCode = 0; // 错误码
            int adPlayedDuration = 0; // 广告已播放的时长

            switch (msg.what) {
            case 2: // 播放器准备完毕的消息
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_PREPARED arrives: " + msg.what);
                // A prepared event that arrives after destroy() has dropped the AdView is ignored,
                // and adState is left as it is.
                if (VideoPostrollAdImpl.this.adView == null) {
                    Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Ad PLAYER_PREPARED  adView is NULL");
                    return;
                }
                // In joint play the whole sequence is one URL opened by one player, so the
                // prepared event marks PREPARED and playback waits for resumeAd() to start it.
                if (jointPlayEnabled) {
                    // 联播模式下的逻辑
                    VideoPostrollAdImpl.this.adView.informAdPrepared();
                    adState = AdState.AD_STATE_PREPARED;
                    if (listener != null) {
                        if (videoView != null && !videoView.isSurfaceReady()) {
                            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "Ad PLAYER_PREPARED, surface not ready: ");
                            // The surface is not ready, so onPostrollAdPrepared is held back.
                            // onSurfaceCreated() sees openPlayerOnCreate and posts
                            // PostrollProgressTask on this handler instead.
                            openPlayerOnCreate = true;
                        } else {
                            listener.onPostrollAdPrepared((long) totalDuration);
                        }
                    }

                } else {
                    /** 第一条广告或恢复播放时，通知广告已准备好 */
                    if (currentAdIndex == 0 || resumePending) {
                        // Only the first clip, or a clip reopened by onSurfaceCreated() (which
                        // sets resumePending), stops at PREPARED for resumeAd() to start; later
                        // clips in single play go to the else branch and start straight away, so
                        // the ads run back to back.
                        VideoPostrollAdImpl.this.adView.informAdPrepared();
                        adState = AdState.AD_STATE_PREPARED;
                        if (listener != null) {
                            if (videoView != null && !videoView.isSurfaceReady()) {
                                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR,
                                        "Ad PLAYER_PREPARED, surface not ready: ");
                                openPlayerOnCreate = true;
                            } else {
                                listener.onPostrollAdPrepared((long) totalDuration);
                            }
                        }
                    } else {
                        // 后续广告准备好后直接开始播放
                        if (mediaPlayer != null) {
                            // pauseAd() sets this flag while a later clip is still preparing.
                            // Returning here leaves the state at PREPARING so that resumeAd() can
                            // start the clip later. An ad pause in force leaves the clip unstarted
                            // in PLAYING, for onResumeAdApplied() to start.
                            if (pauseAfterPrepare) {
                                return;
                            }
                            try {
                                if (!requestPaused) {
                                    mediaPlayer.start();
                                }
                                adState = AdState.AD_STATE_PLAYING;
                            } catch (Exception e) {
                                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Ad start exception!");
                                e.printStackTrace();
                                // A start failure is handled like the doPlay open failures: the
                                // AdView hears PLAY_FAILED, release() runs and the listener gets
                                // 2012 with the played duration read from the AdView.
                                adPlayedDuration = 0;
                                if (adView != null) {
                                    adPlayedDuration = adView.getAdPlayedDuration();
                                    adView.informAdSkipped(SkipCause.PLAY_FAILED);
                                }
                                release();
                                if (listener != null) {
                                    listener.onPlayAdError(2012, adPlayedDuration);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            // Every code in this group ends the ad. The ad view is told it was skipped, the
            // instance is released and onPlayAdError is sent.
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 2000:
            case 2001:
            case 2005:
            case 2006:
            case 2007:
            case 2011:
            case 2012:
            case 2013:
            case 2041:
            case 2042:
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Ad Err arrives: " + msg.what);
                if (adView == null) {
                    Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Ad Err arrives: " + msg.what + ", adView is null");

                    // With no ad view, the played duration is reported as 0 and the error code
                    // is the message's what, as the player reports it.
                    release();
                    if (listener != null) {

                        int currentPosEx = msg.what;
                        listener.onPlayAdError(currentPosEx, 0);
                    }
                    return;
                }

                adPlayedDuration = adView.getAdPlayedDuration();

                // Five codes of the group (1009, 1010, 1011, 2041 and 2042) reach the AdView as
                // PLAY_STUCK, the rest as PLAY_FAILED; the listener gets the raw code either way.
                if (2042 == msg.what ||
                        2041 == msg.what ||
                        1011 == msg.what ||
                        1010 == msg.what ||
                        1009 == msg.what) {
                    adView.informAdSkipped(SkipCause.PLAY_STUCK);
                } else {
                    adView.informAdSkipped(SkipCause.PLAY_FAILED);
                }

                // release() runs before the listener callback, so the state is already DONE when
                // the listener reacts.
                release();
                if (listener != null) {
                    errCode = msg.what;
                    listener.onPlayAdError(errCode, adPlayedDuration);
                }

                break;
            // This case and the informational ones below (seek completion, 20 to 23, 26 and 4) are
            // only logged and change no state.
            case 3:
                Logger.logFormat("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what,
                        new Object[0]);
                break;
            case 0: // 播放完成消息
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_COMPLETE arrives: " + msg.what);
                // In joint play one completion means the whole joined URL has finished, so the ad
                // is closed out at once with the AdView's played duration.
                if (jointPlayEnabled) {
                    adPlayedDuration = 0;
                    if (adView != null) {
                        adPlayedDuration = adView.getAdPlayedDuration();
                        adView.informAdFinished();
                    }
                    release();
                    if (listener != null) {
                        listener.onAdCompletion(adPlayedDuration);
                    }
                } else {
                    // Single play advances to the next clip. With three clips, completing index 2
                    // makes the index 3, equal to the size, so the sequence ends; completing index
                    // 0 or 1 opens the next clip through doPlayForSinglePlay(), whose own prepared
                    // event then starts it.
                    currentAdIndex++;
                    if (currentAdIndex != adItems.size()) {
                        doPlayForSinglePlay();
                    } else {
                        adPlayedDuration = 0;
                        if (adView != null) {
                            adPlayedDuration = adView.getAdPlayedDuration();
                            adView.informAdFinished();
                        }
                        release();
                        if (listener != null) {
                            listener.onAdCompletion(adPlayedDuration);
                        }
                    }
                }
                break;
            case 1: // seek完成的消息
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad Info arrives: " + msg.what);
                break;
            case 26: // 播完消息
                Logger.logFormat("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_INFO_NOMORE_DATA arrive",
                        new Object[0]);
                break;
            case 4:
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                break;
            default:
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad other msg arrives: " + msg.what);
                break;
            }
        }
    }

    /**
     * States in the order the code moves through them: loadAd() sets CGIING; onReceiveAdSelector()
     * sets ADSELECT_RECEIVED and prepareAd() moves it to ADSELECTING; onReceiveAd() sets
     * RECEIVED_ADURL; the doPlay methods set PREPARING; the prepared event sets PREPARED;
     * resumeAd() or the handler sets PLAYING; release() sets DONE. Without a selector,
     * onReceiveAd() goes straight from CGIING to RECEIVED_ADURL.
     */
    public enum AdState {
        AD_STATE_NONE, /** 没有广告逻辑 */
        AD_STATE_CGIING, /** 广告CGI 请求状态 */
        AD_STATE_ADSELECT_RECEIVED, /** 接收到广告选中通知 */

        AD_STATE_ADSELECTING, /** 广告展示中 */
        AD_STATE_RECEIVED_ADURL, /** 收到广告url 或者广告xml */

        AD_STATE_PREPARING, /** 广告播放前 准备中 */
        AD_STATE_PREPARED, /** 已经收到广告准备完成消息，可以播放 */
        AD_STATE_PLAYING, /** 广告播放中 */
        AD_STATE_DONE
    }

    private static final String MEDIA_PLAYER_MGR = "MediaPlayerMgr";

    /**
     * 是否本地联播的开关
     */
    private static boolean jointPlayEnabled = true;
    private Context context;
    private IVideoViewBase videoView;
    private AdView adView;
    /**
     * Set to NONE in the constructor and checked by the handler and the public calls to decide
     * what each may do; closeAd(), cancelAd() and skipAd() treat NONE and DONE as idle.
     */
    private AdState adState;

    /**
     * Created and started in the constructor. release() and destroy() quit it, and loadAd()
     * starts a new one when it has been quit.
     */
    private HandlerThread handlerThread = null;

    /**
     * Bound to handlerThread's looper; loadAd() replaces it whenever release() or destroy() has
     * quit the thread.
     */
    private VideoPostrollAdImpl.PostrollHandler handler;

    /**
     * Set by onSurfaceDestroyed() and cleared by onSurfaceCreated() or loadAd(); while set, the
     * doPlay methods open nothing, reportPlayPosition() returns 0 and pauseAd()/resumeAd() skip
     * their branch for a clip still preparing.
     */
    private boolean surfaceDestroyed;
    private boolean resumePending = false; // 恢复播放标记
    /**
     * Set true only when resumeAd() moves a PREPARED ad to PLAYING; release() clears it, and
     * isNotPlaying() reports its inverse.
     */
    private boolean adPlaying;
    /**
     * Set by the prepared event when the surface isn't ready; onSurfaceCreated() consumes it and
     * loadAd() resets it.
     */
    private boolean openPlayerOnCreate = false;

    /**
     * The current player. Each doPlay call and each surface re-creation stops the old one and
     * builds a new one through createPlayer(); it is null after release(), after
     * onSurfaceDestroyed() and after the stop-and-drop paths of close, cancel and skip.
     */
    private IPlayerBase mediaPlayer;
    /**
     * Kept so createPlayer() can apply it to each new player, since a new player is built for
     * every clip and every surface re-creation.
     */
    private boolean muted;

    private boolean reloadPending; // 请求广告期间表面被销毁，需重新获取广告
    int totalDuration; // 广告的总时长

    private TVK_PlayerVideoInfo videoInfo;

    private String definition;

    VideoPostrollAdListener listener;
    /**
     * Per-clip entries built by dealReceivedAdItems() for single play; read only in single play,
     * where adUrl is not built.
     */
    private List<VideoAdUtils.ClipInfo> adItems;
    /**
     * release() resets it to 0, so a later loadAd() starts from the first clip.
     */
    private int currentAdIndex; // 单播模式下的索引

    private String adUrl; // 联播模式下的url
    /**
     * Player position saved by onSurfaceDestroyed() while PLAYING; onSurfaceCreated() reopens the
     * player at it. Nothing else resets it, so a surface loss outside PLAYING keeps the earlier
     * value.
     */
    private long lastPlayPosition;

    /**
     * Set only for codes 101 and 200 in onFailed(); onClickReturn() reads it.
     */
    private boolean adRequestFailed; // 广告请求失败
    /**
     * Set by onPauseAdApplied() and cleared by onResumeAdApplied(); while set, the prepared event,
     * resumeAd() and onLandingViewClosed() don't start the player.
     */
    private boolean requestPaused;

    private TVK_UserInfo userInfo;

    /**
     * Entries parsed from the local proxy's reply; release() pauses the proxy task for each
     * entry's data id.
     */
    private ArrayList<VideoAdUtils.PlayInfo> proxyEntries;

    /**
     * Set by pauseAd() while a later single-play clip is still preparing; the prepared event then
     * returns without starting, and resumeAd() or release() clears it.
     */
    private boolean pauseAfterPrepare;

    /**
     * 截图回调
     */
    ImageCapture.CaptureCallback captureListener = new PostrollCaptureCallback(this);

    /**
     * Starts the handler thread first so the handler exists before any player is created, then
     * builds the AdView and registers this instance as its listener. adServiceHandler is cast to
     * AdServiceHandler; a failed cast or setter is only logged.
     */
    public VideoPostrollAdImpl(Context context, IVideoViewBase view, Object adServiceHandler) {
        this.adState = AdState.AD_STATE_NONE;
        this.adRequestFailed = false;
        this.adPlaying = false;
        this.resumePending = false;

        this.reloadPending = false;
        this.surfaceDestroyed = false;

        this.muted = false;

        this.requestPaused = false;
        this.pauseAfterPrepare = false;

        this.context = context;
        this.videoView = view;

        handlerThread = new HandlerThread("VideoPostrollAdImpl");
        handlerThread.start();

        this.handler = new VideoPostrollAdImpl.PostrollHandler(handlerThread.getLooper());
        // The AdView gets the context of the video view's root view when a view is given,
        // otherwise the constructor's context; a videoView that isn't a ViewGroup makes the cast
        // throw ClassCastException.
        Context contex = context;
        if (videoView != null) {
            contex = ((ViewGroup) videoView).getRootView().getContext();
        } else {
            contex = this.context;
        }
        this.adView = new AdView(contex);
        this.adView.setAdListener(this);
        try {
            this.adView.setAdServieHandler((AdServiceHandler) adServiceHandler);
        } catch (Exception e) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "setAdServerHandler, error,: " + e.toString());
        }
        this.currentAdIndex = 0;

    }

    /**
     * Turns the received AdVideoItems into something the player can open and, when preloading is
     * allowed, starts opening at once. Called from onReceiveAd() while it holds the instance lock,
     * with adState already RECEIVED_ADURL.
     */
    private void dealReceivedAdItems(AdVideoItem[] items) {
        // A null array ends the ad as a completion with 0 played, not as an error.
        if (items == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "dealReceivedAdItem, array is null");
            if (adView != null) {
                adView.close();
                adView.informAdSkipped(SkipCause.OTHER_REASON);
            }
            release();
            if (listener != null) {
                listener.onAdCompletion(0);
            }
            return;
        }

        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "dealReceivedAdItem, itmes: " + items.length
                + ", isWarner: " + adView.isWarnerVideo());

        // Recomputes the total from the items' durations; items of 15 and 10 give 25.
        totalDuration = 0;

        List<String> clipUrls = new ArrayList<String>();

        // Stays true only if every item reports isCache(); one uncached clip is enough to allow
        // the download proxy below.
        boolean isAllCache = true;
        for (int index = 0; index < items.length; index++) {
            totalDuration += items[index].getDuration();
            clipUrls.add(items[index].getUrlList().get(0));
            if (!items[index].isCache()) {
                isAllCache = false;
            }
        }

        // 获取广告配置信息
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());

        // 根据配置和自建播放器是否可用来判断是否开启联播
        jointPlayEnabled = true;
        // Joint play needs all three: the config's use_self_player, a usable self player on this
        // device and use_joint_play. jointPlayEnabled is static, so the mode chosen here is the
        // one every instance reads until the next ad response.
        if (!adConfig.use_self_player || !PlayerInfo.isSelfPlayerAvailable(context) || !adConfig.use_joint_play) {
            jointPlayEnabled = false;
        }

        try {
            // The local download proxy is used only when at least one clip is uncached, the config
            // allows downloading, P2P is available, proxying is on in the player config and not
            // disabled in PlayerInfo. The login cookie goes to the proxy's info store first, so
            // userInfo must have been set by loadAd() before this runs.
            if (!isAllCache && adConfig.is_use_download && ProxyRegistry.getInfoStore().isP2pAvailable()
                    && MediaPlayerConfig.PlayerConfig.use_proxy && !PlayerInfo.proxyDisabled) {
                // 使用本地下载代理
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR,  "use download local proxy ");
                String cookieInfo = userInfo.getLoginCookie();
                ProxyRegistry.getInfoStore().setCookie(cookieInfo);

                ProxyRegistry.getInfoStore().dispatchEvent(101, 6);
                String playInfoXmlList = VideoAdUtils.buildPlayInfoXml(items);
                // The play info XML for all items goes to the proxy controller, whose reply is
                // parsed into proxyEntries and used to build the clip list or the joint XML.
                String proxyXmlData = ProxyRegistry.getProxyController().getLocalUrl(playInfoXmlList);
                if (!jointPlayEnabled) {
                    // An empty proxy reply falls back to the same packing as the no-proxy path, so
                    // the ad can still play without the proxy.
                    if (TextUtils.isEmpty(proxyXmlData)) {
                        adItems = VideoAdUtils.packClipsForSinglePlay(items);
                    } else {
                        proxyEntries = VideoAdUtils.parsePlayInfoXml(proxyXmlData);
                        adItems = VideoAdUtils.packClips(items, proxyEntries);
                    }
                } else {
                    if (!TextUtils.isEmpty(proxyXmlData)) {
                        proxyEntries = VideoAdUtils.parsePlayInfoXml(proxyXmlData);
                        adUrl = VideoAdUtils.buildClipXmlWithPlayInfo(items, proxyEntries);
                    } else {
                        adUrl = VideoAdUtils.buildClipXml(items);
                    }
                }

            } else {
                if (!jointPlayEnabled) {
                    adItems = VideoAdUtils.packClipsForSinglePlay(items);
                } else {
                    adUrl = VideoAdUtils.buildClipXml(items);
                }
            }

        } catch (Exception e) {
            // A packing failure reports error 999 and releases, and the preload step below does
            // not run.
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "dealReceivedAdItem, pack Exception");

            if (adView != null) {
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            if (listener != null) {
                listener.onPlayAdError(999, 0);
            }
            release();
            return;
        }

        // config 配置开启时
        if (MediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad) {
            // With preloading allowed the player opens now, before prepareAd(), which then returns
            // early; without it the state stays RECEIVED_ADURL until prepareAd() starts playback.
            adState = AdState.AD_STATE_PREPARING;
            if (jointPlayEnabled) {
                doPlayForJointPlay();
            } else {
                doPlayForSinglePlay();
            }
        } else {
            return;
        }
    }

    /**
     * 联播模式下的播放
     */
    private void doPlayForJointPlay() {
        // Opens the joined ad URL in a fresh player. It does nothing once the ad is DONE or while
        // the surface is gone, leaving adState as it is for onSurfaceCreated() to resume. Any
        // failure here, including an empty adUrl, skips the ad as PLAY_FAILED, releases and
        // reports 2012.
        if (adState == AdState.AD_STATE_DONE) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "doPlayForJointPlay, is closed");

            return;
        }
        if (surfaceDestroyed) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "doPlayForJointPlay, surface destory, don't play");
            return;
        }
        try {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "Ad doPlay");

            adState = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(adUrl)) {
                throw new Exception("url is NULL");
            }
            // A previous player is stopped and dropped before a new one is created; a stop that
            // throws is ignored, and createPlayer() replaces the player anyway.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                } catch (Exception e) {

                }
            }
            createPlayer();
            // Opened from position 0; onSurfaceCreated() makes the same call with lastPlayPosition
            // to continue after the surface returns.
            mediaPlayer.openPlayerByUrl(adUrl, null, 2, 99, 0L, 0L, false);
        } catch (Exception e) {
            Logger.logException(MEDIA_PLAYER_MGR, e);

            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "doPlayForJointPlay, exception happed "
                    + e.toString());
            int adPlayedDuration = 0;
            if (adView != null) {
                adPlayedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            release();
            if (listener != null) {
                listener.onPlayAdError(2012, adPlayedDuration);
            }
        }
    }

    /**
     * Opens the clip at currentAdIndex in a fresh player, with the same DONE and surface guards as
     * joint play. The handler's completion case calls it again after advancing the index, so it
     * runs once per clip.
     */
    private void doPlayForSinglePlay() {
        if (adState == AdState.AD_STATE_DONE) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "doPlayForSinglePlay, is closed");
            return;
        }
        if (surfaceDestroyed) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "doPlayForSinglePlay, surface destory, don't play");
            return;
        }
        // An index past the end ends the ad with error 2012: with two clips, index 2 fails since 2
        // > 1. A null list fails the same way.
        if (adItems == null || (currentAdIndex > (adItems.size() - 1))) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "doPlayForSinglePlay, index error, cur:"
                    + currentAdIndex);
            int adPlayedDuration = 0;
            if (adView != null) {
                adPlayedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            release();
            if (listener != null) {
                listener.onPlayAdError(2012, adPlayedDuration);
            }
            return;
        }
        try {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "doPlayForSinglePlay,Ad doPlay");

            adState = AdState.AD_STATE_PREPARING;
            if (TextUtils.isEmpty(adItems.get(currentAdIndex).getUrl())) {
                throw new Exception("url is NULL");
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                } catch (Exception e) {

                }
            }
            createPlayer();
            mediaPlayer.openPlayerByUrl(adItems.get(currentAdIndex).getUrl(), null, 2, 6, 0L, 0L, false);
        } catch (Exception e) {
            Logger.logException(MEDIA_PLAYER_MGR, e);

            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "doPlayForSinglePlay, exception happed "
                    + e.toString());
            int adPlayedDuration = 0;
            if (adView != null) {
                adPlayedDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(SkipCause.PLAY_FAILED);
            }
            release();
            if (listener != null) {
                listener.onPlayAdError(2012, adPlayedDuration);
            }
        }
    }

    /**
     * Ends the ad sequence. It stops every proxy download by data id (an id that cannot be parsed
     * becomes 0), sets the state to DONE and resets the index to 0. It also stops and drops the
     * player, but does not clear the listener.
     */
    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
            mediaPlayer = null;
        }
        if (proxyEntries != null) {
            for (VideoAdUtils.PlayInfo playInfo : proxyEntries) {
                ProxyRegistry.getProxyController().pauseTask(MediaUtils.parseInt(playInfo.getDataId(), 0));
            }
        }
        // release() never clears listener, totalDuration, adItems or adUrl, so these stay readable
        // after the ad ends; destroy() clears the listener and the duration.
        adState = AdState.AD_STATE_DONE;
        adPlaying = false;
        pauseAfterPrepare = false;
        currentAdIndex = 0;

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /* 创建播放器 */
    private void createPlayer() throws Exception {
        // 1: 系统播放器, 2: 自建播放器
        int playerType = MediaPlayerConfig.getAdConfig(videoInfo.getCid()).use_self_player
                && PlayerInfo.isSelfPlayerAvailable(context) ? PlayerInfo.PLAYER_TYPE_SELF : PlayerInfo.PLAYER_TYPE_SYSTEM;

        // The player type is worked out again from the config on each call. The factory receives
        // handler, which routes this player's events to PostrollHandler.
        if (playerType == PlayerInfo.PLAYER_TYPE_SYSTEM) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "createPlayer, create system player");
            mediaPlayer = PlayerFactory.createPlayer(context, handler, videoView);
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "createPlayer, create self player");
            mediaPlayer = PlayerFactory.createSelfPlayer(context, handler, videoView);
        }

        MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        // The timeout is multiplied by 1000 and passed as text: a max_adplay_timeout of 10 sets
        // options 2 and 4 to "10000", and option 3 gets the retry count as text.
        mediaPlayer.setOption(2, String.valueOf(config.max_adplay_timeout * 1000));
        mediaPlayer.setOption(3, String.valueOf(config.max_adretry_times));
        mediaPlayer.setOption(4, String.valueOf(config.max_adplay_timeout * 1000));

        // Mute is applied only when set; an unmuted ad leaves the new player's output as the
        // factory made it.
        if (muted) {
            mediaPlayer.setOutputMute(muted);
        }
    }

    @Override
    public int captureImage(int width, int height) throws IllegalAccessException {
        // Captures the frame at the player's current position, only while PLAYING with a player;
        // otherwise it throws IllegalStateException. The image comes back through captureListener,
        // and the return value is the capture's non-negative code.
        if (adState == AdState.AD_STATE_PLAYING && mediaPlayer != null) {
            long currentPosition = mediaPlayer.getCurrentPosition(); // 当前播放位置
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "CaptureImageInTime, width:" + width + " height:"
                    + height + " position: " + currentPosition);

            // A zero or negative size means the video's own size; a request for 0 x 720 uses the
            // player's width and height for both.
            if (width <= 0 || height <= 0) {
                width = mediaPlayer.getVideoWidth();
                height = mediaPlayer.getVideoHeight();
            }

            String imageUrl; // 获取到视频url

            // Joint play passes the joined adUrl and single play the current clip's URL, together
            // with the position read above.
            if (jointPlayEnabled) {
                imageUrl = adUrl;
            } else {
                imageUrl = adItems.get(currentAdIndex).getUrl();
            }

            int err = 0;
            ImageCapture imageCapture = CaptureFactory.createImageCapture(context);
            if (imageCapture == null) {
                throw new IllegalAccessException("Device not support");
            }
            View displayView = null;
            if (videoView != null) {
                displayView = videoView.getCurrentDisplayView();
            }
            err = imageCapture.captureImageWithPosition(captureListener, displayView, imageUrl, 99, currentPosition, width,
                    height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);

            // A negative code becomes IllegalAccessException, the same type thrown earlier when
            // the device has no capture support.
            if (err < 0) {
                throw new IllegalAccessException("Create capture image class failed");
            }

            return err;
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }
    }

    @Override
    public void notifyVideoFinished() {
        // Forwards the end of the main video to the AdView; errors from the AdView are only
        // logged.
        if (adView != null) {
            try {
                adView.informVideoFinished();
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        }
    }

    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo) {
        // Stores the inputs for reuse: onSurfaceCreated() calls loadAd() again with them when the
        // surface was lost mid-request, and dealReceivedAdItems() and createPlayer() read
        // videoInfo and userInfo. Resetting the surface flags starts each request with a fresh
        // surface state.
        this.videoInfo = videoInfo;
        this.definition = definition;
        this.userInfo = userInfo;
        this.openPlayerOnCreate = false;
        this.surfaceDestroyed = false;
        this.reloadPending = false;
        this.resumePending = false;

        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();

        // A vid equal to the cid sends an empty cid in the request and logs; the config lookup
        // below still uses videoInfo's cid.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }
        MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        config.printAdConfig();
        // With postroll ads off in the config nothing is requested and adState is left as it was.
        if (!config.postroll_use_ad) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "load postroll Ad, config need not get, vid: "
                    + vid + " cid: " + cid + ", uin: " + this.userInfo.getUin() + ", isVip: " + this.userInfo.isVip());
            return;
        }
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "load postroll Ad, vid: " + vid + " cid: " + cid
                + ", uin: " + this.userInfo.getUin() + ", isVip: " + this.userInfo.isVip() + ", def: " + definition);

        // CGIING marks the request as in flight; onSurfaceDestroyed() checks it to decide whether
        // the request must be sent again.
        adState = AdState.AD_STATE_CGIING;

        VideoAdUtils.applyAdConfig(videoInfo);

        AdRequest request = new AdRequest(vid, cid, 3);
        request.setUin(this.userInfo.getUin());
        String cookie;
        // With an access token, the cookie is openid, access_token, oauth_consumer_key and pf
        // joined by semicolons, with the login cookie appended when present; without a token only
        // the login cookie is sent.
        if (!TextUtils.isEmpty(this.userInfo.getAccessToken())) {
            cookie = "openid=" + this.userInfo.getOpenId() + ";" + "access_token="
                    + this.userInfo.getAccessToken() + ";" + "oauth_consumer_key="
                    + this.userInfo.getOauthConsumeKey() + ";" + "pf=" + this.userInfo.getPf();

            if (!TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
                cookie += ";" + this.userInfo.getLoginCookie();
            }
        } else {
            cookie = this.userInfo.getLoginCookie();
        }

        request.setLoginCookie(cookie);
        request.setFmt(definition);
        request.setTypeId(videoInfo.getTypeID());
        request.setMid(VideoAdUtils.getMid(context));
        request.setSdtfrom(PlayerInfo.getSdtfrom());
        request.setPlatform(PlayerInfo.getPlatform());
        request.setOtherInfoMap(videoInfo.getAdRequestParamMap());
        {
            // 参数加个guid
            request.setGuid(AppConfig.getGuid());
        }

        // postroll_use_ad is already known to be true here, so this branch turns on use_ad alone;
        // with use_ad off the request goes out with play mode CONTROL.
        if (config.postroll_use_ad && config.use_ad) {
            // playmode 设置
            String playMode;
            if (!TextUtils.isEmpty(videoInfo.getPlayMode())) {
                playMode = videoInfo.getPlayMode();
            } else {
                playMode = "NORMAL";
            }
            request.setPlayMode(playMode);
            // 缓存和点播的逻辑一致
            if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == videoInfo.getPlayType()) {
                // Live sets only the live flag. Play types 3 and 4, and other types when the task
                // store's putValue() returns true, are marked as cache, and the duration of the
                // task found under "vid.definition" (for example "abc.hd") is sent when such a
                // task exists.
                request.setLive(1);
            } else if ((3 == videoInfo.getPlayType()) || (4 == videoInfo.getPlayType())) {
                request.setCache(true);
                String dataKey = vid + "." + definition;
                DownloadRecord taskInfo = ProxyRegistry.getTaskStore().findTask(dataKey);
                if (taskInfo != null) {
                    request.setVideoDura(taskInfo.getDuration());
                }
            } else if (ProxyRegistry.getTaskStore() != null
                    && ProxyRegistry.getTaskStore().putValue(videoInfo.getVid(), definition)) {
                request.setCache(true);
                String dataKey = vid + "." + definition;
                DownloadRecord taskInfo = ProxyRegistry.getTaskStore().findTask(dataKey);
                if (taskInfo != null) {
                    request.setVideoDura(taskInfo.getDuration());
                }
            }
        } else {
            request.setPlayMode("CONTROL");
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "loadpostroll, config closed");
        }

        // 用户类型：0 未登录，1 普通用户，2 VIP
        if (TextUtils.isEmpty(this.userInfo.getAccessToken())
                && TextUtils.isEmpty(this.userInfo.getLoginCookie())) {
            // A user with only a login cookie and no access token still counts as logged in and
            // gets 1 or 2.
            request.setPu(0);
        } else {
            if (this.userInfo.isVip()) {
                request.setPu(2);
            } else {
                request.setPu(1);
            }
        }

        // release() and destroy() quit the handler thread, so a reused instance gets a new thread
        // and handler before a player can be created.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("VideoPostrollAdImpl");
            handlerThread.start();
            handler = new VideoPostrollAdImpl.PostrollHandler(handlerThread.getLooper());
        }

        // destroy() drops the AdView, so it is rebuilt here with the root view's context; the
        // listener is set again either way.
        if (adView == null) {
            Context contex = context;
            if (videoView != null) {
                contex = ((ViewGroup) videoView).getRootView().getContext();
            }
            adView = new AdView(contex);
            adView.setAdListener(this);
        }
        adView.setAdListener(this);
        if (videoInfo.isMiniWindow()) {
            adView.setMiniView(true);
        } else {
            adView.setMiniView(false);
        }
        adView.loadAd(request);

    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        // Replaces the stored user; later reads see it, such as the proxy cookie in
        // dealReceivedAdItems() or a repeated loadAd(). The log line dereferences it, so it must
        // not be null.
        this.userInfo = userInfo;
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "updateUserInfo, uin: " + this.userInfo.getUin()
                + ", vip: " + this.userInfo.isVip());
    }

    @Override
    public void setListener(VideoPostrollAdListener listener) {
        // listener may be null; every callback site in this class checks it before use.
        this.listener = listener;
    }

    @Override
    public void setVideoView(IVideoViewBase view) {
        this.videoView = view;
    }

    @Override
    public boolean setMuted(boolean value) {
        // Stores the flag for future players and applies it now when a player exists; the return
        // value is always true.
        this.muted = value;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOutputMute(value);
        }
        return true;
    }

    @Override
    public void setMiniWindow(boolean miniWindow) {
        if (adView != null) {
            adView.setMiniView(miniWindow);
        }
    }

    @Override
    public boolean isAdBusy() {
        // Busy from the selector stage through PREPARED; CGIING, PLAYING, DONE and NONE all count
        // as not busy.
        return (AdState.AD_STATE_ADSELECT_RECEIVED == adState
                || AdState.AD_STATE_ADSELECTING == adState
                || AdState.AD_STATE_RECEIVED_ADURL == adState || AdState.AD_STATE_PREPARING == adState || AdState.AD_STATE_PREPARED == adState);

    }

    @Override
    public void prepareAd() {
        // Second step after loadAd(). It either attaches a selector the AdView has announced, or,
        // when preloading is off, opens the player for the ad already received.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "preparedAd, state: " + adState);

        // With a selector pending, the AdView is attached over the video view and the state
        // becomes ADSELECTING; playback waits for onReceiveAd().
        if (AdState.AD_STATE_ADSELECT_RECEIVED == adState) {
            if (adView == null) {
                return;
            }
            adState = AdState.AD_STATE_ADSELECTING;
            if (videoView != null && videoView instanceof ViewGroup) {
                adView.attachTo((ViewGroup) videoView);
            } else {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "onReceiveAdSelector, Dispview is error");
            }
            return;
        }
        // 若预加载配置开启，不再处理拿到视频地址后的逻辑。
        if (MediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad)
            return;

        // Any state other than RECEIVED_ADURL is logged and ignored, so a repeated call after
        // playback has begun does nothing.
        if (AdState.AD_STATE_RECEIVED_ADURL != adState) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "startAd, state is error!");
            return;
        }

        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "preparedAd ");
        adState = AdState.AD_STATE_PREPARING;

        if (jointPlayEnabled) {
            doPlayForJointPlay();
        } else {
            doPlayForSinglePlay();
        }
    }

    @Override
    public void resumeAd() {
        // Starts or continues playback, with the branch chosen by adState: PREPARING covers a
        // later single-play clip held back by pauseAd(), PREPARED covers the first or a reopened
        // clip, and PLAYING continues after a pause.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "startAd, mIsRequestPause: " + requestPaused);

        // Only later clips (index 1 or more) with a live surface take this branch; it starts the
        // player without checking requestPaused.
        if ((adState == AdState.AD_STATE_PREPARING) && !surfaceDestroyed && (currentAdIndex >= 1)) {
            pauseAfterPrepare = false;
            try {
                mediaPlayer.start();
                adState = AdState.AD_STATE_PLAYING;
            } catch (Exception e) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Ad start exception");
                e.printStackTrace();
                int adPlayedDuration = 0;
                if (adView != null) {
                    adPlayedDuration = adView.getAdPlayedDuration();
                    adView.informAdSkipped(SkipCause.PLAY_FAILED);
                }
                release();
                if (listener != null) {
                    listener.onPlayAdError(2012, adPlayedDuration);
                }
            }
        } else if (adState == AdState.AD_STATE_PREPARED) {
            // Nothing starts while a landing view is open; the state stays PREPARED so a later
            // resumeAd() can try again.
            if (adView == null || mediaPlayer == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "startAd, mAdView or mMediaPlayer is null");
                return;
            }

            if (adView.hasLandingView()) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "startAd, have midPage, return");
                return;
            }

            // With resumePending cleared, the next single-play clip's prepared event starts it
            // directly instead of waiting here.
            if (resumePending) {
                resumePending = false; // resume获取url后的恢复播放操作
            }
            adState = AdState.AD_STATE_PLAYING;
            adPlaying = true;
            if (adView != null) {
                if (videoView != null && videoView instanceof ViewGroup) {
                    adView.attachTo((ViewGroup) videoView);
                } else {
                    Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "Dispview is error");
                }
            }

            if (mediaPlayer == null) {
                return;
            }
            try {
                if (!requestPaused) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        } else if (adState == AdState.AD_STATE_PLAYING && mediaPlayer != null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "resumeAd, mIsRequestPause: " + requestPaused);
            // A missing AdView or an open landing view blocks the restart.
            if (adView == null || adView.hasLandingView()) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "resumeAd, have midPage, return");
                return;
            }
            try {
                if (!requestPaused) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "resumeAd, state error or mediaPlayer is null");
        }
    }

    @Override
    public void pauseAd() {
        // For a later single-play clip still preparing, only the flag is set and the prepared
        // event honours it; in PLAYING the player is paused; any other state is logged and
        // ignored.
        if (adState == AdState.AD_STATE_PREPARING && !surfaceDestroyed && currentAdIndex >= 1) {
            pauseAfterPrepare = true;
        } else if (adState == AdState.AD_STATE_PLAYING && mediaPlayer != null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "pauseAd");
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "pauseAd, state error or mediaPlayer is null");
        }
    }

    @Override
    public void destroy() {
        // Ends the ad through release(), then detaches this instance from the AdView and drops it
        // so its callbacks no longer reach here. The listener is cleared last; loadAd() can
        // rebuild the AdView and the thread.
        release();
        if (adView != null) {
            adView.setAdListener(null);
            adView = null;
        }
        totalDuration = 0;
        listener = null;

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // Reacts to the display surface going away by stage: a pending request is marked for
        // reload, a shown selector gets informAppStatus(1), and a player is stopped after its
        // position is saved. adState is not changed, which is what lets onSurfaceCreated()
        // continue.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "CloseAdVideoBySurfaceDestroy");
        surfaceDestroyed = true;

        if (adState == AdState.AD_STATE_CGIING) {
            reloadPending = true;
            return;
        }
        if (adState == AdState.AD_STATE_ADSELECTING) {
            if (adView != null) {
                adView.informAppStatus(1);
            }
            return;
        }

        if (adState == AdState.AD_STATE_ADSELECT_RECEIVED) {
            return;
        }
        try {
            // The position is saved only in PLAYING; in other states the value from before stays.
            if (adState == AdState.AD_STATE_PLAYING) {
                lastPlayPosition = mediaPlayer.getCurrentPosition();
            }

            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: "
                    + lastPlayPosition);

            if (mediaPlayer == null) {
                return;
            }

            // pauseAd() pauses a PLAYING player first; the player is then stopped and dropped, and
            // onSurfaceCreated() builds a new one.
            pauseAd();
            mediaPlayer.stop();
            mediaPlayer = null;
        } catch (Exception e) {
            Logger.logException(MEDIA_PLAYER_MGR, e);
        }
    }

    @Override
    public int getDevice() {
        // Passes through the CPU level from SystemInfo unchanged.
        return SystemInfo.getCpuLevel();
    }

    @Override
    public void closeAd() {
        // Ends the ad at the player side's request and tells the AdView USER_RETURN. The lock is
        // shared with onReceiveAd(), so a response arriving during the close waits, then finds
        // DONE and is dropped.
        synchronized (this) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "CloseAd");
            // The AdView and player are touched only while an ad is under way; release() at the
            // end runs in any state.
            if (adState != AdState.AD_STATE_DONE && adState != AdState.AD_STATE_NONE) {
                adState = AdState.AD_STATE_DONE;

                if (adView != null) {
                    adView.informAdSkipped(SkipCause.USER_RETURN);
                }
                if (mediaPlayer == null) {
                    Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "CloseAd, mMediaPlayer is null");
                } else {
                    try {
                        // A pause error is ignored so that the stop still runs.
                        mediaPlayer.pause();
                    } catch (Exception e) {
                    }
                    try {
                        mediaPlayer.stop();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        Logger.logException(MEDIA_PLAYER_MGR, e);
                    }
                }
            }
            release();
        }
    }

    @Override
    public void cancelAd() {
        // Same steps as closeAd() but without the lock, and the AdView hears REQUEST_TIMEOUT
        // instead.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "cancelAd");
        if (adState != AdState.AD_STATE_DONE && adState != AdState.AD_STATE_NONE) {
            adState = AdState.AD_STATE_DONE;

            if (adView != null) {
                adView.informAdSkipped(SkipCause.REQUEST_TIMEOUT);
            }
            if (mediaPlayer == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "CloseAd, mMediaPlayer is null");
            } else {
                try {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                } catch (Exception e) {
                    Logger.logException(MEDIA_PLAYER_MGR, e);
                }
            }
        }

        release();
    }

    @Override
    public void skipAd() {
        // Unlike closeAd() and cancelAd(), the state is not set to DONE before the AdView hears
        // USER_SKIP; release() sets it at the end.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "SkipAd ");
        if (adState != AdState.AD_STATE_DONE && adState != AdState.AD_STATE_NONE) {
            if (adView != null) {
                adView.informAdSkipped(SkipCause.USER_SKIP);
            }
            if (mediaPlayer == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "SkipAd, mMediaPlayer is null");
            } else {
                try {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                } catch (Exception e) {
                    Logger.logException(MEDIA_PLAYER_MGR, e);
                }
            }
        }

        release();
    }

    @Override
    public void onSurfaceCreated() {
        // Continues what onSurfaceDestroyed() or the prepared event left pending. A held-back
        // prepared notification is handed to PostrollProgressTask on the handler; after a surface
        // loss, the ad request is resent, the selector gets informAppStatus(2), or the player is
        // reopened at lastPlayPosition.
        if (this.openPlayerOnCreate) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            this.openPlayerOnCreate = false;
            this.handler.post(new PostrollProgressTask(this));
        } else if (surfaceDestroyed) {
            surfaceDestroyed = false;
            if (reloadPending) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "OnSurfaceCreate, ContinuePlay, need get url");
                // loadAd() clears resumePending, so it is set only after the call; the next
                // prepared event then waits for resumeAd() like a first clip.
                loadAd(videoInfo, definition, userInfo);
                resumePending = true;
                if (listener != null) {
                    listener.onAdViewReady();
                }
                return;
            }

            if (adState == AdState.AD_STATE_ADSELECTING) {
                if (adView != null) {
                    adView.informAppStatus(2);
                }
                return;
            }

            // A selector not yet attached, or an ad already ended or never loaded, needs nothing
            // here.
            if (adState == AdState.AD_STATE_ADSELECT_RECEIVED) {
                return;
            }
            if (adState == AdState.AD_STATE_DONE || adState == AdState.AD_STATE_NONE) {
                return;
            }
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR,
                    "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + lastPlayPosition);
            // Marked PREPARING with resumePending so that the coming prepared event notifies the
            // listener and waits for resumeAd() instead of starting on its own.
            resumePending = true;
            adState = AdState.AD_STATE_PREPARING;
            if (listener != null) {
                listener.onAdViewReady();
            }

            try {
                // Reopens the same URL, or the same clip index, at the saved position; a failure
                // ends the ad with 2012 as in the doPlay methods.
                createPlayer();
                if (jointPlayEnabled) {
                    mediaPlayer.openPlayerByUrl(adUrl, null, 2, 99, lastPlayPosition, 0L,
                            false);
                } else {
                    mediaPlayer.openPlayerByUrl(adItems.get(currentAdIndex).getUrl(), null, 2, 6,
                            lastPlayPosition, 0L, false);
                }
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "OnSurfaceCreate, ContinuePlay, exception happed "
                        + e.toString());

                int adPlayedDuration = 0;
                if (adView != null) {
                    adPlayedDuration = adView.getAdPlayedDuration();
                    adView.informAdSkipped(SkipCause.PLAY_FAILED);
                }
                release();
                if (listener != null) {
                    listener.onPlayAdError(2012, adPlayedDuration);
                }
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "OnSurfaceCreate, ContinuePlay, do nothing");
        }
    }

    @Override
    public boolean isAdMidPagePresent() {
        // False without an AdView; otherwise whether it shows a landing view.
        if (adView == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "Ad IsAdMidPagePresent adview is null");
            return false;
        } else {
            return adView.hasLandingView();
        }
    }

    @Override
    public boolean isWarnerVideo() {
        if (adView != null) {
            return adView.isWarnerVideo();
        } else {
            return false;
        }
    }

    @Override
    public void removeAdMidPage() {
        // After closing the landing view the player is restarted here without checking
        // requestPaused, unlike onLandingViewClosed().
        if (adView == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "Ad RemoveAdMidPage adview is null");
        } else {
            if (adView.hasLandingView()) {
                adView.closeLandingView();

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    Logger.logException(MEDIA_PLAYER_MGR, e);
                }
            }
        }
    }

    @Override
    public boolean isResumePending() {

        return resumePending;
    }

    @Override
    public void onFailed(ErrorCode error) {
        // The request failed: the instance is released and the listener gets the AdView's code
        // through onGetAdError(), a callback apart from onPlayAdError().
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "onFailed, errcode: " + error.getCode() + " msg: "
                + error.getMsg());

        // Only codes 101 and 200 arm the extra USER_RETURN report in onClickReturn().
        if (error.getCode() == 101 || error.getCode() == 200) {
            adRequestFailed = true;
        }

        release();
        if (listener != null) {
            listener.onGetAdError(error.getCode());
        }
    }

    @Override
    public void onForceSkipAd() {
        // The AdView forces the ad off: the player is stopped, the AdView closed and told
        // FORCE_SKIP, and the listener sees a completion with 0 played rather than an error. With
        // no player the stop call throws NullPointerException, which is logged, and the rest still
        // runs.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onForceSkipAd ");
        try {
            mediaPlayer.stop();
            mediaPlayer = null;
        } catch (Exception e) {
            Logger.logException(MEDIA_PLAYER_MGR, e);
        }

        if (adView != null) {
            adView.close();
            adView.informAdSkipped(SkipCause.FORCE_SKIP);
        }
        release();
        if (listener != null) {
            listener.onAdCompletion(0);
        }
    }

    @Override
    public void onFullScreenClicked() {
        // Forwarded unchanged to the listener.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onFullScreenClicked");
        if (listener != null) {
            listener.onFullScreenClick();
        }
    }

    /**
     * The ticker list and the IVB destroy notice need no action here; both callbacks are empty.
     */
    @Override
    public void onGetTickerInfoList(List<AdTickerInfo> list) {

    }

    @Override
    public void onIvbDestoryed() {

    }

    @Override
    public void onLandingViewClosed() {
        // Playback restarts after the landing view closes unless an ad pause is in force; the
        // listener hears onAdDismissed() in either case.
        if (mediaPlayer == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "onLandingViewClosed, mediaPlayer is null");
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onLandingViewClosed, mIsRequestPause: "
                    + requestPaused);
            try {
                if (!requestPaused) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        }

        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onLandingViewPresented() {

    }

    @Override
    public void onLandingViewWillPresent() {

        // The listener is told first, then the player is paused; onLandingViewClosed() or
        // removeAdMidPage() restart it.
        if (listener != null) {
            listener.onAdPaused();
        }
        if (mediaPlayer == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_WARN, MEDIA_PLAYER_MGR, "onLandingViewWillPresent, mediaPlayer is null");
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onLandingViewWillPresent,");
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        }
    }

    @Override
    public void onPauseAdApplied() {
        // The flag is set before pausing so that a player that prepares later also stays
        // unstarted.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "onPauseAdApplied ");
        this.requestPaused = true;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveAd(final AdVideoItem[] items, int adType) {
        // Handles the ad response under the lock shared with closeAd(), so a close and a response
        // never interleave. A response after the ad has ended or before any load is dropped;
        // exceptions while handling the items are only logged.
        synchronized (this) {
            try {
                if (adView == null || adState == AdState.AD_STATE_DONE || adState == AdState.AD_STATE_NONE) {
                    Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onReceiveAd state error, state: "
                            + adState);
                    return;
                }
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onReceiveAd, type: " + adType + ", itmes: "
                        + (items == null ? 0 : items.length) + ", isWarner: " + adView.isWarnerVideo());

                // The total is computed here for onReceivedAd(); dealReceivedAdItems() computes it
                // again from the same items.
                totalDuration = 0;
                if (items != null) {
                    for (AdVideoItem item : items) {
                        totalDuration += item.getDuration();
                    }
                }

                // When a selector was shown, onReceiveAdSelector() has already sent onReceivedAd,
                // so it is not sent again.
                if (listener != null && adState != AdState.AD_STATE_ADSELECTING) {
                    listener.onReceivedAd(totalDuration);
                }
                // Set before dealReceivedAdItems() so that, with preloading off, prepareAd() finds
                // RECEIVED_ADURL.
                adState = AdState.AD_STATE_RECEIVED_ADURL;
                dealReceivedAdItems(items);
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            }
        }

    }

    @Override
    public void onReceiveAdSelector(int adType) {
        synchronized (this) {
            // A selector comes before the ad items, so the listener gets onReceivedAd() now with
            // the current totalDuration, which is 0 on a new instance or after destroy(), or
            // whatever an earlier response left.
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onReceiveAdSelector, state: " + adState);
            if (listener != null) {
                listener.onReceivedAd(totalDuration);
            }
            adState = AdState.AD_STATE_ADSELECT_RECEIVED;

        }

    }

    @Override
    public void onResumeAdApplied() {
        // Lifts the pause request and starts any current player in any state; this is how a later
        // clip left unstarted in PLAYING gets going.
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "onResumeAdApplied ");
        this.requestPaused = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onReturnClicked() {
        // In landscape the return button only asks the listener to leave full screen and the ad
        // goes on; in portrait it ends the ad.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
            if (listener != null) {
                listener.onExitFullScreenClick();
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onReturnClicked, return");
            // The duration is read before stopping so onReturnClick() can report it; if the AdView
            // is missing the exception is logged, the duration stays 0 and finally still releases
            // and notifies.
            int adPlayedDuration = 0;
            try {
                adPlayedDuration = adView.getAdPlayedDuration();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                }
                adView.close();
                adView.informAdSkipped(SkipCause.USER_RETURN);
            } catch (Exception e) {
                Logger.logException(MEDIA_PLAYER_MGR, e);
            } finally {
                release();
                if (listener != null) {
                    listener.onReturnClick(adPlayedDuration);
                }
            }
        }
    }

    @Override
    public void onSkipAdClicked() {
        // Decides whether a skip click goes to the listener or is handled here. For a video at
        // least min_videosize_for_can_skip_video long, or a Warner video when
        // isSpecielDealForSkipWarner is set, the listener gets onClickSkip(played, false, ...) and
        // the ad keeps running; otherwise the ad is skipped here and the flag is true. With a
        // minimum of 600, a non-Warner video of 300 is skipped here.
        if (adView == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, MEDIA_PLAYER_MGR, "onSkipAdClicked adview is null");
        } else {
            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(this.videoInfo.getCid());
            if (config == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onSkipAdClicked, config is null ");
                return;
            }
            int videoDuration = adView.getVideoDuration();
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onSkipAdClicked, videoDuration: " + videoDuration
                    + " isWarnerVideo: " + adView.isWarnerVideo() + "minvideosize_skip: "
                    + config.min_videosize_for_can_skip_video);

            int adPlayedDuration = adView.getAdPlayedDuration();

            if (videoDuration >= config.min_videosize_for_can_skip_video
                    || (adView.isWarnerVideo() && true == config.isSpecielDealForSkipWarner)) {
                if (listener != null) {
                    listener.onClickSkip(adPlayedDuration, false, adView.isWarnerVideo());
                }
            } else {
                // finally makes release() and the callback run even when the player is null and
                // stop() throws.
                adView.informAdSkipped(SkipCause.USER_SKIP);
                try {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                } catch (Exception e) {
                    Logger.logException(MEDIA_PLAYER_MGR, e);
                } finally {
                    release();
                    if (listener != null) {
                        listener.onClickSkip(adPlayedDuration, true, adView.isWarnerVideo());
                    }
                }
            }
        }
    }

    @Override
    public void onWarnerTipClick() {
        Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, MEDIA_PLAYER_MGR, "onWarnerTipClick ");
        if (listener != null) {
            listener.onAdWarnerTipClick();
        }
    }

    @Override
    public boolean isNotPlaying() {
        // Reflects adPlaying, so it stays true until resumeAd() has started a PREPARED ad and
        // becomes true again after release().
        return !adPlaying;
    }

    @Override
    public boolean isAdPaused() {
        // False with no player; otherwise the player's own paused flag.
        if (mediaPlayer == null)
            return false;
        return mediaPlayer.isPaused();
    }

    @Override
    public boolean isAdSelecting() {
        // True in ADSELECTING, and also whenever a player is playing, so a playing ad counts here
        // too.
        if (adState == AdState.AD_STATE_ADSELECTING)
            return true;
        if (mediaPlayer == null)
            return false;
        return mediaPlayer.isPlaying();
    }

    @Override
    public int reportPlayPosition() {
        // Reports the position across the whole ad sequence, 0 once the ad has ended or while the
        // surface is gone. Joint play reads the player directly; single play adds the durations of
        // the clips before currentAdIndex.
        int position = 0;
        // 广告已结束时返回0
        if (adState == AdState.AD_STATE_DONE) {
            return position;
        }
        // 黑屏后，不主动上报任何位置
        if (surfaceDestroyed) {
            return position;
        }
        if (jointPlayEnabled) {
            if (mediaPlayer == null) {
                return position;
            }
            position = (int) mediaPlayer.getCurrentPosition();
        } else {
            // With clips of 15000 and 10000 and index 1, the base is 15000; a player at 3000 in
            // PLAYING makes 18000, while PREPARING reports just 15000.
            for (int index = 0; index < currentAdIndex; index++) {
                position += adItems.get(index).getDuration(); // 把前面的广告时长加上
            }
            if (mediaPlayer != null && adState == AdState.AD_STATE_PLAYING) {
                // 若是播放状态
                position += (int) mediaPlayer.getCurrentPosition(); // 上报实时位置
            }
        }
        return position;
    }

    @Override
    public void onClickReturn() {
        // 返回点击之前，判断下哪些错误是返回需要特殊处理的
        if (adView != null && adRequestFailed) {
            // Only after onFailed() has seen code 101 or 200 is a return click passed on to the
            // AdView as USER_RETURN.
            Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_VERBOSE, MEDIA_PLAYER_MGR, "onClickReturn");
            adView.informAdSkipped(SkipCause.USER_RETURN);
        }
    }

    @Override
    public long getAdDuration() {
        // The sum from the last response, in the units the items' getDuration() uses; 0 after
        // destroy().
        return totalDuration;
    }

    @Override
    public long getCurrentPosition() {
        // The same sum as reportPlayPosition() but without its DONE and surface checks, and the
        // player's position is added in any state. After release() the index is 0 and the player
        // null, so the result is 0.
        if (jointPlayEnabled) {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            } else {
                return 0;
            }
        } else {
            int curPos = 0;
            for (int index = 0; index < currentAdIndex; index++) {
                curPos += adItems.get(index).getDuration(); // 把前面的广告时长加上
            }
            if (mediaPlayer != null) {
                curPos += (int) mediaPlayer.getCurrentPosition(); // 上报实时位置
            }
            return curPos;
        }
    }
}
