/*
 * Keeps the discount search history stored by HistoryDiscountDao in step with the server for
 * logged-in users. Local adds, removes and clears run as tasks on the pool. A sync first uploads
 * unsubmitted additions and pending deletions in one request; on success it downloads the server
 * list, which replaces the local table. The single instance is its own response listener and
 * dispatches on the request tag. The uploaded id strings travel in the request attachment so the
 * success handler marks exactly those rows.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.tencent.qqcar.db.HistoryDiscountDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠历史记录管理Manager
 */
public class DiscountHistoryManager implements HttpResponseListener2 {

	private volatile static DiscountHistoryManager instance;
	
	private DiscountHistoryManager() {
	}

	/**
	 * Lazily creates the one instance; the class lock makes concurrent first calls share the same
	 * object.
	 */
	public static synchronized DiscountHistoryManager getInstance() {
		if (null == instance) {
			instance = new DiscountHistoryManager();
		}

		return instance;
	}
	
	/**
	 * 获取本地discount历史数据
	 */
	public List<Discount> getLocalDiscounts() {
		return HistoryDiscountDao.getRecentDiscounts();
	}
	
	/**
	 * 清除所有本地优惠搜索历史，未登陆直接删除、登陆后标记删除
	 */
	public void clearAllLocalDiscountHistory() {
		TaskHelper.postToPool(new NamedRunnable() {
			
			@Override
			public void execute() {
				// When logged in, rows are only marked deleted so the next sync can send them to
				// the server as unIds; logged-out users have their rows removed outright.
				if(UserManager.getInstance().isLoggedIn()){
					HistoryDiscountDao.markAllDeleted();
				}else {
					HistoryDiscountDao.clearAll();
				}
			}
			
			@Override
			public String getThreadName() {
				return DiscountHistoryManager.class.getSimpleName() + ".clearAllLocalDiscountHistory";
			}
		});
	}
	
	/**
	 * The login check runs on the calling thread, while the sync itself runs on the pool;
	 * syncDiscountHistory does the same work on the caller's thread.
	 */
	public void submitHistoryAsync(final boolean isFromLogin) {
		if(UserManager.getInstance().isLoggedIn()) {
			TaskHelper.postToPool(new NamedRunnable() {
				
				@Override
				public void execute() {
					doSyncDiscountHistory(isFromLogin);
					
				}
				
				@Override
				public String getThreadName() {
					return DiscountHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
				}
			});
		}
	}
	
	public void syncDiscountHistory(boolean isFromLogin) {
		if (UserManager.getInstance().isLoggedIn()) {
			doSyncDiscountHistory(isFromLogin);
		}
	}
	
	private void doSyncDiscountHistory(boolean isFromLogin) {
		String addIds = HistoryDiscountDao.getUnsubmittedSidAges();
		String unIds = HistoryDiscountDao.getDeletedSids();
		
		// With nothing pending, the server list is fetched only after a login; otherwise the call
		// does nothing.
		if(TextUtils.isEmpty(addIds) && TextUtils.isEmpty(unIds)) {
			if(isFromLogin) {
				submitHistory();
			}
		} else {
			HttpRequest request = ApiRequests.createOperateDiscountHistoryRequest(addIds, unIds);
			
			// Keeps the exact strings sent, so rows added after this point are not marked
			// submitted by this response.
			HashMap<String, String> attach = new HashMap<String, String>();
			attach.put("addIds", addIds);
			attach.put("unIds", unIds);
			request.setAttachment(attach);
			request.setEnabled(false);
			TaskHelper.sendRequest(request, this);
		}
	}
	
	/**
	 * 获取服务器的优惠搜索历史
	 */
	public void submitHistory() {
		HttpRequest request = ApiRequests.createDiscountHistoryListRequest();
		request.setEnabled(false);
		TaskHelper.sendRequest(request, this);
	}
	
	@Override
	public void onCommonError(State state) {
		// Common failures hand retrying to the application's refresh timer.
		CarApplication.getInstance().startRefreshTimer();
	}

	@Override
	public void onSuccess2(HttpRequest request, Object data) {
		
		HttpTagDispatch.HttpTag tag = request.getTag();
		
		if(HttpTagDispatch.HttpTag.OPERATE_DISCOUNT_HISTORY.equals(tag)) {
			HashMap<String, String> attach = (HashMap<String, String>)request.getAttachment();
			if(attach.containsKey("addIds") && !TextUtils.isEmpty(attach.get("addIds"))) {
				HistoryDiscountDao.markAllSubmitted(attach.get("addIds"));
			}
			
			if(attach.containsKey("unIds") && !TextUtils.isEmpty(attach.get("unIds"))) {
				HistoryDiscountDao.deleteAllMarkedDeleted(attach.get("unIds"));
			}
			
			//同步成功，立即获取服务器的历史记录
			submitHistory();
		
		} else if (HttpTagDispatch.HttpTag.DISCOUNT_HISTORY_LIST.equals(tag)) {
			List<Discount> list = (List<Discount>)data;
			if(null != list && list.size() > 0) {
				// Rows added since the upload are sent first. That upload's success fetches the
				// list again, so the clear below never drops unsent entries.
				if(!TextUtils.isEmpty(HistoryDiscountDao.getUnsubmittedSidAges())) {
					// 有尚未提交的搜索记录，先提交，提交成功后会重新拉取
					doSyncDiscountHistory(false);
					return;
				}
				// The server list is stored in reverse of the received order, after the whole
				// local table is cleared.
				Collections.reverse(list);
				HistoryDiscountDao.clearAll();
				HistoryDiscountDao.saveSubmittedDiscounts(list);
			}
		}
	}
	
	/**
	 * Request-specific failures are ignored, so unsent rows stay unsubmitted and go out on the
	 * next sync.
	 */
	@Override
	public void onError2(HttpRequest request, HttpCode retCode, State state) {
	}
	
	public void removeHistory(final String sid) {
		TaskHelper.postToPool(new NamedRunnable() {
			@Override
			public void execute() {
				HistoryDiscountDao.deleteBySid(sid); 
			}
			
			@Override
			public String getThreadName() {
				return DiscountHistoryManager.class.getSimpleName() + ".removeHistory";
			}
		});
	}

	/**
	 * 添加新的discount_history
	 */
	public void addDiscountHistory(final Discount discount) {
		TaskHelper.postToPool(new NamedRunnable() {

			@Override
			public void execute() {
				// The timestamp is taken when the pool task runs, not when addDiscountHistory is
				// called.
				long currentTime = System.currentTimeMillis();
				HistoryDiscountDao.saveDiscount(discount, currentTime);
			}

			@Override
			public String getThreadName() {
				return DiscountHistoryManager.class.getSimpleName() + ".addDiscountHistory";
			}
		});
	}

}
