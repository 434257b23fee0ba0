/*
 * Shows a side panel of cities grouped under index letters, with a letter bar for jumping to a
 * group and a pinned group header. The constructor's order matters: initDialog sizes the window,
 * and initView reads those sizes for the root layout. initListener wires the views found there,
 * and initData starts loading from the cache on a background task. The worker fills the flat city
 * list, the letter map and the section arrays, then messages the handler. The handler runs
 * initDatas to push that data into the letter bar, a SectionIndexHelper and the adapter. A tapped
 * city closes the dialog and goes to the registered listener.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.DataCacheManager;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.adapter.CarFilterCityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class CityFilterDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Activity mContext;
	private RelativeLayout rootLayout;
	private WindowManager.LayoutParams params;
	private PinnedHeaderListView mListView;

	private AppParam appParam;

	/**
	 * Cities per section, parallel to sections; both feed SectionIndexHelper.
	 */
	private int[] counts;
	private TreeMap<String, List<CarCity>> cityMap;
	private String[] sections;
	private List<String> mLetters;
	/**
	 * Maps a letter to the first row of its group in mDatas, so the letter bar can jump there.
	 */
	private HashMap<String, Integer> mLetterMap;
	private BladeView mLetterView;
	protected ArrayList<CarCity> mDatas;
	private SectionIndexHelper mIndexer;
	private CarFilterCityAdapter mAdapter;
	private TextView signDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initDatas();
		}
	};

	public CityFilterDialog(Activity ctx) {
		super(ctx, R.style.Popwindow_Dialog);
		this.setContentView(R.layout.activity_car_city_list);
		mContext = ctx;
		initDialog();
		initView();
		initListener();
		initData();
	}

	private void initDialog() {
		this.setCanceledOnTouchOutside(true);
		appParam = AppParam.getInstance();
		params = getWindow().getAttributes();
		// The panel is 3/4 of the screen width, pinned top-right and pushed down 50dp; a 1080px
		// screen at density 3 gives 810px wide and y = 150.
		params.width = appParam.screenWidth * 3 / 4;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.y = (int) (50 * appParam.dip);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		getWindow().setAttributes(params);
	}

	/**
	 * @category 初始化view
	 */
	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.car_citylist_root_layout);
		// Height fills the screen below the status bar and the y offset; with a 1920px screen and
		// a 75px status bar, 1920 - 75 - 150 = 1695.
		FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(params.width, appParam.screenHeight - appParam.statusBarHeight - params.y);
		rootLayout.setLayoutParams(parames);
		findViewById(R.id.title_bar_layout).setVisibility(View.GONE);
		findViewById(R.id.brand_loading).setVisibility(View.GONE);
		mListView = (PinnedHeaderListView) findViewById(R.id.car_citylist_listview);
		mLetterView = (BladeView) findViewById(R.id.car_citylist_letter_view);
		signDialog = (TextView) findViewById(R.id.car_citylist_sign_dialog);
	}

	/**
	 * @category 初始化view监听事件
	 */
	private void initListener() {
		// 对右侧边栏，点击字母的事件处理
		mLetterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
			public void onLetterSelected(String s) {
				// Letters with no recorded row are ignored, so tapping them neither scrolls nor
				// shows the sign.
				if (null != mLetterMap.get(s) && mLetterMap.get(s) >= 0) {
					mListView.setSelection(mLetterMap.get(s));
					signDialog.setVisibility(View.VISIBLE);
					signDialog.setText(s);
				}
			}
		});
		mListView.setOnItemClickListener(this);
	}

	/**
	 * @category 初始化数据
	 */
	private void initData() {
		mLetterMap = new HashMap<String, Integer>();
		mLetters = new ArrayList<String>();
		mDatas = new ArrayList<CarCity>();
		mLetterView.setDialog(signDialog);
		mAdapter = new CarFilterCityAdapter(mContext);
		this.mListView.setAdapter(mAdapter);
		TaskManager.startRunnableRequest(new Runnable() {

			@Override
			public void run() {
				cityMap = DataCacheManager.readDiscountCityList();
				if (cityMap != null && cityMap.size() > 0) {
					mDatas.clear();
					// The HOT group is dropped, and TreeMap key order sets the section order.
					cityMap.remove("HOT");
					sections = new String[cityMap.size()];
					counts = new int[cityMap.size()];
					int flag = 0, index = 0;
					Iterator<String> iter = cityMap.keySet().iterator();
					while (iter.hasNext()) {
						String keyStr = iter.next();
						List<CarCity> list = cityMap.get(keyStr);
						if (list != null && list.size() > 0) {
							// Each non-empty group records its starting row before its cities are
							// appended; A with 2 cities and B with 3 give A→0, B→2 and five rows.
							mLetterMap.put(keyStr, flag);
							mLetters.add(keyStr);
							sections[index] = keyStr;
							counts[index] = list.size();
							flag += list.size();
							for (int i = 0; i < list.size(); i++) {
								mDatas.add(list.get(i));
							}
							index++;
						}
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void initDatas() {
		if (cityMap != null && cityMap.size() > 0) {
			// 设置右侧[A-Z]快速导航栏
			mLetterView.setLetters(mLetters);
			mLetterView.invalidate();
			mIndexer = new SectionIndexHelper(sections, counts);
			mAdapter.setDatas(mDatas, mIndexer);
			this.mListView.setOnScrollListener(mAdapter);
			mListView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.list_car_city_item, mListView, false));
			mAdapter.notifyDataSetChanged();
		}
	}

	public void closeDlg() {
		if (!mContext.isFinishing()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	}

	public interface OnCityItemClickedListener {
		public void onCityItemClick(CarCity city);
	}

	private OnCityItemClickedListener listener;

	public void setOnCityItemClickedListener(OnCityItemClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		closeDlg();
		// position indexes mDatas directly, the same list handed to the adapter; the dialog is
		// closed before the listener runs.
		if (listener != null && position >= 0 && mDatas.get(position) != null)
			listener.onCityItemClick(mDatas.get(position));
	}
}
