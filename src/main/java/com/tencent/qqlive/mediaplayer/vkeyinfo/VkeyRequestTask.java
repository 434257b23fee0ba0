/*
 * Performs one key request for requestVkeys on an executor thread. It sends a GET with the given
 * URL and query, always with a User-Agent header, plus a Cookie header when the owner's parameters
 * carry a non-empty cookie. Parsing is left to the owner's shared response handler.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class VkeyRequestTask implements Runnable {
    VkeyRequestTask(VkeyInfoProcess owner, String url, RequestParams params) {
        this.owner = owner;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            Header[] headers;
            // A null parameter object and an empty cookie both send only the User-Agent header.
            if (null != owner.params && !TextUtils.isEmpty(owner.params.getCookie())) {
                Logger.log("VkeyInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "cookie = " + owner.params.getCookie());
                headers = new Header[2];
                headers[0] = new BasicHeader("Cookie", owner.params.getCookie());
                headers[1] = new BasicHeader("User-Agent", "qqlive");
            } else {
                Logger.log("VkeyInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "cookie is empty");
                headers = new Header[1];
                headers[0] = new BasicHeader("User-Agent", "qqlive");
            }
            NetworkHelper.get(AppConfig.getContext(), url, headers, params, null, owner.responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final VkeyInfoProcess owner;
    final String url;
    final RequestParams params;
}
