/*
 * Runs one HTTP data request and reports its outcome to a HttpDataResponse listener. onRun picks a
 * GET, POST, PUT or DELETE engine from getSort() and executes it. It passes the HttpResult, or
 * null when the method is unknown or execute throws, to processResult. processResult then fires at
 * most one of the listener's OK, error or cancelled callbacks. Callbacks are posted through
 * runOnUIThread unless setUIThread(false) was called, in which case they run on the thread that
 * ran the request. The tag is handed to every callback and also takes part in equals and hashCode.
 */
package com.tencent.qqcar.manager.http;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.HttpResult;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;

public class HttpDataRequest extends BaseHttpRequest {

    /**
     * Listener set by setInfo; while it is null, processResult returns early and no callback
     * fires.
     */
    private HttpDataResponse response;
    /**
     * Compared by reference in equals, so two requests are equal only when the inherited equality
     * holds and they carry the very same tag object.
     */
    private HttpTagDispatch.HttpTag tag;
    private Object extraInfo;
    /**
     * Defaults to true, so callbacks are posted to the UI thread unless setUIThread(false) is
     * called first.
     */
    private boolean isUIThread = true;

    public HttpTagDispatch.HttpTag getTag() {
        return tag;
    }

    public void setTag(HttpTagDispatch.HttpTag tag) {
        this.tag = tag;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Sets the inherited priority field together with the listener, so both are fixed in one call.
     */
    public void setInfo(int priority, HttpDataResponse response) {
        this.priority = priority;
        this.response = response;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the inherited hash and mixes in the tag's hash, matching equals, which adds
        // the tag check on top of super.equals.
        int result = super.hashCode();
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        HttpDataRequest other = (HttpDataRequest) obj;
        if (tag != other.tag)
            return false;
        return true;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        HttpResult result = null;
        HttpEngine engine = null;
        // Any other method name reports ERROR_HTTP_ACCESS with the busy message, without building
        // an engine.
        String sort = getSort();
        if ("GET".equalsIgnoreCase(sort)) {
            engine = new HttpGetEngine(this);
        } else if ("POST".equalsIgnoreCase(sort)) {
            engine = new HttpPostEngine(this);
        } else if ("PUT".equalsIgnoreCase(sort)) {
            engine = new HttpPutEngine(this);
        } else if ("DELETE".equalsIgnoreCase(sort)) {
            engine = new HttpDeleteEngine(this);
        } else {
            processResult(null);
            return;
        }
        try {
            // An exception is printed and swallowed, leaving result null, so processResult reports
            // ERROR_HTTP_ACCESS with the busy message.
            result = engine.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        processResult(result);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * The null-result check comes before the cancellation check, so a cancelled request whose
     * engine returned nothing still gets an error callback rather than a cancelled one. Success
     * needs both STATUS_OK and non-null data.
     */
    private void processResult(HttpResult result) {
        // Default message for any result code the switch below does not list; for example,
        // ERROR_HTTP_ACCESS from the engine keeps the busy message.
        int msgID = R.string.string_http_data_busy;
        Object object = null;
        if (response == null) {
            return;
        }
        if (result == null) {
            onRecvError(this, response, HttpEngine.HttpCode.ERROR_HTTP_ACCESS, getMessage(R.string.string_http_data_busy));
        } else if (isCancelled()) {
            onRecvCancelled(this, response);
        } else if (result.getResultCode() == HttpEngine.HttpCode.STATUS_OK && result.getData() != null) {
            try {
                // A dispatch exception or a null parsed object is reported as ERROR_HTTP_ACCESS
                // with the fail message.
                object = HttpTagDispatch.parseResponse(this, result.getResultString().trim());
                if (object != null) {
                    onRecvOK(this, response, HttpEngine.HttpCode.STATUS_OK, object);
                } else {
                    onRecvError(this, response, HttpEngine.HttpCode.ERROR_HTTP_ACCESS, getMessage(R.string.string_http_data_fail));
                }
            } catch (Exception e) {
                onRecvError(this, response, HttpEngine.HttpCode.ERROR_HTTP_ACCESS, getMessage(R.string.string_http_data_fail));
            }

        } else {
            switch (result.getResultCode()) {
                // There is no break here. Reaching this case means STATUS_OK with null data, so
                // the code becomes ERROR_HTTP_ACCESS and takes the no-network message.
                case STATUS_OK:
                    result.setResultCode(HttpEngine.HttpCode.ERROR_HTTP_ACCESS);
                case ERROR_NO_CONNECT:
                    msgID = R.string.string_http_data_nonet;
                    break;
                case ERROR_NO_REGISTER:
                    msgID = R.string.string_http_data_user_nocheck;
                    break;
                case ERROR_NET_TIMEOUT:
                    msgID = R.string.string_http_data_connent_timeout;
                    break;
                case ERROR_SERVER_EXCEPTION:
                    msgID = R.string.string_http_service_error;
                    break;
            }
            // Sends the result code as it stands after the switch, so STATUS_OK with null data
            // reaches the listener as ERROR_HTTP_ACCESS.
            onRecvError(this, response, result.getResultCode(), CarApplication.getInstance().getString(msgID));
        }
    }

    private String getMessage(int resId) {
        return CarApplication.getInstance().getString(resId);
    }

    /**
     * The listener gets the tag, the extra info and the parsed object; retCode is accepted but not
     * forwarded.
     */
    private void onRecvOK(final HttpDataRequest request, final HttpDataResponse response, final HttpEngine.HttpCode retCode,
                          final Object result) {
        if (isUIThread) {
            CarApplication.getInstance().runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    response.onHttpRecvOK(request.getTag(), request.getExtraInfo(), result);
                }
            });
        } else {
            response.onHttpRecvOK(request.getTag(), request.getExtraInfo(), result);
        }

    }

    /**
     * Passes the tag, the error code and the already resolved message string to the listener.
     */
    private void onRecvError(final HttpDataRequest request, final HttpDataResponse response, final HttpEngine.HttpCode retCode,
                             final String msg) {
        if (isUIThread) {
            CarApplication.getInstance().runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    response.onHttpRecvError(request.getTag(), retCode, msg);
                }
            });
        } else {
            response.onHttpRecvError(request.getTag(), retCode, msg);
        }
    }

    private void onRecvCancelled(final HttpDataRequest request, final HttpDataResponse response) {
        if (isUIThread) {
            CarApplication.getInstance().runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    response.onHttpRecvCancelled(request.getTag());
                }
            });
        } else {
            response.onHttpRecvCancelled(request.getTag());
        }
    }

    @Override
    public HttpEngine.HttpCode prepareRequest() {
        // Network state is checked first, so with networkState 0 the result is ERROR_NO_CONNECT
        // even for a cancelled request. Only then does cancellation give USER_CANCELLED.
        HttpEngine.HttpCode ret = HttpEngine.HttpCode.STATUS_OK;
        if (NetStatusReceiver.networkState == 0) {
            ret = HttpEngine.HttpCode.ERROR_NO_CONNECT;
            return ret;
        } else if (isCancelled()) {
            ret = HttpEngine.HttpCode.USER_CANCELLED;
            return ret;
        }
        ret = checkUrlParams();
        // The URL is changed only when checkUrlParams returns STATUS_OK. User verify info is added
        // first, when auth is needed, and system info is appended after it.
        if (ret == HttpEngine.HttpCode.STATUS_OK) {
            if (isNeedAuth()) {
                addUserVerifyInfo();
            }
            makeUrlWithSystemInfo();
        }
        return ret;
    }

    public void setUIThread(boolean isUIThread) {
        this.isUIThread = isUIThread;
    }

}
