/*
 * Hides the first visible side panel when the fade-out animation it listens to ends. It checks
 * mDefnLayout, then mEspiLayout, then mShowMoreLayout, hides only one panel per animation end, and
 * does nothing if none is visible. The start and repeat callbacks do nothing.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class ControllerAnimationListener implements Animation.AnimationListener
{

    ControllerAnimationListener(MediaControllerView mediaConroller)
    {
        controller = mediaConroller;
    }

    final MediaControllerView controller;

    public void onAnimationEnd(Animation fadeoutAnim)
    {
        LinearLayout temp = null;
        if (controller.mDefnLayout != null && controller.mDefnLayout.getVisibility() == View.VISIBLE)
        {
            temp = controller.mDefnLayout;
        }
        else if (controller.mEspiLayout != null && controller.mEspiLayout.getVisibility() == View.VISIBLE)
        {
            temp = controller.mEspiLayout;
        }
        else if(controller.mShowMoreLayout.getVisibility() == View.VISIBLE)
        {
        	temp = controller.mShowMoreLayout;
        }
        else
        {
            return;
        }
        temp.setVisibility(View.GONE);

    }

    public void onAnimationRepeat(Animation animation)
    {

    }

    public void onAnimationStart(Animation animation)
    {

    }

}
