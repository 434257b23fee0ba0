/*
 * Loads bitmaps by url and answers memory-cache hits at once. On a miss it sends one background
 * job per cache key, so requests for the same image at the same time share one load. loadImage
 * builds an ImageContainer, and startImageTask, on the distributor executor, either adds it to the
 * batch already held in mInFlightTasks or picks a task by url scheme and queues it on the local or
 * remote JobManager. The task reports back through imageResponse, which takes the batch out of
 * flight and notifies the listener of each container through posted runnables, either at once or
 * gathered into a 100 ms or 500 ms flush. Cancelling and changing priority both work on the
 * in-flight map, and a priority change queues the job again under a fresh id.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqcar.job.image.cache.MemoryCacheWrapper;
import com.tencent.qqcar.job.image.config.DecodeOption;
import com.tencent.qqcar.job.image.config.ImageConfiguration;
import com.tencent.qqcar.job.image.utils.IdGenerator;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.job.image.utils.Scheme;
import com.tencent.qqcar.job.jobqueue.JobManager;
import com.tencent.qqcar.job.jobqueue.Priority;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class ImageManager {
    private static final String TAG = ImageManager.class.getSimpleName();

    /**
     * Delays for the two batched flushes. dispatchResp compares a batch's delay time with 500
     * exactly, so any other value, such as 0, 100 or 300, goes to the 100 ms flush.
     */
    public static final int BATCH_RESPONSE_DELAY1_MS = 100;
    public static final int BATCH_RESPONSE_DELAY2_MS = 500;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private volatile static ImageManager instance;

    /**
     * Batches whose job is queued or running, keyed by cache key. A request for a key found here
     * joins that batch instead of starting a second job. An entry leaves when its task reports
     * success or error, or when cancel empties the batch.
     */
    private final Map<String, BatchedImageTask> mInFlightTasks = new ConcurrentHashMap<String, BatchedImageTask>();
    /**
     * Finished batches waiting for the 100 ms flush. batchResp removes each one as it delivers it,
     * so a batch is notified once.
     */
    private final Map<String, BatchedImageTask> mBatchedResponses = new ConcurrentHashMap<String, BatchedImageTask>();
    /**
     * Finished batches whose delay time is exactly 500, flushed after 500 ms.
     */
    private final Map<String, BatchedImageTask> mBatchedResponsesEx = new ConcurrentHashMap<String, BatchedImageTask>();

    private MemoryCacheWrapper memCache;
    private JobManager remoteTaskManager;
    private JobManager localTaskManager;
    private ExecutorService taskDistributor;

    /**
     * Non-null while a flush is posted and has not run yet. This keeps at most one scheduled flush
     * for each batch map.
     */
    private volatile Runnable mRunnable;
    private volatile Runnable mRunnableEx;
    /**
     * Monitors for the double-checked creation of mRunnable and mRunnableEx.
     */
    private byte[] RunnableLock = new byte[0];
    private byte[] RunnableExLock = new byte[0];

    /**
     * Lazy singleton. The first caller builds the configuration from the application instance.
     * Later callers get the same manager, whatever configuration they might want.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    ImageConfiguration configuration = new ImageConfiguration.Builder(
                            CarApplication.getInstance()).build();
                    instance = new ImageManager(configuration);
                }
            }
        }
        return instance;
    }

    /**
     * Takes the executor, both job queues and the memory cache from the configuration. Each
     * instance built this way has its own in-flight and batch maps.
     */
    public ImageManager(ImageConfiguration configuration) {
        taskDistributor = configuration.getTaskDistributor();
        remoteTaskManager = configuration.getRemoteTaskManager();
        localTaskManager = configuration.getLocalTaskManager();
        memCache = configuration.getMemoryCache();
    }

    /**
      * @Title:preLoadImage
      * @Description: 预加载(低优先级)
      * @param @param
     *         url 图片地址
      * @param @param tag
     *         标识(例如:view)
      * @param @param groupTag
     *         分组标识(例如:logined)
      * @param @param
     *         imageType 图片类型
      * @param @param
     *         decodeOption 解码配置
      * @return void 返回类型
      */
    public void preLoadImage(String url, Object tag, String groupTag, ImageType imageType,
            DecodeOption decodeOption) {
        // Low priority, no progress, no batching and a null listener. addContainer keeps only
        // containers that have a listener, so this call adds nothing to the batch and nothing is
        // notified when the job ends.
        loadImage(url, tag, groupTag, imageType,
               Priority.LOW, false, true, false, 0, null, decodeOption);
    }

    /**
      * @Title: loadImage
      * @Description: 加载图片
      * @param @param url   图片地址
      * @param @param tag 标识(例如:view)
      * @param @param imageType 图片类型
      * @param @param listener 回调接口
      * @param @return    图片返回值
      * @return ImageContainer    图片返回值
      * @throws
     */
    public ImageContainer loadImage(String url, Object tag, ImageType imageType,
            ImageListener listener) {
        // The short overloads all use MID priority, continue-last on and immediate delivery, with
        // no batching and a delay of 0.
        return loadImage(url, tag, null, imageType, Priority.MID, false, true, false, 0, listener,
                null);
    }

    /**
      * @Title: loadImage
      * @Description: 加载图片
      * @param @param url   图片地址
      * @param @param tag 标识(例如:view)
      * @param @param groupTag 分组标识(例如:logined)
      * @param @param imageType 图片类型
      * @param @param listener 回调接口
      * @param @return    图片返回值
      * @return ImageContainer    图片返回值
      * @throws
     */
    public ImageContainer loadImage(String url, Object tag, String groupTag, ImageType imageType,
            ImageListener listener) {
        return loadImage(url, tag, groupTag, imageType, Priority.MID, false, true, false, 0,
                listener, null);
    }

    /**
      * @Title: loadImage
      * @Description: 加载图片
      * @param @param url   图片地址
      * @param @param tag 标识(例如:view)
      * @param @param groupTag 分组标识(例如:logined)
      * @param @param imageType 图片类型
      * @param @param showProcess   是否显示进度
      * @param @param listener 回调接口
      * @param @param decodeOption 解码配置
      * @param @return    图片返回值
      * @return ImageContainer    图片返回值
      * @throws
     */
    public ImageContainer loadImage(String url, Object tag, String groupTag, ImageType imageType,
            boolean showProcess, ImageListener listener, DecodeOption decodeOption) {
        return loadImage(url, tag, groupTag, imageType, Priority.MID, showProcess, true, false, 0,
                listener, decodeOption);
    }

    /**
      * @Title: loadImage
      * @Description: 加载图片
      * @param @param url   图片地址
      * @param @param tag 标识(例如:view)
      * @param @param imageType 图片类型
      * @param @param listener 回调接口
      * @param @param decodeOption 解码配置
      * @param @return    图片返回值
      * @return ImageContainer    图片返回值
      * @throws
     */
    public ImageContainer loadImage(String url, Object tag, ImageType imageType,
            ImageListener listener, DecodeOption decodeOption) {
        return loadImage(url, tag, null, imageType, Priority.MID, false, true, false, 0, listener,
                decodeOption);
    }

    /**
      *<功能描述> :加载图片
      * @param url 图片地址
      *      tag 标识(例如:view)
      *      groupTag 分组标识(例如:logined)
      *      imageType 图片类型
      *      priority 优先级
      *      showProcess 是否显示进度
      *      contiuneLast 是否需要续传
      *      batchResponse 是否需要延迟响应处理
      *      delayTime 结果延迟返回时间
      *       listener 回调接口
      *       decodeOption 解码配置
     * @return 图片返回值
      */
    public ImageContainer loadImage(String url, Object tag, String groupTag, ImageType imageType,
            int priority, boolean showProcess, boolean contiuneLast, boolean batchResponse,
            int delayTime, ImageListener listener, DecodeOption decodeOption) {
        // A null or empty url returns null and starts nothing.
        ImageContainer container = null;
        if (url != null && !"".equals(url)) {
            String path = getFilePath(imageType, url);
            // The cache key is the file path unless a decode option is given; then the key also
            // carries the option's tag and size, so each decoded size is cached apart.
            String cacheKey = path;
            if (decodeOption != null) {
                cacheKey = getCacheKey(path, decodeOption.width, decodeOption.height, decodeOption);
            }

            // A hit that is not recycled gives a container that already holds the bitmap and has
            // no listener. No task starts and the listener is never called, so callers must check
            // getBitmap on the result first.
            Bitmap cachedBitmap = memCache.getImageInCache(imageType, cacheKey);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                container = new ImageContainer(cachedBitmap, url, tag, groupTag, cacheKey, path,
                        imageType, null);
            } else {
                // On a miss the returned container has no bitmap yet. The listener gets it later
                // through onResponse or onError. A recycled cached bitmap also counts as a miss.
                container = new ImageContainer(null, url, tag, groupTag, cacheKey, path, imageType,
                        listener);
                startImageTask(container, priority, showProcess, contiuneLast, batchResponse,
                        delayTime, decodeOption);
            }
        }

        return container;
    }

    /**
     * Stores under the plain file-path key, which is the key loadImage uses without a decode
     * option. Bitmaps loaded with a decode option that changes the key can't be reached by this
     * method or getImageFromMemCache.
     */
    public void putImageToMemCache(String imageUrl, ImageType imageType, Bitmap img) {
        if (img != null && !TextUtils.isEmpty(imageUrl)) {
            String path = getFilePath(imageType, imageUrl);
            memCache.putImageInCache(imageType, path, img);
        }
    }

    /**
     * Returns null for an empty url or a miss. Otherwise it returns the cached bitmap as it is,
     * without the isRecycled check that loadImage makes.
     */
    public Bitmap getImageFromMemCache(final String imageUrl, final ImageType imageType) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            final String path = getFilePath(imageType, imageUrl);
            bitmap = memCache.getImageInCache(imageType, path);
        }

        return bitmap;
    }

    public void startImageTask(final ImageContainer container, final int priority,
            final boolean showProcess, final boolean contiuneLast, final boolean batchResponse,
            final int delayTime, final DecodeOption decodeOption) {
        // All lookup, task creation and queueing run on the distributor executor, so the caller
        // returns before the container joins any batch.
        taskDistributor.execute(new Runnable() {

            @Override
            public void run() {
                // Runs the distribution work at background thread priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                BatchedImageTask existBatchTaskTmp;
                // The lookup and join share the mInFlightTasks lock with the success and error
                // callbacks, which remove the batch under the same lock. Either the container is
                // added before the batch leaves flight and so gets notified, or it finds no batch
                // and starts a new job.
                synchronized (mInFlightTasks) {
                    existBatchTaskTmp = mInFlightTasks.get(container.getCacheKey());
                    if (existBatchTaskTmp != null) {
                        existBatchTaskTmp.addContainer(container);
                    }
                }
                if (existBatchTaskTmp != null) {
                    // Joining can only raise the shared job's priority. A later request with a
                    // higher value speeds up a job first queued lower, and a lower one leaves it
                    // as it is.
                    siftPriority(existBatchTaskTmp.getImageTask(), priority, true);
                } else {
                    ImageTask taskImage = new HttpImageTask();
                    Scheme scheme = Scheme.ofUri(container.getUrl());
                    switch (scheme) {
                    case HTTP:
                    case HTTPS:
                    case FILE:
                        taskImage = new HttpImageTask();
                        break;
                    case ASSETS:
                        taskImage = new AssetImageTask();
                        break;
                    case DRAWABLE:
                        taskImage = new ResourceImageTask();
                        break;
                    // For any other scheme it returns without a task or callback, so that
                    // container's listener is never notified.
                    default:
                        return;
                    }

                    // imageResponse looks batches up by the key string the task reports back. That
                    // string must equal the container's cache key, since mInFlightTasks is keyed
                    // by it.
                    taskImage.setTaskInfo(IdGenerator.getInstance().getSuggestId(),
                            container.getUrl(), container.getTag(), container.getCacheKey(),
                            container.getPath(), container.getImageType(), priority, showProcess,
                            contiuneLast, decodeOption, memCache, imageResponse);

                    BatchedImageTask batchTask = new BatchedImageTask(taskImage, batchResponse,
                            delayTime);
                    batchTask.addContainer(container);
                    // The batch is registered before its job is queued, so a callback from a job
                    // that ends quickly still finds it.
                    mInFlightTasks.put(container.getCacheKey(), batchTask);

                    // runWhere: 0 本地任务, 1 网络任务
                    if (scheme == Scheme.HTTP || scheme == Scheme.HTTPS) {
                        // 判断本地有没有，有的话使用本地的
                        String localFilePath = taskImage.getFilePath();
                        // An http or https url whose file is already on disk runs on the local
                        // queue, and only a missing file goes to the remote queue.
                        File localFile = new File(localFilePath);
                        if (localFile.exists()) {
                            taskImage.setRunWhere(ImageTask.RUN_LOCAL);
                            localTaskManager.addJob(taskImage);
                        } else {
                            taskImage.setRunWhere(ImageTask.RUN_REMOTE);
                            remoteTaskManager.addJob(taskImage);
                        }
                    } else {
                        // file, assets and drawable urls always run on the local queue, although
                        // file urls use an HttpImageTask.
                        taskImage.setRunWhere(ImageTask.RUN_LOCAL);
                        localTaskManager.addJob(taskImage);
                    }
                }
            }
        });
    }

    public MemoryCacheWrapper getMemoryCache() {
        return memCache;
    }

    public void startDistributeTask(Runnable task) {
        // Shares the executor that distributes image tasks.
        taskDistributor.execute(task);
    }

    private void runOnUIThread(Runnable runnable) {
        // Every listener callback except a cache hit is delivered through runnables posted to the
        // application object.
        CarApplication.getInstance().post(runnable);
    }

    public void runOnUIThreadDelay(Runnable runnable, long delay) {
        CarApplication.getInstance().postDelayed(runnable, delay);
    }

    /**
      * @Title:cancelAll
      * @Description: 取消请求。
      * @param @param
     *          filter 取消的筛选条件
      * @return void 返回类型
      */
    public void cancelAll(CancelFilter filter) {
        // Takes a snapshot of the containers first, because cancel removes containers from batch
        // lists and batches from mInFlightTasks while the loop runs.
        List<ImageContainer> containerList = new ArrayList<ImageContainer>();
        for (Map.Entry<String, ImageManager.BatchedImageTask> entry : mInFlightTasks.entrySet()) {
            BatchedImageTask batchTask = entry.getValue();
            if (batchTask != null) {
                containerList.addAll(batchTask.mContainers);
            }
        }

        for (ImageContainer container : containerList) {
            // Only batches still in flight are visited. Batches waiting in a flush map are not
            // reached here, though a direct ImageContainer.cancel does reach them.
            if (container != null && filter.apply(container)) {
                LogUtil.d("cancel", "cancel url:" + container.getUrl());
                container.cancel();
            }
        }

        containerList.clear();
    }

    /**
      * @Title:cancelAllAsync
      * @Description: 异步取消
      * @param @param
     *          groupTag 取消的Channel
      * @return void 返回类型
      */
    public void cancelAllAsync(final String groupTag) {
        // A null groupTag becomes a one-element array that holds null. The filter treats null as
        // matching every container, so this cancels every in-flight request.
        LogUtil.d("cancel", "cancelAllAsync channel:" + groupTag);

        taskDistributor.execute(new Runnable() {
            @Override
            public void run() {
                cancelAll(new String[] { groupTag });
            }
        });
    }

    /**
      * @Title:cancelAllAsync
      * @Description: 异步取消
      * @param @param
     *          groupTags 取消的Channel 可以是多个
      * @return void 返回类型
      */
    public void cancelAllAsync(final String[] groupTags) {
        LogUtil.d("cancel", "cancelAllAsync channel:" + groupTags.toString());

        // Runs on the distributor executor, so the cancelling happens after this method returns.
        taskDistributor.execute(new Runnable() {
            @Override
            public void run() {
                cancelAll(groupTags);
            }
        });
    }

    /**
     * A null or empty array cancels nothing. A null element matches every container; otherwise a
     * container matches when its group tag equals an element. For example, {"logined"} cancels
     * only containers tagged logined, while {"logined", null} cancels all of them.
     */
    private void cancelAll(final String[] groupTags) {
        if (groupTags != null && groupTags.length > 0) {
            cancelAll(new CancelFilter() {
                @Override
                public boolean apply(ImageContainer container) {
                    boolean isMatch = false;

                    for (int i = 0; i < groupTags.length; ++i) {
                        if ((groupTags[i] == null)
                                || (groupTags[i] != null && groupTags[i].equals(container
                                        .getGroupTag()))) {
                            isMatch = true;
                            break;
                        }
                    }

                    return isMatch;
                }
            });
        }
    }

    /**
      * @Title:siftDownPriorityAsync
      * @Description: 排队过程中,剔除本 channel 下点击的图片。（异步）
      * @param @param
     *          excludeGroupTag 点击的Channel
     *         priority 优先级
      * @return void 返回类型
      */
    public void siftDownPriorityAsync(final String excludeGroupTag, final int priority) {
        // Runs on the distributor executor.
        taskDistributor.execute(new Runnable() {
            @Override
            public void run() {
                siftDownPriority(excludeGroupTag, priority);
            }
        });
    }

    /**
      * @Title:siftDownPriority
      * @Description: 排队过程中,剔除本 channel 下点击的图片。（同步）
      * @param @param
     *          excludeGroupTag 点击的Channel
     *         priority 优先级
      * @return void 返回类型
      */
    public void siftDownPriority(String excludeGroupTag, int priority) {
        // Iterates a live view of the concurrent map, so a batch added or removed during the loop
        // may or may not be seen.
        for (Map.Entry<String, ImageManager.BatchedImageTask> entry : mInFlightTasks.entrySet()) {
            BatchedImageTask batchTask = entry.getValue();
            if (batchTask != null) {
                // A task keeps its priority only if one of its containers has a group tag equal to
                // excludeGroupTag. A null or empty
                // excludeGroupTag lowers every in-flight task whose priority is above the given
                // value.
                boolean exclude = true;
                if (excludeGroupTag != null && excludeGroupTag.length() > 0) {
                    // Reads the container list under the batch lock, because addContainer may add
                    // to it from the distributor thread at the same moment.
                    synchronized (batchTask.getLock()) {
                        for (ImageContainer container : batchTask.mContainers) {
                            if (excludeGroupTag.equals(container.getGroupTag())) {
                                exclude = false;
                                break;
                            }
                        }
                    }
                }

                if (exclude) {
                    // isUp is false, so a task is only ever lowered here, never raised.
                    siftPriority(batchTask.getImageTask(), priority, false);
                }
            }
        }
    }

    /**
      * @Title:siftPriority
      * @Description: 变换指定Job的优先级，先去掉，加入到新的位置去
      * @param @param
     *          task 任务
     *         priority 优先级
     *         isUp 是否只提升优先级
      * @return void 返回类型
      */
    private void siftPriority(ImageTask task, int priority, boolean isUp) {
        // A larger value counts as a higher priority here. For example, a task at 5 asked for 3
        // stays at 5 when isUp is true and drops to 3 when isUp is false.
        if (task != null) {
            if (isUp) {
                if (task.getPriority() < priority) {
                    setPriority(task, priority);
                }
            } else {
                if (task.getPriority() > priority) {
                    setPriority(task, priority);
                }
            }
        }
    }

    private void setPriority(ImageTask task, int priority) {
        if (task != null) {
            // The old id is read before it is overwritten, because the queue finds the job by that
            // id.
            long oldId = task.getSuggestId();

            long suggestId = IdGenerator.getInstance().getSuggestId();
            task.setSuggestId(suggestId);
            task.setPriority(priority);

            switch (task.getRunWhere()) {
            case ImageTask.RUN_LOCAL: // 本地任务
                // The job is put back only when removeJobById reports that the old id was removed.
                // Otherwise it is not queued again, although its id and priority fields have
                // already changed.
                if (localTaskManager.removeJobById(oldId)) {
                    localTaskManager.addJob(task);
                }
                break;
            case ImageTask.RUN_REMOTE: // 网络任务
                if (remoteTaskManager.removeJobById(oldId)) {
                    remoteTaskManager.addJob(task);
                }
                break;
            }
        }
    }

    private void dispatchResp(String cacheKey, BatchedImageTask batchedTask) {
        // Only a delay of exactly 500 picks the slower map. A batch built with delayTime 300 is
        // flushed after 100 ms.
        if (batchedTask.getDelayTime() == BATCH_RESPONSE_DELAY2_MS) {
            mBatchedResponsesEx.put(cacheKey, batchedTask);

            // Double-checked on the volatile field, so responses that arrive while a flush is
            // pending only join the map. Just one delayed runnable is posted.
            if (mRunnableEx == null) {
                synchronized (RunnableExLock) {
                    if (mRunnableEx == null) {
                        mRunnableEx = new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the field before delivery lets the next response
                                // schedule a new flush instead of waiting for one that has
                                // already run.
                                mRunnableEx = null;
                                batchResp(mBatchedResponsesEx);
                            }
                        };

                        // Every response put in the map before the runnable runs is delivered in
                        // that one pass.
                        runOnUIThreadDelay(mRunnableEx, BATCH_RESPONSE_DELAY2_MS);
                    }
                }
            }
        } else {
            mBatchedResponses.put(cacheKey, batchedTask);

            if (mRunnable == null) {
                synchronized (RunnableLock) {
                    if (mRunnable == null) {
                        mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mRunnable = null;
                                batchResp(mBatchedResponses);
                            }
                        };

                        runOnUIThreadDelay(mRunnable, BATCH_RESPONSE_DELAY1_MS);
                    }
                }
            }
        }
    }

    /**
     * Each key is removed as it is visited, so a batch is delivered at most once. A batch added
     * during the pass is either taken now or left for the next flush. A null from remove means
     * cancel already took it.
     */
    private void batchResp(Map<String, BatchedImageTask> batchedResponses) {
        for (String key : batchedResponses.keySet()) {
            BatchedImageTask r = batchedResponses.remove(key);
            // Skips batches with no containers, which happens after a cancel emptied them or when
            // no container had a listener.
            if (r != null && r.mContainers != null && r.mContainers.size() > 0) {
                onResponse(r);
            }
        }
    }

    /**
     * Runs under the batch lock so the list can't change while it is walked. The bitmap is set
     * only on containers whose listener is still reachable.
     */
    private void onResponse(BatchedImageTask batchedTask) {
        synchronized (batchedTask.getLock()) {
            for (ImageContainer container : batchedTask.mContainers) {
                if (container != null) {
                    ImageListener listener = container.getListener();
                    if (listener != null) {
                        container.setBitmap(batchedTask.getBitmap());
                        listener.onResponse(container);
                    }
                }
            }
        }
    }

    /**
     * Receives the task callbacks. Its string argument is the key under which the batch sits in
     * mInFlightTasks.
     */
    private ImageResponse imageResponse = new ImageResponse() {
        @Override
        public void onImageRecvOK(String path, Bitmap bitmap) {
            final BatchedImageTask batchedTask;
            synchronized (mInFlightTasks) {
                // Removed under the same lock that startImageTask uses to join, so no container
                // can join after this point and miss the result.
                batchedTask = mInFlightTasks.remove(path);
            }
            if (batchedTask != null) {
                // The bitmap is stored on the batch before delivery is scheduled, because
                // onResponse reads it from there.
                batchedTask.setBitmap(bitmap);

                // A non-batched result is posted straight away. A batched one waits in a flush map
                // chosen by its delay time.
                if (batchedTask.isBatchResponse()) {
                    dispatchResp(path, batchedTask);
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            onResponse(batchedTask);
                        }
                    };

                    runOnUIThread(runnable);
                }
            }
        }

        @Override
        public void onImageRecvError(String path, final int retCode) {
            final BatchedImageTask batchedTask;
            synchronized (mInFlightTasks) {
                // Also leaves flight on error, so the next request for this key starts a new job.
                batchedTask = mInFlightTasks.remove(path);
            }
            if (batchedTask != null && batchedTask.mContainers != null
                    && batchedTask.mContainers.size() > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (batchedTask.getLock()) {
                            for (ImageContainer container : batchedTask.mContainers) {
                                if (container != null) {
                                    ImageListener listener = container.getListener();
                                    if (listener != null) {
                                        // The container's status changes from STATUS_OK to the
                                        // task's error code before onError is called.
                                        container.setStatus(retCode);
                                        listener.onError(container);
                                    }
                                }
                            }
                        }
                    }
                };

                runOnUIThread(runnable);
            }
        }

        @Override
        public void onImageReceiving(String path, final int dataSize, final int downloadSize) {
            // Only reads the map and does not remove the batch, because progress comes before the
            // final success or error.
            final BatchedImageTask batchedTask = mInFlightTasks.get(path);
            if (batchedTask != null && batchedTask.mContainers != null
                    && batchedTask.mContainers.size() > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (batchedTask.getLock()) {
                            for (ImageContainer container : batchedTask.mContainers) {
                                if (container != null) {
                                    ImageListener listener = container.getListener();
                                    if (listener != null) {
                                        listener.onReceiving(container, dataSize, downloadSize);
                                    }
                                }
                            }
                        }
                    }
                };

                runOnUIThread(runnable);
            }
        }
    };

    /**
     * Callbacks that a task uses to report progress and its end result for one key.
     */
    public interface ImageResponse {
        /**
          * @Title:onImageRecvOK
          * @Description: 图片接收OK
          * @param @param path 路径
          * @param @param bitmap 图片
          * @return void 返回类型
          */
        void onImageRecvOK(String path, Bitmap bitmap);

        /**
          * @Title:onImageRecvError
          * @Description: 图片接收Error
          * @param @param path 路径
          * @param @param errorCode 错误码
          * @return void 返回类型
          */
        void onImageRecvError(String path, int errorCode);

        /**
          * @Title:onImageReceiving
          * @Description: 图片接收过程中
          * @param @param path 路径
          * @param @param dataSize 数据总大小
          * @param @param downloadSize 下载大小
          * @return void 返回类型
          */
        void onImageReceiving(String path, int dataSize, int downloadSize);
    }

    /**
     * Returns true for each container that should be cancelled.
     */
    public interface CancelFilter {
        boolean apply(ImageContainer container);
    }

    /**
     * One queued job plus the containers waiting for its result. The lock guards the container
     * list, and the bitmap is filled in when the job succeeds.
     */
    public class BatchedImageTask {
        private ImageTask mTask;
        private final List<ImageContainer> mContainers;
        private Bitmap mBitmap;
        private byte[] lock = new byte[0];
        private boolean mBatchResponse;
        private int mDelayTime;

        /**
         * Batching and delay are fixed by the first request for a key. Requests that join later
         * keep those settings.
         */
        public BatchedImageTask(ImageTask task, boolean batchResponse, int delayTime) {
            mContainers = new LinkedList<ImageManager.ImageContainer>();
            mTask = task;
            mBatchResponse = batchResponse;
            mDelayTime = delayTime;
        }

        public byte[] getLock() {
            return lock;
        }

        public ImageTask getImageTask() {
            return mTask;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public boolean isBatchResponse() {
            return mBatchResponse;
        }

        public void setBatchResponse(boolean batchResponse) {
            this.mBatchResponse = batchResponse;
        }

        public int getDelayTime() {
            return mDelayTime;
        }

        public void setDelayTime(int delayTime) {
            this.mDelayTime = delayTime;
        }

        public void addContainer(ImageContainer container) {
            // If there is a listener to notify, add it to the BatchedImageTask
            ImageListener listener = container.getListener();
            // Containers without a live listener never enter the list, so cancelAll and
            // siftDownPriority don't see them and nothing is delivered to them.
            if (null != listener) {
                synchronized (lock) {
                    mContainers.add(container);
                }
            }
        }

        /**
          * @Title:removeContainer
          * @Description: 在 Cancel 时调用。容器全部移除后取消任务
          * @param @param container
          * @return boolean    任务是否已取消
          * @throws
         */
        public boolean removeContainer(ImageContainer container) {
            // When the list is empty after removal, the job is flagged cancelled and true tells
            // the caller to drop the batch from its map. A container that was never added, such as
            // one from preLoadImage, also causes this when the list is already empty.
            boolean canceled = false;
            synchronized (lock) {
                mContainers.remove(container);
            }
            if (mContainers.size() == 0) {
                mTask.setCancelled(true);
                canceled = true;
            }

            return canceled;
        }
    }

    /**
     * An inner class, so cancel works on the maps of the manager that created it.
     */
    public class ImageContainer {
        /**
         * mStatus starts at STATUS_OK; onImageRecvError replaces it with the task's code.
         */
        public static final int STATUS_OK = 100;
        public static final int ERROR_NO_NET = 101;
        public static final int ERROR_NET_ACCESS = 102;
        public static final int ERROR_OOM = 103;
        public static final int ERROR_URL_NULL = 104;

        /** 当前数据返回Status. */
        private int mStatus = STATUS_OK;

        /** Bitmap的缓存. */
        private Bitmap mBitmap;

        /** 要下载的URL. */
        private String mUrl;

        private String mCacheKey;
        private String mPath;
        private Object mTag;
        private String mGroupTag;

        private ImageType mImageType;

        /** 回调接口. */
        private WeakReference<ImageListener> mListener;

        public ImageContainer(Bitmap bitmap, String url, Object tag, String groupTag,
                String cacheKey, String path, ImageType imageType, ImageListener listener) {
            mBitmap = bitmap;
            mUrl = url;
            mTag = tag;
            mGroupTag = groupTag;
            mCacheKey = cacheKey;
            mPath = path;
            mImageType = imageType;
            mListener = new WeakReference<ImageListener>(listener);
        }

        public void cancel() {
            LogUtil.d(TAG, "ImageContainer cancel");
            // A batch still in flight loses this container, and loses its job too when that
            // empties it.
            BatchedImageTask task = mInFlightTasks.get(mCacheKey);
            if (null != task) {
                if (task.removeContainer(this)) {
                    mInFlightTasks.remove(mCacheKey);
                }
            } else {
                // With no batch in flight, the result may be waiting in a flush map. Both maps are
                // checked, because the delay is not known here. Emptying a batch there removes it,
                // so the flush skips it.
                task = mBatchedResponses.get(mCacheKey);
                if (task != null && task.removeContainer(this)) {
                    mBatchedResponses.remove(mCacheKey);
                }

                task = mBatchedResponsesEx.get(mCacheKey);
                if (task != null && task.removeContainer(this)) {
                    mBatchedResponsesEx.remove(mCacheKey);
                }
            }
        }

        /**
          * @Title:getBitmap
          * @Description: 返回图片的Bitmap.
          * @return Bitmap    返回类型
         */
        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        /**
          * @Title:getUrl
          * @Description: 返回图片的Url.
          * @return String    返回类型
         */
        public String getUrl() {
            return mUrl;
        }

        /**
          * @Title:getCacheKey
          * @Description: 返回Cache Key.
          * @return String    返回类型
         */
        public String getCacheKey() {
            return mCacheKey;
        }

        /**
          * @Title:getPath
          * @Description: 图片存放路径.
          * @return String    返回类型
         */
        public String getPath() {
            return mPath;
        }

        /**
          * @Title:getTag
          * @Description: 获取标识 例如：View
          * @return Object    返回类型
         */
        public Object getTag() {
            return mTag;
        }

        public String getGroupTag() {
            return mGroupTag;
        }

        public void setGroupTag(String groupTag) {
            this.mGroupTag = groupTag;
        }

        /**
          * @Title:getImageType
          * @Description: 获取图片类型
          * @param @return    图片类型
          * @return ImageType    图片类型
         */
        public ImageType getImageType() {
            return mImageType;
        }

        /**
          * @Title:getStatus
          * @Description: 获取当前数据返回Status
          * @param @return    当前数据返回Status
          * @return int    当前数据返回Status
         */
        public int getStatus() {
            return mStatus;
        }

        /**
          * @Title:setStatus
          * @Description: 设置当前数据返回Status
          * @param @param status 数据返回Status
          * @return void
         */
        public void setStatus(int status) {
            mStatus = status;
        }

        /**
         * @Title:getListener
         * @Description: 返回接口
         * @return ImageListener    返回类型
        */
        public ImageListener getListener() {
            // Null when no listener was given or it has been garbage-collected.
            return mListener != null ? mListener.get() : null;
        }
    }

    /**
     * A file: url is read from its own path. Every other scheme maps to the path computed by
     * ImageUtils.
     */
    private static String getFilePath(ImageType imageType, final String imageUrl) {
        String path = "";
        Scheme schema = Scheme.ofUri(imageUrl);
        switch (schema) {
        case FILE:
            path = Scheme.FILE.crop(imageUrl);
            break;
        default:
            path = ImageUtils.getImageFilePath(imageType, imageUrl);
            break;
        }

        return path;
    }

    /**
     * For example, path "/sd/a.jpg", Tag "thumb" and 200 by 100 give
     * "decode_thumbX200x100/sd/a.jpg" without the X, that is "decode_thumb200x100/sd/a.jpg". A
     * null Tag with width and height both 0 gives the bare path, the same key as loading without a
     * decode option.
     */
    private static String getCacheKey(String path, final int width, final int height,
            DecodeOption decodeConfig) {
        StringBuilder sbCacheKey = new StringBuilder(path.length() + 10);

        if (decodeConfig.Tag != null) {
            sbCacheKey.append("decode_").append(decodeConfig.Tag);
        }

        // The size part is added when either side is non-zero. 0 by 100 gives "0x100".
        if (height != 0 || width != 0) {
            sbCacheKey.append(width).append("x").append(height);
        }

        sbCacheKey.append(path);

        return sbCacheKey.toString();
    }
}
