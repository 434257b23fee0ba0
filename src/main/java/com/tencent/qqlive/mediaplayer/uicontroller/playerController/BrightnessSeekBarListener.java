/*
 * Brightness bar listener that acts only when the user releases the bar; dragging alone changes
 * nothing. On release it sets the system brightness mode to manual if the panel saw automatic
 * mode. It then maps the 0–1000 progress to a 1–255 style value and applies it to both the
 * activity window and the system brightness setting. Finally it restarts the DEALVIEW timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

class BrightnessSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final VolumeBrightnessPanel panel;
    
    BrightnessSeekBarListener(VolumeBrightnessPanel volumebrightnesspanel)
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
    	
        try
        {
            // In Settings, mode 1 is automatic and 0 is manual. Writing 0 makes the manual value
            // below take effect. A SecurityException from the write is swallowed.
            if(panel.brightnessMode == 1 && panel.brightnessMode == 1)
                Settings.System.putInt(panel.context.getContentResolver(), "screen_brightness_mode", 0);
        }
        catch(SecurityException ex) { }
        try
        {
            int i = 1;
            // Only progress below 1 is forced to 1. Otherwise progress 500 gives 127 and 1000
            // gives 255; by integer division, progress 1 to 3 give 0.
            if(seekbar.getProgress() < 1)
                i = 1;
            else
                i = (seekbar.getProgress() * 255) / 1000;
            // The cast needs the panel's context to be an Activity. If it is not, the
            // ClassCastException skips the window and settings writes entirely.
            Activity activity = (Activity)panel.context;
            Window controllerview = activity.getWindow();
            WindowManager.LayoutParams winman = controllerview.getAttributes();
            if(panel.brightnessMode == 1)
            {
                try
                {
                    Settings.System.putInt( panel.context.getContentResolver(), "screen_brightness_mode", 0);
                }
                catch(SecurityException ex2) { }
            }
            // The window brightness is a fraction of 255, e.g. 127 gives about 0.498, and it
            // overrides the system value for this window only.
            winman.screenBrightness = (float)i / 255F;
            controllerview.setAttributes(winman);
            android.content.ContentResolver resolver = panel.context.getContentResolver();
            Settings.System.putInt(resolver, "screen_brightness", i);
        }
        catch(SecurityException ex) { }
        catch(ClassCastException ex1) { }
        // This runs even when a write above threw, so the timer is restarted on every release.
        if(panel.handler != null)
        {
            panel.handler.removeMessages(MediaControllerView.DEALVIEW);
            panel.handler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5000L);
        }
    }


}
