/*
 * Shows a letter-indexed, pinned-header list of cities with a whole-country row at position 0 and
 * a letter side bar, and reports the tapped city to a listener. init inflates the layout, wires
 * the views and listeners, and creates an empty adapter. A background task then loads the grouped
 * cities from CarDataCache and flattens them into one list with per-letter positions, keys and
 * counts. The Handler then fills the adapter on the view's own thread. The header row is reported
 * as a CarCity with id "0", which is also the id that updateHeaderColor treats as the header
 * selection.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.CarCityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 城市筛选组件
 * 
 * 
 */
public class CarCityFilterView extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	private Context context;

	// UI
	private PinnedHeaderListView listView;
	private BladeView letterView;
	private TextView signDialog;
	private CarCityAdapter adapter;
	private TextView headerNameView;

	// Data
	protected ArrayList<CarCity> cities;
	/**
	 * Maps each group letter to the list position of its first city. Position 0 is the header.
	 */
	private HashMap<String, Integer> letterPositions;
	private List<String> letters;
	private TreeMap<String, ArrayList<CarCity>> cityGroups;
	private String cityId;
	/**
	 * letterKeys and letterCounts are parallel arrays in group order, handed to
	 * SectionIndexHelper.
	 */
	private String[] letterKeys;
	private int[] letterCounts;
	private AppConfig displayInfo = AppConfig.getInstance();
	private int navigationBarHeight = 0;
	/**
	 * Bound to the thread that constructs the view. Its callback runs showCities.
	 */
	private Handler handler = new Handler(new CityHandlerCallback());
	private CityItemClickListener cityClickListener;

	/**
	 * Width fallback in onMeasure is three quarters of this value.
	 */
	private int screenWidth;
	private int listHeight;

	/**
	 * 城市选择处理函数
	 * 
	 * 
	 */
	public interface CityItemClickListener {
		/**
		 * 城市被选中处理函数
		 * 
		 * @param car
		 *            对应城市
		 */
		void onCitySelected(CarCity car);
	}

	/**
	 * 加载城市数据回调
	 * 
	 * 
	 */
	private class CityHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			showCities();
            return true;
		}
	}

	public CarCityFilterView(Context context) {
		super(context);
		init(context);
	}

	public CarCityFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CarCityFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		// init view
		listView = (PinnedHeaderListView) findViewById(R.id.car_city_filter_list_view);
		signDialog = (TextView) findViewById(R.id.car_city_filter_sign_dialog);
		letterView = (BladeView) findViewById(R.id.car_city_filter_letter_view);
		
		// layout
		RelativeLayout.LayoutParams dialogLayout = (LayoutParams) signDialog.getLayoutParams();
		dialogLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		signDialog.setLayoutParams(dialogLayout);

		RelativeLayout.LayoutParams letterViewLayout = (LayoutParams) letterView.getLayoutParams();
		letterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		letterView.setLayoutParams(letterViewLayout);
		
		// The header is added here, before loadCities sets the adapter, so it sits at position 0.
		addHeader();
		updateHeaderColor();
		listView.setDividerHeight(0);
	}

	/**
	 * init
	 * 
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.view_car_city_filter, this, true);

		// screen info
		navigationBarHeight = (int) (54 * displayInfo.getDensity());
		screenWidth = displayInfo.getScreenWidth();
		// Screen height minus the status bar, the smart bar, 50dp and 40dp. onMeasure subtracts
		// navigationBarHeight from this value.
		listHeight = displayInfo.getScreenHeight()
				- displayInfo.getStatusBarHeight()
				- displayInfo.getSmartBarHeight()
				- (int) (50 * displayInfo.getDensity())
				- (int) (40 * displayInfo.getDensity());

		initViews();
		setListeners();
		loadCities();
	}

	private void addHeader(){
		// view
		View header = LayoutInflater.from(context).inflate(R.layout.list_car_city_item, null);
		headerNameView = (TextView) header.findViewById(R.id.list_car_city_name);
		headerNameView.setVisibility(View.VISIBLE);
		View line = header.findViewById(R.id.list_car_city_line);
		line.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
		line.setVisibility(View.VISIBLE);
		headerNameView.setText(context.getString(R.string.car_city_all));
		headerNameView.getPaint().setFakeBoldText(true);
		header.findViewById(R.id.list_car_city_title).setVisibility(View.GONE);
		listView.addHeaderView(header);
	}

	private void updateHeaderColor() {
		// An empty cityId or "0" marks the whole-country header row as selected.
		if (TextUtils.isEmpty(cityId) || "0".equals(cityId)) {
			headerNameView.setTextColor(context.getResources().getColor(R.color.common_app_main_color));
		} else {
			headerNameView.setTextColor(context.getResources().getColor(R.color.common_text_color));
		}
	}
	
	/**
	 * 注册监听事件
	 */
	private void setListeners() {
		letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {

			@Override
			public void onLetterSelected(String s) {
				// Letters with no group are ignored. The stored position already includes the
				// header row.
				if (letterPositions.get(s) != null
						&& letterPositions.get(s) >= 0) {
					listView.setSelection(letterPositions.get(s));
					signDialog.setVisibility(View.VISIBLE);
					signDialog.setText(s);
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载所有城市信息
	 */
	private void loadCities() {
		letterPositions = new HashMap<String, Integer>();
		letters = new ArrayList<String>();
		cities = new ArrayList<CarCity>();
		letterView.setDialog(signDialog);
		// The adapter is attached before any data exists, so setCityId can reach it right after
		// construction. showCities only fills it.
		adapter = new CarCityAdapter(context);
		listView.setAdapter(adapter);

		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public void execute() {
				// Runs off the UI thread. Null or empty groups mean no message is sent and the
				// list stays empty.
				cityGroups = CarDataCache.loadDiscountList();
				if (cityGroups != null && cityGroups.size() > 0) {
					cities.clear();

					// "HOT" is dropped before counting, so it gets no letter or position.
					cityGroups.remove("HOT");

					// 列表第0项是表头，城市从位置1开始
					int index = 1;
					int letterIndex = 0;
					int countGroup = cityGroups.size();
					letterKeys = new String[countGroup];
					letterCounts = new int[countGroup];

					Iterator<Map.Entry<String, ArrayList<CarCity>>> letterIter = cityGroups
							.entrySet().iterator();
					while (letterIter.hasNext()) {
						Map.Entry<String, ArrayList<CarCity>> entry = letterIter
								.next();
						String letter = entry.getKey();
						List<CarCity> modelList = entry.getValue();

						// Keys come in TreeMap sorted order. Example: A with 2 cities and B with 4
						// gives A→1 and B→3, counts [2,4], and 6 cities.
						if (modelList != null && modelList.size() > 0) {
							letterPositions.put(letter, index);
							letters.add(letter);
							letterKeys[letterIndex] = letter;
							letterCounts[letterIndex] = modelList.size();
							index += modelList.size();

							for (int i = 0; i < modelList.size(); i++) {
								cities.add(modelList.get(i));
							}

							letterIndex++;
						}
					}

					// Hands the result to the Handler so that the adapter is updated on the view's
					// thread.
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public String getThreadName() {
				return CarCityFilterView.class.getSimpleName();
			}
		});
	}

	/**
	 * 在界面显示城市信息
	 */
	private void showCities() {
		if (cityGroups != null && cityGroups.size() > 0) {
			letterView.setLetters(letters);
			letterView.invalidate();

            SectionIndexHelper sectionIndexer = new SectionIndexHelper(letterKeys, letterCounts);
            // The current cityId is passed with the data so that the adapter can mark the selected
            // row.
            adapter.setData(cities, sectionIndexer, cityId);
            listView.setOnScrollListener(adapter);
            // The pinned header reuses the same item layout as the list header row.
            listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.list_car_city_item, listView, false));
            adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cityClickListener != null) {
			if (position == 0) {
				// A new city with id "0" is created on each tap of the header. The position>0
				// branch below cannot also fire.
				cityClickListener.onCitySelected(new CarCity("0", "全国", "0", false));
			}
			if (position > 0) {
				// Position p maps to cities[p−1] because of the header row.
				int index = position - 1;
				if (index < cities.size() && cities.get(index) != null) {
					cityClickListener.onCitySelected(cities.get(index));
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (!(widthMode == MeasureSpec.EXACTLY)) {
			// Width has no full-screen option here and is always three quarters of the screen when
			// not exact.
			measuredWidth = (int) (0.75 * screenWidth);
		}
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec); 
		if (!(heightMode == MeasureSpec.EXACTLY)) {
			// Example: a listHeight of 1050 with the 108px default bar measures 942.
			measuredHeight = listHeight - navigationBarHeight;
		}
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), 
		MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * 设置当前城市id
	 * 
	 * @param cityId
	 *            设置当前城市id 设置到List的adapter中去，再加入到listview中
	 */
	public void setCityId(String cityId) {
		// The adapter exists from construction onward, so the id is stored and forwarded. Null is
		// kept as it is, and updateHeaderColor treats it like "0".
		if (adapter != null) {
			this.cityId = cityId;
			adapter.setSelectedCityId(cityId);
			adapter.notifyDataSetChanged();
		}
		updateHeaderColor();
	}

	/**
	 * 设置导航距离顶部高度
	 * 
	 * @param height
	 *            导航条高度
	 */
	public void setNavigationBarHeight(int height) {
		// Pixels. Replaces the 54dp default and is read only in onMeasure.
		this.navigationBarHeight = height;
	}

	/**
	 * 注册当城市被选中后触发的回调函数
	 * 
	 * @param cityItemClickListener
	 */
	public void setOnCityItemClickedListener(
			CityItemClickListener cityItemClickListener) {
		// A null listener makes onItemClick do nothing.
		this.cityClickListener = cityItemClickListener;
	}
}
