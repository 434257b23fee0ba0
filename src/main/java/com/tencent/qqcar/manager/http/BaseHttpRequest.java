package com.tencent.qqcar.manager.http;

import android.text.TextUtils;

import com.tencent.qqcar.job.jobqueue.Job;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 旧网络接口的请求: one call run as a Job by an HttpEngine. It carries the URL, the method
 * (getSort), the form parameters and headers, and where a download is saved (filePath, with
 * contiuneLast to resume a partial file). prepareRequest checks it before sending and completes
 * the URL; getCode runs that check for the engine.
 */
public abstract class BaseHttpRequest extends Job {

    protected String url;
    protected String filePath;
    protected boolean showProcess;
    protected boolean contiuneLast;
    protected boolean gzip = true;
    /** GET, POST, PUT or DELETE */
    protected String sort = "GET";
    protected boolean needAuth;
    protected boolean retryable;
    protected Map<String, String> params = new LinkedHashMap<String, String>();
    protected Map<String, String> headers = new HashMap<String, String>();

    /**
     * Checks the request before it is sent and completes its URL. STATUS_OK lets it go out; any
     * other code is returned as the result without sending.
     */
    public abstract HttpEngine.HttpCode prepareRequest();

    public HttpEngine.HttpCode getCode() {
        return prepareRequest();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isShowProcess() {
        return showProcess;
    }

    public boolean getContinueLast() {
        return contiuneLast;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /** A retryable request gets up to 3 attempts in HttpEngine.execute. */
    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * A parameter sent in the URL (GET and DELETE); it is also kept with the other parameters so
     * the reply's parser can read it back.
     */
    public void addUrlParam(String name, String value) {
        if (value == null) {
            return;
        }
        params.put(name, value);
        url = appendParam(url, name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * A request needs an http(s) URL; a file download also needs the path to save to.
     */
    public HttpEngine.HttpCode checkUrlParams() {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return HttpEngine.HttpCode.ERROR_REQUEST_PARAM;
        }
        if (contiuneLast && TextUtils.isEmpty(filePath)) {
            return HttpEngine.HttpCode.ERROR_REQUEST_PARAM;
        }
        return HttpEngine.HttpCode.STATUS_OK;
    }

    /**
     * Adds the signed-in user's token (g_tk) to the URL and the user's cookie to the headers.
     * Nothing is added when no user is signed in.
     */
    public void addUserVerifyInfo() {
        String token = UserManager.getInstance().getLoginToken(HttpRequest.LOGIN_TYPE.DEFAULT);
        if (!TextUtils.isEmpty(token)) {
            url = appendParam(url, "g_tk", token);
        }
        String cookie = UserManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
    }

    /**
     * Adds the device and app information every call carries (device id, channel, system and app
     * version).
     */
    public void makeUrlWithSystemInfo() {
        url = appendParam(url, "devid", DeviceUtils.getDeviceId2());
        url = appendParam(url, "channel", DeviceUtils.getChannel());
        url = appendParam(url, "device", "Android_" + DeviceUtils.getSdkVersion());
        url = appendParam(url, "appversion", DeviceUtils.getVersionName());
    }

    private static String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(value) || url.contains("?" + name + "=") || url.contains("&" + name + "=")) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + name + "=" + StringUtils.urlEncode(value);
        } catch (UnsupportedEncodingException e) {
            LogUtil.handleException(e);
            return url;
        }
    }
}
