/*
 * Shows all car brands grouped by first letter in a pinned-header list. A hot-brand grid and a
 * find-car entry sit in the list header, and a letter bar jumps between sections. Tapping a brand
 * slides in an OpenCarView panel that lists the brand's serials by manufacturer. Both lists load
 * the same way: a background task posts a loading message, tries CarDataCache, and falls back to
 * an HTTP request whose callbacks post result or error messages. All view changes happen in
 * MessageCallback on the handler, with codes 4096–4100 for brands and 8192–8196 for serials.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BrandListAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter2;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.BrandShopView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.LoadingView.ShowType;
import com.tencent.qqcar.ui.view.OpenCarView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 品牌车系排列页面
 */
public class BrandActivity extends BaseActivity implements OnClickListener {

	private LoadingView loadingView;
	private PinnedHeaderListView brandListView;
	private SectionIndexHelper sectionIndex;
	private BladeView letterBar;
	private TextView signDialogText;

	/**
	 * Sorted by letter key, so iterating it in fillBrandList yields the sections in ascending
	 * string order.
	 */
	private TreeMap<String, List<Brand>> brandsByLetter;
	/**
	 * Maps a letter to the list position of its first brand, counting the one header view at
	 * position 0.
	 */
	private HashMap<String, Integer> letterPositions;
	/**
	 * Flat brand list in section order; list click positions minus the header count index straight
	 * into it.
	 */
	private List<Brand> sortedBrands;
	private List<Brand> hotBrands;
	/**
	 * The same list instance is given to serialAdapter, so fillSerialList clears and refills it in
	 * place and only needs notifyDataSetChanged.
	 */
	private List<Car> serialCars;
	private List<Manufacture> manufactures;
	private CarBrandAdapter serialAdapter;
	private TextView carCountText;
	private View findCarView;// 选车控件

	private OpenCarView openCarView;
	private GridView hotBrandGrid;
	private PullRefreshListView serialListView;
	private LoadingView serialLoadingView;
	private Brand selectedBrand;
	/**
	 * Latest serial request. selectBrand nulls it and requestSerialList replaces it, and
	 * onSuccess2 drops any serial response whose request is not this exact object. It is volatile
	 * because background tasks and network callbacks also write it.
	 */
	private volatile HttpRequest serialRequest;

	private BrandShopView brandShopView;
	/**
	 * Shops grouped by brand id, filled by cacheBrandShops and read in fillSerialList to decide
	 * whether to show the shop header.
	 */
	private HashMap<String, List<BrandShop>> brandShopsMap = new HashMap<String, List<BrandShop>>();

	private RelativeLayout maskView;

	/**
	 * Created on the thread that builds the activity, so MessageCallback runs there and may touch
	 * views; background tasks talk to the UI only through it.
	 */
	private Handler handler = new Handler(new MessageCallback());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// View lookup must come before bindListeners, and both before initData, since each step
		// uses the fields set by the one before it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_brand);
		getNewsId();
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops queued messages before teardown so no pending load result updates views of a
			// destroyed page.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void getNewsId() {
		LayoutInflater inflater = LayoutInflater.from(this);
		loadingView = (LoadingView) findViewById(R.id.brand_loading);
		brandListView = (PinnedHeaderListView) findViewById(R.id.brand_list_plv);
		// The pinned header uses the brand item layout, inflated with the list as parent for
		// layout params but not attached to it.
		brandListView.setPinnedHeaderView(inflater.inflate(R.layout.list_carbrand_brand_item, brandListView, false));
		letterBar = (BladeView) findViewById(R.id.brand_letter_bv);
		signDialogText = (TextView) findViewById(R.id.brand_sign_dialog);
		letterBar.setDialog(signDialogText);

		openCarView = (OpenCarView) findViewById(R.id.brand_openserialview);
		maskView = (RelativeLayout) findViewById(R.id.view_mask);
		openCarView.setMaskView(maskView);
		// for car serial list
		serialListView = openCarView.getListView();
		brandShopView = new BrandShopView(this);
		serialLoadingView = openCarView.getLoadingView();

