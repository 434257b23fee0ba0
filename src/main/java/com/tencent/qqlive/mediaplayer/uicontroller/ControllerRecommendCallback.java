/*
 * Handles the result of a recommendation request for UIController, keeping a copy in FsCache under
 * "default_recommend_cache" as a fallback. Each outcome that reaches the end picks a RecommendInfo
 * (fresh or cached) and stores it on the controller. It shows the info when the state is
 * JUST_NEED_SHOW or NEED_REQUEST and a UI manager exists, then marks the request REQUEST_END. If
 * there is no usable result and no cache entry, it returns early and leaves the state untouched.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.res.Configuration;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.recommend.RecommendCallback;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class ControllerRecommendCallback extends RecommendCallback {
    final UIController controller;

    ControllerRecommendCallback(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void onRecommendFailed(RecommendInfo info) {
        Logger.log("", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "[recommendinfo] errorcode =" + info.getCgiCode() + " errMsg =" + info.getErrMsg());
        RecommendInfo cached = (RecommendInfo) FsCache.getInstance().getObject("default_recommend_cache");

        // Without a cache entry the failure leaves mRecommadState and mIsRecommand unchanged.
        if (cached == null) return;

        controller.SetmIsGetRecommandInfo(cached);

        if ((controller.mRecommadState == UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW) ||
                (controller.mRecommadState == UIControllerListener.RECOMMANDSTATE.NEED_REQUEST)) {
            if (controller.mUiManager != null) {
                controller.mUiManager.showRecommend(cached);
            }

        }

        controller.mRecommadState = UIControllerListener.RECOMMANDSTATE.REQUEST_END;
        // Cleared even when the cached list was shown, unlike the success path.
        controller.mIsRecommand = false;
    }

    @Override
    public void onRecommendSuccess(RecommendInfo info) {
        Logger.log("", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "[recommendinfo]recommend size" + info.getCoverItemsList().size());

        int count = info.getCoverItemsList().size();

        // less than one full row: show the cached list instead
        int line = Utils.getScreenOrientation(controller.mContext) == Configuration.ORIENTATION_PORTRAIT ? count / 4 : count / 6;
        // The divisor is 4 in portrait and 6 otherwise; e.g. 5 items in landscape give 5 / 6 = 0
        // and the cached list is used, while 8 in portrait give 2 and replace the cache.
        if (line <= 0) {
            info = (RecommendInfo) FsCache.getInstance().getObject("default_recommend_cache");

            if (info == null) return;
        } else {
            FsCache.getInstance().putObject("default_recommend_cache", info);
        }
        controller.SetmIsGetRecommandInfo(info);

        if ((controller.mRecommadState == UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW) ||
                (controller.mRecommadState == UIControllerListener.RECOMMANDSTATE.NEED_REQUEST)) {
            if (controller.mUiManager != null) {
                controller.mUiManager.showRecommend(info);
            }
        }
        controller.mRecommadState = UIControllerListener.RECOMMANDSTATE.REQUEST_END;
        controller.mIsRecommand = true;
    }
}
