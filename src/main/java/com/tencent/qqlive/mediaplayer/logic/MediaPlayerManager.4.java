package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureHelper;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuManager;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.VideoReporter;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPoint;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer
{
  private CaptureHelper captureHelper;
  private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeNetWorkFlowListener;
  private TVK_NetVideoInfo netVideoInfo;
  DanmuManager danmuManager;
  private SparseArray<String> formatMap;
  private String capturePath;
  int retryCount;
  private long liveTimestamp;
  private long cgiFinishTime;
  private int logoX;
  private int logoY;
  private int logoHeight;
  private int duration;
  private boolean isLoopPlay;
  MessageHandler handler;
  PlayerMgrState playerState;
  int playId;
  long startPosition;
  long startTimeMillis;
  private long endPosition;
  private String currentUrl;
  private String[] playUrls;
  boolean isReplay;
  private boolean isAutoPlay;
  private boolean isHevc;
  private boolean isOnline;
  PlayerQualityReport qualityReport;
  private final int MSG_INTERNAL_6;
  private final int MSG_INTERNAL_7;
  private final int retryLimit;
  VideoReporter reporter;
  PlayerEventListener eventListener;
  VideoAdBase preAdBase;
  List<VideoAdPoint> midAdList;
  VideoAdPoint curMidAd;
  private ErrorInfo pendingError;
  LiveProgInfo liveProgInfo;
  IPlayerBase player;
  VideoInfo2 proxyTask;
  ProxyController downloadProxy;
  VideoAdState preAdState;
  VideoAdState midAdState;
  TVK_PlayerVideoInfo playerVideoInfo;
  Counters adEventListener;
  AudioManager.OnAudioFocusChangeListener audioFocusListener;
  ManagerCallback managerCallback;
  
  private void onVInfoRetrieved(VideoInfo2 videoInfo)
  {
    if (PlayerMgrState.STATE_CGIED != playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + playerState);
      return;
    }
    // The state moves to STATE_PREPARING before any check below, so a second call for the same
    // request hits the guard above and is ignored, even when this call ends in an error.
    playerState = PlayerMgrState.STATE_PREPARING;
    reporter.setVal(1);
    String tmpUrl = "";
    String tmpLocalUrl = "";
    
    // With no video info, the proxy task is paused and its stats reporter detached before error
    // 123/107 is raised.
    if (videoInfo == null) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet data is null, return error");
      if ((playId > 0) && (downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
        downloadProxy.pauseTask(playId);
        downloadProxy.setStatsReporter(null);
      }
      notifyError(123, 107, 0, 0, "", null);
      return;
    }
    Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, The final streaming format: " + getErrorName(formatMap, retryCount));
    // Parsing and reporting failures are only logged, so playback setup continues with
    // netVideoInfo possibly null.
    try
    {
      String cgiUrl = videoInfo.getXml();
      netVideoInfo = parseNetVideoInfo(cgiUrl);
      if (reporter != null) {
        reporter.setNetVideoInfo(netVideoInfo);
      }
      if ((netVideoInfo != null) && (qualityReport != null)) {
        int vipState = netVideoInfo.getChargeState();
        int definition = netVideoInfo.getState();
        // Pay type mapping: state 8 gives 1; state 2 with a positive charge state gives 2; state 2
        // with charge state 0 gives 0; anything else, including a negative charge state, gives 9.
        if (8 == definition) {
          qualityReport.setPayType(1);
        } else if ((vipState > 0) && (2 == definition)) {
          qualityReport.setPayType(2);
        } else if ((vipState == 0) && (2 == definition)) {
          qualityReport.setPayType(0);
        } else {
          qualityReport.setPayType(9);
        }
        
        if (isHevc) {
          qualityReport.setCodecFormat(2);
        } else {
          qualityReport.setCodecFormat(1);
        }
      }
      
      if (eventListener != null)
      {
        eventListener.notifyOriginalLogoPosition(this, logoX, logoY, logoHeight, duration, isAutoPlay);
      }
    } catch (Exception e) {
      Logger.printException("MediaPlayerMgr", e);
      Logger.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
    }
    // An exception anywhere in this block also skips notifyNetVideoInfo, but playback setup still
    // goes on.
    try
    {
      if (eventListener != null) {
        String carList = "";
        if ((netVideoInfo != null) && (netVideoInfo.getDefinitionList() != null)) {
          Iterator iter = netVideoInfo.getDefinitionList().iterator();
          while (iter.hasNext()) {
            TVK_NetVideoInfo.DefnInfo def = (TVK_NetVideoInfo.DefnInfo)iter.next();
            // Builds a list with a trailing comma, for example "sd,hd,".
            carList = carList + def.getmDefn();
            carList = carList + ",";
          }
          Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " list: " + carList);
        }
        
        eventListener.notifyNetVideoInfo(this, netVideoInfo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String localUrl;
    if (downloadProxy != null)
    {
      // Only retry counts 5 to 8 yield a URL. Any other value, or a null proxy, leaves the URL
      // empty, which leads to error 123/107 below.
      if (6 == retryCount) {
        qualityReport.setStreamFormat(1);
        tmpUrl = downloadProxy.getFilePath(playId, false);
        tmpLocalUrl = downloadProxy.getPlayUrl(playId, false);
        // The free-flow listener may rewrite the URL only while the proxy reports state 3.
        if ((freeNetWorkFlowListener != null) && 
          (downloadProxy.getState() == 3)) {
          tmpUrl = freeNetWorkFlowListener.onFreeNewWorkFlow(this, tmpUrl);
        }
      }
      else if (5 == retryCount) {
        qualityReport.setStreamFormat(3);
        tmpUrl = downloadProxy.getFilePath(playId, false);
        if ((freeNetWorkFlowListener != null) && 
          (downloadProxy.getState() == 3)) {
          tmpUrl = freeNetWorkFlowListener.onFreeNewWorkFlow(this, tmpUrl);
        }
      }
      else if (7 == retryCount) {
        qualityReport.setStreamFormat(5);
        tmpUrl = videoInfo.getPlayClipXml();
      }
      else if (8 == retryCount) {
        qualityReport.setStreamFormat(6);
        tmpUrl = videoInfo.getPlayClipXml();
      }
      else {
        qualityReport.setStreamFormat(0);
        Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown media type:" + retryCount);
      }
    } else {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "download proxy is null");
    }
    String url = tmpUrl;
    localUrl = tmpLocalUrl;
    
    // Start info is recorded only on the first play. isSeek is 1 when playback starts past
    // position 0.
    if (!isReplay) {
      int isSeek = startPosition > 0L ? 1 : 0;
      int playUrlType = qualityReport.getPlayUrlType();
      qualityReport.setStartInfo(isSeek, playUrlType);
    }
    try {
      reporter.setLastStep(retryCount);
      if (TextUtils.isEmpty(url)) {
        Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, url is null");
        if ((playId > 0) && (downloadProxy != null)) {
          Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
          downloadProxy.pauseTask(playId);
          downloadProxy.setStatsReporter(null);
        }
        notifyError(123, 107, 0, 0, "", null);
        return;
      }
      currentUrl = url;
      playUrls = null;
      // Capture prefers the proxy's local play URL and falls back to the stream URL.
      if (TextUtils.isEmpty(localUrl)) {
        capturePath = currentUrl;
      } else {
        capturePath = localUrl;
      }
      reporter.setStreamType(retryCount);
      reporter.onPlayWithVinfo();
      
      int playerType = choosePlayer();
      qualityReport.setPlayerType(playerType);
      
      Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url=" + url + " | format=" + getErrorName(formatMap, retryCount) + " | startPos=" + startPosition);
      
      // The player must exist before openPlayer. The proxy play and the stat timer start only
      // after a successful open.
      createPlayer(playerType);
      player.openPlayer(url, null, 2, retryCount, startPosition, endPosition, playerVideoInfo.isOnlyAudio());
      playFromProxy(playId);
      startStatTimer();
      
      return;
    } catch (InternException ex) {
      Logger.printException("MediaPlayerMgr", ex);
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + ex.toString());
      if ((playId > 0) && (downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
        downloadProxy.pauseTask(playId);
        downloadProxy.setStatsReporter(null);
      }
      notifyError(123, ex.getErrorCode(), 0, 0, "", null);
    } catch (Exception e) {
      Logger.printException("MediaPlayerMgr", e);
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + e.toString());
      notifyError(123, 102, 0, 0, "", null);
    }
  }
  
  private synchronized void onLiveInfoSucceed(LiveProgInfo livePlayInfo)
  {
    if (playerState != PlayerMgrState.STATE_CGIING) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onGetLiveInfoSucceed, state error: " + playerState);
      return;
    }
    // A null info returns without an error, and the state stays STATE_CGIING.
    if (livePlayInfo == null) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onGetLiveInfoSucceed, proginfo is null ");
      return;
    }
    if ((livePlayInfo != null) && (!TextUtils.isEmpty(livePlayInfo.getTargetId())) && (danmuManager != null)
        && (MediaPlayerConfig.PlayerConfig.get_targetid_mode == 1)) {
      danmuManager.setTargetId(livePlayInfo.getTargetId());
    }
    // The live status code is recorded only when it is nonzero.
    if (livePlayInfo.getStatusCode() != 0) {
      qualityReport.setLiveStatusCode(livePlayInfo.getStatusCode());
    }
    qualityReport.setLiveStats(0, 0, 0, 0, 0, 0);
    liveProgInfo = livePlayInfo;
    playerState = PlayerMgrState.STATE_CGIED;
    reporter.onLiveCgiFinished();
    cgiFinishTime = System.currentTimeMillis();
    liveTimestamp = livePlayInfo.getServerTime();
    // Loop play needs all five conditions; failing any one clears the flag.
    if ((livePlayInfo.getLoopStartTime() != 0L) && (livePlayInfo.getLoopDuration() > 0) && (livePlayInfo.getLiveType() != 1)
        && (livePlayInfo.getLoopEnabled() == 1) && (livePlayInfo.getLoopList() != null)) {
      isLoopPlay = true;
    } else {
      isLoopPlay = false;
    }
    long useTime = System.currentTimeMillis() - startTimeMillis;
    // The config value is in seconds, for example 5 gives 5000 ms. If the live request took 3200
    // ms, the wait below is 1800 ms.
    int adTimeout = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid()).get_ad_timeout * 1000;
    Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoSucceed, ad cgiing, timeout: " + adTimeout + ", use time: " + useTime);
    if (preAdState == VideoAdState.AD_STATE_CGIING) {
      long timeout = adTimeout;
      // The pre-roll ad request still has time left: retry once it runs out
      if (useTime < timeout) {
        long waitTime = timeout - useTime;
        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoSucceed, live cgi reach\uff0cneed wait:" + waitTime);
        handler.postDelayed(new LivePlayInfoTimeoutTask(this), waitTime);
        return;
      }
      // The timeout has passed, so the pre-roll ad is abandoned and marked done before the video
      // starts.
      if (VideoAdState.AD_STATE_CGIING == preAdState) {
        try {
          if (preAdBase != null) {
            preAdBase.stop();
            preAdBase.release();
            preAdBase = null;
          }
        } catch (Exception e) {
          Logger.printException("MediaPlayerMgr", e);
        }
      }
      preAdState = VideoAdState.AD_STATE_DONE;
      if (eventListener != null) {
        eventListener.notifyVideoPreparing(this);
      }
    } else {
      // While the pre-roll is still preparing or playing, start is deferred; playVideoAfterAd
      // starts the live video later from STATE_CGIED.
      if ((preAdState != VideoAdState.AD_STATE_DONE) && (preAdState != VideoAdState.AD_STATE_NONE)) {
        return;
      }
      if ((eventListener != null) && (preAdState == VideoAdState.AD_STATE_DONE)) {
        eventListener.notifyVideoPreparing(this);
      }
    }
    playLiveVideoWithCGIRet(liveProgInfo);
  }
  
  // Stops online playback and reports an error once the network switches to a mobile one
  static void handleNetworkChange(MediaPlayerManager manager, Context context)
  {
    if ((context != null) && (SystemInfo.isNetworkConnected(context)) && (SystemInfo.isAllowedNetwork(context)) && (manager.isOnline)) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Network switch to 3G, and stop online player");
      if (manager.captureHelper != null) {
        manager.captureHelper.stop();
      }
      // The position is read before stop and passed as the fourth argument of error 123/100.
      int pos = 0;
      try {
        pos = (int)manager.player.getCurrentPosition();
        manager.player.stop();
      } catch (Exception e) {
        e.printStackTrace();
        Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "stop exception(mPlayID=%d)", new Object[] { Integer.valueOf(manager.playId) });
      }
      // The player is cleared even when stop throws.
      manager.player = null;
      if ((manager.playId > 0) && (manager.downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(manager.playId) });
        manager.downloadProxy.pauseTask(manager.playId);
        manager.downloadProxy.setStatsReporter(null);
        // playId is reset to -1 so a later cleanup does not pause the same task again.
        manager.playId = -1;
      }
      manager.notifyError(123, 100, 0, pos, "", null);
    }
  }
  
  // Resumes the main video once the ad ends, according to the manager state reached meanwhile.
  private synchronized void playVideoAfterAd(boolean isAdPlayed)
  {
    reporter.setAdPlaying(isAdPlayed);
    if (PlayerMgrState.STATE_ERROR == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd, error state, on error");
      // The stored error is re-sent only when PlayerInfo.resendPendingError is set. Otherwise the
      // error stays silent here.
      if (PlayerInfo.resendPendingError) notifyError(pendingError.code, pendingError.adPosition, pendingError.arg2, pendingError.count, pendingError.message, pendingError.payload);
    }
    else if (PlayerMgrState.STATE_PREPARED == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoAfterAd, video has prepared, so send to UI");
      if (eventListener != null)
        eventListener.notifyVideoPrepared(this);
    } else if (PlayerMgrState.STATE_PREPARING == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoAfterAd, video preparing, just wait");
      if (eventListener != null)
        eventListener.notifyVideoPreparing(this);
    } else {
      Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoAfterAd, mgrState: " + playerState + ", preAdState: " + preAdState);
      if (playerState == PlayerMgrState.STATE_CGIED) {
        // After an ad has played, the preparing notification is not sent again.
        if ((eventListener != null) && (!isAdPlayed)) {
          eventListener.notifyVideoPreparing(this);
        }
        // Play type 1 is live, and 4 or 5 open by URL. Everything else uses the stored proxy task,
        // and onVInfoRetrieved accepts it only in STATE_CGIED, which holds here.
        if (playerVideoInfo.getPlayType() == 1) {
          playLiveVideoWithCGIRet(liveProgInfo);
        } else if ((playerVideoInfo.getPlayType() == 4) || (playerVideoInfo.getPlayType() == 5)) {
          openMediaPlayerByUrl2();
        }
        else {
          onVInfoRetrieved(proxyTask);
        }
      } else {
        Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PlayVideoAfterAd, error state, mgrState: " + playerState);
      }
    }
  }
  
  // Picks the first mid-roll point near the current position and consumes it so that it fires only
  // once. Returns false while another mid-roll is in progress or the main video is not running.
  private boolean isNeedMidAd(long curPosition)
  {
    if ((!PlayerInfo.midAdEnabled) || (midAdList == null) || (midAdList.isEmpty()) || (midAdState == VideoAdState.AD_STATE_CGIING) || (midAdState == VideoAdState.AD_STATE_PREPARING) || (midAdState == VideoAdState.AD_STATE_PREPARED) || (midAdState == VideoAdState.AD_STATE_PLAYING)) {
      return false;
    }
    if (playerState != PlayerMgrState.STATE_RUNNING) {
      return false;
    }
    final MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
    
    Iterator iter = midAdList.iterator();
    while (iter.hasNext()) {
      VideoAdPoint midAd = (VideoAdPoint)iter.next();
      long midPlayPosition = midAd.playPosition;
      // The window is plus or minus the active time in seconds. With an active time of 3 and a
      // point at 60000 ms, positions 57000 to 63000 match.
      if ((curPosition + adconfig.get_mid_ad_active_time * 1000 >= midPlayPosition) && (curPosition - adconfig.get_mid_ad_active_time * 1000 <= midPlayPosition))
      {
        curMidAd = midAd;
        // Removing from the list during iteration is tolerated only because the loop returns right
        // after.
        midAdList.remove(midAd);
        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRequestMidAd ,mCurPosition = " + curPosition + ", midPlayPosition: " + midPlayPosition);
        return true;
      }
    }
    return false;
  }
  
  // Holds the manager weakly so that a registered receiver does not keep it alive.
  static class ManagerReceiver
    extends BroadcastReceiver
  {
    private WeakReference<MediaPlayerManager> managerRef;
    
    public ManagerReceiver(MediaPlayerManager mgr)
    {
      managerRef = new WeakReference<>(mgr);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Network info is refreshed even when the manager has already been collected.
      SystemInfo.refreshNetworkInfo(context);
      
      MediaPlayerManager mgr = managerRef.get();
      if (mgr == null) {
        return;
      }
      MediaPlayerManager.handleNetworkChange(mgr, context);
    }
  }
  
  // This is a non-static inner class, so it can only be created through a manager instance. Its
  // error code becomes the second argument of notifyError.
  public class InternException extends RuntimeException
  {
    private int errorCode = 0;
    private String errorMessage;
    
    public InternException(int errorCode, String errorMessage)
    {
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
  
  // Holds the arguments of a deferred notifyError call in the same order, as replayed by
  // playVideoAfterAd.
  class ErrorInfo
  {
    int code;
    int adPosition;
    int arg2;
    int count;
    String message;
    Object payload;
  }
  
  public enum VideoAdState
  {
    AD_STATE_NONE,
    AD_STATE_CGIING,
    AD_STATE_PREPARING,
    AD_STATE_PREPARED,
    AD_STATE_PLAYING,
    AD_STATE_DONE
  }
  
  public enum PlayerMgrState
  {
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
}
