package com.tencent.qqcar.cache;

import com.google.gson.Gson;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 关注车系的本地缓存: the last attention list fetched, kept as JSON in the data cache folder.
 */
public class CarCache {

    private static final String ATTENTION_FILE = CachePaths.getDataDir() + "attention_cars";

    /**
     * Replaces the cached list. A null list is stored as an empty one.
     */
    public static synchronized boolean saveCars(ArrayList<Car> cars) {
        try {
            String json = new Gson().toJson(cars != null ? cars : new ArrayList<Car>());
            return FileUtils.writeEncodedFile(ATTENTION_FILE, json, false);
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        }
    }
}
