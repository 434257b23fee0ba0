/*
 * Keeps the image listeners that are waiting on each request URL, so that one image load can
 * notify all of them. add registers a response under its request's URL and skips a response
 * already listed there. notifyRecvOK and notifyRecvError take out the whole list for the URL while
 * holding the map lock, then call each listener after the lock is released. Listeners are held
 * through weak references, so one that has been garbage-collected is skipped. getInstance hands
 * out a shared instance, but the constructor is public, and a separately built instance has its
 * own map.
 */
package com.tencent.qqcar.manager.task;

import android.graphics.Bitmap;

import com.tencent.qqcar.manager.http.GetImageRequest;
import com.tencent.qqcar.manager.http.GetImageResponse;
import com.tencent.qqcar.model.ImageType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 图片回调管理类
 */
public class ImageCallbackManager {

    /**
     * Keyed by request URL, with one entry per distinct response; every read and write happens
     * while synchronized on this map.
     */
    private HashMap<String, ArrayList<CallBackInfo>> mCallBackMap;

    private static ImageCallbackManager sInstance;

    public ImageCallbackManager() {

        this.mCallBackMap = new HashMap<String, ArrayList<CallBackInfo>>();
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ImageCallbackManager getInstance() {

        if (sInstance == null) {
            sInstance = new ImageCallbackManager();
        }

        return sInstance;
    }

    public void add(GetImageRequest req, GetImageResponse resp) {

        synchronized (mCallBackMap) {

            String url = req.getUrl();

            // 已经存在相同url的请求
            ArrayList<CallBackInfo> callBackInfoList = mCallBackMap.get(url);
            // A list already exists for this URL, so the new response joins it instead of starting
            // a new entry.
            if (callBackInfoList != null) {

                // 同一个对象不再重新添加
                synchronized (callBackInfoList) {

                    Iterator<CallBackInfo> iterator = callBackInfoList.iterator();
                    while (iterator.hasNext()) {
                        // An entry whose listener was collected returns null, and equals(null) is
                        // false, so such an entry never blocks a re-add; it stays in the list
                        // until the next notify.
                        if (resp.equals(iterator.next().getResponse()))
                            return;
                    }

                    callBackInfoList.add(new CallBackInfo(req, resp));
                }

            } else {
                // This is the first registration for the URL, so the list starts with this single
                // entry.
                callBackInfoList = new ArrayList<CallBackInfo>();
                callBackInfoList.add(new CallBackInfo(req, resp));

                mCallBackMap.put(url, callBackInfoList);
            }

        }

    }

    /**
     * Drops the whole list for the request's URL, so every listener waiting on that URL stops
     * being notified, not only the one passed in.
     */
    public void remove(GetImageRequest req, GetImageResponse resp) {
        synchronized (mCallBackMap) {
            String url = req.getUrl();
            mCallBackMap.remove(url);
        }
    }

    public void notifyRecvOK(GetImageRequest imageRequest, GetImageResponse imageResp,
            ImageType type, Object tag, Bitmap bitmap, String bitmapUrl) {

        // 销毁callbackmap
        ArrayList<CallBackInfo> callBackInfoList = null;
        // Taking the list out under the lock means it is delivered at most once, even if success
        // and error race. A listener that calls add for the same URL during delivery starts a new
        // list, so the list being looped over is not changed.
        synchronized (mCallBackMap) {
            String url = imageRequest.getUrl();
            callBackInfoList = mCallBackMap.remove(url);
        }

        // 执行对应回调
        if (callBackInfoList != null) {

            GetImageResponse resp = null;
            for (CallBackInfo item : callBackInfoList) {
                resp = item.getResponse();
                // Null when the weak reference has been cleared.
                if (resp != null) {
                    resp.onImageRecvOK(type, tag, bitmap, bitmapUrl);
                }
            }

        }
    }

    public void notifyRecvError(GetImageRequest imageRequest, GetImageResponse imageResp,
            ImageType type, Object tag, int errorcode) {
        // 销毁callbackmap
        ArrayList<CallBackInfo> callBackInfoList = null;
        // Same take-then-deliver order as notifyRecvOK, so a URL gets either the success or the
        // error callbacks, never both.
        synchronized (mCallBackMap) {
            String url = imageRequest.getUrl();
            callBackInfoList = mCallBackMap.remove(url);
        }

        // 执行对应回调
        if (callBackInfoList != null) {

            GetImageResponse resp = null;
            for (CallBackInfo item : callBackInfoList) {
                resp = item.getResponse();
                if (resp != null) {
                    resp.onImageRecvError(type, tag, errorcode);
                }
            }

        }
    }

    /**
     * 回调对象
     */
    private class CallBackInfo {

        // 请求对象
        private GetImageRequest request;

        // 回调感知
        private WeakReference<GetImageResponse> response;

        public CallBackInfo(GetImageRequest request, GetImageResponse response) {
            this.request = request;
            // A weak reference, so being registered does not keep a listener alive.
            this.response =  new WeakReference<GetImageResponse>(response);
        }

        public GetImageResponse getResponse() {
            return response != null ? response.get() : null;
        }
    }
}
