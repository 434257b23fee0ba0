/*
 * Asks the play listener, which must be non-null here, to prepare DLNA output, then shows the
 * controller if it is hidden.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

class DlnaClickListener implements View.OnClickListener 
{
    DlnaClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	@Override
	public void onClick(View v) {
		
		controller.mPlayListener.prepareDlnaOnClick();
		if (!controller.mIsShowController)
        {
            controller.showController();
        }
	}

}
