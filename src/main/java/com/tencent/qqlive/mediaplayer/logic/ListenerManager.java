/*
 * Keeps one callback list per kind of player event and passes each event to every callback in its
 * list, in the order they were added. Each list stays null until the first non-null listener of
 * that kind is added, and is then created as a CopyOnWriteArrayList. A notify call does nothing
 * while its list is null or empty; it hands the player and arguments on unchanged. The has*
 * queries let a caller check before starting work whether anyone is listening. Callbacks run on
 * the calling thread, so a listener that throws stops the rest of that round and the exception
 * reaches the caller.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnAdClickedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnCaptureImageListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnCompletionListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnErrorListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnExternalSubtitleInfoListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnGetVideoPlayUrlListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnInfoListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnLogoPositonlistener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnMidAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnNetVideoInfoListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPermissionTimeoutListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPostrollAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPreAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnSeekCompleteListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoPreparedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoPreparingListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoSizeChangedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {

    /**
     * Null until the matching add method first receives a non-null listener. Because these are
     * copy-on-write lists, a notify loop walks a snapshot, so a listener added during a round is
     * not called in that round and no ConcurrentModificationException can occur.
     */
    private List<OnPreAdListener> preAdListeners;
    private List<OnMidAdListener> midAdListeners;
    private List<OnPostrollAdListener> postrollAdListeners;
    private List<OnVideoPreparingListener> videoPreparingListeners;
    private List<OnVideoPreparedListener> videoPreparedListeners;
    private List<OnNetVideoInfoListener> netVideoInfoListeners;
    private List<OnCompletionListener> completionListeners;
    private List<OnPermissionTimeoutListener> permissionTimeoutListeners;
    private List<OnSeekCompleteListener> seekCompleteListeners;
    private List<OnGetVideoPlayUrlListener> getVideoPlayUrlListeners;
    private List<OnCaptureImageListener> captureImageListeners;

    /**
     * Same lazy, duplicate-free rule as the lists above.
     */
    private List<OnErrorListener> errorListeners;
    private List<OnInfoListener> infoListeners;
    private List<OnAdClickedListener> adClickedListeners;
    private List<OnLogoPositonlistener> logoPositionListeners;
    private List<OnVideoSizeChangedListener> videoSizeChangedListeners;
    private List<OnExternalSubtitleInfoListener> externalSubtitleInfoListeners;

    /**
     * Lists are emptied but not set back to null, so later adds reuse the same list objects.
     * Afterwards every has* query returns false and every notify call loops over nothing.
     */
    public void clearListeners(){
        if(preAdListeners!=null) { preAdListeners.clear(); }
        if(midAdListeners!=null) { midAdListeners.clear(); }
        if(postrollAdListeners!=null) { postrollAdListeners.clear(); }
        if(videoPreparingListeners!=null) { videoPreparingListeners.clear(); }
        if(videoPreparedListeners!=null) { videoPreparedListeners.clear(); }
        if(netVideoInfoListeners!=null) { netVideoInfoListeners.clear(); }
        if(completionListeners!=null) { completionListeners.clear(); }
        if(permissionTimeoutListeners!=null) { permissionTimeoutListeners.clear(); }
        if(seekCompleteListeners!=null) { seekCompleteListeners.clear(); }
        if(getVideoPlayUrlListeners!=null) { getVideoPlayUrlListeners.clear(); }
        if(captureImageListeners!=null) { captureImageListeners.clear(); }

        if(errorListeners!=null) {errorListeners.clear();}
        if(infoListeners!=null) {infoListeners.clear();}
        if(adClickedListeners!=null) {adClickedListeners.clear();}
        if(logoPositionListeners!=null) {logoPositionListeners.clear();}
        if(videoSizeChangedListeners!=null) {videoSizeChangedListeners.clear();}
        if(externalSubtitleInfoListeners!=null) {externalSubtitleInfoListeners.clear();}
    }

    /**
     * False both when no pre-roll listener was ever added and when the list was emptied by
     * clearListeners.
     */
    public boolean hasPreAdListeners(){
        return preAdListeners!=null && !preAdListeners.isEmpty();
    }

    /**
     * Each pre-roll listener receives the preparing event and then, through notifyPreAdPrepared,
     * the prepared event with the duration exactly as the caller passed it.
     */
    public void notifyPreAdPreparing(TVK_IMediaPlayer player){
        if(preAdListeners!=null) {
            for (OnPreAdListener listener : preAdListeners) {
                listener.onPreAdPreparing(player);
            }
        }
    }

    public void notifyPreAdPrepared(TVK_IMediaPlayer player, long duration){
        if(preAdListeners!=null){
            for (OnPreAdListener listener : preAdListeners) {
                listener.onPreAdPrepared(player, duration);
            }
        }
    }

    /**
     * An open needs someone to hear that the video is prepared and that it completed.
     */
    public boolean hasRequiredListeners(){
        // Both lists must be non-null and non-empty. For example, with one prepared listener and
        // no completion listener the result is false.
        return hasVideoPreparedListeners() && completionListeners!=null && !completionListeners.isEmpty();
    }

    public boolean hasVideoPreparedListeners(){
        return videoPreparedListeners!=null && !videoPreparedListeners.isEmpty();
    }

    /**
     * The four mid-roll events below share one list, so a listener gets start, each countdown
     * tick, end and play-completed in the order the caller raises them.
     */
    public void notifyMidAdStartCountdown(TVK_IMediaPlayer player, long adDuration, long countdown){
        if(midAdListeners!=null){
            for (OnMidAdListener listener : midAdListeners) {
                listener.onMidAdStartCountdown(player,adDuration, countdown);
            }
        }
    }

    public void notifyMidAdCountdown(TVK_IMediaPlayer player,long countdown){
        if(midAdListeners != null){
            for(OnMidAdListener listener : midAdListeners){
                listener.onMidAdCountdown(player,countdown);
            }
        }
    }

    public void notifyMidAdEndCountdown(TVK_IMediaPlayer player,long countdown){
        if(midAdListeners != null){
            for(OnMidAdListener listener : midAdListeners){
                listener.onMidAdEndCountdown(player,countdown);
            }
        }
    }

    public void notifyMidAdPlayCompleted(TVK_IMediaPlayer player){
        if(midAdListeners != null){
            for(OnMidAdListener listener : midAdListeners){
                listener.onMidAdPlayCompleted(player);
            }
        }
    }

    /**
     * Post-roll preparing and prepared share one list, in the same way as the pre-roll pair.
     */
    public void notifyPostrollAdPreparing(TVK_IMediaPlayer player){
        if(postrollAdListeners!=null) {
            for (OnPostrollAdListener listener : postrollAdListeners) {
                listener.onPostrollAdPreparing(player);
            }
        }
    }

    public void notifyPostrollAdPrepared(TVK_IMediaPlayer player,long duration){
        if(postrollAdListeners!=null) {
            for (OnPostrollAdListener listener : postrollAdListeners) {
                listener.onPostrollAdPrepared(player,duration);
            }
        }
    }

    /**
     * Main-video preparing and prepared use separate lists. The prepared list is also the one that
     * hasVideoPreparedListeners and hasRequiredListeners check.
     */
    public void notifyVideoPreparing(TVK_IMediaPlayer player){
        if(videoPreparingListeners!=null) {
            for (OnVideoPreparingListener listener : videoPreparingListeners) {
                listener.onVideoPreparing(player);
            }
        }

    }

    public void notifyVideoPrepared(TVK_IMediaPlayer player){
        if(videoPreparedListeners!=null) {
            for (OnVideoPreparedListener listener : videoPreparedListeners) {
                listener.onVideoPrepared(player);
            }
        }
    }

    /**
     * The info object is handed to every listener as the same reference.
     */
    public void notifyNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo){
        if(netVideoInfoListeners!=null) {
            for (OnNetVideoInfoListener listener : netVideoInfoListeners) {
                listener.onNetVideoInfo(player, netVideoInfo);
            }
        }
    }

    /**
     * Unlike most notify methods, this one also requires a non-empty list before it logs and
     * loops. An empty list therefore produces no log line.
     */
    public void notifyCompletion(TVK_IMediaPlayer player){
        if(completionListeners!=null && completionListeners.size()>0) {
            Logger.log("ListenerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPermissionTimeout()");
            for (OnCompletionListener listener : completionListeners) {
                listener.onCompletion(player);
            }
        }
    }

    /**
     * Returns true only when at least one permission-timeout listener was called.
     * PermissionTimeoutTask uses a false result to fall back to a completion event.
     */
    public boolean notifyPermissionTimeout(TVK_IMediaPlayer player) {
        if(permissionTimeoutListeners!=null
                && permissionTimeoutListeners.size()>0) {
            Logger.log("ListenerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPermissionTimeout()");
            for (OnPermissionTimeoutListener listener : permissionTimeoutListeners) {
                listener.onPermissionTimeout(player);
            }
            return true;
        }
        return false;
    }

    public void notifySeekComplete(TVK_IMediaPlayer player){
        if(seekCompleteListeners!=null) {
            for (OnSeekCompleteListener listener : seekCompleteListeners) {
                listener.onSeekComplete(player);
            }
        }
    }

    /**
     * Lets a caller find out before capturing a frame whether anyone will receive the result.
     * Success and failure go to the same list.
     */
    public boolean hasCaptureImageListeners(){
        return captureImageListeners!=null && !captureImageListeners.isEmpty();
    }

    public void notifyCaptureImageSucceed(TVK_IMediaPlayer player,int duration, int size, int type, Bitmap bitmap){
        if(captureImageListeners!=null) {
            for (OnCaptureImageListener listener : captureImageListeners) {
                listener.onCaptureImageSucceed(player, duration, size, type, bitmap);
            }
        }
    }

    public void notifyCaptureImageFailed(TVK_IMediaPlayer player, int videoDuration, int errType){
        if(captureImageListeners!=null) {
            for (OnCaptureImageListener listener : captureImageListeners) {
                listener.onCaptureImageFailed(player, videoDuration, errType);
            }
        }
    }

    /**
     * Returns true in every case, including when no error listener exists, so the result does not
     * tell whether anyone was notified.
     */
    public boolean notifyError(TVK_IMediaPlayer player, int model, int platform, int what, String errorInfo,Object arg){
        if(errorListeners!=null) {
            for (OnErrorListener listener : errorListeners) {
                listener.onError(player, model, platform, what, errorInfo, arg);
            }
        }
        return true;
    }

    /**
     * Returns true in every case, like notifyError.
     */
    public boolean notifyInfo(TVK_IMediaPlayer player, int what,Object arg){
        if(infoListeners!=null) {
            for (OnInfoListener listener : infoListeners) {
                listener.onInfo(player, what,arg);
            }
        }
        return true;
    }

    /**
     * Only this add method wraps its work in a try that catches and drops any exception, so it
     * never throws.
     */
    public void addPreAdListener(OnPreAdListener listener){
        try{
            if(listener!=null) {
                if (preAdListeners == null) {
                    preAdListeners = new CopyOnWriteArrayList<OnPreAdListener>();
                }
                // contains compares with equals, so adding the same listener twice still gives it
                // one callback per event.
                if (!preAdListeners.contains(listener)) {
                    preAdListeners.add(listener);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * The same pattern as the other add methods: null is ignored, the list is created on first use
     * and duplicates are skipped.
     */
    public void addMidAdListener(OnMidAdListener listener){
        if(listener != null){
            if(midAdListeners == null){
                midAdListeners = new CopyOnWriteArrayList<OnMidAdListener>();
            }
            if(!midAdListeners.contains(listener)){
                midAdListeners.add(listener);
            }
        }
    }

    public void addPostrollAdListener(OnPostrollAdListener listener){
        if(listener!=null) {
            if (postrollAdListeners == null) {
                postrollAdListeners = new CopyOnWriteArrayList<OnPostrollAdListener>();
            }
            if (!postrollAdListeners.contains(listener)) {
                postrollAdListeners.add(listener);
            }
        }
    }

    public void addVideoPreparingListener(OnVideoPreparingListener listener){
        if(listener!=null) {
            if (videoPreparingListeners == null) {
                videoPreparingListeners = new CopyOnWriteArrayList<OnVideoPreparingListener>();
            }
            if (!videoPreparingListeners.contains(listener)) {
                videoPreparingListeners.add(listener);
            }
        }
    }

    public void addVideoPreparedListener(OnVideoPreparedListener listener){
        if(listener!=null) {
            if (videoPreparedListeners == null) {
                videoPreparedListeners = new CopyOnWriteArrayList<OnVideoPreparedListener>();
            }
            if (!videoPreparedListeners.contains(listener)) {
                videoPreparedListeners.add(listener);
            }
        }
    }

    public void addNetVideoInfoListener(OnNetVideoInfoListener listener){
        if(listener!=null) {
            if (netVideoInfoListeners == null) {
                netVideoInfoListeners = new CopyOnWriteArrayList<OnNetVideoInfoListener>();
            }
            if (!netVideoInfoListeners.contains(listener)) {
                netVideoInfoListeners.add(listener);
            }
        }

    }

    /**
     * A completion listener together with a prepared listener is what makes hasRequiredListeners
     * return true.
     */
    public void addCompletionListener(OnCompletionListener listener){
        if(listener!=null) {
            if (completionListeners == null) {
                completionListeners = new CopyOnWriteArrayList<OnCompletionListener>();
            }
            if (!completionListeners.contains(listener)) {
                completionListeners.add(listener);
            }
        }
    }

    /**
     * These listeners also decide whether PermissionTimeoutTask sends a completion event instead.
     */
    public void addPermissionTimeoutListener(OnPermissionTimeoutListener listener){
        if(listener!=null) {
            if (permissionTimeoutListeners == null) {
                permissionTimeoutListeners = new CopyOnWriteArrayList<OnPermissionTimeoutListener>();
            }
            if (!permissionTimeoutListeners.contains(listener)) {
                permissionTimeoutListeners.add(listener);
            }
        }
    }

    public void addSeekCompleteListener(OnSeekCompleteListener listener){
        if(listener!=null) {
            if (seekCompleteListeners == null) {
                seekCompleteListeners = new CopyOnWriteArrayList<OnSeekCompleteListener>();
            }
            if (!seekCompleteListeners.contains(listener)) {
                seekCompleteListeners.add(listener);
            }
        }
    }

    public void addGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener){
        if(listener!=null){
            if (getVideoPlayUrlListeners == null) {
                getVideoPlayUrlListeners = new CopyOnWriteArrayList<OnGetVideoPlayUrlListener>();
            }
            if (!getVideoPlayUrlListeners.contains(listener)) {
                getVideoPlayUrlListeners.add(listener);
            }
        }
    }

    public void addCaptureImageListener(OnCaptureImageListener listener){
        if(listener!=null) {
            if (captureImageListeners == null) {
                captureImageListeners = new CopyOnWriteArrayList<OnCaptureImageListener>();
            }
            if (!captureImageListeners.contains(listener)) {
                captureImageListeners.add(listener);
            }
        }
    }

    /**
     * Error listeners receive the module, platform, code, text and extra argument exactly as
     * notifyError gets them.
     */
    public void addErrorListener(OnErrorListener listener){
        if(listener!=null) {
            if (errorListeners == null) {
                errorListeners = new CopyOnWriteArrayList<OnErrorListener>();
            }
            if (!errorListeners.contains(listener)) {
                errorListeners.add(listener);
            }
        }
    }

    public void addInfoListener(OnInfoListener listener){
        if(listener!=null) {
            if (infoListeners == null) {
                infoListeners = new CopyOnWriteArrayList<OnInfoListener>();
            }
            if (!infoListeners.contains(listener)) {
                infoListeners.add(listener);
            }
        }
    }

    public void addAdClickedListener(OnAdClickedListener listener){
        if(listener!=null) {
            if (adClickedListeners == null) {
                adClickedListeners = new CopyOnWriteArrayList<OnAdClickedListener>();
            }
            if (!adClickedListeners.contains(listener)) {
                adClickedListeners.add(listener);
            }
        }
    }

    /**
     * One list serves both logo events, notifyLogoPosition and notifyOriginalLogoPosition. A
     * listener must handle both, and the two calls differ only in which callback they invoke.
     */
    public void addLogoPositionListener(OnLogoPositonlistener listener){
        if(listener!=null) {
            if (logoPositionListeners == null) {
                logoPositionListeners = new CopyOnWriteArrayList<OnLogoPositonlistener>();
            }
            if (!logoPositionListeners.contains(listener)) {
                logoPositionListeners.add(listener);
            }
        }
    }

    /**
     * The rectangle and visibility flag are passed on without any scaling or checks.
     */
    public void notifyLogoPosition(TVK_IMediaPlayer player, int left, int top, int width, int height, boolean visible){
        if(logoPositionListeners!=null){
            for(OnLogoPositonlistener listener : logoPositionListeners){
                listener.onLogoPosition(player,left,top,width,height,visible);
            }
        }
    }

    public void notifyOriginalLogoPosition(TVK_IMediaPlayer player, int left, int top, int width, int height, boolean visible){
        if(logoPositionListeners!=null){
            for(OnLogoPositonlistener listener : logoPositionListeners){
                listener.onOriginalLogoPosition(player,left,top,width,height,visible);
            }
        }
    }

    /**
     * The six ad-click notifications below all walk the single adClickedListeners list. isSkipPre
     * is passed through as given.
     */
    public void notifyAdSkipClick(TVK_IMediaPlayer player, boolean isSkipPre){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onAdSkipClick(player, isSkipPre);
            }
        }
    }

    public void notifyAdReturnClick(TVK_IMediaPlayer player){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onAdReturnClick(player);
            }
        }
    }

    public void notifyAdFullScreenClick(TVK_IMediaPlayer player){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onAdFullScreenClick(player);
            }
        }
    }

    public void notifyAdExitFullScreenClick(TVK_IMediaPlayer player){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onAdExitFullScreenClick(player);
            }
        }
    }

    public void notifyAdWarnerTipClick(TVK_IMediaPlayer player){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onAdWarnerTipClick(player);
            }
        }
    }

    public void notifyLandingViewClosed(TVK_IMediaPlayer player){
        if(adClickedListeners!=null){
            for(OnAdClickedListener listener : adClickedListeners){
                listener.onLandingViewClosed(player);
            }
        }
    }

    /**
     * The new dimensions are forwarded without comparison to earlier values, so a repeat of the
     * same size is still delivered.
     */
    public void notifyVideoSizeChanged(TVK_IMediaPlayer player,int newWidth, int newHeight){
        if(videoSizeChangedListeners!=null){
            for(OnVideoSizeChangedListener listener : videoSizeChangedListeners){
                listener.onVideoSizeChanged(player,newWidth,newHeight);
            }
        }
    }

    public void addVideoSizeChangedListener(OnVideoSizeChangedListener listener){
        if(listener!=null){
            if(videoSizeChangedListeners == null){
                videoSizeChangedListeners = new CopyOnWriteArrayList<OnVideoSizeChangedListener>();
            }
            if(!videoSizeChangedListeners.contains(listener)){
                videoSizeChangedListeners.add(listener);
            }
        }
    }

    public void addExternalSubtitleInfoListener(OnExternalSubtitleInfoListener listener){
        if(listener != null){
            if(externalSubtitleInfoListeners == null){
                externalSubtitleInfoListeners = new CopyOnWriteArrayList<OnExternalSubtitleInfoListener>();
            }
            if(!externalSubtitleInfoListeners.contains(listener)){
                externalSubtitleInfoListeners.add(listener);
            }
        }
    }

    /**
     * Sends whether an external subtitle exists together with the count, passed as the caller gave
     * them, to the callback onExernalSubtilteInfo.
     */
    public void notifyExternalSubtitleInfo(TVK_IMediaPlayer player, boolean hasExternalSubtitle,int count){
        if(externalSubtitleInfoListeners != null){
            for(OnExternalSubtitleInfoListener listener : externalSubtitleInfoListeners){
                listener.onExernalSubtilteInfo(player,hasExternalSubtitle,count);
            }
        }
    }
}
