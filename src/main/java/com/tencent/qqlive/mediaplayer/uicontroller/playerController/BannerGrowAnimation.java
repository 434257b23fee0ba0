/*
 * Animation that lifts the controller's banner layout from near the bottom edge. Each frame builds
 * new 115 by 38 layout params, scaled by Utils.density and anchored bottom-right. The bottom
 * margin grows in step with interpolatedTime times the controller's current height.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class BannerGrowAnimation extends Animation
{
    final MediaControllerView controller;
    
    BannerGrowAnimation(MediaControllerView mediacontrollerview)
    {
        super();
        controller = mediacontrollerview;
        
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (115 * Utils.density), (int) (38 * Utils.density));
        // The margin runs from the 4-unit base at time 0 to the base plus the full height at time
        // 1. For example, with density 2 and height 100 it is 8 at the start, 58 halfway and 108
        // at the end.
        layoutParams.bottomMargin = (int) ((int) (4 * Utils.density) + controller.getCurrentHeigth() * interpolatedTime);
        layoutParams.rightMargin = (int) (5 * Utils.density);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        controller.mBannarLayout.setLayoutParams(layoutParams);
    }
}
