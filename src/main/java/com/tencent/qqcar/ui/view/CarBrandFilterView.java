/*
 * Shows a letter-indexed list of car brands with a pinned header, an "all" row at position 0 and a
 * letter side bar that jumps to each group, and reports the tapped brand to a listener. init
 * inflates the layout, wires the views and listeners, then calls loadBrands. loadBrands reads the
 * grouped brands on a background task, flattens them into one list with per-letter positions, keys
 * and counts, and messages the Handler. The Handler then runs showBrands to build the adapter on
 * the thread that created the view. brandId and selectedTextColor drive both the header's color
 * and the adapter's selection.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.BrandAdapter;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 品牌筛选组件
 *
 */
@SuppressLint("ResourceAsColor")
public class CarBrandFilterView extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;

	// UI
	private PinnedHeaderListView listView;
	private BladeView letterView;
	private TextView signDialog,  headerNameView;
    private BrandAdapter adapter;
	
	// Data
	protected ArrayList<Brand> brands;
	/**
	 * Maps each group letter to the list position of its first brand. The header row counts as
	 * position 0.
	 */
	private HashMap<String, Integer> letterPositions;
	private List<String> letters;
	private TreeMap<String, ArrayList<Brand>> brandGroups;
	private String brandId;
	/**
	 * letterKeys and letterCounts are parallel arrays, filled in group order and passed to
	 * SectionIndexHelper.
	 */
	private String[] letterKeys;
	private int[] letterCounts;
	private AppConfig displayInfo = AppConfig.getInstance();
	/**
	 * Defaults to 54dp in init and is subtracted from listHeight in onMeasure when the height is
	 * not exact.
	 */
	private int navigationBarHeight = 0;
	/**
	 * Read only in onMeasure: true uses the full screen width and false uses three quarters of it.
	 */
	private boolean screenWidthMode = false;
	private Handler handler = new Handler(new BrandHandlerCallback());
	private BrandItemClickListener brandClickListener;

	/**
	 * Holds a color resource id, not a color value. It is resolved through getResources().getColor
	 * when used.
	 */
	private int selectedTextColor;
	private int listWidth;
	private int listHeight;

	/**
	 * brand选择处理函数
	 */
	public interface BrandItemClickListener {
		/**
		 * 品牌被选中处理函数
		 * 
		 * @param position
		 *            列表中被点击的位置
		 * @param brand
		 *            对应品牌，点击“全部”时为null
		 */
		void onBrandSelected(int position, Brand brand);
	}

	/**
	 * 加载品牌数据回调
	 */
	private class BrandHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// The message content is ignored. Any message means the background load has finished
			// and the list can be built.
			showBrands();
			return true;
		}
	}

	public CarBrandFilterView(Context context) {
		super(context);
		init(context);
	}

	public CarBrandFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CarBrandFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 更新内容区颜色
	 */
	private void updateHeaderColor() {
		// An empty brandId means the "all" header is the current selection, so the header gets the
		// selected color.
		if (StringUtils.isEmpty(brandId)) {
			headerNameView.setTextColor(context.getResources().getColor(selectedTextColor));
		} else {
			headerNameView.setTextColor(context.getResources().getColor(R.color.common_text_color));
		}
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		// view
		listView = (PinnedHeaderListView) findViewById(R.id.car_city_filter_list_view);
		letterView = (BladeView) findViewById(R.id.car_city_filter_letter_view);
		signDialog = (TextView) findViewById(R.id.car_city_filter_sign_dialog);
		
		// The header is added before showBrands sets an adapter. It takes list position 0, which
		// onItemClick and letterPositions both allow for.
		addHeader();
		updateHeaderColor();
		
		// layout
		listView.setDividerHeight(0);
		signDialog.setBackgroundResource(R.drawable.brand_dialog_frame);

		RelativeLayout.LayoutParams dialogLayout = (LayoutParams) signDialog.getLayoutParams();
		dialogLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		signDialog.setLayoutParams(dialogLayout);

		RelativeLayout.LayoutParams letterViewLayout = (LayoutParams) letterView.getLayoutParams();
		letterViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		letterView.setLayoutParams(letterViewLayout);
	}

	private void addHeader(){
		// view
		View header = LayoutInflater.from(context).inflate(R.layout.list_car_city_item, null);
		headerNameView = (TextView) header.findViewById(R.id.list_car_city_name);
		View line = header.findViewById(R.id.list_car_city_line);
		line.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
		line.setVisibility(View.VISIBLE);
		headerNameView.setVisibility(View.VISIBLE);
		headerNameView.setText(context.getString(R.string.car_discount_all));
		headerNameView.getPaint().setFakeBoldText(true);
		header.findViewById(R.id.list_car_city_title).setVisibility(View.GONE);
		listView.addHeaderView(header);
	}
	
	/**
	 * 注册监听事件
	 */
	private void setListeners() {
		letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {

			@Override
			public void onLetterSelected(String s) {
				// Letters with no group are ignored. The stored position already counts the
				// header, so it goes to setSelection unchanged.
				if (letterPositions.get(s) != null && letterPositions.get(s) >= 0) {
					listView.setSelection(letterPositions.get(s));
					signDialog.setVisibility(View.VISIBLE);
					signDialog.setText(s);
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载所有品牌信息
	 */
	private void loadBrands() {
		// Fresh collections are created here, before the background task fills them.
		letterPositions = new HashMap<String, Integer>();
		letters = new ArrayList<String>();
		brands = new ArrayList<Brand>();
		letterView.setDialog(signDialog);

		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public void execute() {
				// Runs off the UI thread. A null model leaves brandGroups as it was.
				BrandModel brandModel = CarDataCache.loadBrandModel();
				if (brandModel != null) {
					brandGroups = brandModel.getData();
				}
				if (brandGroups != null && brandGroups.size() > 0) {
					brands.clear();

					// The "HOT" group is removed before the groups are counted, so it gets no
					// letter, key or position.
					brandGroups.remove("HOT");

					// 列表第0项是表头，品牌从位置1开始
					int index = 1;
					int letterIndex = 0;
					int countGroup = brandGroups.size();
					letterKeys = new String[countGroup];
					letterCounts = new int[countGroup];

					Iterator<Map.Entry<String, ArrayList<Brand>>> letterIter = brandGroups.entrySet().iterator();
					while (letterIter.hasNext()) {
						Map.Entry<String, ArrayList<Brand>> entry = letterIter.next();
						String letter = entry.getKey();
						List<Brand> modelList = entry.getValue();

						// TreeMap iterates keys in sorted order, so positions increase letter by
						// letter. Example: A with 3 brands and B with 2 gives A→1 and B→4, keys
						// [A,B], counts [3,2], and 5 brands.
						if (modelList != null && modelList.size() > 0) {
							letterPositions.put(letter, index);
							letters.add(letter);
							letterKeys[letterIndex] = letter;
							letterCounts[letterIndex] = modelList.size();
							index += modelList.size();

							for (int i = 0; i < modelList.size(); i++) {
								// Each brand is stamped with the letter of its group.
								modelList.get(i).setFirstLetter(letter);
								brands.add(modelList.get(i));
							}

							letterIndex++;
						}
					}

					// Hands off to the Handler's thread. No message is sent when there are no
					// groups, so the list stays empty.
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public String getThreadName() {
				return CarBrandFilterView.class.getSimpleName();
			}
		});
	}

	/**
	 * 在界面显示品牌信息
	 */
	private void showBrands() {
		if (brandGroups != null && brandGroups.size() > 0) {
			letterView.setLetters(letters);
			letterView.invalidate();

            SectionIndexHelper sectionIndexer = new SectionIndexHelper(letterKeys, letterCounts);
            // A new adapter is built on each call, then given the current brandId and color after
            // its data.
            adapter = new BrandAdapter(context);
            listView.setAdapter(adapter);
            adapter.setData(brands, sectionIndexer);
            adapter.setSelectedId(brandId);
            adapter.setSelectedColor(selectedTextColor);
            // The adapter also serves as the list's scroll listener.
            listView.setOnScrollListener(adapter);
            listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.list_carbrand_brand_item, listView, false));
            adapter.notifyDataSetChanged();
		}
	}

	/**
	 * init
	 * 
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		// Inflation must come first so that findViewById in initViews finds the children.
		// loadBrands runs last because it needs letterView and signDialog.
		LayoutInflater.from(this.context).inflate(R.layout.view_car_city_filter, this, true);

		// screen info
		navigationBarHeight = (int) (54 * displayInfo.getDensity());
		selectedTextColor = R.color.common_app_main_color;
		listWidth = displayInfo.getScreenWidth();
		// Screen height minus the status bar, the smart bar, 50dp and 40dp. Example: at density 2,
		// a 1280px screen with a 50px status bar and no smart bar gives 1280−50−0−100−80=1050.
		listHeight = displayInfo.getScreenHeight() - displayInfo.getStatusBarHeight() - displayInfo.getSmartBarHeight() - (int) (50 * displayInfo.getDensity()) - (int) (40 * displayInfo.getDensity());
		
		initViews();
		setListeners();
		loadBrands();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (brandClickListener != null) {
			// Position 0 is the "all" header and is reported with a null brand.
			if (position == 0) {
				brandClickListener.onBrandSelected(position, null);
				return;
			}
			if (position > 0) {
				// List positions start one past the header, so position p maps to brands[p−1].
				int index = position - 1;
				if (index < brands.size()  && brands.get(index) != null) {
					brandClickListener.onBrandSelected(position, brands.get(index));
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Only EXACTLY sizes are kept. AT_MOST and UNSPECIFIED are replaced, for example by 810
		// for a 1080px screen when not in full-width mode.
		if (!(widthMode == MeasureSpec.EXACTLY)) {
			measuredWidth = screenWidthMode ? listWidth : (int) (0.75 * listWidth);
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec); 
		if (!(heightMode == MeasureSpec.EXACTLY)) {
			// Continuing the init example with the 108px default bar, the height becomes
			// 1050−108=942.
			measuredHeight = listHeight - navigationBarHeight;
		}

		// Children are measured against exact sizes in both directions.
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), 
		MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * 设置当前品牌id
	 * 
	 * @param brandId
	 *            设置当前品牌id 设置到List的adapter中去，再加入到listview中
	 */
	public void setBrandId(String brandId) {
		// Null becomes "", so updateHeaderColor treats it as the "all" selection. Before
		// showBrands runs, the value is only stored and is applied when the adapter is built.
		this.brandId = StringUtils.isEmpty(brandId) ? "" : brandId;
		if (adapter != null) {
			adapter.setSelectedId(this.brandId);
			adapter.notifyDataSetChanged();
		}
		updateHeaderColor();
	}

	/**
	 * 设置组件正常模式，全屏，或者适合屏幕宽度
	 * 
	 * @param screenWidth 是否铺满全屏
	 */
	public void setIsScreenWidth(boolean screenWidth) {
		// Read only in onMeasure, so it applies on the next measure pass.
		screenWidthMode = screenWidth;
	}
	
	/**
	 * 设置子item选中时的文字颜色
	 */
	public void setItemSelectedColor(int resColor) {
		// Expects a color resource id. The sign dialog also switches to a different frame
		// drawable.
		selectedTextColor = resColor;
		updateHeaderColor();
		if ( adapter != null) {
            adapter.setSelectedColor(selectedTextColor);
		}
		if (signDialog != null) {
			signDialog.setBackgroundResource(R.drawable.ucar_dialog_frame);
		}
	}

	/**
	 * 设置导航距离顶部高度
	 * 
	 * @param height
	 *            导航条高度
	 */
	public void setNavigationBarHeight(int height) {
		// Takes pixels and replaces the 54dp default set in init.
		this.navigationBarHeight = height;
	}

	/**
	 * 注册当品牌被选中后触发的回调函数
	 * 
	 * @param brandItemClickListener
	 */
	public void setOnBrandItemClickedListener(BrandItemClickListener brandItemClickListener) {
		this.brandClickListener = brandItemClickListener;
	}
}