		// for brand list
		View listHeaderView = inflater.inflate(R.layout.layout_carbrand_head, null);
		findCarView = listHeaderView.findViewById(R.id.item_find_car_rl);
		carCountText = ((TextView) listHeaderView.findViewById(R.id.item_find_cnt_tv));
		hotBrandGrid = (GridView) listHeaderView.findViewById(R.id.brand_hot_gv);
		brandListView.setHeaderDividersEnabled(false);
		// The header is added as not selectable, so list positions of brands start at 1 and clicks
		// on the header give no brand item click.
		brandListView.addHeaderView(listHeaderView, null, false);
	}

	private void bindListeners() {
		findCarView.setOnClickListener(this);
		findViewById(R.id.brand_title_btn_back).setOnClickListener(this);
		findViewById(R.id.brand_title_search).setOnClickListener(this);
		letterBar.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
			@Override
			public void onLetterSelected(String s) {
				// Ignored until brands have loaded, because letterPositions is only built in
				// fillBrandList.
				if (brandsByLetter != null && brandsByLetter.size() > 0) {
					// The hot and star entries both jump to position 0, the header with the
					// hot-brand grid.
					if (TextUtils.equals("热", s) || TextUtils.equals("★", s)) {
						brandListView.setSelection(0);
					} else {
						// For example, with A holding 3 brands and B holding 2, A maps to 1 and B
						// to 4. A letter with no brands has no entry and the list does not move.
						Integer startPos = letterPositions.get(s);
						if (startPos != null) {
							brandListView.setSelection(startPos);
						}
					}
					signDialogText.setVisibility(View.VISIBLE);
					signDialogText.setText(s);
				}
			}
		});
		hotBrandGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header views, so the click position indexes hotBrands directly.
				Brand brand = hotBrands.get(position);
				Properties properties = new Properties();
				properties.put("brandName", brand.getName());
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_brandlist_hot_brand_click", properties);
				selectBrand(brand);
			}
		});

		brandListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header rows; with one header, position 1 becomes index 0 of
				// sortedBrands.
				int searchPosition = position - brandListView.getHeaderViewsCount();
				Brand brand = sortedBrands.get(searchPosition);

				Properties properties = new Properties();
				properties.put("brandname", brand.getName());
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_brandlist_selection", properties);
				selectBrand(brand);
			}
		});

		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openCarView.shown) {
					openCarView.hide();
				}
			}
		});

		serialListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				Properties properties = new Properties();
				properties.put("type", "brandSerialList");
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action", properties);
				// Pull to refresh goes straight to the network for the currently selected brand
				// and skips the cache.
				requestSerialList(selectedBrand);
			}
		});

		serialListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				int selectIndex = position - serialListView.getHeaderViewsCount();
				// Header rows such as the brand shop view give negative or out-of-range indexes,
				// and those clicks are ignored.
				if (selectIndex >= 0 && selectIndex < serialCars.size()) {
					String serialId = serialCars.get(selectIndex).getSerialId();
					String serialName = serialCars.get(selectIndex).getSerialName();
					intent.putExtra("serial_id", serialId);
					intent.putExtra("serial_name", serialName);
					Properties properties = new Properties();
					properties.put("serialname", serialName);
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_selection", properties);
					intent.setClass(BrandActivity.this, SerialDetailActivity.class);
					intent.putExtra("serial_from", 1);
					startActivity(intent);
				}
			}
		});

		serialLoadingView.setRetryButtonClickedListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedBrand != null) {
					// Shows the loading state before retrying, then requests the network directly
					// without the cache step.
					handler.obtainMessage(8192).sendToTarget();
					requestSerialList(selectedBrand);
				}
			}
		});

		openCarView.setOnStatusListener(new OpenCarView.OnSlideStatusListener() {
			@Override
			public void onShow() {
				// While the serial panel is shown the sliding setting is true, and it is set back
				// to false on hide.
				setSlidingEnabled(true);
			}

			@Override
			public void onHide() {
				setSlidingEnabled(false);
			}
		});
	}

	private void initData() {
		brandsByLetter = new TreeMap<String, List<Brand>>();
		hotBrands = new ArrayList<Brand>();
		manufactures = new ArrayList<Manufacture>();
		serialCars = new ArrayList<Car>();
		// The adapter is bound to the empty serialCars list now; later loads fill that same list.
		serialAdapter = new CarBrandAdapter(this, serialCars);
		serialListView.setAdapter(serialAdapter);

		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public String getThreadName() {
				return BrandActivity.class.getSimpleName() + ".initData";
			}

			@Override
			public void execute() {
				// Shows the loading view first; the 500 ms sleep keeps it up briefly before the
				// cache read.
				handler.obtainMessage(4096).sendToTarget();

				SystemClock.sleep(500);// sleep for 500ms

				BrandModel brandModel = CarDataCache.loadBrandModel();
				// Cached data is used only when both the lettered data and the hot list exist;
				// otherwise the list is fetched over the network.
				if (brandModel != null && brandModel.getData() != null && brandModel.getHot() != null) {
					// Shops are grouped here, before the 4097 message is posted, so the map is
					// ready when a brand is opened.
					cacheBrandShops(brandModel.getBrandShopList());
					handler.obtainMessage(4097, brandModel).sendToTarget();
				} else {
					requestBrandList();
				}
			}
		});
	}

	private void requestBrandList() {
		HttpRequest request = ApiRequests.createBrandListRequest();
		request.setEnabled(false);
		sendRequest(request, this);
	}

	private void fillBrandList() {
		letterPositions = new HashMap<String, Integer>();
		// Becomes the letter bar content, with the hot entry always first.
		List<String> sortedLetters = new ArrayList<String>();
		//加上此句，设置顶部显示时放大显示的字母
		sortedLetters.add("热");

		sortedBrands = new ArrayList<Brand>();
		if (brandsByLetter != null && brandsByLetter.size() > 0) {
			sortedBrands.clear();
			// 为每个section存, 一个首字母, 与每个首字母对应的品牌个数
			String[] sections = new String[brandsByLetter.size()];
			int[] countForEachSection = new int[sections.length];
			// Starts at 1 because the header view occupies list position 0.
			int position = 1;
			int sectionIndex = 0;
			for (Map.Entry<String, List<Brand>> entry : brandsByLetter.entrySet()) {
				String letter = entry.getKey();
				List<Brand> letterBrands = entry.getValue();
				// Letters with a null or empty brand list get no index entry, no letter bar entry
				// and no section.
				if (letterBrands != null && letterBrands.size() > 0) {
					letterPositions.put(letter, position);
					sortedLetters.add(letter);
					sections[sectionIndex] = letter;
					countForEachSection[sectionIndex] = letterBrands.size();
					position += letterBrands.size();
					for (int i = 0; i < letterBrands.size(); i++) {
						Brand brand = letterBrands.get(i);
						// Each brand is stamped with its section letter before being appended in
						// order to sortedBrands.
						brand.setFirstLetter(letter);
					}

					sortedBrands.addAll(letterBrands);
					sectionIndex++;
				}
			}
			// Raises the first section's count by one, so the counts total the same as the list
			// positions, which start at 1 for the header row. For example, A with 3 and B with 2
			// gives counts 4 and 2.
			countForEachSection[0]++;
			// refresh brand letters
			letterBar.setLetters(sortedLetters);
			letterBar.invalidate();
			// refresh hot brand grid
			BrandListAdapter adapter = new BrandListAdapter(this);
			adapter.setBrands(hotBrands);
			hotBrandGrid.setAdapter(adapter);
			// Must follow setAdapter, because adjustGridHeight measures the adapter's first item.
			adjustGridHeight(hotBrandGrid);

			// refresh list
			this.sectionIndex = new SectionIndexHelper(sections, countForEachSection);

			// set adapter
			CarBrandAdapter2 brand2Adapter = new CarBrandAdapter2(this, openCarView);
			brand2Adapter.setBrands(sortedBrands, this.sectionIndex);
			brandListView.setAdapter(brand2Adapter);
			// The adapter is also the scroll listener, so the pinned header follows scrolling.
			brandListView.setOnScrollListener(brand2Adapter);
			//此处写一句，Brand2Adapter里的mSections才能显示到分割线列表里顶部摸态框里
			brand2Adapter.notifyDataSetChanged();
		}
	}

	private void fillSerialList() {
		// The shop header is always removed first, so switching brands never stacks it twice; it
		// is added back only when the new brand has shops.
		serialListView.removeHeaderView(brandShopView);

		if (selectedBrand != null && brandShopsMap.containsKey(selectedBrand.getId())) {
			List<BrandShop> brandShops = brandShopsMap.get(selectedBrand.getId());
			if (brandShops != null && brandShops.size() > 0) {
				brandShopView.setData(brandShops);
				serialListView.addHeaderView(brandShopView);
			}
		}

		String[] sections = null;
		int[] countForEachSection = null;
		// Sections are manufacturer menu names; a manufacturer with a null serial list counts 0
		// and adds no cars. For example, two makers with 3 and 0 serials give counts 3 and 0 and
		// three cars.
		if (manufactures != null && manufactures.size() > 0) {
			serialCars.clear();
			sections = new String[manufactures.size()];
			countForEachSection = new int[sections.length];
			for (int i = 0; i < manufactures.size(); i++) {
				Manufacture manufacture = manufactures.get(i);
				sections[i] = manufacture.getMenuName();
				countForEachSection[i] = manufacture.getSerialList() != null ? manufacture.getSerialList().size() : 0;
				if (manufacture.getSerialList() != null && manufacture.getSerialList().size() > 0) {
					serialCars.addAll(manufacture.getSerialList());
				}
			}
		}
		sectionIndex = new SectionIndexHelper(sections, countForEachSection);

		serialAdapter.setSectionIndexer(sectionIndex);
		serialAdapter.notifyDataSetChanged(); // notify
		// Jumps back to the top so a newly chosen brand does not open mid-list.
		serialListView.setSelection(0);// reset to the first position
	}

	private void selectBrand(Brand brand) {
		if (!openCarView.shown) {
			openCarView.show(); // show the serial list
		}

		// A different brand resets serialRequest, so any reply still pending for the old brand
		// fails the identity check in onSuccess2. Tapping the same brand again keeps the current
		// request.
		if (selectedBrand == null || !TextUtils.equals(selectedBrand.getId(), brand.getId())) {
			selectedBrand = brand;
			serialRequest = null;
		}

		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public String getThreadName() {
				return BrandActivity.class.getSimpleName() + ".fillSerialData";
			}

			@Override
			public void execute() {
				// The task reads the selectedBrand field when it runs, not the argument, so rapid
				// taps load the latest selected brand.
				handler.obtainMessage(8192).sendToTarget();

				SystemClock.sleep(300);// sleep for 300ms
				SerialListModel serialListModel = CarDataCache.loadSerialList(selectedBrand.getId());
				// Only a non-empty manufacturer list from cache counts as a hit; anything else
				// falls back to the network.
				if (serialListModel != null && serialListModel.getManufactures() != null && serialListModel.getManufactures().size() > 0) {
					handler.obtainMessage(8193, serialListModel.getManufactures()).sendToTarget();
				} else {
					requestSerialList(selectedBrand);
				}
			}
		});
	}

	private void requestSerialList(Brand brand) {
		HttpRequest request = ApiRequests.createSerialListRequest(brand.getId());
		// Stored before sending so the response callback can match it by identity.
		serialRequest = request;
		sendRequest(request, this);
	}

	@Override
	public void onSuccess2(HttpRequest request, Object response) {
		if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
			BrandModel brandModel = (BrandModel) response;
			// Unlike the cache path, a network reply needs only the lettered data; a null hot list
			// is accepted.
			if (brandModel != null && brandModel.getData() != null) {
				cacheBrandShops(brandModel.getBrandShopList());
				handler.obtainMessage(4097, brandModel).sendToTarget();
			} else {
				handler.sendEmptyMessage(4100);
			}
		}
		// Responses whose request is not the latest serialRequest are dropped, which keeps an old
		// brand's serials out of the panel.
		if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag()) && request == serialRequest) {
			List<Manufacture> manufacture = (List<Manufacture>) response;
			//车系品牌可能获取失败
			if (manufacture != null && manufacture.size() > 0) {
				handler.obtainMessage(8193, manufacture).sendToTarget();
			} else {
				handler.sendEmptyMessage(8196);
			}
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode resultCode, State state) {
		if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
			// Missing connection and timeout show the network error view; every other code,
			// including null, shows the common error view.
			if (resultCode != null && (resultCode == HttpCode.ERROR_NO_CONNECT || resultCode == HttpCode.ERROR_NET_TIMEOUT)) {
				handler.sendEmptyMessage(4099);
			} else {
				handler.sendEmptyMessage(4098);
			}
		}
		// Unlike onSuccess2, this branch does not compare against serialRequest.
		if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
			if (resultCode != null && (resultCode == HttpCode.ERROR_NO_CONNECT || resultCode == HttpCode.ERROR_NET_TIMEOUT)) {
				handler.sendEmptyMessage(8195);
			} else {
				handler.sendEmptyMessage(8194);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.item_find_car_rl:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_select_click");
			intent = new Intent(this, FindCarActivity.class);
			break;
		case R.id.brand_title_btn_back:
			finish();
			break;
		case R.id.brand_title_search:
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_search_click");
			intent = new Intent(this, SearchCarActivity.class);
			break;
		default:
			break;
		}
		// Only the find-car and search cases create an intent; back finishes the page instead.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private class MessageCallback implements Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive while the page is finishing are consumed without touching
			// views.
			if (isFinishing()) {
				return true;
			}
			// Always returns true, so the handler performs no further dispatch of the message.
			switch (msg.what) {
			case 4096: { // before brand loading
				loadingView.setVisibility(View.VISIBLE);
				loadingView.switchShowType(ShowType.LOADING);
			}
				break;
			case 4097: { // after brand loaded
					loadingView.setVisibility(View.GONE);
					loadingView.switchShowType(ShowType.LIST);
					// The serial count text is shown only when the count is positive; otherwise it
					// is cleared.
					carCountText.setText(AppConfig.getInstance().getSerialNum() > 0 ? getString(R.string.brand_count_txt,
							AppConfig.getInstance().getSerialNum()) : "");
					BrandModel brandModel = (BrandModel) msg.obj;
					if (brandModel != null) {
						if (brandModel.getData() != null && brandModel.getData().size() > 0)
							brandsByLetter.putAll(brandModel.getData());
						if (brandModel.getHot() != null && brandModel.getHot().size() > 0) {
							hotBrands.addAll(brandModel.getHot());
						}
						fillBrandList();
					}
				}
				break;
			case 4098: // brand error
				loadingView.switchShowType(ShowType.COMMON_ERROR);
				break;
			case 4099: // brand network error
				loadingView.switchShowType(ShowType.NETWORK_ERROR);
				break;
			case 4100: // brand empty
				loadingView.switchShowType(ShowType.EMPTY);
				break;

			case 8192: { // before serial loading
					serialLoadingView.setVisibility(View.VISIBLE);
					serialLoadingView.switchShowType(ShowType.LOADING);

					openCarView.listView.setVisibility(View.GONE);
				}
				break;
			case 8193: {// after serial loaded
					// Ends the pull-to-refresh state whether the load came from the cache or the
					// network.
					serialListView.finishRefresh(true);
					serialLoadingView.setVisibility(View.GONE);
					serialLoadingView.switchShowType(ShowType.LIST);

					openCarView.listView.setVisibility(View.VISIBLE);

					// manufactures is cleared and refilled only when the message carries a list,
					// before fillSerialList rebuilds the sections.
					if (msg.obj != null) {
						manufactures.clear();
						manufactures.addAll((List<Manufacture>) msg.obj);
						fillSerialList();
					}
				}
				break;
			case 8194: // serial error
					serialLoadingView.setVisibility(View.VISIBLE);
					serialLoadingView.switchShowType(ShowType.COMMON_ERROR);

					// On any serial failure the list is hidden behind the loading view, which
					// holds the retry button.
					serialListView.setVisibility(View.GONE);
				break;
			case 8195: // serial network error
					serialLoadingView.setVisibility(View.VISIBLE);
					serialLoadingView.switchShowType(ShowType.NETWORK_ERROR);

					serialListView.setVisibility(View.GONE);
				break;
			case 8196: // serial empty
					serialLoadingView.setVisibility(View.VISIBLE);
					serialLoadingView.switchShowType(ShowType.EMPTY);
					serialListView.setVisibility(View.GONE);
				break;
			case 12288: // hide alphabet hints
					// Guarded because the hint text view may not have been looked up yet.
					if (signDialogText != null) {
						signDialogText.setVisibility(View.GONE);
					}
				break;
			default:
				break;
			}
			return true;
		}
	}

	private void adjustGridHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View view = adapter.getView(0, null, gridView);
		// Measuring with zero specs means unspecified size, so the item reports its natural
		// height.
		view.measure(0, 0);
		// Despite its name, this holds the item's measured height.
		int gridItemWidth = view.getMeasuredHeight();
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		// Fixed at two rows because the grid sits inside a list header. For example, a 120 px item
		// gives a 240 px grid, and a 1080 px screen gives a width of 1026 px.
		layoutParams.height = gridItemWidth * 2;
		layoutParams.width = (int) (AppConfig.getInstance().getScreenWidth() * 0.95);
		gridView.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the serial panel is open, releasing back only closes the panel; returning true
		// consumes the key so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && openCarView != null && openCarView.shown) {
			openCarView.hide();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void cacheBrandShops(ArrayList<BrandShop> brandShopList) {
		// A null or empty list keeps the current map; only a non-empty list clears and rebuilds
		// it.
		if (brandShopList != null && brandShopList.size() > 0) {
			brandShopsMap.clear();
			for (BrandShop brandShop : brandShopList) {
				// Null shops and shops without a brand id are skipped. For example, ids 7, 7 and 9
				// give 7 with two shops and 9 with one.
				if (brandShop != null && !TextUtils.isEmpty(brandShop.getBrandId())) {
					List<BrandShop> shops = brandShopsMap.get(brandShop.getBrandId());
					if (shops == null) {
						shops = new ArrayList<BrandShop>();
						shops.add(brandShop);
						brandShopsMap.put(brandShop.getBrandId(), shops);
					} else {
						shops.add(brandShop);
					}
				}
			}
		}
	}
}
