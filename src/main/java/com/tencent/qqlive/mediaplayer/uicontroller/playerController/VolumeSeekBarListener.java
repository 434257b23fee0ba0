/*
 * Volume bar listener that sets the music stream volume only when the user releases the bar; drags
 * in progress are ignored. It converts the 0–1000 progress back to a volume index, refreshes the
 * volume-down icon, then restarts the handler's DEALVIEW timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class VolumeSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final VolumeBrightnessPanel panel;
    
    VolumeSeekBarListener(VolumeBrightnessPanel volumebrightnesspanel)
    {
        panel = volumebrightnesspanel;
        
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {

    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
        // Integer division rounds down: progress 500 with a max of 15 gives 7500 / 1000 = 7. Flags
        // 0 sets the volume without showing the system volume UI.
        panel.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (seekbar.getProgress() * panel.maxVolume) / 1000, 0);
        // The icon drawable is reloaded and replaced on every release, using the same file and
        // scale as the panel constructor.
        panel.volumeDownIcon.setBackgroundDrawable(Utils.loadDrawable("control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE, panel.context, Utils.density / 2F));
        // The timer restart is skipped when the panel has no handler.
        if(panel.handler != null)
        {
            panel.handler.removeMessages(MediaControllerView.DEALVIEW);
            panel.handler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5000L);
        }
    }
}
