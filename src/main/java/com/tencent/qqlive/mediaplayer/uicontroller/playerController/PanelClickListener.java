package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

class PanelClickListener implements android.view.View.OnClickListener
{
    final VolumeBrightnessPanel panel;
    
    PanelClickListener(VolumeBrightnessPanel volumebrightnesspanel)
    {
        panel = volumebrightnesspanel;
  
    }
    
    public void onClick(View view)
    {
        if(panel.handler != null)
        {
            // Drops any pending DEALVIEW and reposts it, so it fires 5 s after the last tap.
            panel.handler.removeMessages(MediaControllerView.DEALVIEW);
            panel.handler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5000L);
        }
    }
}
