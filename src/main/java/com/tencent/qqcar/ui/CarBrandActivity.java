/*
 * Shows car brands grouped under letter sections with a side letter bar, and slides open a panel
 * listing the chosen brand's car series grouped by manufacturer. Picking a series either hands it
 * back to the caller or opens a model chooser, depending on the entry code read from the intent.
 * Brands and series are loaded on background tasks, from the data cache first and from an HTTP
 * request when the cache is empty. Cache hits and the responses reaching onSuccess2 and onError2
 * are all turned into messages for messageHandler, whose callback alone swaps loading states and
 * refills the shared brand and series collections. onCreate must find the views first, then bind
 * listeners, then start loading, because each step uses fields set by the one before.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter2;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.OpenCarView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Passes itself to sendRequest; the onSuccess2 and onError2 overrides tell brand and series
 * responses apart by request tag.
 */
public class CarBrandActivity extends BaseActivity {

	private TitleBar titleBar;// 标题
	private RelativeLayout maskView;// 遮盖层
	private OpenCarView openCarView;// 展开车系列表的view
	private LoadingView brandLoadingView;// 品牌loadingview
	private LoadingView serialLoadingView;// 展开后车系loadingview

	private PinnedHeaderListView brandListView;// 品牌列表
	private BladeView letterBladeView;// 侧边栏的字母快速查找
	private TextView signDialog;// 品牌列表的索引
	private PullRefreshListView serialListView;// 车系列表

	/** 该变量标识从哪个入口进来的 */
	private int enterWhere;

	/**
	 * TreeMap keeps the letter keys sorted, so sections appear in key order. The handler refills
	 * this same instance on each brand success.
	 */
	private TreeMap<String, List<Brand>> brandsByLetter;// 所有品牌数据源
	/**
	 * Maps a letter to the list position of its first brand. Positions already include the one-row
	 * offset of the used-brand header when it is shown.
	 */
	private HashMap<String, Integer> letterPositions;// 放字母索引和索引值
	/**
	 * Brands flattened in section order. A brand-list click index, minus the header count, indexes
	 * into this list.
	 */
	private List<Brand> allBrands;// 用于处理索引

	private List<Manufacture> manufactures;// 所有厂商
	/**
	 * Series of all manufacturers flattened in order. The same instance is given to serialAdapter,
	 * so it is cleared and refilled in place and never replaced.
	 */
	private List<Car> cars;// 所有车系
	private CarBrandAdapter serialAdapter;// 车系适配器

	/**
	 * Loaded from AppConfig only for entry 771. syncUsedBrand may swap it for the loaded brand
	 * with the same id.
	 */
	private Brand usedBrand;// 当前被选中的二手车身份的信息
	/**
	 * Brand whose series the panel shows. Pull-to-refresh and retry reuse it.
	 */
	private Brand selectedBrand;// 当前被选中车品牌of车系的信息
	/**
	 * Written by the background task in loadSerials and by refresh and retry, then compared by
	 * identity in onSuccess2. Volatile makes each write visible across those threads.
	 */
	private volatile HttpRequest serialRequest;

	private RelativeLayout usedBrandLayout;
	private TextView usedBrandTitleView;
	private AsyncImageView usedBrandLogoView;
	private TextView usedCarNameView;
	private SectionIndexHelper sectionIndexer;

	/**
	 * Brand messages use the 4096–4100 range and series messages the 8192–8196 range, so the two
	 * groups never share a value.
	 */
	private interface MessageId {
		/** 展开车系加载成功 */
		int MSG_LOAD_SERIAL_SUCCESS = 8193;
		/** 展开车系加载失败 */
		int MSG_LOAD_SERIAL_FAILED_COMMON_ERROR = 8194;
		/** 没有联网 */
		int MSG_LOAD_SERIAL_FAILED_NETWORK_ERROR = 8195;
		/** 暂无车系 */
		int MSG_LOAD_SERIAL_EMPTY = 8196;
		/** 品牌列表开始加载 */
		int MSG_LOAD_BRAND_START = 4096;
		/** 品牌列表加载成功 */
		int MSG_LOAD_BRAND_SUCCESS = 4097;
		/** 品牌列表加载失败 */
		int MSG_LOAD_BRAND_FAILED_COMMON_ERROR = 4098;
		/** 没有联网 */
		int MSG_LOAD_BRAND_FAILED_NETWORK_ERROR = 4099;
		/** 暂无品牌 */
		int MSG_LOAD_BRAND_EMPTY = 4100;
		/** 车系开始加载 */
		int MSG_LOAD_SERIAL_START = 8192;
	}

