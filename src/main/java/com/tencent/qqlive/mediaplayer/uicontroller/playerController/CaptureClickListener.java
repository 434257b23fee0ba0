/*
 * Click handler that shows a short centered toast and asks the controller's play listener to
 * capture an image. The file name is a fixed prefix, then the current epoch milliseconds, then
 * .png.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class CaptureClickListener implements android.view.View.OnClickListener
{
    final MediaControllerView controller;
    
    CaptureClickListener(MediaControllerView mediacontrollerview)
    {
        controller = mediacontrollerview;

    }
    
    public void onClick(View view)
    {
        // Every capture is requested in the
        // same directory under a time-stamped file name.
        Toast toast = Toast.makeText(controller.mContext.getApplicationContext(), "正在截图", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // For example, a click at millisecond 12345 requests the prefix followed by 12345 and
        // .png. Two clicks in the same millisecond give the same name.
        controller.mPlayListener.CaptureImage("/sdcard/tencent/capture/aaa", "sssss" + System.currentTimeMillis() + ".png");
    }
}
