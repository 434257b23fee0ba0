/*
 * Process-wide singleton over CompareDao for the list of models chosen for comparison. Order
 * numbers come from the latest stored order id, and addModel stores each new model one past it.
 * clearModels, addModel and saveModelName are synchronized on the instance.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.CompareDao;
import com.tencent.qqcar.model.Model;

import java.util.ArrayList;

/**
 * @Description: 车型管理类
 */
public class ModelManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ModelManager instance;

    private ModelManager() {

    }

    public static ModelManager getInstance() {
        if (instance == null) {
            synchronized(ModelManager.class) {
                if (instance == null) {
                    instance = new ModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * The latest order id is returned as the count.
     */
    public int getCount() {
        return CompareDao.getLatestOrderId();
    }

    public ArrayList<Model> getModels() {
        return CompareDao.getModels();
    }

    public synchronized boolean clearModels() {
        return CompareDao.clearModels();
    }

    public synchronized boolean addModel(Model model) {
        // A new model gets the next order id, so with a latest id of 3 it is stored at 4.
        // synchronized keeps two adds on this instance from reading the same id.
        return CompareDao.addModel(model, getCount() + 1);
    }

    public boolean removeModel(String modelId) {
        // Returns the result of CompareDao.isInCompare for the id and deletes nothing.
        return CompareDao.isInCompare(modelId);
    }

    public ArrayList<String> getModelNames() {
        return CompareDao.getModelIds();
    }

    public synchronized boolean saveModelName(String modelId) {
        // Deletes the model through CompareDao.removeModel and returns its result.
        return CompareDao.removeModel(modelId);
    }
}
