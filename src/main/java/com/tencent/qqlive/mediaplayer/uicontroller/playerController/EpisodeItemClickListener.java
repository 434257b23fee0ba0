/*
 * Switches playback to the tapped episode. The list position becomes the current index of the
 * listener's episode info, and the video at that same index is reopened from position 0, so the
 * list order must match getVideoItems. dealview runs even without a listener.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;
import android.widget.AdapterView;


class EpisodeItemClickListener implements AdapterView.OnItemClickListener
{

    EpisodeItemClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (controller.mPlayListener != null)
        {
            controller.mPlayListener.getEpisodeInfo().setCurrentIndex(position);
            controller.mPlayListener.reOpen(0,controller.mPlayListener.getEpisodeInfo().getVideoItems().get(position).getVid(),null,null);
        }
        controller.dealview();
    }

}
