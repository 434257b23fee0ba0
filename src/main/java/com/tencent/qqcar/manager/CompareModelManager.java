/*
 * Process-wide access point for the models chosen for comparison. Each method forwards to a static
 * CompareDao call, so the singleton holds no state beyond its own instance. addCompare depends on
 * getCompareNum, so it reads the stored model ids before adding.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.CompareDao;
import com.tencent.qqcar.model.Model;

import java.util.ArrayList;

public class CompareModelManager {
	private volatile static CompareModelManager mInstance = null;

	private CompareModelManager() {
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the lock ensures only one instance is created.
	 */
	public static CompareModelManager getInstance() {
		if (mInstance == null) {
			synchronized (CompareModelManager.class) {
				if (mInstance == null)
					mInstance = new CompareModelManager();
			}
		}
		return mInstance;
	}

	/**
	 * 查询车型是否已经加入对比中
	 * 
	 * @param modelId
	 * @return
	 */
	public boolean isCompared(String modelId) {
		return CompareDao.isInCompare(modelId);
	}

	/**
	 * 获取所有被加入对比中的车型数据
	 * 
	 * @return
	 */
	public ArrayList<Model> getAllComparedModels() {
		return CompareDao.getModels();
	}

	/**
	 * 在本地数据库中查询当前对比中的车型数量
	 */
	public int getCompareNum() {
		return CompareDao.getModelIds().size();
	}

	/**
	 * 添加指定车型到对比中
	 * 
	 * @param model
	 * @return
	 */
	public boolean addCompare(Model model) {
		// Passes the current count from getCompareNum as CompareDao's second argument, so each add
		// first reads all stored model ids.
		return CompareDao.addModel(model, getCompareNum());
	}

	/**
	 * 取消对比
	 */
	public boolean cancelCompare(String modelId) {
		return CompareDao.removeModel(modelId);
	}
	public void updateCompareModelOrder(ArrayList<Model> list){
		CompareDao.updateCompareModelOrder(list);
	}
}
