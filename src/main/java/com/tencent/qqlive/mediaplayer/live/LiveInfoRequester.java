/*
 * Builds the getliveinfo request from the caller's extra parameters plus fixed player fields and
 * sends it to the main host. On a transport failure it resends the same id, headers and params
 * once to the backup host. Every result, success or failure, becomes a LiveProgInfo posted to the
 * main thread, where it is dropped if the listener is null or the id was canceled. Ids come from a
 * counter shared by all instances, and the canceled set is guarded by this object's lock.
 */
package com.tencent.qqlive.mediaplayer.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.HostConfig;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.StringResponseHandler;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LivePlayer over the live info server (HostConfig.zbUrl, backup zbBkUrl): a failed request is
 * tried once more on the backup host. Results reach the listener on the main thread.
 */
class LiveInfoRequester implements LivePlayer {

    /** errModule of a failure of the request itself. */
    static final int ERR_MODULE_NETWORK = 10001;

    /**
     * Static so ids stay distinct across every requester instance; the first id handed out is 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * cancel and isCanceled are synchronized so the main-thread check in deliver sees ids added
     * from other threads.
     */
    private final Set<Integer> canceled = new HashSet<Integer>();
    private LiveCallback listener;

    @Override
    public void setOnLiveInfoListener(LiveCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void cancel(int id) {
        // Canceling does not stop the network request or its retry; it only suppresses delivery,
        // which deliver checks when the posted runnable runs.
        canceled.add(id);
    }

    private synchronized boolean isCanceled(int id) {
        return canceled.contains(id);
    }

    @Override
    public int getLiveInfo(TVK_UserInfo userInfo, String vid, String definition, boolean hls,
            int streamType, Map<String, String> extraParams) {
        // The id is taken before sending so the caller gets it back at once, and both attempts
        // report under it.
        int id = nextId.getAndIncrement();
        // Extra params are copied first, so the fixed fields put after them replace any same-named
        // keys.
        RequestParams params = new RequestParams(extraParams);
        params.put("cnlid", vid);
        // A null definition is sent as an empty defn, because put would otherwise drop the key
        // altogether.
        params.put("defn", definition == null ? "" : definition);
        // hls true sends stream=2, false sends stream=1.
        params.put("stream", hls ? 2 : 1);
        params.put("nettype", streamType);
        params.put("otype", "json");
        params.put("platform", PlayerInfo.getPlatform());
        params.put("sdtfrom", PlayerInfo.getSdtfrom());
        params.put("guid", AppConfig.getGuid());
        params.put("appVer", PlayerInfo.getAppVersion());
        Header[] headers;
        // The login cookie is attached only when it is present; otherwise an empty header array is
        // sent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginCookie())) {
            headers = new Header[] {new BasicHeader("Cookie", userInfo.getLoginCookie())};
        } else {
            headers = new Header[0];
        }
        send(id, HostConfig.zbUrl, headers, params, true);
        return id;
    }

    private void send(final int id, String host, final Header[] headers,
            final RequestParams params, final boolean mayRetry) {
        // host is used as a plain prefix, so zbUrl and zbBkUrl must already end with the separator
        // before getliveinfo.
        final String url = host + "getliveinfo";
        Logger.log("LiveInfoRequester.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "getliveinfo, id: " + id + ", url: " + url + ", params: " + params);
        NetworkHelper.get(AppConfig.getContext(), url, headers, params, null,
                new StringResponseHandler("UTF-8") {
                    @Override
                    public void onSuccess(int statusCode, Header[] h, String response) {
                        LiveProgInfo info;
                        try {
                            // Any exception while extracting or parsing the JSON becomes a failure
                            // with errModule 10001 and a code from ExceptionCodes, without trying
                            // the backup host.
                            info = LiveProgInfo.parse(NetworkHelper.extractJson(response));
                        } catch (Exception e) {
                            info = new LiveProgInfo();
                            info.setErrModule(ERR_MODULE_NETWORK);
                            info.setRetCode(ExceptionCodes.getErrorCode(e));
                            deliver(id, false, info);
                            return;
                        }
                        // A parsed answer counts as success only when iretcode is 0; otherwise the
                        // server's own codes go out through onGetLiveInfoFailed.
                        deliver(id, info.getRetCode() == 0, info);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] h, String response,
                            Throwable throwable) {
                        // Only the first attempt has mayRetry true and the backup attempt passes
                        // false, so each id is sent at most twice.
                        if (mayRetry) {
                            send(id, HostConfig.zbBkUrl, headers, params, false);
                            return;
                        }
                        // Once the backup host also fails, the failure carries errModule 10001 and
                        // the code that ExceptionCodes derives from throwable.
                        LiveProgInfo info = new LiveProgInfo();
                        info.setErrModule(ERR_MODULE_NETWORK);
                        info.setRetCode(ExceptionCodes.getErrorCode(throwable));
                        deliver(id, false, info);
                    }
                });
    }

    private void deliver(final int id, final boolean success, final LiveProgInfo info) {
        // Posting to the main looper makes both callbacks run on the main thread, whatever thread
        // NetworkHelper calls back on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when the response arrived, so a
                // listener replaced in between receives the result.
                LiveCallback cb = listener;
                if (cb == null || isCanceled(id)) {
                    return;
                }
                if (success) {
                    cb.onGetLiveInfoSucceed(id, info);
                } else {
                    cb.onGetLiveInfoFailed(id, info);
                }
            }
        });
    }
}
