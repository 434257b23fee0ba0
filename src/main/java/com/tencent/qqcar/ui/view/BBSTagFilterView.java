/*
 * Shows the forum's tag list as a filter menu. It inflates its layout, sends a tag-list request
 * during construction, and routes every network result through a Handler whose Callback switches
 * between the loading view and the list by message code. The codes are 0 for a loaded list, 1 for
 * an empty result, 2 for no connection or a timeout, 6 for any other error and 3 for a retry
 * reset. A loaded list gets an extra "all" entry with tag id "0" at position 0, which is also the
 * tag selected by default. Taps are mapped by position back into topics and passed to the
 * OnTopicClickListener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.FilterItemAdapter2;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛主菜单 标签列表
 * 
 */
public class BBSTagFilterView extends RelativeLayout implements AdapterView.OnItemClickListener, HttpResponseListener2{
	//==应用上下文===
	private Context context;
	//==Views===
	private ListViewEx listView;
	private LoadingView loadingView;
	//=布告栏的标签列表集合===
	protected List<BBSTopic> topics;
	//=item点击监听==
	private OnTopicClickListener itemClickListener;
	//=列表适配器===
	private FilterItemAdapter2 adapter;
	//=主线程控制Handler===
	private Handler handler = new Handler(new TagListMessageCallback());
	
	public BBSTagFilterView(Context context) {
		super(context);
		init(context);
	}
	
	public BBSTagFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BBSTagFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void initViews() {
		this.listView = (ListViewEx) findViewById(R.id.view_bbs_topic_list_view);
		this.loadingView = (LoadingView) findViewById(R.id.view_bbs_topic_loading_view);
		this.listView.setDividerHeight(0);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.view_bbs_topic_filter, this, true);
		// The inflate above attaches the layout's children to this view, so findViewById in
		// initViews can only work after it. bindListeners and setupAdapter need those views, and
		// setSortId needs the adapter, so it runs last.
		initViews();
		bindListeners();
		setupAdapter();
		//SetDefault: 全部
		this.setSortId("0");
	}
	
	private void bindListeners() {
		this.listView.setOnItemClickListener(this);
		this.loadingView.setRetryButtonClickedListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重试：清空列表并显示加载中
				handler.obtainMessage(3).sendToTarget();
				// Message 3 clears the list and switches to the loading state before the new
				// request goes out, so old rows don't stay visible while it runs.
				requestTagList();
			}
		});
	}
	
	private void setupAdapter() {
		// The adapter keeps this same list object, so a later clear or addAll on topics followed
		// by notifyDataSetChanged is what refreshes the rows.
		this.topics = new ArrayList<BBSTopic>();
		this.adapter = new FilterItemAdapter2(context, topics);
		this.listView.setAdapter(adapter);
		
		requestTagList();
	}

	/****请求布告栏标签列表*****/
	private void requestTagList() {
		TaskHelper.sendRequest(ApiRequests.createBbsTagListRequest(), this);
	}
	
	@Override
	public void onError2(HttpRequest req, HttpCode code, State state) {
		// Responses for other request tags are ignored here and in onSuccess2.
		if(HttpTagDispatch.HttpTag.BBS_TAG_LIST.equals(req.getTag())) {
			int whatMsg = 0;
			// A null code counts as a general error (6), as does every code other than
			// no-connection or timeout.
			if(code != null && (code.equals(HttpCode.ERROR_NO_CONNECT) || code.equals(HttpCode.ERROR_NET_TIMEOUT))) {
				// 网络错误
				whatMsg = 2;
			} else {
				// 通用错误
				whatMsg = 6;
			}
			
			handler.sendEmptyMessage(whatMsg);
		}
	}

	@Override
	public void onCommonError(State state) {
		
	}

	@Override
	public void onSuccess2(HttpRequest req, Object map) {
		if(HttpTagDispatch.HttpTag.BBS_TAG_LIST.equals(req.getTag())) {
			@SuppressWarnings("unchecked")
			List<BBSTopic> topics = (List<BBSTopic>) map;
			if(topics != null && topics.size() > 0) {
				// The list travels to the handler as msg.obj. A null or empty result becomes
				// message 1 and shows the empty state.
				handler.obtainMessage(0, topics).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(itemClickListener != null) {
			// Position 0 is the added "all" entry, so a tap on the first row passes the topic
			// whose tag id is "0".
			BBSTopic topicClicked = ListUtils.getItem(this.topics, position);
			this.itemClickListener.onTopicClicked(topicClicked);
		}
	}

	/****标签列表item点击接口****/
	public interface OnTopicClickListener{
		void onTopicClicked(BBSTopic topic);
	}
	
	/****设置item点击事件监听****/
	public void setOnBBSTopicItemClickedListener(OnTopicClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 设置选中的标签
	 * @param sortId
	 */
	public void setSortId(String sortId) {
		// Does nothing until setupAdapter has created the adapter. The id is handed to the
		// adapter, and notifyDataSetChanged redraws the rows with it.
		if(adapter != null) {
			adapter.setSelectedTagId(sortId);
			adapter.notifyDataSetChanged();
		}
	}
	
    /****标签列表消息接收回调****/
	private class TagListMessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 6: // 通用错误
					loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					listView.setVisibility(View.GONE);
					break;
				case 1: // 数据为空
					loadingView.switchShowType(LoadingView.ShowType.EMPTY);
					listView.setVisibility(View.GONE);
					break;
				case 3: // 重试
					if (adapter != null) {
						// Clears the shared list, so the adapter shows no rows while the retry
						// loads.
						topics.clear();
						adapter.notifyDataSetChanged();
					}
					
					loadingView.setVisibility(View.VISIBLE);
					loadingView.switchShowType(LoadingView.ShowType.LOADING);
					listView.setVisibility(View.GONE);
					break;
				case 0: // 加载成功
					//SetData
					@SuppressWarnings("unchecked")
					List<BBSTopic> tempTopics = (List<BBSTopic>) msg.obj;
					// Repeats the check made in onSuccess2. If it fails, the screen is left as it
					// was.
					if (tempTopics != null && tempTopics.size() > 0) {
						loadingView.switchShowType(LoadingView.ShowType.LIST);
						listView.setVisibility(View.VISIBLE);// 显示列表
						topics.clear();
						
						//标签列表加上全部
						BBSTopic allTopic = new BBSTopic();
						allTopic.setTagId("0");
						allTopic.setTagName(getResources().getString(R.string.bbs_filter_defaul_all));
						// The header goes into the received list itself before copying, so topics
						// ends up as ["all", t1, t2, ...]. For example, 5 tags from the server
						// give 6 rows.
						tempTopics.add(0, allTopic);
						
						topics.addAll(tempTopics);
						adapter.notifyDataSetChanged();//刷新
					}
					break;
				case 2: // 网络错误
					loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);// 网络错误
					listView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			
			// Returning true marks every message as handled, including unknown codes.
			return true;
		}
	}

}
