/*
 * Picks an image capturer: the native-player capturer when the self player is available and bit
 * 0x1 of captureMode is set, otherwise the view capturer.
 */
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;

public class CaptureFactory
{
    public static ImageCapture createImageCapture(final Context context)
    {
        // Below ICE_CREAM_SANDWICH, with the player path not taken, this returns null, so callers
        // must check the result.
        if((PlayerInfo.isSelfPlayerAvailable(context)) && ((MediaPlayerConfig.PlayerConfig.captureMode & 0x1) > 0))
            return PlayerImageCapture.getInstance(context);
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return ViewImageCapture.getInstance(context);
        else
            return null;
    }
}
