/*
 * Singleton facade over AskDealerHistoryDao for the ask-dealer history. It reads one page of saved
 * dealer records, saves a single record or a list, and checks whether a callback id is already
 * stored. Its only state is the lazily created instance. Null inputs to the save methods are
 * dropped rather than passed on to the DAO.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.AskDealerHistoryDao;
import com.tencent.qqcar.model.AskDealerModel;

import java.util.List;

/**
 * @description 问经销商管理类
 *
 */
public class AskDealerManager {
    private static AskDealerManager instance;

    private AskDealerManager() {

    }

    /**
     * Synchronized so that two threads racing on first use cannot each create an instance.
     */
    public static synchronized AskDealerManager getInstance() {
        if (null == instance) {
            instance = new AskDealerManager();
        }
        return instance;
    }

    /**
     * @description 获取经销商信息
     */
    public List<AskDealerModel> getDealers(int page, int maxCount) {
        List<AskDealerModel> dealers;
        dealers = AskDealerHistoryDao.loadHistoryPage(page, maxCount);
        return dealers;
    }

    /**
     * @description 保存经销商数据
     */
    public void saveDealer(AskDealerModel dealer) {
        if (null != dealer) {
            AskDealerHistoryDao.saveHistory(dealer);
        }
    }
    /**
     * @description 保存经销商列表
     */
    public void saveDealers(List<AskDealerModel> dealers) {
        if (null != dealers) {
            AskDealerHistoryDao.saveHistoryList(dealers);
        }
    }

    /**
     * @description 判断是否已存在该经销商
     */
    public boolean containsDealer(String callbackId) {
        return AskDealerHistoryDao.hasDealerHistory(callbackId);
    }
}
