/*
 * Displays a list of car models passed in through the launching Intent, grouped under section
 * headers, with a pinned header view on the list. initData() reads the section names, per-section
 * counts and the parcelable model list from extras, attaches an adapter that starts with an empty
 * list, then posts SHOW_LIST, or LIST_EMPTY when there are no models. On SHOW_LIST the handler
 * hides the loading view and calls fillData(), which pairs sections with counts in a
 * SectionIndexHelper, passes it and the models to the adapter and sets the pinned header.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.adapter.ModelItemAdapter;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;

public class CarTypeInfoActivity extends BaseActivity {

	/** 正在加载 */
	private static final int SHOW_LOADING = 1;
	/** 显示界面 */
	private static final int SHOW_LIST = 2;
	/** 为空 */
	private static final int LIST_EMPTY = -1;  
	private Activity context = this;

	private TitleBar mTitleBar;
	private LoadingView mLoadingView; 

	private LinearLayout root;
	/** 车型数据列表 **/
	private ArrayList<Model> modelList;

	private PinnedHeaderListView mModelListView;

	private ModelItemAdapter mAdapter; // 车型适配器
	private LoadingDialog mLoadingDialog;  //比较车型 添加删除 正在加载

	private SectionIndexHelper mIndexer;            //车型分割适配器
	String[] sections =  null;                                    //分隔字符数组
	int[] counts = null;                                        //分隔字符对应上面的个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_car_type_info);
		super.onCreate(savedInstanceState);

		initView();
		initListener();
		initData();
	}

	/**
	 * 界面控件绑定
	 */
	private void initView() {
		root = (LinearLayout) findViewById(R.id.root_layout);
		mTitleBar = (TitleBar) findViewById(R.id.carType_title_bar);
		mLoadingView = (LoadingView) findViewById(R.id.carType_loading_layout);
		mModelListView = (PinnedHeaderListView) findViewById(R.id.lv_model);
		mLoadingDialog = new LoadingDialog(this);
	}

	/**
	 * 界面监听事件设置
	 */
	private void initListener() {
		// 返回
		mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 回到顶部
		mTitleBar.setTopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mModelListView.setSelection(0);
			}
		});


		/**
		 * ListView item 事件
		 */
		mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 数据加载及绑定
	 */
	private void initData() {
		// Posted first, so the loading state is handled before the SHOW_LIST or LIST_EMPTY message
		// posted below.
		mHandler.sendEmptyMessage(SHOW_LOADING);
		sections = getIntent().getStringArrayExtra("SECTION");
		counts = getIntent().getIntArrayExtra("COUNT");
		modelList = getIntent().getParcelableArrayListExtra("modelList");
		if(modelList.size() > 0){
			// 车型适配器
			mAdapter = new ModelItemAdapter(context);
			// The adapter starts empty so it can be attached and registered as the list's scroll
			// listener right away; fillData() later gives it the real models.
			mAdapter.setModelList(new ArrayList<Model>());
			mModelListView.setAdapter(mAdapter);
			mModelListView.setOnScrollListener(mAdapter);
			mHandler.sendEmptyMessage(SHOW_LIST);
		}else{
			mHandler.sendEmptyMessage(LIST_EMPTY);
		}
	} 


	// 填充listmodelList
	private void fillData() {
		// The header view is inflated with root only to supply layout params; passing false keeps
		// it out of root so the list can own it.
		mIndexer = new SectionIndexHelper(sections, counts);
		mAdapter.setDatas(mIndexer);
		mAdapter.setModelList(modelList);
		mModelListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_car_model_item, root, false));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Handler处理UI变更
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST_EMPTY:
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
				break;
			case SHOW_LOADING:
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
				break;
			case SHOW_LIST:
				// The loading view is hidden before filling because fillData() only runs from this
				// SHOW_LIST case.
				mLoadingView.setVisibility(View.GONE);
				mLoadingView.switchShowType(LoadingView.ShowType.LIST);
				fillData();
				break;
			// 显示等待对话框
			case -100:
				// Only shows the dialog when it is not already visible, so repeated messages do
				// not stack it.
				if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
					mLoadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
				}
				break;
			// 关闭等待对话框并提示添加成功
			case -102:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismissSafely();
				}
				ToastUtils.getInstance().showSuccess(getString(R.string.compare_add_success));
				break;
			}
		};
	};
}
