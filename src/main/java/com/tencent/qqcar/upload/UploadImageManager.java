/*
 * Starts and cancels background image uploads for PostItems, keeping one UploadImageTask per image
 * path. Each start aborts and removes any earlier task for the same path, then posts the new task
 * to the TaskHelper pool. The listener passed to each task writes the returned picture URL into
 * the PostItem and, in the result variants, signals an ActionCallback. Finished tasks stay in the
 * map until cancelAll clears it.
 */
package com.tencent.qqcar.upload;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqcar.listener.ActionCallback;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.model.UploadImageResponse;

import java.util.List;

/**
 * 实现上传流程处理
 */
public class UploadImageManager {
    /**
     * Keyed by the path's hashCode, which both startTask and cancelTask compute the same way.
     */
    private SparseArray<UploadImageTask> tasks = new SparseArray<>();

    /**
     * Null or non-legal items are skipped silently, so no listener or callback ever hears about
     * them. Aborting the old task first makes its Handler drop any result that arrives late.
     */
    private void startTask(PostItem data, UploadImageListener l) {
        if (data != null && data.isLegalImage()) {
            int key = data.getPath().hashCode();
            UploadImageTask task = tasks.get(key);
            if (task != null) {
                task.abortTask();
                TaskHelper.removeTask(task);
            }
            task = new UploadImageTask(data);
            task.setListener(l);
            tasks.put(key, task);
            TaskHelper.postToPool(task);
        }
    }

    /**
     * 上传照片
     * 注意 : 不阻塞主线程
     */
    public void upload(final PostItem item) {
        // Fire-and-forget: only a successful URL is stored, and failures and progress are ignored.
        startTask(item, new UploadImageListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(UploadImageResponse response) {
                if (item != null && response != null) {
                    item.setValue(response.getPicUrl());
                }
            }
        });
    }

    public void uploadWithResult(final PostItem item, final ActionCallback callback) {
        if (item == null || callback == null) {
            return;
        }

        startTask(item, new UploadImageListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public synchronized void onSuccess(UploadImageResponse response) {
                // A response with an empty URL is treated as failure, and the item's value is left
                // unchanged.
                if (response != null && !TextUtils.isEmpty(response.getPicUrl())) {
                    item.setValue(response.getPicUrl());
                    callback.onConfirm();
                } else {
                    callback.onCancel();
                }
            }

            @Override
            public synchronized void onFailure() {
                callback.onCancel();
            }
        });
    }

    public void cancelTask(PostItem item) {
        if (item != null && item.isLegalImage()) {
            int key = item.getPath().hashCode();
            UploadImageTask task = tasks.get(key);
            // The aborted task stays in the map, so a later startTask for the same path just
            // aborts it again.
            if (task != null) {
                task.abortTask();
                TaskHelper.removeTask(task);
            }
        }
    }

    /**
     * 并发请求
     * 注意 : 不阻塞主线程
     *
     * @param items 需要上传的数据列表
     */
    public void uploadAll(final List<PostItem> items, final ActionCallback callback) {
        if (items == null || items.size() <= 0 || callback == null) {
            return;
        }

        // Each item gets its own listener, but all of them share the list and the callback.
        for (final PostItem postItem : items) {
            startTask(postItem, new UploadImageListener() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public synchronized void onSuccess(UploadImageResponse response) {
                    if (postItem != null && response != null) {
                        postItem.setValue(response.getPicUrl());
                    }

                    boolean completed = true;
                    // An item counts as done once its value is non-empty, whether that value was
                    // set by this upload or earlier. With three items, the first two successes
                    // find an empty value and wait, and the third success triggers onConfirm.
                    for (PostItem item : items) {
                        if (item != null && TextUtils.isEmpty(item.getValue())) {
                            completed = false;
                            break;
                        }
                    }

                    if (completed) {
                        callback.onConfirm();
                    }
                }

                @Override
                public synchronized void onFailure() {
                    // Runs once for each failing item, so onCancel can be called several times for
                    // one batch.
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * 取消并移除所有上传任务
     */
    public void cancelAll() {
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                UploadImageTask task = tasks.get(key);
                if (task != null) {
                    task.abortTask();
                    TaskHelper.removeTask(task);
                }
            }
            // Cleared only after the index loop, so keyAt(i) stays valid while iterating.
            tasks.clear();
        }
    }

}
