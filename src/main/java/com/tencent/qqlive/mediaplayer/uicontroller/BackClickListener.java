/*
 * Handles taps on the ErrorView back icon: in portrait it reports BACK_CLICK to the owner's
 * listener, otherwise it asks the listener to exit full screen; both are skipped when no listener
 * is set.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

 class BackClickListener implements View.OnClickListener
{
	final ErrorView owner;

	BackClickListener(ErrorView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if (Utils.getScreenOrientation(owner.context) == Configuration.ORIENTATION_PORTRAIT)
		{
			if (owner.listener != null)
			{
				owner.listener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
			}
		}
		else
		{
			if (owner.listener != null)
			{
				owner.listener.exitFullScreen();
			}
		}
	}
}
