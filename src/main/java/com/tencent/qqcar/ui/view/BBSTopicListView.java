/*
 * Offers forum tags as a horizontal list to pick from while writing a post, with at most three
 * picks. Construction inflates the layout, connects a BbsTopicAdapter to a RecyclerView and
 * requests the tag list. Results are posted to the view's thread, where a non-empty list fills the
 * adapter before the BbsTopicListener hears of success. Each tap on a tag is reported for
 * statistics and toggles the tag in selectedTags, and then that list is passed to the listener.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.BbsTopicListener;
import com.tencent.qqcar.listener.ItemActionListener;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BbsTopicAdapter;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 发帖加标签
 * 
 */
public class BBSTopicListView extends RelativeLayout implements ItemActionListener, HttpResponseListener2{
	private Context context;
	private BbsTopicAdapter adapter;
	/**
	 * Holds the tags picked so far, in pick order. onItemAction keeps its size at 3 or fewer, and
	 * the same list object goes to the listener after each tap.
	 */
	private List<BBSTopic> selectedTags = new ArrayList<>();
	private BbsTopicListener listener;
	
	public BBSTopicListView(Context context) {
		super(context);
		init(context);
	}
	
	public BBSTopicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BBSTopicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_bbs_topic_list, this, true);
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.bbs_topic_listview);
		//横向列表
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
		adapter = new BbsTopicAdapter(context);
		mRecyclerView.setAdapter(adapter);
		// Registers this view as the adapter's ItemActionListener, so item actions reach
		// onItemAction.
		adapter.setClickListener(this);
	}
	
	
	
	private void init(Context context) {
		this.context = context;
		initViews();
		requestTagList();
	}
	
	private void requestTagList() {
		TaskHelper.sendRequest(ApiRequests.createBbsTagListRequest(), this);
	}
	
	/**
	 * 用户点击选取标签
	 *
	 */
	@Override
	public void onItemAction(View view, int actionId) {
        // Only views whose tag holds a BBSTopic count. Any other view is ignored, and the listener
        // is not called.
        if(view != null && view.getTag() != null && view.getTag() instanceof BBSTopic){
            BBSTopic tag = (BBSTopic)view.getTag();
            //统计标签点击
            Properties prop = new Properties();
            prop.put("name",tag.getTagName());
            // The click is tracked before the selection changes, so it is counted even when the
            // limit blocks the pick.
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_bbs_newpost_tag_click", prop);
            
            // Membership is tested with contains and remove, so it depends on BBSTopic equality. A
            // deselected tag is cleared both on the object and in the list. With three tags
            // already chosen, a fourth tap only shows a toast and changes nothing.
            if(selectedTags.contains(tag)){
            	//标签取消选择
            	tag.setSeleted(false);
                adapter.notifyDataSetChanged();
                selectedTags.remove(tag);
            }else if(selectedTags.size() >= 3){
            	//最多选择3个标签
                ToastUtils.getInstance().showToast(context.getString(R.string.bbs_topic_over_count_tip));
            }else{
            	//标签选择
                tag.setSeleted(true);
                adapter.notifyDataSetChanged();
                selectedTags.add(tag);
            }
            
            if (listener != null) {
            	// Called after every handled tap, including one the limit blocked, so the listener
            	// always gets the current selection.
            	listener.onTopicsLoaded(selectedTags);
            }
        }
	}
	
	@Override
	public void onError2(HttpRequest req, HttpCode code, State state) {
		// Responses for other request tags are ignored here and in onSuccess2.
		if(HttpTagDispatch.HttpTag.BBS_TAG_LIST.equals(req.getTag())) {
			// A failed request is handled like an empty result: onTopicsFailed is called on the view's
			// thread.
			this.post(new Runnable() {
				
				@Override
				public void run() {
					if (listener != null) {
						listener.onTopicsFailed();
					}
				}
			});
		}
	}



	@Override
	public void onCommonError(State state) {
		
	}

	@Override
	public void onSuccess2(HttpRequest req, Object map) {
		if(HttpTagDispatch.HttpTag.BBS_TAG_LIST.equals(req.getTag())) {
			@SuppressWarnings("unchecked")
			final List<BBSTopic> topics = (List<BBSTopic>) map;
			// A non-empty result fills the adapter and then calls onTopicsAvailable; null or empty calls
			// onTopicsFailed instead.
			if(topics != null && topics.size() > 0) {

              // Posting to the view's message queue keeps the adapter and listener calls on the UI
              // thread.
              this.post(new Runnable() {
                  @Override
                  public void run() {
                      setData(topics);
                      if (listener != null) {
                    	  listener.onTopicsAvailable();
                      }
                  }
              });
			}else {
				this.post(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
                        	listener.onTopicsFailed();
                        }
					}
				});
			}
		}
	}
		
	 private void setData(List<BBSTopic> tabs) {
	      try{
	          if(tabs!=null && tabs.size()>0){
	              // The response list goes to the adapter as is. Null or empty input clears the
	              // adapter and hides the whole view.
	              adapter.setTopics(tabs);
	          }else{
	        	  adapter.setTopics((List)null);
	              setVisibility(GONE);
	          }
	      }catch (Exception e){
	          // Any exception from the adapter ends in the same cleared, hidden state as an empty
	          // list.
	          adapter.setTopics((List) null);
	    	  setVisibility(GONE);
	      }
	  }

	/**
	 * Set this before the response arrives: a callback that runs with no listener is dropped and
	 * not replayed.
	 */
	public void setOnBBSTopicListViewListener(BbsTopicListener listener) {
		this.listener =  listener;
	}


}
