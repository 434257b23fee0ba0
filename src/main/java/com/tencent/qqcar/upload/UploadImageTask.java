/*
 * Uploads one PostItem image as a pool-run NamedRunnable and delivers the result to its listener
 * on the Handler's thread. execute builds a multipart POST wrapped in ProgressRequestBody and runs
 * the OkHttp call synchronously. It then posts SUCCESS, FAIL or PROGRESS messages, which
 * UploadHandlerCallback forwards unless the task was aborted. abortTask may be called from another
 * thread; it sets a volatile flag and cancels the call in flight. The Handler binds to the Looper
 * of the thread that constructs the task, so construction needs a thread with a Looper.
 */
package com.tencent.qqcar.upload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.model.UploadImageResponse;
import com.tencent.qqcar.utils.LogUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class UploadImageTask extends NamedRunnable {
    /**
     * Message what codes shared between execute and UploadHandlerCallback.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = -1;
    private static final int PROGRESS = 1;

    private PostItem mData;
    /**
     * Written by abortTask and read on both the pool thread and the Handler thread, hence
     * volatile.
     */
    private volatile boolean mIsAbort;
    private volatile Call mCall;
    private UploadImageListener mListener;

    private Handler mHandler = new Handler(new UploadHandlerCallback());

    public UploadImageTask(PostItem data) {
        this.mData = data;
    }

    public void abortTask() {
        mIsAbort = true;
        // Copies the field to a local, since the finally block in execute may set it to null
        // concurrently.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void execute() {
        // If the task was not aborted and any other precondition is missing, failure is reported
        // directly on the calling thread, bypassing the Handler. With no listener or after an
        // abort, nothing is reported at all.
        if (!mIsAbort && mData != null && mData.isImageType()
                && !TextUtils.isEmpty(mData.getPath())
                && mListener != null) {
            Response response = null;
            try {
                File file = new File(mData.getPath());
                String uploadUrl = ApiRequests.getUploadPicUrl();

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                RequestBody fileBody = new ProgressRequestBody(builder.build()) {
                    @Override
                    public void onProgress(int progress) {
                        // The percentage is boxed into the message object and handled on the
                        // Handler's thread.
                        mHandler.obtainMessage(PROGRESS, progress).sendToTarget();
                    }
                };
                Request.Builder b = new Request.Builder().url(uploadUrl).post(fileBody);
                mCall = HttpManager.getInstance().getClient().newCall(b.build());
                // Covers an abort that lands between the first check and the assignment above. The
                // cancelled call's execute then throws, and the resulting FAIL message is dropped
                // by the Handler.
                if (mIsAbort) {
                    mCall.cancel();
                }

                response = mCall.execute();
                Message msg;
                if (response != null && response.isSuccessful() && response.body() != null) {
                    UploadImageResponse respObj = ResponseParser.parseObject(response.body().string(), UploadImageResponse.class);
                    if (respObj != null && respObj.isUploadSuccess()) {
                        msg = mHandler.obtainMessage(SUCCESS, respObj);
                        LogUtil.logInfo("upload", getClass().getSimpleName() + "***   图片URL :" + respObj.getPicUrl());
                    } else {
                        // A body that cannot be parsed, or that reports no success, still produces
                        // FAIL. The attached object is ignored on that path.
                        msg = mHandler.obtainMessage(FAIL, respObj);
                    }
                } else {
                    msg = mHandler.obtainMessage(FAIL, null);
                }
                msg.sendToTarget();
            } catch (Exception e) {
                LogUtil.handleException(e);
                mHandler.obtainMessage(FAIL, null).sendToTarget();
            } finally {
                // Cleared so that a later abortTask has no finished call left to cancel.
                mCall = null;
                if (response != null) {
                    response.close();
                }
            }
        } else if (!mIsAbort && mListener != null) {
            mListener.onFailure();
        }
    }

    @Override
    public String getThreadName() {
        return getClass().getName();
    }

    /**
     * Takes effect only if called before execute reads the data.
     */
    public void setData(PostItem data) {
        this.mData = data;
    }

    public void setListener(UploadImageListener l) {
        this.mListener = l;
    }

    /**
     * Runs on the Handler's Looper thread. After an abort every message is dropped, and every
     * message is consumed by returning true.
     */
    private class UploadHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (!mIsAbort) {
                if (message != null && mListener != null) {
                    switch (message.what) {
                        case SUCCESS:
                            LogUtil.logInfo("upload", getClass().getSimpleName() + "***   handleMessage  上传成功 ");
                            // SUCCESS re-checks the response and falls through to onFailure if it
                            // is missing or not a success.
                            if (message.obj != null && message.obj instanceof UploadImageResponse) {
                                boolean uploadSuc = ((UploadImageResponse) message.obj).isUploadSuccess();
                                if (uploadSuc) {
                                    mListener.onSuccess((UploadImageResponse) message.obj);
                                    break;
                                }
                            }
                            mListener.onFailure();
                            break;
                        case FAIL:
                            LogUtil.logInfo("upload", getClass().getSimpleName() + "***   handleMessage  上传失败  ");
                            mListener.onFailure();
                            break;
                        case PROGRESS:
                            // Unboxes the Integer that the progress callback attached to the
                            // message.
                            int progress = (int) message.obj;
                            mListener.onProgress(progress);
                            break;
                    }
                }
            }
            return true;
        }
    }
}
