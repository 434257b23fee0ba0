/*
 * Click handler for the panel's cache button. It reports CACHE_CLICK to the controller listener
 * and then pushes back the handler's DEALVIEW message to 5000 ms after the tap.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

class CacheClickListener implements android.view.View.OnClickListener
{
    final VolumeBrightnessPanel panel;
    
    CacheClickListener(VolumeBrightnessPanel volumebrightnesspanel)
    {
        panel = volumebrightnesspanel;
        
    }
    
    public void onClick(View view)
    {
        // Without a listener the click is ignored, and the DEALVIEW timer is not re-armed either.
        if(panel.controllerListener != null)
        {
            panel.controllerListener.UIClickResponse(UIconfig.RESPANSESTATE.CACHE_CLICK);
            if(panel.handler != null)
            {
                // Removing first leaves at most one pending DEALVIEW, so repeated taps keep
                // postponing it.
                panel.handler.removeMessages(MediaControllerView.DEALVIEW);
                panel.handler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5000L);
            }
        }
    }
}