	/**
	 * 处理结果
	 */
	private Handler messageHandler = new Handler(new CarBrandMessageCallback());

	/**
	 * Every load result reaches the screen through this callback on the handler's thread. It
	 * returns true for every message, so the Handler does no further handling.
	 */
	private class CarBrandMessageCallback implements Handler.Callback {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MessageId.MSG_LOAD_BRAND_START :
					brandLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					break;
				case MessageId.MSG_LOAD_BRAND_SUCCESS :
					brandLoadingView.switchShowType(LoadingView.ShowType.LIST);

					// Cache hits and onSuccess2 only send this message with non-empty data. The
					// null check guards any other sender.
					if (msg.obj != null) {
						// Clearing first keeps brands from an earlier load from lingering in the
						// map.
						brandsByLetter.clear();
						brandsByLetter.putAll((TreeMap<String, List<Brand>>) msg.obj);
						fillBrandList();
					}
					break;
				case MessageId.MSG_LOAD_BRAND_FAILED_COMMON_ERROR :
					brandLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					break;
				case MessageId.MSG_LOAD_BRAND_FAILED_NETWORK_ERROR :
					brandLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					break;
				case MessageId.MSG_LOAD_BRAND_EMPTY :
					brandLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
					break;
				case MessageId.MSG_LOAD_SERIAL_START :
					serialLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					// The series list stays hidden while loading and is made visible again only on
					// success.
					openCarView.listView.setVisibility(View.GONE);
					break;
				case MessageId.MSG_LOAD_SERIAL_SUCCESS :
					// Ends the pull-to-refresh indicator when a refresh triggered this load.
					serialListView.finishRefresh(true);

					serialLoadingView.switchShowType(LoadingView.ShowType.LIST);
					openCarView.listView.setVisibility(View.VISIBLE);

					if (msg.obj != null) {
						// Copied into the existing list, because fillSerialList reads the field
						// and rebuilds cars from it.
						manufactures.clear();
						manufactures.addAll((List<Manufacture>) msg.obj);
						fillSerialList();
					}
					break;
				case MessageId.MSG_LOAD_SERIAL_FAILED_COMMON_ERROR :
					serialLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					serialListView.setVisibility(View.GONE);
					break;
				case MessageId.MSG_LOAD_SERIAL_FAILED_NETWORK_ERROR :
					serialLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					serialListView.setVisibility(View.GONE);
					break;
				case MessageId.MSG_LOAD_SERIAL_EMPTY :
					serialLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
					serialListView.setVisibility(View.GONE);
					break;
			}

			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extra this is 0. That value matches no case in the series click switch, so such
		// a click only records the stat.
		enterWhere = getIntent().getIntExtra("tencent.intent.enter.where", 0);

		// Entry 772 slides in from the bottom; finish pairs this with a slide-out.
		if (enterWhere == 772) {
			setSlidingEnabled(true);
			overridePendingTransition(R.anim.push_in_from_bottom, 0);
		}
		setContentView(R.layout.activity_carbrand);

		// View lookups need the layout set above, and bindListeners dereferences the views and the
		// used-brand header found here.
		getNewsId();
		bindListeners();
		loadBrands();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops queued load results so the callback does not touch views after destroy.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 是否展示 品牌列表中的二手车
	 * 
	 * @return
	 */
	private boolean hasUsedBrand() {
		// usedBrand is only assigned for entry 771, so for every other entry this is false.
		return enterWhere == 771 && usedBrand != null && !StringUtils.isEmpty(usedBrand.getId());
	}

	/**
	 * 拿ids
	 */
	private void getNewsId() {
		titleBar = (TitleBar) findViewById(R.id.brand_title_bar);
		brandLoadingView = (LoadingView) findViewById(R.id.brand_loading);
		brandListView = (PinnedHeaderListView) findViewById(R.id.brand_list_plv);
		// Inflated with the list as parent for layout params but not attached. The list draws it
		// itself as the pinned section header.
		View pinnerHeaderView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_carbrand_brand_item, brandListView, false);
		brandListView.setPinnedHeaderView(pinnerHeaderView);
		letterBladeView = (BladeView) findViewById(R.id.brand_letter_bv);
		signDialog = (TextView) findViewById(R.id.brand_sign_dialog);
		openCarView = (OpenCarView) findViewById(R.id.brand_openserialview);
		maskView = (RelativeLayout) findViewById(R.id.view_mask);
		openCarView.setMaskView(maskView);
		serialLoadingView = openCarView.getLoadingView();
		serialListView = openCarView.getListView();

