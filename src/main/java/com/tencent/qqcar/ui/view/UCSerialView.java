/*
 * Shows the used-car series list for one brand: a ListView with an "all" header row above the
 * adapter rows, and a LoadingView switched by numeric state codes. setData installs the rows with
 * a new adapter. setSerialId marks the chosen id in both the header colour and the adapter. A tap
 * reports its list position and the current brandId through ScrollListener. The height is always
 * popHeight; the width is three quarters of the screen unless the parent fixes it.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.ConditionAdapter;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车车系筛选布局
 */
public class UCSerialView extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private Context context;

	private ConditionAdapter adapter;
	private ListViewEx listView;
	private LoadingView loadingView;

	private AppConfig deviceInfo;
	private List<ConditionItem> items;
	private int screenWidth;
	private int popHeight;
	/* 记录某一个车系被选中的id */
	private String selectedSerialId = "";
	/**
	 * Brand from the last setData call; it is sent with every item click.
	 */
	private int brandId;

	private TextView allItemNameTv;

	/**
	 * A colour resource id, not a colour value, so every use resolves it through getColor.
	 */
	private int selectedColor;

	/* 筛选内容被点击监听 */
	private ScrollListener filterItemListener;

	public UCSerialView(Context context) {
		super(context);
		init(context);
	}

	public UCSerialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UCSerialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 添加列表全部的header布局
	 */
	private void addAllHeader() {
		// Reuses the city list row layout with its title hidden. It is added from initChildViews,
		// before any adapter is set.
		View header = LayoutInflater.from(context).inflate(
				R.layout.list_car_city_item, null);
		allItemNameTv = (TextView) header.findViewById(R.id.list_car_city_name);
		View headerSplitLine = header.findViewById(R.id.list_car_city_line);
		headerSplitLine.setBackgroundColor(context.getResources().getColor(
				R.color.common_line_color));
		headerSplitLine.setVisibility(View.VISIBLE);
		allItemNameTv.setVisibility(View.VISIBLE);
		allItemNameTv.setText(context
				.getString(R.string.uc_result_serial_all));
		header.findViewById(R.id.list_car_city_title).setVisibility(View.GONE);
		listView.addHeaderView(header);
	}

	/**
	 * 更新全部车系Item的选择字体颜色
	 */
	private void updateAllTextColor() {
		// Only the id "0" gives the header the selected colour; any other id, including the
		// initial one, gives the normal text colour.
		if ("0".equals(selectedSerialId)) {
			allItemNameTv.setTextColor(context.getResources().getColor(
					selectedColor));
		} else {
			allItemNameTv.setTextColor(context.getResources().getColor(
					R.color.common_text_color));
		}

	}

	/**
	 * 初始化布局以及监听
	 */
	private void initChildViews() {
		loadingView = (LoadingView) findViewById(R.id.view_filter_loading);
		listView = (ListViewEx) findViewById(R.id.view_filter_list);
		addAllHeader();
		updateAllTextColor();
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}

	/**
	 * Does nothing before the first successful setData, since no adapter exists yet.
	 */
	public void clearSelection() {
		if (adapter != null) {
			items.clear();
			selectedSerialId = "";
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置列表内容以及品牌id
	 **/
	public void setData(int brandId, List<ConditionItem> serialItems,
			SectionIndexHelper serialIndexer) {
		this.brandId = brandId;
		// A null or empty list keeps the previous items and adapter, though brandId still changes.
		// Each non-empty call builds a new adapter that picks up the current selectedSerialId.
		if (serialItems != null && serialItems.size() > 0) {
			items = serialItems;
			adapter = new ConditionAdapter(context, selectedColor);
			adapter.setData(items, serialIndexer);
			adapter.setSelectedId(selectedSerialId);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Scrolls back to the top on every call, including when the list was empty.
		listView.setSelection(0);
	}

	/**
	 * Inflation comes first so initChildViews can find its children. context and selectedColor are
	 * set before initChildViews reads them. popHeight here has no smart bar term: 1920 - 75 - 150
	 * - 120 = 1575 at density 3.
	 */
	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_filter_pop, this,
				true);
		this.context = context;
		deviceInfo = AppConfig.getInstance();
		selectedColor = R.color.common_orange_color;
		items = new ArrayList<ConditionItem>();
		screenWidth = deviceInfo.getScreenWidth();
		popHeight = deviceInfo.getScreenHeight() - deviceInfo.getStatusBarHeight()
				- (int) (50 * deviceInfo.getDensity()) - (int) (40 * deviceInfo.getDensity());
		initChildViews();
	}

	/**
	 * The position counts the header, so the "all" row is 0 and the first series is 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (filterItemListener != null) {
			// 通知监听者被点击的位置
			filterItemListener.onScrolled(position, brandId);
		}
	}

	/**
	 * 测量view大小,设置view的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* 设置固定高度 */
		int width = 0;
		// The width falls back to 75% of the screen, as in the filter panel. The incoming height
		// spec is ignored, and popHeight is always used.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
		default:
			width = (int) (screenWidth * 0.75);
			break;
		}
		/* 设置View的宽和高 */
		super.onMeasure(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(popHeight,
				MeasureSpec.EXACTLY));
	}

	/**
	 * 设置加载失败的点击监听
	 */
	public void setErrorClickedListener(OnClickListener listener) {
		loadingView.setRetryButtonClickedListener(listener);
	}

	/**
	 * 设置加载逻辑子View
	 */
	public void setLoadingViewState(int loadState) {
		// Codes other than 0, 1, 2, 3 and 6 return early and leave the current display unchanged.
		LoadingView.ShowType type;
		/* 0:列表 1:空 2:无网络 3:加载中 6:失败 */
		switch (loadState) {
		case 3:
			type = LoadingView.ShowType.LOADING;
			break;
		case 0:
			type = LoadingView.ShowType.LIST;
			break;
		case 1:
			type = LoadingView.ShowType.EMPTY;
			break;
		case 2:
			type = LoadingView.ShowType.NETWORK_ERROR;
			break;
		case 6:
			type = LoadingView.ShowType.COMMON_ERROR;
			break;

		default:
			return;
		}
		loadingView.switchShowType(type);
	}

	public void setOnFilterItemClickListener(ScrollListener listener) {
		this.filterItemListener = listener;
	}

	public void setSerialId(String selectSerialId) {
		// A null id is first made non-null for the header check; the adapter below is given the
		// argument as passed.
		selectedSerialId = StringUtils.getNonNull(selectSerialId);
		updateAllTextColor();
		if (adapter != null) {
			adapter.setSelectedId(selectSerialId);
			adapter.notifyDataSetChanged();
		}
	}
}
