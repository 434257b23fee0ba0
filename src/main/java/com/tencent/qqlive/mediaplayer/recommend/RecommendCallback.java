/*
 * Abstract receiver for the result of a recommendation request, with a cancel flag that response
 * handling checks before it delivers.
 */
package com.tencent.qqlive.mediaplayer.recommend;

public abstract class RecommendCallback {

    private boolean canceled = false;

    public abstract void onRecommendFailed(RecommendInfo recommendInfo);

    public abstract void onRecommendSuccess(RecommendInfo recommendInfo);

    protected boolean isCanceled() {
        return canceled;
    }
}
