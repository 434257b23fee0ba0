/*
 * Keeps the reading history of news items in the local HistoryNewsDao store and, for a logged-in
 * user, syncs it with the server. Local adds, single removals and clears run on the TaskHelper
 * pool. Syncing is a loop. submitChanges posts pending added ids and deleted ids. A successful
 * post marks those ids as handled and fetches the server list. The fetched list then replaces
 * local storage, unless new local adds appeared in the meantime, in which case another submit runs
 * first. getInstance returns one shared instance, which is the listener for both request types.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.db.HistoryNewsDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewsHistoryManager implements HttpResponseListener2 {

    private NewsHistoryManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NewsHistoryManager getInstance() {
        if (instance == null) {
            instance = new NewsHistoryManager();
        }
        return instance;
    }

    private static volatile NewsHistoryManager instance;

    private void fetchHistory() {
        HttpRequest request = ApiRequests.createNewsHistoryListRequest();
        request.setEnabled(false);
        TaskHelper.sendRequest(request, this);
    }

    /**
     * Sends a request when either id string is non-empty. With nothing to send, only a
     * login-triggered call fetches the server list; other calls send nothing.
     */
    private void submitChanges(boolean isFromLogin) {
        String addIds = HistoryNewsDao.getHistoryIdsWithAge();
        String unIds = HistoryNewsDao.getDeletedHistoryIds();
        if (!TextUtils.isEmpty(addIds) || !TextUtils.isEmpty(unIds)) {
            HttpRequest request = ApiRequests.createOperateNewsHistoryRequest(addIds, unIds);
            // The exact id strings that were sent ride on the request, so onSuccess2 marks only
            // those and not history saved while the request was in flight.
            HashMap<String, String> attachment = new HashMap<String, String>();
            attachment.put("addIds", addIds);
            attachment.put("unIds", unIds);
            request.setAttachment(attachment);
            request.setEnabled(false);
            TaskHelper.sendRequest(request, this);
        } else if(isFromLogin) {
            //纯登陆同步的，没有需要submit的内容，单独请求
            fetchHistory();
        }
    }

    /**
     * Reads the store on the calling thread, unlike the methods that change it, which post to the
     * pool.
     */
    public List<News> getLocalHistory() {
        return HistoryNewsDao.loadRecentHistory();
    }

    public void clearLocalHistory() {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                // A logged-in user's entries are marked deleted rather than removed; a logged-out
                // clear deletes every row.
                if (UserManager.getInstance().isLoggedIn()){
                    HistoryNewsDao.markAllDeleted();
                } else {
                    HistoryNewsDao.clearAll();
                }
            }

            @Override
            public String getThreadName() {
                return NewsHistoryManager.class.getSimpleName() + ".clearAllLocalNewsHistory";
            }
        });
    }

    /**
     * Failed requests are ignored here, so unsent ids are not marked and go out again with the
     * next submit.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode code, State commonState) {

    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        HttpTagDispatch.HttpTag tag = request.getTag();
        if (HttpTagDispatch.HttpTag.OPERATE_NEWS_HISTORY.equals(tag)) {
            // This map is the attachment set in submitChanges, the only place in this class that
            // builds OPERATE_NEWS_HISTORY requests.
            HashMap<String, String> map = (HashMap<String, String>) request.getAttachment();
            // 1.清除无用数据
            if(map.containsKey("addIds") && !TextUtils.isEmpty(map.get("addIds"))) {
                HistoryNewsDao.markSubmitted(map.get("addIds"));
            }
            if(map.containsKey("unIds") && !TextUtils.isEmpty(map.get("unIds"))) {
                HistoryNewsDao.purgeDeleted(map.get("unIds"));
            }

            //2.刷新本地数据
            fetchHistory();
        } else if (HttpTagDispatch.HttpTag.NEWS_HISTORY_LIST.equals(tag)) {
            List<News> responseList = (List<News>) data;
            // A null or empty server list leaves local history untouched.
            if (responseList != null && responseList.size() > 0) {
                if (!TextUtils.isEmpty(HistoryNewsDao.getHistoryIdsWithAge())) {
                    // 有尚未提交的浏览记录，先提交，提交成功后会重新拉取
                    submitChanges(false);
                    return;
                }
                // The list is reversed and the local store is then rebuilt from the server list
                // alone, dropping any earlier local rows.
                Collections.reverse(responseList);
                HistoryNewsDao.clearAll();
                HistoryNewsDao.submitHistory(responseList);
            }
        }
    }

    public void addHistory(final News news) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                // The timestamp is taken on the worker thread when the task runs, not when
                // addHistory is called.
                final long ts = System.currentTimeMillis();
                HistoryNewsDao.saveHistory(news, ts);
            }

            @Override
            public String getThreadName() {
                return NewsHistoryManager.class.getSimpleName() + ".addNewsHistory";
            }
        });
    }

    @Override
    public void onCommonError(State commonState) {
        // Any common error starts the application's refresh timer.
        CarApplication.getInstance().startRefreshTimer();
    }

    public void removeHistory(final String sid) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                HistoryNewsDao.removeHistory(sid);
            }

            @Override
            public String getThreadName() {
                return NewsHistoryManager.class.getSimpleName() + ".removeNewsHistory";
            }
        });
    }

    /**
     * Does nothing for a logged-out user; otherwise runs submitChanges on the pool.
     */
    public void submitAsync(final boolean isFromLogin) {
        if (UserManager.getInstance().isLoggedIn()) {
            TaskHelper.postToPool(new NamedRunnable() {
                @Override
                public void execute() {
                    submitChanges(isFromLogin);
                }

                @Override
                public String getThreadName() {
                    return NewsHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
                }
            });
        }
    }

    /**
     * Same login check as submitAsync, but submitChanges and its database reads run on the calling
     * thread.
     */
    public void submit(final boolean isFromLogin) {
        if (UserManager.getInstance().isLoggedIn()) {
            submitChanges(isFromLogin);
        }
    }

}
