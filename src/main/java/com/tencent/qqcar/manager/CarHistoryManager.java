/*
 * Keeps the user's recently viewed cars in the local database and syncs them with the server.
 * Adds, removals and clears go to the database on pool threads, and the manager itself receives
 * the server replies. A submit sends unsynced additions and deletions together. On success it
 * marks the sent ids as synced, purges the deleted rows and fetches the server list. That list
 * replaces the local history unless new unsynced entries appeared in the meantime, in which case
 * another submit runs first. submitHistory and submitHistoryAsync do nothing while logged out.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.db.CarHistoryDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 车型最近浏览管理器
 */
public class CarHistoryManager implements HttpResponseListener2 {

	/** 该类的单例对象 */
	private volatile static CarHistoryManager instance = null;

	/**
	 * 获取该类单例对象
	 * 
	 * @return 该类单例对象
	 */
	public static synchronized CarHistoryManager getInstance() {
		if (instance == null) {
			instance = new CarHistoryManager();
		}
		return instance;
	}

	/**
	 * 私有构造器，用于防止该类外的类生成该类的实例
	 */
	private CarHistoryManager() {
	}

	/*************************************************************
	 * 浏览历史操作
	 *************************************************************/
	/**
	 * 提交浏览历史的变更（如若没有待提交的变更，则按需拉取浏览历史）
	 */
	private void submitHistoryChanges(boolean fetchHistoryIfEmpty) {
		String addedIds = CarHistoryDao.getUnsyncedSerialInfo();
		String removedIds = CarHistoryDao.getDeletedSerialIds();

		// With nothing pending, a fetch is made only when the caller asks for one; a submit
		// fetches anyway after it succeeds.
		if (TextUtils.isEmpty(addedIds) && TextUtils.isEmpty(removedIds)) {
			if (fetchHistoryIfEmpty) {
				fetchHistory();
			}
			return;
		}

		HttpRequest req = ApiRequests.createOperateSerialHistoryRequest(addedIds, removedIds);
		HashMap<String, String> ids = new HashMap<String, String>();
		ids.put("addIds", addedIds);
		ids.put("unIds", removedIds);
		// The exact id strings sent are attached so that onSuccess2 can mark or purge exactly
		// those ids.
		req.setAttachment(ids);
		req.setEnabled(false);
		TaskHelper.sendRequest(req, this);
	}
	
	/**
	 * 拉取浏览历史
	 */
	public void fetchHistory() {
		HttpRequest req = ApiRequests.createSerialHistoryListRequest();
		req.setEnabled(false);
		TaskHelper.sendRequest(req, this);
	}

	/**
	 * 获取最近保存的历史浏览记录
	 * 
	 * @return 历史记录
	 */
	public List<Car> getHistoryList() {
		return CarHistoryDao.getRecentHistory();
	}

	/**
	 * 同步最近浏览的历史记录
	 * 
	 * @param syncFromServer
	 *            true表示同步时如果数据为空，需要从服务器拉取新的数据
	 */
	public void submitHistoryAsync(final boolean syncFromServer) {
		if (!UserManager.getInstance().isLoggedIn()) {
			return;
		}
		// The login check runs on the caller's thread, while the database reads and the request
		// run on a pool thread.
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				submitHistoryChanges(syncFromServer);
			}

			@Override
			public String getThreadName() {
				return CarHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
			}
		});
	}
	
	/**
	 * 同步最近浏览的历史记录
	 * 
	 * @param syncFromServer
	 *            true表示同步时如果数据为空，需要从服务器拉取新的数据
	 */
	public void submitHistory(boolean syncFromServer) {
		if (!UserManager.getInstance().isLoggedIn()) {
			return;
		}
		submitHistoryChanges(syncFromServer);
	}

	/**
	 * 添加浏览历史记录
	 * 
	 * @param car
	 *            车型
	 */
	public void addHistory(final Car car) {
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				long accessTime = System.currentTimeMillis();
				CarHistoryDao.saveCar(car, accessTime);
			}

			@Override
			public String getThreadName() {
				return CarHistoryManager.class.getSimpleName() + ".addHistory";
			}
		});
	}

	/**
	 * 删除历史记录
	 * 
	 * @param sid
	 *            配置型号的id
	 */
	public void removeHistory(final String sid) {
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				CarHistoryDao.deleteCar(sid);
			}

			@Override
			public String getThreadName() {
				return CarHistoryManager.class.getSimpleName() + ".removeHistory";
			}
		});
	}

	/**
	 * 清除本地浏览历史
	 */
	public void clearAllLocalHistory() {
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
				if (isLoggedIn) {
					// When logged in, rows are only marked deleted, so the next submit tells the
					// server to remove them. When logged out, nothing needs syncing and the table
					// is simply cleared.
					CarHistoryDao.markAllDeleted();
				} else {
					CarHistoryDao.clearHistory();
				}
			}

			@Override
			public String getThreadName() {
				return CarHistoryManager.class.getSimpleName() + ".clearAllLocalHistory";
			}
		});
	}

	/*************************************************************
	 * implement of the interface HttpResponseListener2
	 *************************************************************/

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess2(HttpRequest req, Object obj) {
		HttpTagDispatch.HttpTag tag = req.getTag();
		if (HttpTagDispatch.HttpTag.OPERATE_SERIAL_HISTORY.equals(tag)) {
			// 更新已经提交的数据
			HashMap<String, String> ids = (HashMap<String, String>) req.getAttachment();
			if (ids.containsKey("addIds") && !TextUtils.isEmpty(ids.get("addIds"))) {
				CarHistoryDao.markAllSubmitted(ids.get("addIds"));
			}
			if (ids.containsKey("unIds") && !TextUtils.isEmpty(ids.get("unIds"))) {
				CarHistoryDao.purgeDeletedCars(ids.get("unIds"));
			}
			// 重新拉取最新的浏览历史
			fetchHistory();
		} else if (HttpTagDispatch.HttpTag.SERIAL_HISTORY_LIST.equals(tag)) {
			List<Car> list = (List<Car>) obj;
			if (list != null && list.size() > 0) {
				// The clear below would lose pending local additions, so they are submitted first
				// with false; that submit's success fetches the list again.
				if (!TextUtils.isEmpty(CarHistoryDao.getUnsyncedSerialInfo())) {
					// 有尚未提交的浏览记录，先提交，提交成功后会重新拉取
					submitHistoryChanges(false);
					return;
				}
				// The list order is reversed before it replaces all local rows as
				// already-submitted entries.
				Collections.reverse(list);
				CarHistoryDao.clearHistory();
				CarHistoryDao.insertSubmittedCars(list);
			}
		}
	}

	@Override
	public void onError2(HttpRequest req, HttpCode code, State state) {

	}

	@Override
	public void onCommonError(State state) {
		// Common errors restart the application's refresh timer, while onError2 ignores
		// request-specific errors.
		CarApplication.getInstance().startRefreshTimer();
	}
}
