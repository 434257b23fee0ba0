/*
 * Routes HTTP data requests onto one of three job queues through a lazily built singleton.
 * startHttpDataRequset asks checkPriority for a level from the request URL, stamps that level and
 * the callback onto the request with setInfo, then adds it to the matching JobManager. All three
 * managers are built once in the private constructor and shared by every getInstance caller.
 */
package com.tencent.qqcar.job.http;

import com.tencent.qqcar.job.jobqueue.JobManager;
import com.tencent.qqcar.job.jobqueue.Priority;
import com.tencent.qqcar.job.jobqueue.config.jobConfiguration;
import com.tencent.qqcar.manager.http.HttpDataRequest;
import com.tencent.qqcar.manager.http.HttpDataResponse;

/**
 * Http
 * manager
 */
public class HttpManager {
    /**
     * URL substrings; checkPriority classes a request HIGH when its URL contains any of them.
     */
    private static final String[] HIGH_PRIORITY_REQUEST = new String[]{};


    /**
     * 单例
     */
    private static volatile HttpManager instance;

    /**
     * Double-checked locking: volatile lets the unlocked check see a fully built instance, and the
     * locked recheck stops two threads that both saw null from each building one.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化线程池
     */
    private JobManager jobManager, highPriJobManager, dnsJobManager;

    private HttpManager() {
        jobConfiguration config = new jobConfiguration.Builder()
                .minConsumerCount(0)
                .maxConsumerCount(2)
                .loadFactor(1)
                .consumerKeepAlive(120)
                .build();
        jobManager = new JobManager(config);
        // A separate manager with the same settings, so HIGH requests queue apart from MID ones.
        highPriJobManager = new JobManager(config);
        jobConfiguration config1 = new jobConfiguration.Builder()
                .minConsumerCount(0)
                .maxConsumerCount(1)
                .loadFactor(1)
                .consumerKeepAlive(15)
                .build();
        dnsJobManager = new JobManager(config1);
    }

    /**
     * start the request
     *
     * @param request  the request
     * @param callback call back
     */
    public void startHttpDataRequset(HttpDataRequest request, HttpDataResponse callback) {
        int priority = checkPriority(request);
        if (priority == Priority.HIGH) {
            request.setInfo(Priority.HIGH, callback);
            highPriJobManager.addJob(request);
        } else if (priority == Priority.BACKGROUND){
            request.setInfo(Priority.BACKGROUND, callback);
            dnsJobManager.addJob(request);
        } else {
            request.setInfo(Priority.MID, callback);
            jobManager.addJob(request);
        }
    }


    private int checkPriority(HttpDataRequest request) {
        int priority = Priority.MID;
        String url = request.getUrl();
        // A null or empty URL skips the scan and stays MID; the first matching entry ends the
        // loop.
        if (url != null && !"".equals(url)) {
            for (int i = 0; i < HIGH_PRIORITY_REQUEST.length; i++) {
                if (url.contains(HIGH_PRIORITY_REQUEST[i])) {
                    priority = Priority.HIGH;
                    break;
                }
            }
        }
        return priority;
    }

}
