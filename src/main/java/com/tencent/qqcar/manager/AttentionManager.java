/*
 * Keeps the user's followed cars in a local store and reconciles them with the server.
 * addAttention and cancelAttention change the store on a pool thread and, when the user is logged
 * in, call submitAttentions. That method reads the pending additions and removals and sends them
 * in one operate request, with the id strings attached so onSuccess2 can mark the additions
 * submitted and purge the removals. When nothing is pending and the caller passes true, or after a
 * login-tagged operate request succeeds or fails, the server list is fetched and its cars are
 * written into the store. The same listener also handles the hot-search request from
 * scheduleRefresh, and onCommonError restarts the application's refresh timer.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.db.AttentionDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.HotSearchList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 关注管理类
 */
public class AttentionManager implements HttpResponseListener2 {

    private AttentionManager() {

    }

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls still
     * build only one instance.
     */
    private static AttentionManager instance;

    private boolean changed;

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public static synchronized AttentionManager getInstance() {
        if (instance == null) {
            instance = new AttentionManager();
        }

        return instance;
    }

    // 从服务端获取关注列表
    private void fetchRemoteAttentions() {
        HttpRequest request = ApiRequests.createMyAttentionsRequest();
        request.setEnabled(false);
        TaskHelper.sendRequest(request, this);
    }

    // 提交本地变更记录
    private void submitAttentions(boolean isOnline) {
        // add holds the ids pending as additions and un the ids marked for removal, as the
        // attachment keys below show.
        String add = AttentionDao.getSerialIds(false);
        String un = AttentionDao.getSerialIds(true);

        // With nothing pending, no operate request is sent, and the server list is pulled only
        // when isOnline is true.
        if (TextUtils.isEmpty(add) && TextUtils.isEmpty(un)) {
            if (isOnline) {
                fetchRemoteAttentions();
            }
        } else {
            // 调用接口
            HttpRequest request
                    = ApiRequests.createAttentionOperateRequest(add, un, isOnline);
            // 放入attachment
            HashMap<String, String> map = new HashMap<String, String>();
            // The exact strings sent are attached so that the success handler updates just those
            // rows, even if the store changes while the request is in flight.
            map.put("addIds", add);
            map.put("unIds", un);
            request.setAttachment(map);
            request.setEnabled(false);
            TaskHelper.sendRequest(request, this);
        }
    }

    public List<Car> getCars() {
        return AttentionDao.getAll();
    }

    public void scheduleRefresh() {
        HttpRequest request = ApiRequests.createHotSearchListRequest();
        request.setEnabled(false);
        // The timeout is 3 * 60 * 1000 = 180000 ms, which is three minutes.
        TaskHelper.sendRequestWithTimeout(request, this, 3 * 60 * 1000);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // Only failures of the login-tagged operate request trigger a pull. After other failures
        // the pending rows stay as they are and are sent again by the next submission.
        if (HttpTagDispatch.HttpTag.URL_ATTENTION_OPERATE_LOGIN.equals(request.getTag())) {
            fetchRemoteAttentions(); // 不管请求是否成功都会下拉
        }
    }

    @Override
    public void onCommonError(State state) {
        // 定时轮询刷新
        CarApplication.getInstance().startRefreshTimer();
    }

    @Override
    public void onSuccess2(HttpRequest request, Object o) {
        HttpTag tag = request.getTag();
        if (HttpTag.HOT_SEARCH_LIST.equals(tag)) {
            HotSearchList list = (HotSearchList) o;
                // The list is saved only when it has at least one entry, so an empty response
                // leaves the previously saved value in place.
                if (list != null && list.getHotList() != null && list.getHotList().size() > 0) {
                    AppConfig.saveHotSearch(ResponseParser.toJsonOrEmpty(list));
                }
        } else if (HttpTag.URL_ATTENTION_OPERATE.equals(tag)) { // 处理不登陆提交
            // The attachment is the map built in submitAttentions. A null attachment skips all
            // updates.
            HashMap<String, String> map = (HashMap<String, String>) request.getAttachment();
            if (map != null) {
                if (map.containsKey("addIds")) {
                    AttentionDao.markSubmitted(map.get("addIds"));
                }
                if (map.containsKey("unIds")) {
                    AttentionDao.purgeBySerialId(map.get("unIds"));
                }
            }
        } else if (HttpTag.URL_ATTENTION_OPERATE_LOGIN.equals(tag)) { // 处理登陆提交
            HashMap<String, String> map = (HashMap<String, String>) request.getAttachment();
            if (map != null) {
                if (map.containsKey("addIds")) {
                    AttentionDao.markSubmitted(map.get("addIds"));
                }
                if (map.containsKey("unIds")) {
                    AttentionDao.purgeBySerialId(map.get("unIds"));
                }

                // 从服务端下拉关注列表
                fetchRemoteAttentions();
            }
        } else if (HttpTag.MY_ATTENTIONS.equals(tag)) {
            CarList list = (CarList) o;
            // A null or empty server list writes nothing and leaves the local rows untouched.
            if (list != null && list.getData() != null && list.getData().size() > 0) {
                AttentionDao.submitCars(list.getData());
            }
        }
    }

    /**
     * @Description: 本地关注
     */
    public void addAttention(final Car car) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return AttentionManager.class.getSimpleName() + ".addAttention";
            }

            @Override
            public void execute() {
                // The car is saved even when logged out. It then stays local until a later
                // submission is made while logged in.
                AttentionDao.saveCar(car);

                if (UserManager.getInstance().isLoggedIn()) { // 提交到服务端
                    submitAttentions(false);
                }
            }
        });
    }

    /**
     * @Description: 取消关注
     */
    public void cancelAttention(final String sid) {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return AttentionManager.class.getSimpleName() + ".cancelAttention";
            }

            @Override
            public void execute() {
                // A null or empty sid is ignored.
                if (!TextUtils.isEmpty(sid)) {
                    if (!UserManager.getInstance().isLoggedIn()) {
                        // When logged out, the row is removed at once and no request is sent.
                        AttentionDao.deleteBySerialId(sid);
                    } else {
                        // When logged in, the row is only marked, so that submitAttentions sends
                        // it as a removal. It is purged once the server accepts it under unIds.
                        AttentionDao.markDeleted(sid);
                        // 提交到服务端
                        submitAttentions(false);
                    }
                }
            }
        });
    }

    /**
     * @Description: 异步同步
     */
    public void asynchronizedSubmit(final boolean isFromLogin) {
        // 未登录状态无法进行操作
        if (UserManager.getInstance().isLoggedIn()) {
            // The login check runs on the caller's thread before posting. The DAO reads and the
            // request are then issued from the pool.
            TaskHelper.postToPool(new NamedRunnable() {
                @Override
                public String getThreadName() {
                    return AttentionManager.class.getSimpleName() + ".asynchronizedSubmit";
                }

                @Override
                public void execute() {
                    submitAttentions(isFromLogin);
                }
            });
        }
    }

    /**
     * @Description: 是否已关注
     */
    public boolean isAttention(String sid) {
        return AttentionDao.isAttention(sid);
    }

    /**
     * @Description: 清空本地关注
     */
    public void clearAttentions() {
        // Only the local store is cleared; no request is made.
        AttentionDao.clearAll();
    }

    /**
     * @Description: 同步
     */
    public void syncAttentions(boolean isUserInit) {
        // 未登录状态无法进行操作
        if (UserManager.getInstance().isLoggedIn()) {
            // Unlike asynchronizedSubmit, the DAO reads here run on the caller's thread.
            submitAttentions(isUserInit);
        }
    }
}
