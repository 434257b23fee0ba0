/*
 * Runnable that builds the config download URL by appending the confid query parameter to the
 * fixed endpoint. It sets the view's banner state to DOWNLOADING and posts UPDATEMORE so the UI
 * redraws. It then hands the URL and the view's handler to HttpApkDownloader.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.net.Uri;

import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpApkDownloader;

import java.util.HashMap;
import java.util.Iterator;

class FetchConfigTask implements Runnable {
    final LimitPlayView view;

    FetchConfigTask(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void run() {
        HashMap hashmap = new HashMap();
        hashmap.put("confid", MediaConfigHelper.getConfigId());
        android.net.Uri.Builder builder = Uri.parse("http://download.example/commdatav2?cmd=4&platform=aphone").buildUpon();
        String s;
        for (Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext(); builder.appendQueryParameter(s, (String)hashmap.get(s))) {
            s = (String)iterator.next();
        }

        s = builder.toString();
        HttpApkDownloader httpapkdownloader = new HttpApkDownloader();
        // The state and the refresh message come before download is called, so the refresh queued
        // on the handler already sees DOWNLOADING.
        view.mBannarState = LimitPlayView.BannarState.DOWNLOADING;
        view.mHandler.sendEmptyMessage(LimitPlayView.UPDATEMORE);
        httpapkdownloader.download(view.mContext, s, view.mHandler);
    }
}
