/*
 * Click handler for the definition buttons. A view's id is used as the index into mDefnInfoUIs. If
 * the chosen title differs from the current definition, the controller updates its definition
 * list, flags the change and reopens playback at the current position with that title.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;


class DefinitionClickListener implements View.OnClickListener
{
    final MediaControllerView controller;
    
    DefinitionClickListener(MediaControllerView mediacontrollerview)
    {
        controller = mediacontrollerview;
    
    }
    
    public void onClick(View view)
    {
        if(controller.mPlayListener != null && controller.mPlayListener.getVideoInfoUI() != null && controller.mPlayListener.getVideoInfoUI().getEpisodes() != null)
        {
            // The title comparison ignores case. An equal title returns here, so dealview is not
            // called for that tap.
            if(controller.mCurrentDefn.equalsIgnoreCase(controller.mDefnInfoUIs.get(view.getId()).getTitle()))
                return;
            controller.upDateDefn(controller.mPlayListener.getVideoInfoUI().getEpisodes(), controller.mDefnInfoUIs.get(view.getId()).getTitle());
            controller.mIsChangeDefn = true;
            // The play position is truncated to int before the reopen. mIsChangeDefn is set before
            // this call so the controller can tell the reopen apart from a fresh one.
            controller.mPlayListener.reOpen((int)controller.mPlayListener.getPlayPostion(), null, controller.mDefnInfoUIs.get(view.getId()).getTitle(), null);
        }

        // This is reached when no play listener, video info or episode list is available, and
        // after every reopen.
        controller.dealview();

    }
}
