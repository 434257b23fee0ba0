/*
 * Forwards taps on the ErrorView feedback link to the owner's listener as FEEDBACK_CLICK, doing
 * nothing when no listener is set.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

 class FeedbackClickListener implements View.OnClickListener
{
	final ErrorView owner;

	FeedbackClickListener(ErrorView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if (owner.listener != null)
		{
			owner.listener.UIClickResponse(UIconfig.RESPANSESTATE.FEEDBACK_CLICK);
		}
	}

}
