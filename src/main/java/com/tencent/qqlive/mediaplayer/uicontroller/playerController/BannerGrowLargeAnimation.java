/*
 * Grow animation for the larger banner. Each frame sets 125 by 45 params, scaled by Utils.density,
 * at the bottom-right with a 15-unit right margin. The bottom margin rises from a 5-unit base by
 * interpolatedTime times the controller's current height.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class BannerGrowLargeAnimation extends Animation
{
    final MediaControllerView controller;
    
    BannerGrowLargeAnimation(MediaControllerView mediacontrollerview)
    {
        controller = mediacontrollerview;
    
    }
    
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                (int) (125 * Utils.density),
                (int) (45 * Utils.density));
        // getCurrentHeigth is read on every frame, so a height change during the animation moves
        // the target. For example, with density 2 and height 100 the margin goes from 10 to 60
        // halfway and 110 at the end.
        bannerLayoutParams.bottomMargin = (int) ((int) (5 * Utils.density)
                + controller.getCurrentHeigth() * interpolatedTime);
        bannerLayoutParams.rightMargin = (int) (15 * Utils.density);
        bannerLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        controller.mBannarLayout.setLayoutParams(bannerLayoutParams);
    }
}
