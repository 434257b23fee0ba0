/*
 * Reports whether any ad is showing for the quality report, using the same state test as
 * AdBusyChecker on the manager it holds. Each call reads the manager's pre-roll, post-roll and
 * mid-roll fields again.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;

class AdBusyCheckerAlt
        implements PlayerQualityReport2.AdListener2 {
    final MediaPlayerManager manager;

    AdBusyCheckerAlt(MediaPlayerManager paramMediaPlayerManager) {
        this.manager = paramMediaPlayerManager;
    }

    @Override
    public boolean isPlayingAd() {
        // Example: pre-roll DONE, post-roll NONE and mid-roll PLAYING gives true through the last
        // test alone. All three at NONE gives false.
        return ((this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_NONE) && (this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE)) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) || (this.manager.postrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) || (this.manager.midAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING);
    }
}
