/*
 * Builds share parameters from AdActivity's current ad and opens the share panel with a refresh
 * option. Each value comes from the ad, with the activity's page URL and its visible title used as
 * fallbacks.
 */
package com.tencent.qqcar.ui;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.utils.StringUtils;

/**
 * 分享当前广告；分享图由AdActivity加载完成后保留
 */
class RightClickListener implements View.OnClickListener {
    private final AdActivity activity;

    RightClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is shared until an ad has loaded.
        if (activity.ad == null) {
            return;
        }
        String title = activity.ad.getAdShareTitle();
        // An empty share title falls back to the title view's text, and nullToEmpty keeps the
        // result non-null.
        if (TextUtils.isEmpty(title)) {
            title = StringUtils.nullToEmpty(activity.titleView.getText().toString());
        }
        // ShareParams takes the link first, the title as picUrl and the picture as shareUrl.
        ShareParams params = new ShareParams(TextUtils.isEmpty(activity.ad.getAdShareUrl()) ? activity.adUrl : activity.ad.getAdShareUrl());
        params.setDescription(StringUtils.nullToEmpty(activity.ad.getAdShareContent()));
        params.setPicUrl(title);
        params.setShareUrl(activity.ad.getAdSharePic());
        // 分享面板带刷新项，结果回到AdActivity.onResult
        params.setChannel(activity);
        ShareManager.getInstance().share(activity, ShareManager.SHARE_TYPE.SHARE_TYPE_HAS_REFRESH, params);
    }
}
