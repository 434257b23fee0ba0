/*
 * Base fragment that forwards onSuccess2 and onError2 unchanged to the abstract onRequestSuccess
 * and onRequestError, so subclasses handle results under those names. sendRequest only delegates
 * to executeRequest. onTitleClick and onPageShow do nothing here and are hooks for subclasses to
 * override.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;

import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.model.State;

/**
 * 带网络请求的页面 Fragment 的基类：请求结果转到 onRequestSuccess / onRequestError；
 * 宿主切到本页时调用 onPageShow，点击标题栏时调用 onTitleClick。
 */
public abstract class LiveListPage<T extends Activity> extends BaseFragment<T> {

    /**
     * 发送请求，结果回到 listener
     */
    protected void sendRequest(HttpRequest request, HttpResponseListener2 listener) {
        // The listener need not be this page; results reach onRequestSuccess only when it is.
        executeRequest(request, listener);
    }

    @Override
    public void onSuccess2(HttpRequest httpRequest, Object response) {
        onRequestSuccess(httpRequest, response);
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State errorState) {
        onRequestError(httpRequest, httpCode, errorState);
    }

    public abstract void onRequestSuccess(HttpRequest request, Object response);

    public abstract void onRequestError(HttpRequest request, HttpCode httpCode, State state);

    /**
     * 点击标题栏，默认不做处理，列表页可回到顶部
     */
    public void onTitleClick() {
    }

    /**
     * 本页切到前台，默认不做处理，需要刷新的页面覆盖此方法
     */
    public void onPageShow() {
    }
}
