/*
 * Keeps the advisors the user contacted as one list, most recent first, mirrored in the local
 * cache under a single key. The list is loaded lazily by whichever public method runs first, and
 * after each change it is written back to the cache as a whole. Every public method is
 * synchronized on the single instance, and that is what guards the unsynchronized private helpers
 * and the shared list.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.AdvisorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的顾问：用户联系过的顾问，最近联系的在前，保存在本地缓存
 */
public class AdvisorManager {

    private static final String CACHE_KEY = "my_advisors";

    /**
     * The field is volatile so the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AdvisorManager instance;

    /**
     * Loaded from the cache on first use; after that this list is what the cache holds.
     */
    private ArrayList<Advisor> advisors;

    private AdvisorManager() {
    }

    public static AdvisorManager getInstance() {
        if (instance == null) {
            synchronized (AdvisorManager.class) {
                if (instance == null) {
                    instance = new AdvisorManager();
                }
            }
        }
        return instance;
    }

    private void ensureLoaded() {
        if (advisors == null) {
            advisors = new ArrayList<Advisor>();
            // Entries without an id are dropped here, because indexOf and every later lookup match
            // on id.
            AdvisorSet set = CarDataCache.loadObject(CACHE_KEY, AdvisorSet.class);
            if (set != null && set.getList() != null) {
                for (Advisor advisor : set.getList()) {
                    if (advisor != null && !TextUtils.isEmpty(advisor.getId())) {
                        advisors.add(advisor);
                    }
                }
            }
        }
    }

    private void persist() {
        // A copy of the list is saved, so later edits to the live list don't alter the object
        // handed to the cache.
        CarDataCache.putObject(CACHE_KEY, new AdvisorSet("", "", new ArrayList<Advisor>(advisors)));
    }

    /**
     * Linear search that returns the first index with this id, or -1. Callers must have run
     * ensureLoaded and checked that id is non-empty.
     */
    private int indexOf(String id) {
        for (int i = 0; i < advisors.size(); i++) {
            if (id.equals(advisors.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 记录联系过的顾问
     *
     * @param advisor  顾问
     * @param saveTime 联系时间(毫秒)
     */
    public synchronized void save(Advisor advisor, long saveTime) {
        if (advisor == null || TextUtils.isEmpty(advisor.getId())) {
            return;
        }
        ensureLoaded();
        advisor.setSaveTime(saveTime);
        // Example: with [A, B, C], saving B removes it from index 1 and reinserts it at the front,
        // giving [B, A, C]; a new D gives [D, A, B, C].
        int index = indexOf(advisor.getId());
        if (index >= 0) {
            advisors.remove(index);
        }
        // The latest contact goes first.
        advisors.add(0, advisor);
        persist();
    }

    /**
     * 更新已保存的顾问(评分、排名、服务人数等)，列表中没有的顾问不会加入
     */
    public synchronized void saveAdvisors(List<Advisor> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ensureLoaded();
        boolean changed = false;
        for (Advisor advisor : list) {
            if (advisor == null || TextUtils.isEmpty(advisor.getId())) {
                continue;
            }
            int index = indexOf(advisor.getId());
            if (index >= 0) {
                // An incoming advisor without a save time keeps the stored one, so refreshed data
                // doesn't lose when the advisor was contacted.
                if (advisor.getSaveTime() <= 0) {
                    advisor.setSaveTime(advisors.get(index).getSaveTime());
                }
                advisors.set(index, advisor);
                changed = true;
            }
        }
        if (changed) {
            persist();
        }
    }

    /**
     * 取得我的顾问，最近联系的在前
     */
    public synchronized ArrayList<Advisor> getAdvisors() {
        ensureLoaded();
        // A copy is returned, so callers can't change the cached list without going through this
        // class.
        return new ArrayList<Advisor>(advisors);
    }

    /**
     * 删除顾问
     */
    public synchronized boolean deleteAdvisor(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        ensureLoaded();
        int index = indexOf(id);
        if (index < 0) {
            return false;
        }
        advisors.remove(index);
        persist();
        return true;
    }
}
