/*
 * Answers the quality report's question of whether an ad is showing by reading the ad-state fields
 * of the MediaPlayerManager it was built with. It keeps no state of its own and reads those fields
 * fresh on every call.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;

class AdBusyChecker
        implements PlayerQualityReport2.AdListener2 {
    final MediaPlayerManager manager;

    AdBusyChecker(MediaPlayerManager paramMediaPlayerManager) {
        this.manager = paramMediaPlayerManager;
    }

    @Override
    public boolean isPlayingAd() {
        // Pre-roll counts in any state except NONE and DONE. Post-roll counts only while
        // PREPARING, PREPARED or PLAYING, and mid-roll only while PLAYING.
        return ((this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_NONE) && (this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE)) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) || (this.manager.midAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING);
    }
}
