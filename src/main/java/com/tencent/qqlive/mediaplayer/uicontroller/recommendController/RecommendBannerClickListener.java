/*
 * Handles a click on the recommendation banner of the owning VideoCompleteView. When
 * recommendation info exists it first reports a click event carrying the request vid, and in every
 * case it then calls dealDownload(null) on the owner.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;

class RecommendBannerClickListener implements View.OnClickListener {

    RecommendBannerClickListener(VideoCompleteView view){
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.mRecommendInfo) {
            ReportHelper.reportEvent("finish_recommend_banner_click","vid",owner.mRecommendInfo.getRequestVid());
        }
        owner.dealDownload(null);
    }

    final VideoCompleteView owner;
}
