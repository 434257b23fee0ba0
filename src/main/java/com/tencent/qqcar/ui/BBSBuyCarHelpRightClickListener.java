package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;

/**
 * Publish button of BBSBuyCarHelpActivity: posts the generated text as a new article. The button
 * is enabled only while there is text.
 */
class BBSBuyCarHelpRightClickListener implements View.OnClickListener {

    final BBSBuyCarHelpActivity activity;

    BBSBuyCarHelpRightClickListener(BBSBuyCarHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publishArticle();
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_publish_click");
    }
}
