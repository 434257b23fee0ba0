package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.facade.PlayClipInfo;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.facade.ProxyListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerPrefs;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.report.HttpUrlHelper;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    private static final String TAG = "MediaPlayerMgr";
    PlayerEventHandler handler;
    List<VideoAdItem> midAdList;
    VideoAdItem currentMidAd;
    PlayClipInfo clipInfo;
    IPlayerBase player;
    VideoPreAd preAdBase;
    VideoPauseAd pauseAd;
    private final int managerId;
    private boolean needCapture;
    int playId;
    ProxyController downloadProxy;
    TVK_PlayerVideoInfo playerVideoInfo;
    TVK_UserInfo userInfo;
    int videoFormat;
    long startPosition;
    private long endPosition;
    String definition;
    boolean clipReportSkipped;
    private boolean hasSwitchedToSystem;
    private PlayerMgrState lastState;
    private IPlayerBase.PlayerState basePlayerState;
    private long currentPosition;
    VideoAdState preAdState;
    VideoAdState midAdState;
    VideoAdState pauseAdState;
    boolean clipReportDone;
    private boolean isSwitchedToOnline;
    private int playTimeout;
    private int retryTimes;
    private boolean isLoopPlay;
    private boolean isOutputMute;
    boolean isSwitchedToAac;
    private int playerType;
    private String currentUrl;
    private String[] playUrls;
    private String capturePath;
    private long cgiTimestamp;
    private long permissionTimeout;
    private long permissionStartTime;
    private boolean needPermissionCheck;
    private TVK_NetVideoInfo netVideoInfo;
    PlayerMgrState playerState;
    Context context;
    IVideoViewBase videoView;
    PlayerEventNotifier eventListener;
    private SparseArray<String> formatMap;
    private SparseArray<String> playerNameMap;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    PlaybackStats statInfo;

    public class InternException extends RuntimeException {
        private int errorCode = 0;
        private String errorMessage;

        public InternException(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    class PendingError {
        int code;
        int arg2;
        int count;
        int adPosition;
        String param;
        Object extra;
    }

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE
    }

    /**
     * Serialized so one error cannot interleave with another or with state changes made through
     * this object's other synchronized methods. Errors are dropped in IDLE, STOPPED_CAN_CONTINUE
     * and COMPLETE, since nothing is playing then. The branches below are tried in order and only
     * the first match acts.
     */
    private synchronized void handleSelfPlayerError(Message message) {
        PlayerMgrState curState = playerState;
        PlayerMgrState idleState = PlayerMgrState.STATE_IDLE;
        int proxyErrCode = 0;
        if (curState != idleState && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && playerState != PlayerMgrState.STATE_COMPLETE) {
            if (player == null) {
                Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                        "handleSelfPlayerError, mediaplayer is null,: " + playerState);
                return;
            }
            if (pauseAd != null) {
                pauseAd.closeAd();
            }
            if (playerVideoInfo.getPlayType() == 1 && message.what == 2007) {
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 27, null);
                }
                long position = message.arg1;
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "switchToAac, position: " + position);
                Context ctx = this.context;
                TVK_UserInfo user = userInfo;
                TVK_PlayerVideoInfo videoInfo = playerVideoInfo;
                long endPos = endPosition;
                String defn = definition;
                // The fields are copied into locals first so that the reopen uses the values held
                // when the error arrived, whatever stop(true) resets. The reopen resumes at
                // message.arg1.
                stop(true);
                // Set after stop and before the reopen, so the new open already sees the AAC flag.
                isSwitchedToAac = true;
                openMediaPlayer(ctx, user, videoInfo, defn, position, endPos);
                return;
            }
            if (playerVideoInfo.getPlayType() == 1 && message.what != 2012) {
                // Elapsed time is in seconds. For example, a start 90 s ago with a 60 s timeout
                // gives 90 > 60. The flag is cleared so the timeout is notified only once.
                if ((System.currentTimeMillis() - permissionStartTime) / 1000L > permissionTimeout && needPermissionCheck) {
                    needPermissionCheck = false;
                    if (eventListener != null) {
                        eventListener.notifyPermissionTimeout(this);
                    }
                }
                reporter.setPlayerDetail(player.getPlayerDetail());
            } else if (playerVideoInfo.getPlayType() == 2 && message.what != 2012 && netVideoInfo != null
                    && 2 != netVideoInfo.getState()) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "handleSelfPlayerError(), vod handlePermissionTimeout");
                onPermissionTimeout(null);
                return;
            }
            if (downloadProxy != null) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "player error, playDWID: " + playId + ",isLocalVideo: " + downloadProxy.isLocalVideo(playId)
                        + ", network: " + SystemInfo.getNetworkName(this.context) + ", isWitched: " + isSwitchedToOnline);
            }
            // This fallback replays a local file online, only on an available network of type 1.
            // It happens at most once, because openLocalVideoByOnline sets isSwitchedToOnline
            // before doing anything else.
            if (downloadProxy != null && downloadProxy.isLocalVideo(playId) && SystemInfo.isNetworkAvailable(this.context)
                    && 1 == SystemInfo.getNetworkType(this.context) && !isSwitchedToOnline) {
                if (qualityReport != null) {
                    qualityReport.setErrorCode(9999);
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 21, null);
                }
                openLocalVideoByOnline(playerType, message.arg1);
            } else if (preAdState != VideoAdState.AD_STATE_NONE && preAdState != VideoAdState.AD_STATE_DONE) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "self player error, ad is playing, so wait");
                playerState = PlayerMgrState.STATE_CGIED;
            } else if (MediaPlayerConfig.PlayerConfig.is_allow_self_2_system && !hasSwitchedToSystem
                    && PlayerStrategy.isSupportFormat(1, videoFormat)) {
                if (PlayerStrategy.limitSelfPlayerRetry && message != null && (2000 == message.what || 2013 == message.what
                        || 2005 == message.what || 2006 == message.what || 2007 == message.what)) {
                    // The retry count is persisted and survives across managers. It is incremented
                    // only while it is at most use_self_max_retry. With a max of 3, it stops
                    // growing at 4.
                    int retryCount = MediaUtils.parseInt(PlayerPrefs.getGenConfig(AppConfig.getContext(),
                            "self_player_retry_times"), 0);
                    Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                            "switch self to system, retry time " + retryCount);
                    if (retryCount <= MediaPlayerConfig.PlayerConfig.use_self_max_retry) {
                        PlayerPrefs.saveGenConfig(AppConfig.getContext(),
                                "self_player_retry_times", String.valueOf(retryCount + 1));
                    }
                }
                hasSwitchedToSystem = true;
                lastState = playerState;
                // Only ordinals below STOPPED are carried over as the state to restore. Any other
                // arg2 restores to IDLE.
                basePlayerState = message != null && message.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()
                        ? IPlayerBase.PlayerState.values()[message.arg2] : IPlayerBase.PlayerState.IDLE;
                // Resume from the last known position when there is one; otherwise use the
                // requested start.
                long startPos = startPosition;
                if (currentPosition > 0L) {
                    startPos = currentPosition;
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 21, null);
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 29, "self player switch to sys player, err code =" + message.what);
                }
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "Try to switchPlayer. Player: PLAYER_DESC_ID_ANDROIDPLAYER | startPos:" + startPos);
                openPlayerWithPosition(1, (int) startPos);
            } else {
                if (playId > 0 && downloadProxy != null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                    // The proxy error code is read before stopPlay, and the listener is then
                    // detached so that the stopped session sends no further callbacks.
                    proxyErrCode = downloadProxy.getPlayErrorCode(playId);
                    downloadProxy.stopPlay(playId);
                    downloadProxy.setPlayListener((ProxyListener) null);
                }
                // Proxy failures are reported under model 102 with the proxy code. Anything else
                // is reported under 122 with the player's message code.
                if (PlayerStrategy.isProxyError(proxyErrCode)) {
                    notifyError(102, proxyErrCode, proxyErrCode, message.arg1, "", null);
                } else {
                    notifyError(122, message.what, proxyErrCode, message.arg1, "", null);
                }
            }
            return;
        }
        Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                "handleSelfPlayerError, state error: " + playerState);
    }

    /**
     * This method acts only in CGIED. A late CGI result that arrives in any other state is logged
     * and ignored.
     */
    private void playLiveVideoWithCGIRet(LiveProgInfo progInfo) {
        if (PlayerMgrState.STATE_CGIED != playerState) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                    "PlayLiveVideoWithCGIRet, mMgrState: " + playerState);
            return;
        }
        // A parse or report failure here is logged and does not stop playback. A null progInfo
        // also throws inside this block and ends up as error 123/100 below.
        try {
            netVideoInfo = parseVideoInfo(progInfo.getVinfoXml());
            if (reporter != null && progInfo != null) {
                reporter.setLiveProgInfo(progInfo);
            }
            if (eventListener != null) {
                String supportDefString = "";
                if (netVideoInfo != null && netVideoInfo.getDefinitionList() != null) {
                    Iterator it = netVideoInfo.getDefinitionList().iterator();
                    while (it.hasNext()) {
                        // This builds a list with a trailing separator, for example "sd,hd,".
                        supportDefString = supportDefString + ((TVK_NetVideoInfo.DefnInfo) it.next()).getmDefn();
                        supportDefString = supportDefString + ",";
                    }
                    Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                            "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " list: " + supportDefString);
                }
                eventListener.notifyNetVideoInfo(this, netVideoInfo);
            }
            if (netVideoInfo != null && qualityReport != null) {
                int pay = netVideoInfo.isPay();
                int needPay = netVideoInfo.isNeedPay();
                // Pay type mapping: not paid but required gives 1, paid and required gives 2, and
                // anything else gives 0.
                if (pay == 0 && 1 == needPay) {
                    qualityReport.setPayType(1);
                } else if (1 == pay && 1 == needPay) {
                    qualityReport.setPayType(2);
                } else {
                    qualityReport.setPayType(0);
                }
            }
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                    "PlayLiveVideoWithCGIRet, parse vod cgi " + ex.getMessage());
        }
        if (progInfo == null) {
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG, "PlayLiveVideoWithCGIRet, param is null");
            notifyError(123, 100, 0, 0, "", null);
            return;
        }
        if (progInfo.getErrCode() != 0) {
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                    "PlayLiveVideoWithCGIRet, return err:" + progInfo.getErrCode());
            int model;
            int errCode;
            // Error type 10001 passes the server's own code under model 104. All other CGI
            // failures collapse to 123/103.
            if (progInfo.getErrType() == 10001) {
                model = 104;
                errCode = progInfo.getErrCode();
            } else {
                model = 123;
                errCode = 103;
            }
            notifyError(model, errCode, 0, 0, "", null);
            return;
        }
        // The state moves to PREPARING before the URL check, so an empty URL fails from PREPARING.
        playerState = PlayerMgrState.STATE_PREPARING;
        String tmpUrl = progInfo.getPlayUrl();
        // The URL goes through HttpUrlHelper only when the user has no UPC value.
        if (TextUtils.isEmpty(userInfo.getUpc())) {
            tmpUrl = HttpUrlHelper.processUrl(tmpUrl);
        }
        String[] backupUrls = progInfo.getBackupUrls();
        currentUrl = tmpUrl;
        capturePath = currentUrl;
        playUrls = backupUrls;
        if (TextUtils.isEmpty(tmpUrl)) {
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG, "PlayLiveVideoWithCGIRet, url is null");
            notifyError(123, 107, 0, 0, "", null);
            return;
        }
        cgiTimestamp = progInfo.getServerTime();
        int curErrCode;
        try {
            int newPlayerId = choosePlayer();
            qualityReport.setPlayerType(newPlayerId);
            reporter.markOpenTime();
            int progId = qualityReport.getProgId();
            // The clip download finish is reported at most once, and never when it is marked
            // skipped.
            if (!clipReportDone && !clipReportSkipped) {
                qualityReport.onClipDownloadFinish(0, progId);
            }
            qualityReport.setCdnType(progInfo.getCdnType());
            reporter.setCdnType(progInfo.getCdnType());
            // A localhost URL means playback goes through the local proxy. It is reported as P2P
            // and the backup URLs are dropped.
            if (MediaUtils.isLocalhostUrl(tmpUrl)) {
                reporter.setUseP2p(1);
                playUrls = null;
            } else {
                reporter.setUseP2p(0);
            }
            // Live playback always opens at position 0.
            startPosition = 0L;
            Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                    "playLiveVideoWithCGIRet, Open PlayerCore finally... url=" + tmpUrl + " | format=" + getNameById(formatMap, videoFormat)
                    + " | startPos=" + startPosition);
            createPlayer(newPlayerId);
            player.open(currentUrl, playUrls, 1, PlayerStrategy.getPlayFormat(this.context, playerVideoInfo), startPosition, endPosition,
                    playerVideoInfo.isOnlyAudio());
            startStatTimer();
            return;
        } catch (InternException ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                    "PlayLiveVideoWithCGIRet error: " + ex.getErrorMessage());
            curErrCode = ex.getErrorCode();
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                    "PlayLiveVideoWithCGIRet,open error: " + ex.toString());
            curErrCode = 102;
        }
        notifyError(123, curErrCode, 0, 0, "", null);
    }

    /**
     * The flag is posted through the handler, so it is processed asynchronously on the handler's
     * thread. arg1 is 1 for start and 0 otherwise.
     */
    private void sendFlagMessage(boolean start) {
        Message msg = handler.obtainMessage(900008);
        msg.arg1 = start ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * A mid ad is requested only while the main video is running and unpaused, no mid ad is in
     * progress, and the pause ad is neither fetching nor playing. The method returns true at most
     * once per ad while the position stays inside its window.
     */
    private boolean isNeedRequestMidAd(long position) {
        if (PlayerStrategy.enableMidAd && midAdList != null && !midAdList.isEmpty() && midAdState != VideoAdState.AD_STATE_CGIING
                && midAdState != VideoAdState.AD_STATE_PREPARING && midAdState != VideoAdState.AD_STATE_PREPARED
                && midAdState != VideoAdState.AD_STATE_PLAYING && playerState == PlayerMgrState.STATE_RUNNING
                && pauseAdState != VideoAdState.AD_STATE_CGIING && pauseAdState != VideoAdState.AD_STATE_PLAYING
                && (player == null || !player.isPausing())) {
            // mid ads are only requested in landscape
            if (context.getResources().getConfiguration().orientation != 2) {
                return false;
            }
            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
            for (VideoAdItem item : midAdList) {
                long midPlayPosition = item.playPosition;
                // The window spans plus or minus get_ivb_ad_active_time seconds around the ad
                // position, in milliseconds. With 5 s and an ad at 60000, positions from 55000 to
                // 65000 match. Items with a position of 0 or less never match.
                if (midPlayPosition > 0L && position + config.get_ivb_ad_active_time * 1000 >= midPlayPosition
                        && position - config.get_ivb_ad_active_time * 1000 <= midPlayPosition) {
                    // The same ad is not requested again while it is still the current mid ad.
                    if (currentMidAd != null && item.adId == currentMidAd.adId) {
                        return false;
                    }
                    currentMidAd = item;
                    Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                            "isNeedRequestMidAd ,mCurPosition = " + position + ", midPlayPosition: " + midPlayPosition + ", type: " + item.adType);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Type 1 creates the system player; every other value creates the self player. If self player
     * creation throws, the failure is rethrown as InternException 106.
     */
    private void createPlayer(int playerType) {
        this.playerType = playerType;
        if (1 == playerType) {
            player = PlayerFactory.createSystemPlayer(context, handler, videoView);
        } else {
            try {
                player = PlayerFactory.createSelfPlayer(context, handler, videoView);
            } catch (Exception ex) {
                throw new InternException(106, ex.toString());
            }
            // Capture is enabled only on the self player.
            if (playerVideoInfo.isScreenShotPage() || needCapture) {
                player.setCaptureEnabled(true);
            }
        }
        IPlayerBase target;
        int retryCount;
        // The custom timeout and the custom retry count are used only as a pair. If playTimeout is
        // positive but retryTimes is negative, both come from config. The config timeout is in
        // seconds and is converted to milliseconds here.
        if (playTimeout > 0 && this.retryTimes >= 0) {
            player.setOption(2, String.valueOf(playTimeout));
            target = player;
            retryCount = this.retryTimes;
        } else {
            player.setOption(2, String.valueOf(MediaPlayerConfig.PlayerConfig.max_play_timeout * 1000));
            target = player;
            retryCount = MediaPlayerConfig.PlayerConfig.max_retry_times;
        }
        target.setOption(3, String.valueOf(retryCount));
        player.setOption(1, userInfo.getUin());
        // Loop and mute are pushed only when true and are otherwise left at the player's defaults.
        if (isLoopPlay) {
            player.setLoopPlay(isLoopPlay);
        }
        if (isOutputMute) {
            player.setOutputMute(isOutputMute);
        }
        // Option 6 is set for every play type except 2.
        if (2 != playerVideoInfo.getPlayType()) {
            player.setOption(6, String.valueOf(1));
        }
        Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                "To create: " + getNameById(playerNameMap, playerType));
    }

    /**
     * Replays a local video from an online source, starting at startPos. Every failure path stops
     * the proxy session and reports model 123.
     */
    private void openLocalVideoByOnline(int playerType, int startPos) {
        int proxyErrCode;
        int curErrCode;
        try {
            // This is set first, so the online fallback in handleSelfPlayerError is never retried,
            // even if this attempt fails.
            isSwitchedToOnline = true;
            this.playerType = playerType;
            playerState = PlayerMgrState.STATE_PREPARING;
            createPlayer(playerType);
            String url;
            String originalUrl;
            // Only format 6, with a proxy, and format 7, with clip info, have an online source.
            // Any other format fails with 123/100.
            if (6 == videoFormat && downloadProxy != null) {
                url = downloadProxy.buildPlayUrl(playId, true);
                originalUrl = downloadProxy.buildOriginalUrl(playId, true);
            } else {
                if (7 != videoFormat || clipInfo == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                            "openLocalVideoByOnline, fmt error: " + videoFormat);
                    int stopErrCode;
                    if (playId > 0 && downloadProxy != null) {
                        Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                        stopErrCode = downloadProxy.getPlayErrorCode(playId);
                        downloadProxy.stopPlay(playId);
                        downloadProxy.setPlayListener((ProxyListener) null);
                    } else {
                        stopErrCode = 0;
                    }
                    notifyError(123, 100, stopErrCode, 0, "", null);
                    return;
                }
                url = clipInfo.getPlayClipXmlOnline();
                originalUrl = "";
            }
            if (TextUtils.isEmpty(url)) {
                Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                        "openLocalVideoByOnline, build url is null");
                int stopErrCode;
                if (playId > 0 && downloadProxy != null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                    stopErrCode = downloadProxy.getPlayErrorCode(playId);
                    downloadProxy.stopPlay(playId);
                    downloadProxy.setPlayListener((ProxyListener) null);
                } else {
                    stopErrCode = 0;
                }
                notifyError(123, 107, stopErrCode, 0, "", null);
                return;
            }
            Logger.printTag("MediaPlayerManager.java", 0, 20, TAG,
                    "openLocalVideoByOnline, mLastUrl: " + url);
            currentUrl = url;
            // The capture path prefers the original URL and uses the play URL only when no
            // original URL exists.
            if (TextUtils.isEmpty(originalUrl)) {
                capturePath = currentUrl;
            } else {
                capturePath = originalUrl;
            }
            // Play type 1 is passed as 1, and every other play type is passed as 2.
            player.open(currentUrl, playUrls, playerVideoInfo.getPlayType() == 1 ? 1 : 2, videoFormat, startPos, endPosition,
                    playerVideoInfo.isOnlyAudio());
            return;
        } catch (InternException ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                    "openLocalVideoByOnline error: " + ex.getErrorMessage());
            if (playId > 0) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                // The proxy error code is read before stopPlay so that it can be reported together
                // with the failure.
                proxyErrCode = downloadProxy.getPlayErrorCode(playId);
                downloadProxy.stopPlay(playId);
                downloadProxy.setPlayListener((ProxyListener) null);
            } else {
                proxyErrCode = 0;
            }
            curErrCode = ex.getErrorCode();
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, 10, TAG,
                    "openLocalVideoByOnline,open error: " + ex.toString());
            if (playId > 0) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, TAG,
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                proxyErrCode = downloadProxy.getPlayErrorCode(playId);
                downloadProxy.stopPlay(playId);
                downloadProxy.setPlayListener((ProxyListener) null);
            } else {
                proxyErrCode = 0;
            }
            curErrCode = 102;
        }
        notifyError(123, curErrCode, proxyErrCode, 0, "", null);
    }
}
