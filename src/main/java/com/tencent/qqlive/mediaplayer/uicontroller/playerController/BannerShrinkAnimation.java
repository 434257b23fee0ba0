/*
 * Animation that lowers the controller's banner layout back toward the bottom edge. It uses the
 * same 115 by 38 bottom-right geometry as the grow animation, but the lift shrinks as (1 -
 * interpolatedTime) times the controller's current height.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class BannerShrinkAnimation extends Animation
{
    final MediaControllerView controller;
    
    BannerShrinkAnimation(MediaControllerView mediacontrollerview)
    {
        super();
        controller = mediacontrollerview;
        
    }
    
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (115 * Utils.density),
                (int) (38 * Utils.density));
        // This reverses BannerGrowAnimation: with density 2 and height 100 the margin is 108 at
        // time 0, 83 at 0.25 and 8 at time 1. The banner ends where the grow animation starts.
        layoutParams.bottomMargin = (int) ((int) (4 * Utils.density)
                + controller.getCurrentHeigth() * (1 - interpolatedTime));
        layoutParams.rightMargin = (int) (5 * Utils.density);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        controller.mBannarLayout.setLayoutParams(layoutParams);
    }
}
