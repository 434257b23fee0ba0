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
        super.handleMessage(message);
        if(message == null)
        {
            return;
        }
        switch(message.what)
        {
        case 2: // '\002'
            loading.refreshLastReadByte();
            break;
            
        case 1: // '\001'
            loading.mLoadingSpeed.setText(loading.computeNetworkSpeed());
            break;
        }
    }
}
