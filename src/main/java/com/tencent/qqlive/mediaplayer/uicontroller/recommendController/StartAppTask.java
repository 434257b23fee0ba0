/*
 * Timer task that calls dealStartApp on the view of the click listener that scheduled it, once per
 * timer tick.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import java.util.TimerTask;

class StartAppTask extends TimerTask {
	
    final DownloadClickListener owner;
    
    StartAppTask(DownloadClickListener downloadclicklistener) {
        owner = downloadclicklistener;
    }

    @Override
    public void run() {
        owner.view.dealStartApp();
    }
}
