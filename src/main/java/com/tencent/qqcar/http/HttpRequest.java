/*
 * Describes one outgoing HTTP call and turns it into an OkHttp Request. Callers set it up through
 * the nested Builder, and the built request keeps the Builder's parameter and header maps by
 * reference. buildRequest picks a body based on the method, adds cookie and fixed headers, and
 * then calls getUrl. On first use getUrl fills in common device and login parameters, writes them
 * into the query string, appends an MD5 sign and caches the result in signedUrl. getCookie takes
 * either an explicit cookie or the cookie of the current login held by UserManager.
 */
package com.tencent.qqcar.http;

import android.text.TextUtils;

import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.Md5Util;
import com.tencent.qqcar.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
    public enum METHOD {
        POST,GET
    }
    public enum LOGIN_TYPE {
        QQ,WEIXIN,DEFAULT
    }

    /**
     * Content type for a raw string body sent by POST; form bodies built from params use
     * FormBody's own content type instead.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("text/json");
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private HttpTagDispatch.HttpTag tag;
    private String url;
    /**
     * Cached result of buildSignedUrl, null until getUrl first runs; later changes to the
     * parameter maps do not reach this URL.
     */
    private String signedUrl;
    private METHOD method = HttpRequest.METHOD.GET;
    private String body;

    private HashMap<String,String> commonParams;
    private HashMap<String,String> headers;
    private boolean useCookie = false;
    private String cookie;
    private HashMap<String,String> params;
    private boolean enabled = true;
    private HttpRequest.LOGIN_TYPE loginType = HttpRequest.LOGIN_TYPE.DEFAULT;

    private Object attachment;
    private int retryCount;

    /**
     * Collects the settings for one request; its maps start empty, so build() requires only a
     * non-empty url.
     */
    public static class Builder {
        private HttpRequest.METHOD method = HttpRequest.METHOD.GET;
        private HttpTagDispatch.HttpTag tag;
        private Object attachment;
        private String url;

        private HashMap<String,String> commonParams = null;
        private HashMap<String,String> headers = null;
        private String cookie;
        private String body;
        private HashMap<String,String> params = null;
        private boolean enabled = true;
        private int retryCount = 1;
        private HttpRequest.LOGIN_TYPE loginType = HttpRequest.LOGIN_TYPE.DEFAULT;

        public Builder() {
            commonParams = new HashMap<>();
            headers = new HashMap<>();
            params = new HashMap<>();
        }

        public Builder setRetryCount(int retryCount) {
            // Clamps to a minimum of 1, so both 0 and -3 store 1.
            this.retryCount = Math.max(retryCount, 1);
            return this;
        }

        public Builder setLoginType(HttpRequest.LOGIN_TYPE type) {
            loginType = type;
            return this;
        }

        public Builder setMethod(HttpRequest.METHOD method) {
            this.method = method;
            return this;
        }

        public Builder setTag(HttpTagDispatch.HttpTag tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addCommonParam(String name,String value) {
            if (commonParams==null) {
                commonParams = new HashMap<>();
            }
            // Values added here go into the query string and the sign unless they are empty;
            // buildSignedUrl overwrites any key it fills itself, such as devid or appname.
            commonParams.put(name, value);
            return this;
        }

        public Builder setEnabled(boolean enable) {
            enabled = enable;
            return this;
        }

        public HttpRequest build() {
            // TextUtils.isEmpty is true for both null and "", so either value fails here.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }

        public Builder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder addParam(String name,String value) {
            if (params==null) {
                params=new HashMap<>();
            }
            // Params go into the POST form body and into the sign, but never into the query
            // string.
            params.put(name, value);
            return this;
        }
    }

    /**
     * Copies references, not contents, so the request and its Builder share the same commonParams,
     * headers and params maps.
     */
    private HttpRequest(HttpRequest.Builder builder) {
        this.tag = builder.tag;
        this.attachment = builder.attachment;
        this.method = builder.method;
        this.params = builder.params;
        this.body = builder.body;
        this.enabled = builder.enabled;
        this.useCookie = builder.enabled;
        this.cookie = builder.cookie;
        this.retryCount = builder.retryCount;
        this.headers = builder.headers;
        this.url = builder.url;
        this.commonParams = builder.commonParams;
        this.loginType = builder.loginType;
    }

    public HttpTagDispatch.HttpTag getTag() {
        return tag;
    }

    public Object getAttachment() {
        return attachment;
    }

    /**
     * Synchronized so that two threads calling at the same time sign only once and both get the
     * same cached URL.
     */
    public synchronized String getUrl() {
        if (signedUrl == null) {
            signedUrl = buildSignedUrl();
        }
        return StringUtils.safeString(signedUrl);
    }

    /**
     * After getUrl has run, this also returns the device and token values that buildSignedUrl
     * inserted; a key mapped to null also yields null.
     */
    public String getCommonParam(String name) {
        if (commonParams!=null && commonParams.containsKey(name)) {
            return commonParams.get(name);
        } else {
            return null;
        }
    }

    /**
     * Writes the base url, then each non-empty common parameter URL-encoded as key=value&, then
     * sign=. For url /p the prefix becomes /p?, and for /p?a=1 it becomes /p?a=1&.
     */
    private String buildSignedUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        if (url.contains("?")) {
            urlBuilder.append(url).append("&");
        } else {
            urlBuilder.append(url).append("?");
        }

        if (commonParams==null) {
            commonParams = new HashMap<>();
        }
        try {
            // Fills the device, app and token fields before anything is written, replacing any
            // caller values under the same keys.
            commonParams.put("devid", DeviceUtils.getDeviceId2());
            // devid and guid carry the same device id.
            commonParams.put("guid", DeviceUtils.getDeviceId2());
            commonParams.put("channel", DeviceUtils.getChannel());
            commonParams.put("device", "Android_" + DeviceUtils.getSdkVersion());
            commonParams.put("appversion", DeviceUtils.getVersionName());
            commonParams.put("versioncode",DeviceUtils.getVersionCode() + "");
            commonParams.put("appname", "QQAuto");
            // Produces qqauto_, then width and height each followed by _, then manufacturer and
            // model with no separator, then _, the version name, _Android and the SDK level; for
            // example, a 1080 by 1920 screen starts as qqauto_1080_1920_.
            StringBuilder devua = new StringBuilder();
            devua.append("qqauto_").append(DeviceUtils.getScreenWidth()).append("_");
            devua.append(DeviceUtils.getScreenHeight()).append("_");
            devua.append(DeviceUtils.getManufacturer()).append(DeviceUtils.getDeviceModel()).append("_");
            devua.append(DeviceUtils.getVersionName()).append("_");
            devua.append("Android").append(DeviceUtils.getSdkVersion());
            commonParams.put("devua", devua.toString());
            // g_tk is the token of the chosen login type; a null loginType leaves it out, and an
            // empty token is later skipped like any other empty value.
            if (loginType!=null) {
                commonParams.put("g_tk", UserManager.getInstance().getLoginToken(loginType));
            }

            // The query order follows HashMap iteration and is unspecified, while the TreeMap
            // gives the sign a key-sorted order that does not depend on it.
            Iterator<String> sortIterator = commonParams.keySet().iterator();
            Map<String,String> sortedParams = new TreeMap<>();
            while (sortIterator.hasNext()) {
                String key = sortIterator.next();
                String value = commonParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    urlBuilder.append(key).append("=").append(StringUtils.urlEncode(value)).append("&");
                    sortedParams.put(key,value);
                }
            }
            if (params!=null) {
                // g_tk is also put into params; a param whose key matches a common key replaces
                // the common value in the sign only, not in the query string.
                if (loginType!=null) {
                    params.put("g_tk",UserManager.getInstance().getLoginToken(loginType));
                }
                for (Map.Entry<String,String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        sortedParams.put(entry.getKey(),value);
                    }
                }
            }

            // The sign is the MD5 of the secret followed by all non-empty params, sorted by key, as a JSON object
            String signature = "";
            StringBuilder signBuilder = new StringBuilder();
            StringBuilder sortedJsonParam = new StringBuilder("{");
            // Each entry is written as "key":"value" followed by a comma; for example, a=1 and b=2
            // give {"a":"1","b":"2",.
            for (Map.Entry<String,String> entry : sortedParams.entrySet()) {
                try {
                    sortedJsonParam.append("\"").append(entry.getKey()).append("\"").append(":")
                            .append("\"").append(entry.getValue()).append("\"").append(",");
                } catch (Exception e) {
                    LogUtil.handleException(e, false, "");
                }
            }
            String paramStr = sortedJsonParam.toString();
            // Drops the trailing comma and closes the object, so {"a":"1", becomes {"a":"1"};
            // appname and devua are never empty, so there is always a comma to drop.
            paramStr = paramStr.substring(0, paramStr.length() - 1) + "}";

            signBuilder.append("YOUR_SIGN_SECRET").append(paramStr);
            byte[] signBytes;
            // The sign is computed over UTF-8 bytes; the platform default charset is used only if
            // UTF-8 is reported as unsupported.
            try {
                signBytes = signBuilder.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                signBytes = signBuilder.toString().getBytes();
            }
            signature = Md5Util.md5Hex(signBytes);
            urlBuilder.append("sign=").append(signature);
        } catch (UnsupportedEncodingException e) {
            LogUtil.handleException(e);
        }

        return urlBuilder.toString();
    }

    /**
     * Each call reads the maps again, but takes the URL from the cached signature once it exists.
     */
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        switch (method) {
            case POST:
                // A non-empty body takes priority and is sent as text/json; otherwise the params
                // map becomes a url-encoded form, and GET sends no body.
                if (!TextUtils.isEmpty(body)) {
                    RequestBody bodyJson = RequestBody.create(JSON_MEDIA_TYPE, body);
                    builder.post(bodyJson);
                } else if (params!=null) {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    Iterator<Map.Entry<String,String>> entryItr = params.entrySet().iterator();
                    while (entryItr.hasNext()) {
                        Map.Entry<String,String> entry = entryItr.next();
                        bodyBuilder.add(entry.getKey(),entry.getValue());
                    }
                    RequestBody bodyForm = bodyBuilder.build();
                    builder.post(bodyForm);
                }
                break;

            case GET:
            default:
        }

        if (useCookie) {
            // header() replaces any earlier cookie value, while the loop below uses addHeader, so
            // a caller header sharing a name with a fixed header below is sent with both values.
            builder.header("cookie",getCookie());
        }

        if (headers!=null) {
            Iterator<Map.Entry<String,String>> entryItr = headers.entrySet().iterator();
            while (entryItr.hasNext()) {
                Map.Entry<String,String> entry = entryItr.next();
                builder.addHeader(entry.getKey(),entry.getValue());
            }
        }

        // The fixed headers are appended after the caller headers and do not replace them.
        builder.addHeader("User-Agent", AppConfig.getInstance().getUserAgent());
        builder.addHeader("Accept-Encoding", "gzib,deflate");
        builder.addHeader("Accept-Language", "zh-CN,en-US;q=0.8");
        builder.addHeader("Accept", "application/json,text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        builder.addHeader("Cache-Control", "no-cache");
        builder.addHeader("Pragma", "no-cache");

        // The first call here triggers signing, which also fills commonParams and puts g_tk into
        // params.
        builder.url(getUrl());

        return builder.build();
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * An explicit cookie takes priority. Otherwise QQ and WEIXIN use the cookie string of the
     * matching login when that login exists and its info object is non-null. Every other case,
     * including a null loginType, falls back to UserManager's general cookie.
     */
    public String getCookie() {
        String cookie = null;
        if (TextUtils.isEmpty(this.cookie)) {
            if (loginType==null) {
                cookie = UserManager.getInstance().getCookie();
            } else {
                switch (loginType) {
                    case QQ:
                        if (UserManager.getInstance().hasQqUserInfo() && UserManager.getInstance().getQqUserInfo()!=null) {
                            cookie = UserManager.getInstance().getQqUserInfo().getCookieStr();
                        } else {
                            cookie = UserManager.getInstance().getCookie();
                        }
                        break;

                    case WEIXIN:
                        if (UserManager.getInstance().hasWeiXinUserInfo() && UserManager.getInstance().getWeixinOAuth()!=null) {
                            cookie = UserManager.getInstance().getWeixinOAuth().getCookieStr();
                        } else {
                            cookie = UserManager.getInstance().getCookie();
                        }
                        break;

                    case DEFAULT:
                    default:
                        cookie = UserManager.getInstance().getCookie();
                        break;
                }
            }
        } else {
            cookie = this.cookie;
        }

        return StringUtils.safeString(cookie);
    }
}
