/*
 * Receives share status reports from AdJsBridge.Handler; AdJsBridge implements it to notify the
 * page.
 */
package com.tencent.tads.js;

import com.tencent.tads.view.AdServiceListener;

public interface AdJsCallback {
    void callbackShareStatus(AdServiceListener.ShareAction action,AdServiceListener.ShareItem item);
}
