/*
 * Sends HttpRequest objects through one shared OkHttp client and turns each reply into listener
 * callbacks. sendRequest enqueues the call asynchronously. handleResponse parses a State from the
 * body and routes it by cookie validity and return code to notifySuccess, notifyError or
 * notifyCommonError. Those methods either post the callback through CarApplication or call it
 * directly, depending on request.isEnabled(). Locally built failure States use an HttpCode ordinal
 * as their code. upload is separate: it runs a blocking multipart POST and reports to an
 * UploadListener.
 */
package com.tencent.qqcar.http;

import android.text.TextUtils;

import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.upload.ProgressRequestBody;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    private final static String TAG = HttpManager.class.getSimpleName();

    /**
     * Static, so every caller shares one client; getClient builds it on first use and setClient
     * replaces it for all later requests.
     */
    private static OkHttpClient client;

    /**
     * The holder class delays creating INSTANCE until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class HttpManagerHolder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return HttpManagerHolder.INSTANCE;
    }


    /*
     * 请求错误监听
	 */
    private void notifyError(final HttpRequest httpRequest, final HttpResponseListener2 httpResponse, final HttpCode retCode, final State state) {
        // When a listener is present and isEnabled() is true, onError2 is posted through
        // CarApplication. When it is false, onError2 runs at once on the calling thread, which is
        // an OkHttp worker thread for enqueued replies or the sender's thread when offline.
        LogUtil.logDebug("httpRequest", "onHttpRecvError: " + httpRequest.getTag() + "  ERROR: code=" + state.getRetcode() + " msg=" + state.getRetmsg());
        if (httpResponse != null) {
            if (httpRequest.isEnabled()) {
                CarApplication.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        httpResponse.onError2(httpRequest, retCode, state);
                    }
                });
            } else {
                httpResponse.onError2(httpRequest, retCode, state);
            }
        }

    }


    /*
     * 通用错误监听（比如cookie过期）
	 */
    private void notifyCommonError(HttpRequest request, final HttpResponseListener2 httpResponse, final State state) {
        // onCommonError is posted whatever isEnabled returns, and the same State is then also sent
        // through notifyError as ERROR_COMMON_ERROR, so a listener gets both callbacks for one
        // cookie failure.
        if (httpResponse != null) {
            CarApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    httpResponse.onCommonError(state);
                }
            });
            this.notifyError(request, httpResponse, HttpCode.ERROR_COMMON_ERROR, state);
        }
    }

    /**
     * 请求成功监听
     */
    private void notifySuccess(final HttpRequest request, final HttpResponseListener2 httpResponse, final Object result) {
        // Uses the same threading rule as notifyError: posted when isEnabled() is true, direct
        // otherwise. A null listener drops the result silently.
        if (httpResponse != null) {
            if (request.isEnabled()) {
                CarApplication.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        httpResponse.onSuccess2(request, result);
                    }
                });
            } else {
                httpResponse.onSuccess2(request, result);
            }
        }
    }

    /**
     * 处理接口请求结果
     */
    private void handleResponse(HttpRequest request, HttpResponseListener2 httpResponse, String body) {
        LogUtil.logDebug("httpRequest", "ResponseData [" + "tag=" + request.getTag() + ", json=" + body + "]");
        // 1.判断State
        State state = ResponseParser.parseState(body);
        int retCode = state.getRetcode();
        // The cookie check comes before the switch, so a cookie-invalid State never reaches the
        // success path, whatever its retcode.
        if (state.isCookieInvalid()) {
            notifyCommonError(request, httpResponse, state);
            return;
        }
        // -100 maps to ERROR_TOO_FREQUENTLY. Both 0 and -10000 count as data-bearing and go to
        // HttpTagDispatch. Any other code becomes ERROR_COMMON_ERROR, with the server's State
        // passed on unchanged.
        switch (retCode) {
            case -100:
                notifyError(request, httpResponse, HttpCode.ERROR_TOO_FREQUENTLY, state);
                return;
            case 0:
            case -10000:
                //接口数据统一处理
                Object obj = HttpTagDispatch.parseByTag(request, body);
                if (obj != null) {
                    notifySuccess(request, httpResponse, obj);
                } else {
                    // A null parse result replaces the server State with one whose code is the
                    // enum ordinal, so reordering HttpCode changes the number that listeners
                    // receive.
                    state = new State(HttpCode.ERROR_DATA_PARSE_ERROR.ordinal(), "Data Parser Error");
                    notifyError(request, httpResponse, HttpCode.ERROR_DATA_PARSE_ERROR, state);
                }
                break;
            default:
                notifyError(request, httpResponse, HttpCode.ERROR_COMMON_ERROR, state);
        }
    }

    private void sendRequest(final HttpRequest request, final HttpResponseListener2 httpResponse) {

        try {
            LogUtil.logDebug("httpRequest", request.getUrl() + "");

            // Connectivity is checked before enqueueing. When offline, the error is reported
            // synchronously on the caller's thread before send returns.
            if (DeviceUtils.isNetworkConnected(CarApplication.getInstance())) {
                OkHttpClient client = getClient();
                // enqueue returns at once; onFailure or onResponse runs later on an OkHttp worker
                // thread.
                client.newCall(request.buildRequest()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.handleException(e);
                        notifyError(request, httpResponse, HttpCode.ERROR_NO_CONNECT, new State(HttpCode.ERROR_NO_CONNECT.ordinal(), "Network Unreachable"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response != null && response.isSuccessful()) {
                                // string() reads and closes the body. An exception here or inside
                                // handleResponse is reported as ERROR_DATA_PARSE_ERROR, and that
                                // includes an exception thrown by a listener called directly.
                                String body = response.body().string();
                                handleResponse(request, httpResponse, body);
                            } else {
                                if (response != null) {
                                    // A non-2xx reply is closed before reporting. Its HTTP status
                                    // is not passed on; the listener only sees ERROR_SERVER_ERROR.
                                    response.close();
                                }
                                notifyError(request, httpResponse, HttpCode.ERROR_SERVER_ERROR, new State(HttpCode.ERROR_SERVER_ERROR.ordinal(), "Internal Server Error"));
                            }
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                            notifyError(request, httpResponse, HttpCode.ERROR_DATA_PARSE_ERROR, new State(HttpCode.ERROR_DATA_PARSE_ERROR.ordinal(), "Data Parse Error"));
                        }
                    }

                });
            } else {
                notifyError(request, httpResponse, HttpCode.ERROR_NO_CONNECT, new State(HttpCode.ERROR_NO_CONNECT.ordinal(), "Network Unreachable"));
            }
        } catch (Exception e) {
            // Anything thrown while building or enqueueing the call, such as by buildRequest, is
            // reported as ERROR_NO_CONNECT.
            LogUtil.handleException(e);
            notifyError(request, httpResponse, HttpCode.ERROR_NO_CONNECT, new State(HttpCode.ERROR_NO_CONNECT.ordinal(), "Network Unreachable"));
        }
    }

    public OkHttpClient getClient() {
        // Built on the first call with a 20-second connect timeout; all other settings stay at
        // OkHttp defaults.
        if (client == null) {

            client = new OkHttpClient().newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void send(HttpRequest request, HttpResponseListener2 httpResponse) {
        sendRequest(request, httpResponse);
    }

    public void sendDelayed(final HttpRequest httpRequest, final HttpResponseListener2 httpResponse, long delayMillis) {
        // The network check and the request both happen when the delayed Runnable runs, not when
        // sendDelayed is called.
        CarApplication.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest(httpRequest, httpResponse);
            }
        }, delayMillis);
    }


    /**
     * Runs the POST with execute(), so it blocks the calling thread until a response or an
     * exception arrives, and every listener call happens on that thread.
     */
    public void upload(File file, String url, final UploadListener listener) {
        if (!DeviceUtils.isNetworkConnected(CarApplication.getInstance())) {
            if (listener != null) {
                listener.onError(HttpCode.ERROR_NO_CONNECT.ordinal());
            }
            return;
        }
        // A null file or an empty url returns without any listener callback, unlike the offline
        // case above.
        if (file == null || TextUtils.isEmpty(url)) {
            return;
        }

        Response response = null;
        try {

            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));

            //  progress listener
            RequestBody requestBody = new ProgressRequestBody(builder.build()) {
                @Override
                public void onProgress(int progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            };
            Request.Builder reqBuilder = new Request.Builder()
                    .url(url)
                    .post(requestBody);


            Request request = reqBuilder.build();

            Call call = getClient().newCall(request);
            response = call.execute();

            if (response != null && response.isSuccessful() && response.body() != null) {

                String json = response.body().string();

                if (listener != null) {
                    listener.onSuccess3(json);
                }

            } else {
                if (listener != null) {
                    // This path reports the raw HTTP status, so onError receives either an
                    // HttpCode ordinal or an HTTP status code, depending on the path taken.
                    listener.onError(response.code());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            if (listener != null) {
                listener.onError(HttpCode.ERROR_COMMON_ERROR.ordinal());

            }
        } finally {
            // Runs on every path after execute, so the response is closed even after
            // body().string() or an exception.
            if (response != null) {
                response.close();
            }


        }

    }

    public void setClient(OkHttpClient client) {
        // Assigns the static field through this, so the new client applies to every later
        // getClient call.
        this.client = client;
    }


}
