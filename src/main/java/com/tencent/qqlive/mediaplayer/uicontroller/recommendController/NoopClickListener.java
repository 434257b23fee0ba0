package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final LimitPlayView view;

    NoopClickListener(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void onClick(View view1) {
    }
}
