/*
 * JavaScript bridge for the car mall web view. It keeps the owning activity, reports gesture quit
 * as always off, and ignores every request to change that setting.
 */
package com.tencent.qqcar.ui;

import android.webkit.WebView;

import com.tencent.qqcar.jsbridge.JsBridgeBase;
import com.tencent.qqcar.utils.NoProguard;

class CarMallRelatedActivity$LoginJavaScriptInterface extends JsBridgeBase implements NoProguard{

    final CarMallRelatedActivity activity;

    public CarMallRelatedActivity$LoginJavaScriptInterface(CarMallRelatedActivity activity, WebView view){
        super(view);
        this.activity = activity;
    }

    @Override
    public boolean getGestureQuit() {
        return false;
    }
    
    @Override
    public void setGestureQuit(boolean flag) {
    }
}
