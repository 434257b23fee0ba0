/*
 * Animation listener that acts only when the animation ends, setting the shared controller's title
 * layout to GONE so it no longer takes layout space.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the title bar once its slide-out animation has run.
 */
class TitleFadeOutListener implements Animation.AnimationListener
{
    TitleFadeOutListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

    public void onAnimationEnd(Animation animation)
    {
        // The layout may be absent, and then the end callback does nothing.
        if (controller.mTitleLayout != null)
        {
            controller.mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
