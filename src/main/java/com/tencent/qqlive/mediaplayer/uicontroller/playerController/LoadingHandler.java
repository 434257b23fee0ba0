/*
 * Handler bound to the looper of the thread that constructs it. Loading's byte refresh and
 * speed-label update therefore run on that thread in the order they were posted.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches to Loading. What 2 calls refreshLastReadByte, and what 1 puts computeNetworkSpeed into
 * mLoadingSpeed. Other values are ignored.
 */
class LoadingHandler extends Handler
{
    final Loading loading;
    
    LoadingHandler(Loading loading)
    {
        super();
        this.loading = loading;
       
    }

    public void handleMessage(Message message)
    {
        // The base Handler.handleMessage does nothing, so the order of this call and the null
        // check has no effect.
        super.handleMessage(message);
        if(message == null)
        {
            return;
        }
        switch(message.what)
        {
        case Loading.REFRESH_RATE:
            loading.refreshLastReadByte();
            break;
            
        case Loading.UPDATE_RATE:
            // setText touches a view, which Android permits only on the thread that created it.
            // This path therefore depends on the handler having been built on that thread.
            loading.mLoadingSpeed.setText(loading.computeNetworkSpeed());
            break;
        }
    }
}
