/*
 * Moves playback to the next episode on click, but only when the controller has a play listener
 * and the current item is not the last.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;


class NextEpisodeClickListener implements View.OnClickListener {
    final MediaControllerView controller;

    NextEpisodeClickListener(MediaControllerView controllerView) {
        controller = controllerView;
    }

    @Override
    public void onClick(View view) {
        if (controller.mPlayListener != null && !controller.mPlayListener.getEpisodeInfo().isLastItem()) {
            // The index is advanced before the vid lookup, so from index 2 the item at index 3 is
            // reopened; dealview runs only after the reopen call.
            controller.mPlayListener.getEpisodeInfo().setCurrentIndex(controller.mPlayListener.getEpisodeInfo().getCurrentIndex() + 1);
            controller.mPlayListener.reOpen(0,
                    controller.mPlayListener.getEpisodeInfo().getVideoItems()
                            .get(controller.mPlayListener.getEpisodeInfo().getCurrentIndex()).getVid(), null, null);
            controller.dealview();
        }
    }
}