		// The used-brand header is added here, before fillBrandList sets an adapter. It is added
		// as non-selectable, so taps on it go through usedBrandLayout's listener rather than the
		// item click.
		if (enterWhere == 771) {
			usedBrand = AppConfig.getUsedBrand();
			if (hasUsedBrand()) {
				View topview = LayoutInflater.from(this).inflate(R.layout.shop_used_brand_item, null);
				usedBrandLayout = (RelativeLayout) topview.findViewById(R.id.item_brand_ll);
				usedBrandTitleView = (TextView) topview.findViewById(R.id.item_title_tv);
				usedBrandLogoView = (AsyncImageView) topview.findViewById(R.id.item_brand_logo_ig);
				usedCarNameView = (TextView) topview.findViewById(R.id.item_car_name_tv);
				brandListView.setHeaderDividersEnabled(false);
				brandListView.addHeaderView(topview, null, false);
			}
		}
	}

	/**
	 * 监听函数
	 */
	private void bindListeners() {
		titleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 当前显示的列表滑动到顶部
				if (openCarView.shown && serialListView != null) {
					serialListView.smoothScrollToPosition(0);
				} else {
					if (brandListView != null) {
						brandListView.smoothScrollToPosition(0);
					}
				}
			}
		});

		titleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 车品牌导航栏拖动绑定事件
		letterBladeView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
			@Override
			public void onLetterSelected(String s) {
				// Letter taps are ignored until brands have loaded.
				if (brandsByLetter != null && brandsByLetter.size() > 0) {
					// The used-brand letter jumps to row 0, the header. Any other letter uses its
					// stored position; for example, with the header shown and A holding 2 brands,
					// A maps to 1 and B to 3.
					if (hasUsedBrand() && TextUtils.equals(getString(R.string.shop_create_entercard_used_chang), s)) {
						brandListView.setSelection(0);
					} else {
						brandListView.setSelection(letterPositions.get(s));
					}
					signDialog.setVisibility(View.VISIBLE);
					signDialog.setText(s);
				}
			}
		});

		// 车品牌列表item的点击事件
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click index counts header rows. With the used-brand header shown, i = 1 maps
				// to allBrands[0].
				int brandOffset = brandListView.getHeaderViewsCount();
				Brand brand = allBrands.get(i - brandOffset);

				Properties properties = new Properties();
				properties.put("brandname", brand.getName());
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_brandlist_selection", properties);

				loadSerials(brand);
			}
		});

		// usedBrandLayout exists only when the header was inflated, so the listener is bound only
		// then.
		if (hasUsedBrand()) {
			usedBrandLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (usedBrand != null) {
						loadSerials(usedBrand);
					}
				}
			});
		}

		// 下拉刷新车系
		serialListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				Properties serialListProperties = new Properties();
				serialListProperties.put("type", "brandSerialList");
				StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action", serialListProperties);
				// A refresh skips the cache and always asks the network for the selected brand.
				requestSerials(selectedBrand);
			}
		});

		// 展开车系时遮罩层的响应事件
		maskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (openCarView.shown) {
					openCarView.hide();
				}
			}
		});

		// openview展开收起的监听
		openCarView.setOnStatusListener(new OpenCarView.OnSlideStatusListener() {

			@Override
			public void onShow() {
				// Sliding is enabled while the panel is open and disabled when it is hidden.
				setSlidingEnabled(true);
			}

			@Override
			public void onHide() {
				setSlidingEnabled(false);
			}
		});

		// 车系项点击事件处理
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				int headerSize = serialListView.getHeaderViewsCount();
				// Subtracting the header count and checking bounds keeps header and footer rows
				// from indexing cars.
				int position = i - headerSize;
				if (position >= 0 && position < cars.size()) {
					String id = cars.get(position).getSerialId();
					String name = cars.get(position).getSerialName();
					intent.putExtra("serial_id", id);
					intent.putExtra("serial_name", name);
					Properties properties = new Properties();
					properties.put("serialname", name);
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_selection", properties);
					// Entries 769 and 772 open ChooseCarModelActivity with request code 0x100 and
					// pass model_ids through, and 772 also forwards its entry code. Entries 770
					// and 773 return the car, and 771 also returns selectedBrand. Any other value
					// does nothing.
					switch (enterWhere) {
						case 769 :
							intent.setClass(CarBrandActivity.this, ChooseCarModelActivity.class);
							intent.putStringArrayListExtra("model_ids", getIntent().getStringArrayListExtra("model_ids"));
							intent.putExtra("tencent.intent.extra.get_model", true);
							// A result from the chooser comes back through onActivityResult, which
							// forwards it.
							startActivityForResult(intent, 0x100);
							break;
						case 770 :
						case 773 :
							intent.putExtra("car", (Parcelable) cars.get(position));
							setResult(RESULT_OK, intent);// 设置返回值
							finish();
							break;
						case 771 :
							intent.putExtra("car", (Parcelable) cars.get(position));
							intent.putExtra("brand", selectedBrand);
							setResult(RESULT_OK, intent);// 设置返回值
							finish();
							break;
						case 772 :
							intent.setClass(CarBrandActivity.this, ChooseCarModelActivity.class);
							intent.putStringArrayListExtra("model_ids", getIntent().getStringArrayListExtra("model_ids"));
							intent.putExtra("tencent.intent.extra.get_model", true);
							intent.putExtra("tencent.intent.enter.where", 772);
							startActivityForResult(intent, 0x100);
							break;
					}
				}
			}
		});

		// 展开车型的加载失败时点击重试按钮，重新加载车信息
		serialLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry posts the loading state at once and goes straight to the network, skipping
				// the cache and the pause in loadSerials.
				if (selectedBrand != null) {
					messageHandler.obtainMessage(MessageId.MSG_LOAD_SERIAL_START).sendToTarget();
					requestSerials(selectedBrand);
				}
			}
		});
	}

	/**
	 * 加载车品牌信息
	 */
	private void loadBrands() {
		titleBar.setTitleText(getString(R.string.cars_title));

		// Created before any task is posted, so the handler's clear and addAll always have
		// targets. cars must exist before it is handed to the adapter.
		brandsByLetter = new TreeMap<String, List<Brand>>();
		manufactures = new ArrayList<Manufacture>();
		cars = new ArrayList<Car>();

		serialAdapter = new CarBrandAdapter(this, cars);
		// For entry 770, the caller's serial_ids are marked disabled in the series list.
		if (enterWhere == 770) {
			ArrayList<String> serialIds = getIntent().getStringArrayListExtra("serial_ids");
			serialAdapter.setDisabledSerialIds(serialIds);
		}
		serialListView.setAdapter(serialAdapter);
		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public String getThreadName() {
				return CarBrandActivity.class.getSimpleName();
			}

			@Override
			public void execute() {
				// Posted from the task thread; the handler applies it on its own thread.
				messageHandler.obtainMessage(MessageId.MSG_LOAD_BRAND_START).sendToTarget();
				// 尝试从缓存中获取品牌
				BrandModel brandsFromCache = CarDataCache.loadBrandModel();

				// Only a non-empty cached list counts as a hit; otherwise the brands are requested
				// from the network.
				if (brandsFromCache != null && brandsFromCache.getData() != null && brandsFromCache.getData().size() > 0) {
					messageHandler.obtainMessage(MessageId.MSG_LOAD_BRAND_SUCCESS, brandsFromCache.getData()).sendToTarget();
				} else { // 如果缓存中没有数据，则从接口获取
					requestBrands();
				}
			}
		});
	}

	/**
	 * 请求车品牌信息
	 */
	private void requestBrands() {
		HttpRequest request = ApiRequests.createBrandListRequest();
		sendRequest(request, this);
	}

	/**
	 * 每次获取到品牌数据，进行列表填充布局加载
	 */
	private void fillBrandList() {

		// 设置字母索引和索引值
		letterPositions = new HashMap<String, Integer>();
		List<String> letters = new ArrayList<String>();
		allBrands = new ArrayList<Brand>();
		if (hasUsedBrand()) {
			letters.add(getString(R.string.shop_create_entercard_used_chang));
		}
		if (brandsByLetter != null && brandsByLetter.size() > 0) {
			allBrands.clear();
			int totalLetterCount = brandsByLetter.size();
			int total = 0;
			if (hasUsedBrand()) {
				total = 1;
			}
			// Sized to every key, but letters with empty lists are skipped, so any unused trailing
			// slots stay null and 0.
			String[] sections = new String[totalLetterCount];
			int[] counts = new int[totalLetterCount];
			int i = 0;
			for (Map.Entry<String, List<Brand>> entry : brandsByLetter.entrySet()) {
				String letter = entry.getKey();
				List<Brand> brands = entry.getValue();

				if (brands != null && brands.size() > 0) {
					letterPositions.put(letter, total);
					letters.add(letter);
					sections[i] = letter;
					counts[i] = brands.size();
					total += brands.size();
					for (int j = 0; j < brands.size(); j++) {
						// Stamps each brand with its section letter.
						brands.get(j).setFirstLetter(letter);
					}
					allBrands.addAll(brands);
					i++;
				}
			}
			if (hasUsedBrand()) {
				// The header row is counted as part of the first section, so section boundaries
				// line up with list rows.
				counts[0] = counts[0] + 1;
			}
			// 给bladview设置数据
			letterBladeView.setLetters(letters);
			letterBladeView.setDialog(signDialog);
			letterBladeView.invalidate();

			sectionIndexer = new SectionIndexHelper(sections, counts);
			// A new adapter is built for each load. fillUsedBrandHeader runs before setBrands so
			// the header shows the synced brand.
			CarBrandAdapter2 adapter2 = new CarBrandAdapter2(this, openCarView);
			fillUsedBrandHeader();
			adapter2.setBrands(allBrands, sectionIndexer);
			adapter2.setHeaderEnabled(hasUsedBrand());
			brandListView.setAdapter(adapter2);
			brandListView.setOnScrollListener(adapter2);
			adapter2.notifyDataSetChanged();
		}
	}

	/**
	 * 填充二手车品牌头部
	 */
	private void fillUsedBrandHeader() {
		// syncUsedBrand runs first so the name and picture come from the freshly loaded brand when
		// ids match.
		if (hasUsedBrand()) {
			syncUsedBrand();
			if (usedCarNameView != null) {
				usedCarNameView.setText(usedBrand.getName());
			}
			if (usedBrandLogoView != null) {
				usedBrandLogoView.setImageUrl(usedBrand.getPic(), R.drawable.small_default_brand);
			}
			if (usedBrandTitleView != null) {
				usedBrandTitleView.setText(R.string.shop_create_entercard_used_brand);
			}
		}
	}
	
	/**
	 * 同步用户设定的二手车品牌
	 */
	private void syncUsedBrand(){
		if (allBrands != null) {
			for (int i = 0; i < allBrands.size(); i++) {
				Brand brand = allBrands.get(i);
				// Matches by id; if several brands share the id, the last one wins.
				if (!StringUtils.isEmpty(usedBrand.getId()) && usedBrand.getId().equals(brand.getId())) {
					usedBrand = brand;
				}
			}
		}
	}

	/**
	 * Flattens the series into cars and builds one section per manufacturer from its menu name. A
	 * null series list counts as 0; for example, two manufacturers with 2 and 0 series give counts
	 * [2, 0] and 2 cars. With no manufacturers, null arrays are passed to SectionIndexHelper.
	 */
	private void fillSerialList() {
		int[] counts = null;
		String[] letter = null;
		if (manufactures != null && manufactures.size() > 0) {

			cars.clear();
			int size = manufactures.size();
			letter = new String[size];
			counts = new int[size];
			for (int i = 0; i < size; i++) {
				Manufacture manufacture = manufactures.get(i);

				letter[i] = manufacture.getMenuName();

				counts[i] = manufacture.getSerialList() != null ? manufacture.getSerialList().size() : 0;
				if (manufacture.getSerialList() != null && manufacture.getSerialList().size() > 0) {
					cars.addAll(manufacture.getSerialList());
				}
			}

		}
		sectionIndexer = new SectionIndexHelper(letter, counts);
		serialAdapter.setSectionIndexer(sectionIndexer);
		serialAdapter.notifyDataSetChanged();
		// New data starts at the top.
		serialListView.setSelection(0);
	}

	/**
	 * 加载车系信息
	 * 
	 * @param brand
	 */
	private void loadSerials(Brand brand) {
		// Opens the panel first so the loading state is visible.
		if (!openCarView.shown) {
			openCarView.show();
		}
		// Picking a different brand clears serialRequest, so a response for the old brand fails
		// the identity check in onSuccess2. Picking the same brand keeps the pending request.
		if (selectedBrand == null || !TextUtils.equals(selectedBrand.getId(), brand.getId())) {
			selectedBrand = brand;
			serialRequest = null;
		}

		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public void execute() {
				messageHandler.obtainMessage(MessageId.MSG_LOAD_SERIAL_START).sendToTarget();
				// Pauses the task for 500 ms after posting the loading state.
				SystemClock.sleep(500);

				// Reads selectedBrand when the task runs, not the brand argument, so a quick
				// second pick changes what this task loads.
				SerialListModel serialListModelFromCache = CarDataCache.loadSerialList(selectedBrand.getId());

				// 尝试从缓存中获取车系列表
				if (serialListModelFromCache != null && serialListModelFromCache.getManufactures() != null && serialListModelFromCache.getManufactures().size() > 0) {
					messageHandler.obtainMessage(MessageId.MSG_LOAD_SERIAL_SUCCESS, serialListModelFromCache.getManufactures()).sendToTarget();
				} else { // 如果缓存中没有数据，则从接口获取
					requestSerials(selectedBrand);
				}
			}

			@Override
			public String getThreadName() {
				return CarBrandActivity.class.getSimpleName() + ".fillSerialData";
			}
		});
	}

	private void requestSerials(Brand brand) {
		HttpRequest request = ApiRequests.createSerialListRequest(brand.getId());
		// Recorded before sending so onSuccess2 can match the response by identity.
		serialRequest = request;
		sendRequest(request, this);
	}

	@Override
	public void finish() {
		super.finish();
		// Entry 772 leaves by sliding out to the bottom. The transition is set right after
		// super.finish.
		if (enterWhere == 772) {
			overridePendingTransition(0, R.anim.push_out_to_bottom);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the model chooser is passed straight back to this screen's caller, and
		// this screen closes. Any other result keeps it open.
		if (requestCode == 0x100) {
			if (resultCode == RESULT_OK) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the series panel first and only finishes the screen when the panel is
			// hidden. Returning true consumes the key.
			if (!openCarView.shown) {
				finish();
			} else {
				openCarView.hide();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onError2(HttpRequest request, HttpCode errorCode, State state) {
		if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
			// No connection and timeout show the network error view. A null code or any other code
			// shows the common error. Series errors are not filtered by serialRequest.
			if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
				messageHandler.sendEmptyMessage(MessageId.MSG_LOAD_BRAND_FAILED_NETWORK_ERROR);
			} else {
				messageHandler.sendEmptyMessage(MessageId.MSG_LOAD_BRAND_FAILED_COMMON_ERROR);
			}
		}
		if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
			if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
				messageHandler.sendEmptyMessage(MessageId.MSG_LOAD_SERIAL_FAILED_NETWORK_ERROR);
			} else {
				messageHandler.sendEmptyMessage(MessageId.MSG_LOAD_SERIAL_FAILED_COMMON_ERROR);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
			BrandModel brandModel = (BrandModel) result;

			if (brandModel != null && brandModel.getData() != null && brandModel.getData().size() > 0) {
				messageHandler.obtainMessage(MessageId.MSG_LOAD_BRAND_SUCCESS, brandModel.getData()).sendToTarget();
			} else {
				messageHandler.sendEmptyMessage(MessageId.MSG_LOAD_BRAND_EMPTY);
			}
		}
		// Only the latest series request is shown; responses to replaced or cleared requests are
		// ignored.
		if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag()) && request == serialRequest) {
			List<Manufacture> manufactures = (List<Manufacture>) result;

			if (manufactures != null && manufactures.size() > 0) {
				messageHandler.obtainMessage(MessageId.MSG_LOAD_SERIAL_SUCCESS, manufactures).sendToTarget();
			} else {
				// An empty or null series list shows the empty state.
				messageHandler.obtainMessage(MessageId.MSG_LOAD_SERIAL_EMPTY).sendToTarget();
			}
		}
	}
}
