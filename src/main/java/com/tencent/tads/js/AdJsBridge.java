/*
 * Exposes methods marked AdJavascriptInterface to ad JavaScript in an AdWebView. The constructor
 * collects those methods by reflection into a map keyed by name plus parameter type codes.
 * getInjectScript builds a script that defines a stub object under injectedName. Each stub
 * function sends method name, argument types and arguments as JSON through prompt();
 * AdJsWebChromeClient passes that text to invokeJavascriptInterface, which rebuilds the key,
 * converts the arguments, invokes the method and returns a {code, result} JSON string. JS function
 * arguments travel as indices into MraidBridge.queue and come back as JSCallbackFun objects that
 * can call them.
 */
package com.tencent.tads.js;

import android.text.TextUtils;

import com.tencent.ads.utility.SLog;
import com.tencent.tads.view.AdServiceListener;
import com.tencent.ads.view.AdWebView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdJsBridge implements AdJsCallback {

    /**
     * Runtime retention is required so isAnnotationPresent can see the mark when initJsMap scans
     * methods.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AdJavascriptInterface {}

    private static final String TAG = "MraidAdView";
    /**
     * Parsed by the injected invokeAndroid. Code 200 returns result to the JS caller; any other
     * code is thrown as a JS error.
     */
    private static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";
    /**
     * The args string supplies its own leading commas, so no comma follows the second %d. The
     * second number is the keep flag; 0 makes the JS side delete the callback after one call.
     */
    private static final String CALLBACK_JS_FORMAT = "%s.invokeJSCallback(%d, %d %s);";

    protected AdWebView webView;

    /**
     * A JS expression string, invoked by appending "(true)"; it wins over shareCallbackFun in
     * callbackShareStatus.
     */
    private String shareCallback = null;
    private JSCallbackFun shareCallbackFun = null;

    /**
     * Key example: shareToWXFriend with five String parameters becomes
     * "shareToWXFriend_S_S_S_S_S".
     */
    private HashMap<String, Method> jsMap;
    private String injectedName; // 此名字需与广告 js 中使用的名字相吻合
    private final Handler handler;

    /**
     * jsMap is allocated before the null check. Because initJsMap uses getClass(), marked public
     * methods added by a subclass are exposed too.
     */
    public AdJsBridge(String scriptName, Handler handler) {
        jsMap = new HashMap<String, Method>();
        if (handler == null) {
            throw new IllegalArgumentException("handler null");
        }
        injectedName = scriptName;
        this.handler = handler;
        initJsMap();
    }

    public void setWebView(AdWebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webView null");
        }
        this.webView = webView;
    }

    // 将可被js导入的函数拿出来
    private void initJsMap() {
        // getMethods returns only public methods, including inherited ones, so only public methods
        // can be exposed.
        Method[] methods = getClass().getMethods();
        for (Method m : methods) {
            if (m.isAnnotationPresent(AdJavascriptInterface.class)) {
                String fullName = genJavaMethodSign(m);
                jsMap.put(fullName, m);
            }
        }
    }

    /**
     * AdJsWebViewClient serves the ad script for any URL ending in this key.
     */
    public String getImportKey() {
        return injectedName + ".js";
    }
    
    /** 
     * 分享到微信好友
     * @Methodname shareToWXFriend
     * @param title  分享标题
     * @param description 分享描述
     * @param shareImgUrl 分享图片链接
     * @param redirectUrl 分享跳转链接
     * @param jsCallback 分享启动时此回调将被执行，无返回值。    
     */
    @AdJavascriptInterface
    public void shareToWXFriend(String title,String  description,String shareImgUrl,String redirectUrl,String jsCallback ){
        // Passing this as the AdJsCallback lets the handler report the share result back through
        // callbackShareStatus.
        this.shareCallback = jsCallback;
        handler.shareToWXFriend(title, description, shareImgUrl, redirectUrl,this);
    }
    
    /** 
     * 分享到微信朋友圈
     * @Methodname shareToWXTimeLine
     * @param title  分享标题
     * @param description 分享描述
     * @param shareImgUrl 分享图片链接
     * @param redirectUrl 分享跳转链接
     * @param jsCallback 分享启动时此回调将被执行，无返回值。    
     */
    @AdJavascriptInterface
    public void shareToWXTimeLine(String title,String  subtitle,String shareImgUrl,String redirectUrl,String jsCallback){
        this.shareCallback = jsCallback;
        handler.shareToWXTimeLine(title, subtitle, shareImgUrl, redirectUrl,this);
    }

    
    /** 
     * 展示分享面板
     * @Methodname showSharePanel
     * @param title 分享窗口标题
     * @param description 分享窗口描述
     * @param shareImgUrl 分享图片链接
     * @param redirectUrl 分享链接
     * @param jsCallback 分享启动时此回调将被执行，无返回值。
     */
    @AdJavascriptInterface
    public void showSharePanel(String title,String description,String shareImgUrl,String redirectUrl,String jsCallback){
        this.shareCallback = jsCallback;
        handler.showSharePanel(title, description, shareImgUrl, redirectUrl, false, this);
    }
    
    /** 
     * 展示分享面板
     * @Methodname showSharePanel
     * @param title 分享窗口标题
     * @param description 分享窗口描述
     * @param shareImgUrl 分享图片链接
     * @param redirectUrl 分享链接
     * @param jsCallback 分享启动时此回调将被执行，无返回值。
     */
    public void showSharePanel(String title,String description,String shareImgUrl,String redirectUrl,JSCallbackFun jsCallback){
        // Not marked, so JS cannot reach this overload. Java callers use it to be called back
        // through a queued JS function.
        this.shareCallbackFun = jsCallback;
        handler.showSharePanel(title, description, shareImgUrl, redirectUrl, false, this);
    }
    
    /** 
     * 获取用户id
     * @Methodname getUserKey
     */    
    @AdJavascriptInterface
    public String getUserKey(){
        return handler.getUserKey();
    }

    /**
     * Returns an empty string when injectedName is empty, because the exception is thrown before
     * anything is appended.
     */
    public String getInjectScript() {
        StringBuilder sb = new StringBuilder();
        try {
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            }
            // 基本框架
            sb.append("(function(){");
            sb.append("var mraidstub = window.$NAME$ = {};"
                .replace("$NAME$", injectedName));
            // map 内能调的函数
            Iterator<Map.Entry<String, Method>> iter = jsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Method> entry = iter.next();
                // Writes a chained assignment, e.g. "mraidstub.a = mraidstub.b = function(){};",
                // so every exposed name gets a placeholder. HashMap order and repeated overload
                // names do not matter.
                sb.append("mraidstub.");
                sb.append(entry.getValue().getName());
                sb.append(" = ");
            }
            sb.append("function(){};");
            // 以下是调用代码
            sb.append("var MraidBridge=window.MraidBridge={queue:[],invokeJSCallback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}");
            sb.append("};");
            // Records typeof for each argument, reporting arrays as "array". Each function is
            // stored in the queue and replaced by its queue index, which the Java side reads as
            // "function".
            sb.append("MraidBridge.invokeAndroid=function(){var f=Array.prototype.slice.call(arguments,0);var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;if(j==\"object\"&&c instanceof Array){e[e.length]=\"array\";}else{e[e.length]=j;}if(j==\"function\"){var d=MraidBridge.queue.length;MraidBridge.queue[d]=c;f[h]=d}}");
            // The prompt text is the JSON that invokeJavascriptInterface parses; its reply must be
            // the {code, result} JSON.
            sb.append("var methodname = f.shift();var exp = JSON.stringify(({method: methodname,types: e,args: f}));var g=JSON.parse(prompt(exp));if(g.code!=200){throw\"MraidBridge call error, code:\"+g.code+\", message:\"+g.result}return g.result};");
            // Replaces each placeholder with a wrapper that calls invokeAndroid with its own name
            // first.
            sb.append("Object.getOwnPropertyNames(mraidstub).forEach(function(d){var c=mraidstub[d];if(typeof c===\"function\"){mraidstub[d]=function(){return MraidBridge.invokeAndroid.apply(mraidstub,[d].concat(Array.prototype.slice.call(arguments,0)))}}}");
            sb.append(");})();");
        } catch (Exception e) {
            SLog.e(TAG, "init js error:" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * All four numeric primitives share _N, so overloads that differ only in numeric type yield
     * the same key and the later put wins. Unlisted types get _P.
     */
    private String genJavaMethodSign(Method m) {
        String methodName = m.getName();
        Class[] types = m.getParameterTypes();
        int typeSize = types.length;
        for (int i = 0; i < typeSize; i++) {
            Class type = types[i];
            if (type == String.class) {
                methodName += "_S";
            } else if (type == String[].class) {
                methodName += "_[LS";
            } else if (type == int.class 
                || type == long.class 
                || type == float.class 
                || type == double.class) {
                methodName += "_N";
            } else if (type == boolean.class) {
                methodName += "_B";
            } else if (type == JSONObject.class) {
                methodName += "_O";
            } else if (type == JSCallbackFun.class) {
                methodName += "_F";
            } else {
                methodName += "_P";
            }
        }
        return methodName;
    }

    /**
     * Example: stub.getUserKey() sends {"method":"getUserKey","types":[],"args":[]}, builds key
     * "getUserKey", invokes it and returns {"code": 200, "result": "..."}. An empty or null
     * message returns code 500.
     */
    public String invokeJavascriptInterface(String param) {
        if (TextUtils.isEmpty(param)) {
            return getReturn(param, 500, "call data empty");
        }
        try {
            JSONObject obj = new JSONObject(param);
            String name = obj.getString("method");
            JSONArray typeArray = obj.getJSONArray("types");
            JSONArray argArray = obj.getJSONArray("args");
            String findMethod = name;
            int size = typeArray.length();
            Object[] argObjects = new Object[size];
            int numCount = 0;
            for (int i = 0; i < size; i++) {
                String type = typeArray.optString(i);
                if ("string".equals(type)) {
                    findMethod += "_S";
                    // JSON null becomes Java null rather than the string "null".
                    argObjects[i] = (argArray.isNull(i)) ? null : argArray.getString(i);
                } else if ("number".equals(type)) {
                    findMethod += "_N"; // 一个方法中能有多个number
                    // Stores the 1-based position of each number argument as one decimal digit.
                    // Example: numbers at indexes 0 and 2 give 1, then 1*10+3 = 13.
                    numCount = numCount * 10 + i + 1; // i从0开始，无法与numCount == 0相区分，+1
                } else if ("boolean".equals(type)) {
                    findMethod += "_B";
                    argObjects[i] = argArray.getBoolean(i);
                } else if ("object".equals(type)) {
                    findMethod += "_O";
                    argObjects[i] = (argArray.isNull(i)) ? null : argArray.getJSONObject(i);
                } else if ("array".equals(type)) {
                    findMethod += "_[LS";
                    if (argArray.isNull(i)) {
                        argObjects[i] = null;
                    } else {
                        // For an array element getString returns its JSON text. Example: ["a","b"]
                        // gives "[\"a\",\"b\"]", stripped to a","b and split to {"a","b"}. Text of
                        // length 4 or less, such as [] or [""], gives null.
                        String arrStr = argArray.getString(i);
                        if (arrStr.length() > 4) {
                            arrStr = arrStr.substring(2, arrStr.length()-2); // 去掉开头两个[", 结尾两个"]
                            argObjects[i] = arrStr.split("\",\"");
                        } else {
                            argObjects[i] = null;
                        }
                    }
                } else if ("function".equals(type)) {
                    findMethod += "_F";
                    // The JS side sent the queue index here, not the function.
                    argObjects[i] = new JSCallbackFun(argArray.getInt(i)); // 把int型的回调索引封装成一个类
                } else {
                    // Unrecognised types such as "undefined" leave the argument null and add _P.
                    findMethod += "_P";
                }
            }
            Method method = jsMap.get(findMethod);
            if (method == null) {
                return getReturn(param, 500, "not found method(" + findMethod + ") with valid parameters");
            } else {
                // 将 number 类型真正的类型取出
                if (numCount > 0) {
                    // Numbers are converted only after the lookup, because the Java parameter type
                    // decides between int, long and double. A long is parsed from the text, so a
                    // fractional value throws and returns 500.
                    Class[] types = method.getParameterTypes();
                    while (numCount > 0) {
                        // Takes the lowest digit: 13 - 1*10 = 3, so index 2 is filled first, then
                        // 13/10 = 1 fills index 0.
                        int index = numCount - numCount / 10 * 10; // 取个位数
                        Class type = types[index - 1];
                        if (type == int.class) {
                            argObjects[index-1] = argArray.getInt(index-1);
                        } else if (type == long.class) {
                            argObjects[index-1] = Long.parseLong(argArray.getString(index-1));
                        } else {
                            argObjects[index-1] = argArray.getDouble(index-1);
                        }
                        numCount /= 10;
                    }
                }
                // Reflection wraps an exception thrown by the method, so the catch reports its
                // cause's message. Parse errors have no cause and report their own message.
                Object result = method.invoke(this, argObjects);
                return getReturn(param, 200, result);
            }
        } catch (Exception e) {
            if (e.getCause() != null) {
                return getReturn(param, 500, "method execute error:" +e.getCause().getMessage());
            } else {
                return getReturn(param, 500, "method execute error:" +e.getMessage());
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private String getReturn(String param, int stateCode, Object res) {
        String insertRes;
        if (res == null) {
            insertRes = "null";
        } else if (res instanceof String) {
            res = ((String)res).replace("\"", "\\\"");
            insertRes = "\"" + res + "\"";
        } else if (res instanceof Integer
                || res instanceof Long
                || res instanceof Boolean
                || res instanceof Float
                || res instanceof Double) {
            insertRes = String.valueOf(res);
        } else if (res instanceof JSONObject) {
            insertRes = res.toString();
        } else {
            insertRes = "undefined";
            SLog.e(TAG, "UnSupported return format");
        }
        String result = String.format(RETURN_RESULT_FORMAT, stateCode, insertRes);
        SLog.d(TAG, injectedName + " call json: " + param + " result:" + result);
        return result;
    }

    /**
     * Implemented by the host. The share methods receive the bridge as AdJsCallback so they can
     * report the share status later.
     */
    public interface Handler {
        //分享到微信好友
        void shareToWXFriend(String title,String  description,String shareImgUrl,String redirectUrl,AdJsCallback js);

        //分享到微信朋友圈
        public void shareToWXTimeLine(String title,String  subtitle,String shareImgUrl,String redirectUrl,AdJsCallback js);
        
        //展示分享面板
        public void showSharePanel(String title,String description,String shareImgUrl,String redirectUrl,boolean isSharePreviewImag, AdJsCallback js);
        
        // 获取用户Key
        public String getUserKey();
    }
    
    /**
     * An inner class, so it reaches the enclosing bridge's webView when calling back.
     */
    public class JSCallbackFun {

        private int callbackIndex;
        
        public JSCallbackFun(int callbackIndex) {
            this.callbackIndex = callbackIndex;
        }
        
        public int getCallbackIndex(){
            return callbackIndex;
        }
        /**
         * 执行回调方法
         * @Methodname applyJSCallBackFunction
         * @param args 回调方法的参数
         */
        public void applyJSCallBackFunction(Object... args) {
            if (webView == null) {
                SLog.e(TAG, "no web view to invoke js callback!");
                return;
            }
            StringBuilder arg = new StringBuilder();
            for (Object obj : args) {
                arg.append(",");
                boolean isString = obj instanceof String;
                if (isString) {
                    arg.append("\"");
                }
                arg.append(String.valueOf(obj));
                if (isString) {
                    arg.append("\"");
                }
            }
            String result = String.format(CALLBACK_JS_FORMAT, "MraidBridge",callbackIndex,0, arg.toString());
            SLog.d("JsCallBack", result);
            webView.injectJavaScript(result);
        }
    }

    @Override
    public void callbackShareStatus(AdServiceListener.ShareAction action,AdServiceListener.ShareItem item) {
        if (webView == null) {
            SLog.e(TAG, "no web view to invoke js callback!");
            return;
        }
        switch (action) {
            case launched:
                if (shareCallback != null) {
                    webView.injectJavaScript(shareCallback + "(true)");
                }else if(shareCallbackFun != null) {
                    shareCallbackFun.applyJSCallBackFunction(true);
                }
                break;
            default:
                break;
        }
    }

}
