/*
 * Handles callbacks from the ad player by updating the MediaPlayerManager it shares with the other
 * helpers. Start and end callbacks move midAdState2. On start it drops the ad just begun from
 * midAdList, and on end it closes and forgets the ad loader. It pauses the main player when a
 * landing view is about to show or a pause ad is applied, and starts it again when the view closes
 * or the resume ad is applied.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;

import java.util.Iterator;

class AdEventHandler implements AdPlayerBase.AdCallback {
    final MediaPlayerManager manager;

    AdEventHandler(MediaPlayerManager paramMediaPlayerManager) {
        this.manager = paramMediaPlayerManager;
    }

    @Override
    public void onAdEnded() {
        // onAdEnded and onAdFinished do the same work. Because adLoader is nulled after closeAd, a
        // second end callback skips the close.
        this.manager.midAdState2 = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.adLoader != null) {
            this.manager.adLoader.closeAd();
            this.manager.adLoader = null;
        }
    }

    @Override
    public void onAdFinished(int paramInt, boolean paramBoolean) {
        this.manager.midAdState2 = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.adLoader != null) {
            this.manager.adLoader.closeAd();
            this.manager.adLoader = null;
        }
    }

    @Override
    public void onAdStarted() {
        this.manager.midAdState2 = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
        if (this.manager.midAdList != null) {
            // Only the first item whose adId equals curMidAd.adId is removed. Returning right
            // after remove means the iterator is never advanced once the list has changed.
            Iterator localIterator = this.manager.midAdList.iterator();
            while (localIterator.hasNext()) {
                VideoAdItem localVideoAdItem = (VideoAdItem) localIterator.next();
                // An item is skipped unless curMidAd exists and its adId matches.
                if ((this.manager.curMidAd == null) || (localVideoAdItem.adId != this.manager.curMidAd.adId))
                    continue;
                this.manager.midAdList.remove(localVideoAdItem);
                return;
            }
        }
    }

    @Override
    public void onLandingViewClosed() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "ivb onLandingViewClosed ");
        // Any exception from the player is swallowed, so the callback always returns normally even
        // if start is refused.
        if (this.manager.player != null)
            try {
                this.manager.player.start();
            } catch (Exception localException2) {
            }
    }

    @Override
    public void onLandingViewWillPresent() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "ivb onLandingViewWillPresent ");
        // As with the other landing and pause callbacks, a missing player or a failing pause is
        // silently ignored.
        if (this.manager.player != null)
            try {
                this.manager.player.pause();
            } catch (Exception localException2) {
            }
    }

    @Override
    public void onPauseAdApplied() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "ivb onPauseAdApplied ");
        if (this.manager.player != null)
            try {
                this.manager.player.pause();
            } catch (Exception localException2) {
            }
    }

    @Override
    public void onResumeAdApplied() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "ivb onResumeAdApplied ");
        if (this.manager.player != null)
            try {
                this.manager.player.start();
            } catch (Exception localException2) {
            }
    }
}
