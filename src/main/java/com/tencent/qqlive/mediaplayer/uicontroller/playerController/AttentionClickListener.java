/*
 * Click handler for the panel's attention button. It reports ATTATION_CLICK to the panel's
 * controller listener, then restarts the panel handler's DEALVIEW message so it fires 5000 ms
 * after this tap.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

class AttentionClickListener implements android.view.View.OnClickListener
{
    final VolumeBrightnessPanel panel;
    
    AttentionClickListener(VolumeBrightnessPanel volumebrightnesspanel)
    {
        panel = volumebrightnesspanel;
    
    }
    
    public void onClick(View view)
    {
        // With no controller listener the tap does nothing, and the DEALVIEW timer is not
        // restarted.
        if(panel.controllerListener != null)
        {
            panel.controllerListener.UIClickResponse(UIconfig.RESPANSESTATE.ATTATION_CLICK);
            if(panel.handler != null)
            {
                panel.handler.removeMessages(MediaControllerView.DEALVIEW);
                panel.handler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5000L);
            }
        }
    }
}
