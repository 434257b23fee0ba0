package com.tencent.qqcar.jsbridge;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.WebResourceCache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsWebViewClient extends WebViewClient {

    /**
     * Log tag for the debug lines of onLoadResource and shouldInterceptRequest.
     */
    private static final String TAG = "c";

    private Object target;

    public JsWebViewClient(Object target) {
        this.target = target;
    }

    /**
     * 基于反射获取方法名和参数,调用本地方法和JS回调
     */
    public String invokeMethod(WebView webView, String jsonStr, String url) {
        try {
            // Unparsable JSON, or a missing method, types, args or instanceName key, throws here
            // and becomes a 500 reply.
            JSONObject json = new JSONObject(jsonStr);
            String methodName = json.getString("method");
            JSONArray types = json.getJSONArray("types");
            JSONArray args = json.getJSONArray("args");
            String instanceObject = json.getString("instanceName");
            int count = types.length();
            Class<?>[] clazz = new Class[types.length()];
            Object[] values = new Object[count];
            JsCallback cb = null;
            for (int i = 0; i < count; i++) {
                String type = types.optString(i);
                if ("string".equals(type)) {
                    clazz[i] = String.class;
                    values[i] = args.isNull(i) ? null : args.getString(i);
                } else if ("number".equals(type)) {
                    // Each "number" becomes an int argument, so target methods must declare int
                    // there, and a value such as 2.7 arrives as 2.
                    clazz[i] = int.class;
                    values[i] = args.getInt(i);
                } else if ("boolean".equals(type)) {
                    clazz[i] = boolean.class;
                    values[i] = args.getBoolean(i);
                } else if ("object".equals(type)) {
                    values[i] = args.isNull(i) ? null : args.getJSONObject(i);
                    clazz[i] = JSONObject.class;
                } else if ("function".equals(type)) {
                    // Marks an async call: args[i] holds the id the page's callback waits on. The
                    // clazz slot for it stays null until the compaction below removes it.
                    cb = new JsCallback(webView, instanceObject, args.getInt(i));
                }
            }
            // Example: types ["number","function","boolean"] with args [5,9,true] compact to
            // [int.class, boolean.class] and [5, true], and the result is sent to callback id 9.
            if (cb != null) {
                // The callback is no parameter of the method: it gets the method's return value.
                int n = 0;
                for (int i = 0; i < count; i++) {
                    if (!"function".equals(types.optString(i))) {
                        clazz[n] = clazz[i];
                        values[n++] = values[i];
                    }
                }
                clazz = Arrays.copyOf(clazz, n);
                values = Arrays.copyOf(values, n);
            }
            // Only public methods, inherited ones included, whose parameter classes match exactly
            // and in order are found.
            Method method = target.getClass().getMethod(methodName, clazz);
            // Pages reach only the methods the bridge offers them, as addJavascriptInterface does.
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }
            // The bridge objects are private inner classes of their pages.
            method.setAccessible(true);
            Object res = method.invoke(target, values);
            if (cb != null) {
                // This callback is the only route by which the result reaches the page, and null
                // tells the caller there is nothing else to send.
                cb.sendResult(res);
                return null;
            } else {
                return buildResult(200, res);
            }
        } catch (Throwable e) {
            LogUtil.handleThrowable(e);
            String errMsg;
            // For an exception thrown by the target method, invoke wraps it in
            // InvocationTargetException, so the cause holds that method's own message.
            if (e.getCause() != null) {
                errMsg = "method execute error:" + e.getCause().getMessage();
            } else {
                errMsg = "method execute error:" + e.getMessage();
            }
            logError(jsonStr, url, errMsg);
            return buildResult(500, errMsg);
        }
    }

    private String buildResult(int code, Object obj) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", obj);
        return gson.toJson(map);
    }

    private void logError(String jsonStr, String url, String errMsg) {
        LogUtil.logDebug("JsCallError", "jsonStr:" + jsonStr + "\nerrMsg: " + errMsg);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Every resource load is logged; only URLs that start with the jsbridge prefix are treated
        // as calls.
        LogUtil.logDebug(TAG, "onLoadResource---->url:" + url);
        super.onLoadResource(view, url);
        if (url != null) {
            if (url.startsWith("jsbridge://get_with_json_data")) {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        // The call message travels in the json query parameter and is URL-decoded
                        // as UTF-8; an empty parameter or an empty decoded string is ignored.
                        String jsonEncode = uri.getQueryParameter("json");
                        if (!TextUtils.isEmpty(jsonEncode)) {
                            String jsonStr = URLDecoder.decode(jsonEncode, "UTF-8");
                            if (!TextUtils.isEmpty(jsonStr)) {
                                // The reply string is dropped here, so a method called without a
                                // function entry sends the page no answer; invokeMethod still logs
                                // failures.
                                invokeMethod(view, jsonStr, url);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or decode errors are printed, and the resource load goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时取消加载
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * This URL-string overload of the hook exists from API 11. A null response, as super returns,
     * lets the WebView load the request itself.
     */
    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.logDebug(TAG, "shouldInterceptRequest---->url:" + url);
        WebResourceResponse response = null;
        if (url != null && url.length() > 0) {
            String type = null;
            String path = null;
            // Caching applies only when _tsid follows the extension directly. For example, a URL
            // ending in app.css?_tsid=5 gets type css and a path from getCssCachePath, while one
            // ending in app.css?v=5 loads normally.
            if (url.contains(".js?_tsid=")) {// 判断是js文件
                type = "js";
                path = WebResourceCache.getJsCachePath(url);
            } else if (url.contains(".css?_tsid=")) {// 判断是css文件
                type = "css";
                path = WebResourceCache.getCssCachePath(url);
            }
            if (type != null) {
                // Cache hit: the file is streamed with the MIME type for its kind and utf-8
                // encoding. If opening it fails, response stays null and the normal load takes
                // over.
                if (FileUtils.fileExists(path)) {// 先判断缓存文件是否存在
                    try {
                        FileInputStream is = new FileInputStream(path);
                        response = new WebResourceResponse(WebResourceCache.getMimeType(type),
                                "utf-8", is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {// 缓存文件不存在时
                    // Cache miss: fetchResource gets a stream for this url and cache path, and a
                    // null stream falls back to the normal load.
                    InputStream is = WebResourceCache.fetchResource(url, path, true);
                    if (is != null) {
                        response = new WebResourceResponse(WebResourceCache.getMimeType(type),
                                "utf-8", is);
                    }
                }
                if (response != null) {
                    return response;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
