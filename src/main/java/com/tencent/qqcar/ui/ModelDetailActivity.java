/*
 * Shows the detail page for one car model. onCreate binds the views, builds the list header and
 * wires the click handlers. It then reads the serial and model from the launching intent and
 * requests detail data for a city, closing at once if either extra is missing or invalid. Network
 * results come back through onSuccess2 and onError2, which never touch views directly: they post a
 * code to the Handler, which picks the LoadingView state and, for code 0, fills the header and
 * config list. Clicks open other screens and record stat events.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelDetail;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ConfigAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.HeadGradualListView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.LoadingView.ShowType;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressLint("ResourceAsColor")
public class ModelDetailActivity extends BaseActivity implements
		OnClickListener {
	@BindView(R.id.model_detail_titlebar)
	TitleBar mTitleBar;
	@BindView(R.id.model_detail_listview)
	HeadGradualListView mListView;
	@BindView(R.id.model_detail_loading)
	LoadingView mLoadingView;

	@BindView(R.id.model_detail_enquiry)
	TextView mEnquiryButton;

	@BindView(R.id.model_detail_loan_tv)
	TextView mLoanButton;

	/**
	 * Read from the intent in initData, where a missing or invalid value finishes the activity, so
	 * requestModelDetail and updateModelView dereference it without checking.
	 */
	private Car serial;
	/**
	 * Starts as the intent's model and is replaced by the server's model once detail loads, so
	 * later clicks use the server's values.
	 */
	private Model model;
	/**
	 * Null until the first successful request, and may then hold a result that fails isValid, so
	 * readers check it first.
	 */
	private ModelDetail modelDetail;

	private AsyncImageView headerImage;
	TextView picTotalText;
	private TextView nameText;
	private TextView priceText;

	private ImageView dealerCallButton;
	private TextView dealerTitleTip;
	private TextView dealerNameText;
	private TextView dealerAddressText;
	private TextView dealerPriceText;
	private View dealerLayout;
	private View dealerMoreButton;

	private TextView mallPriceText;
	private TextView mallDateText;
	private TextView mallGuidePriceText;
	private TextView mallTitleText;
	private Button mallButton;
	private View flashSaleLayout;

	private ConfigAdapter adapter;

	/**
	 * Taken from the city_id extra when that key is present, otherwise from the app's current
	 * city, and sent with each detail request, including retries.
	 */
	public String cityId = "";

	/**
	 * One list instance, cleared and refilled on each successful response, then handed to the
	 * adapter by updateModelView.
	 */
	private List<ConfigItem> configItems = new ArrayList<ConfigItem>();

	/**
	 * Constructed with the activity on the main thread, so messages posted from the network
	 * callbacks are handled on the main thread.
	 */
	private Handler handler = new Handler(new MessageHandler());

	private class MessageHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages can still arrive after finish(), so all view work is skipped then.
			if (!isFinishing()) {
				switch (msg.what) {
				// Code 0 means valid data arrived: switch to list mode, fill the header, then hide
				// the overlay.
				case 0:
					mLoadingView.switchShowType(ShowType.LIST);
					updateModelView();
					mLoadingView.setVisibility(View.GONE);
					break;
				// Code 1 means the response was null or failed isValid.
				case 1:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(ShowType.EMPTY);
					break;
				case 2:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(ShowType.NETWORK_ERROR);
					break;
				// Code 3 is sent at start-up and on retry, before the request goes out.
				case 3:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(ShowType.LOADING);
					break;
				case 6:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(ShowType.COMMON_ERROR);
				default:
					break;
				}
			}
			// Returning true marks the message as consumed by this callback.
			return true;
		}
	}

	/**
	 * 初始化头部view
	 */
	private void initHeaderView() {
		mTitleBar.setRightImageResource(R.drawable.titlebar_more_btn_selector);
		// Share stays disabled until updateModelView has valid detail to share.
		mTitleBar.setRightImageEnabled(false);
		mTitleBar.setBottomLineVisible(true);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.layout_model_detail_header, null);
		headerImage = (AsyncImageView) headerView
				.findViewById(R.id.cmd_header_img);
		headerImage.setAspectRatio(1.4f);

		nameText = (TextView) headerView.findViewById(R.id.cmd_header_name);
		priceText = (TextView) headerView.findViewById(R.id.cmd_header_price);
		picTotalText = (TextView) headerView
				.findViewById(R.id.cmd_header_pic_total);
		dealerLayout = headerView.findViewById(R.id.cmd_header_dealer_layout);
		dealerMoreButton = headerView
				.findViewById(R.id.cmd_header_dealer_more);
		dealerCallButton = (ImageView) headerView
				.findViewById(R.id.cmd_header_dealer_call);
		dealerTitleTip = (TextView) headerView
				.findViewById(R.id.cmd_header_dealer_title_tip);

		dealerNameText = (TextView) headerView
				.findViewById(R.id.cmd_header_dealer_name);
		dealerAddressText = (TextView) headerView
				.findViewById(R.id.cmd_header_dealer_address);
		dealerPriceText = (TextView) headerView
				.findViewById(R.id.cmd_header_dealer_price);

		flashSaleLayout = headerView
				.findViewById(R.id.csd_header_qianggou);
		mallButton = (Button) headerView.findViewById(R.id.csd_header_mall_btn);
		mallTitleText = (TextView) headerView
				.findViewById(R.id.csd_header_mall_title);
		mallPriceText = (TextView) headerView
				.findViewById(R.id.csd_header_mall_price);
		mallGuidePriceText = (TextView) headerView
				.findViewById(R.id.csd_header_mall_gprice);
		mallDateText = (TextView) headerView
				.findViewById(R.id.csd_header_mall_date);

		// Added before initData calls setAdapter, since older ListView versions reject headers
		// added after the adapter.
		mListView.addHeaderView(headerView);

		handler.sendEmptyMessage(3);
	}

	/**
	 * 给各种view添加各种监听
	 */
	private void bindListeners() {
		// These all route to this activity's onClick, which dispatches on the view id.
		dealerLayout.setOnClickListener(this);
		dealerMoreButton.setOnClickListener(this);
		dealerCallButton.setOnClickListener(this);
		mallButton.setOnClickListener(this);
		mEnquiryButton.setOnClickListener(this);
		mLoanButton.setOnClickListener(this);

		mLoadingView.setRetryButtonClickedListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry shows the loading state, then repeats the same request with the stored
				// serial, model and city.
				handler.sendEmptyMessage(3);
				requestModelDetail();
			}
		});

		mTitleBar.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs the loaded detail for its share URL, so taps before loading do
				// nothing.
				if (modelDetail != null && model != null && serial != null) {
					DeviceUtils.showShareDialog(ModelDetailActivity.this,
							serial, model.getModelPic(),
							modelDetail.getShareUrl(),false);
					StatReporter.trackEvent(CarApplication.getInstance(),
							"qqcar_carModel_share_click");
				}
			}
		});

		mTitleBar.setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitleBar.setTopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.setSelection(0);
				}
			}
		});
		headerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_carmodel_image_click");
				// The gallery opens only when the model reports at least one picture.
				if (model != null && model.getImageTotal() > 0) {
					Intent intent = new Intent();
					intent.setClass(ModelDetailActivity.this,
							SerialPictureActivity.class);
					intent.putExtra("model_id", model
							.getModelId());
					intent.putExtra("enter_picture_from", 2);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		StatReporter.trackEvent(CarApplication.getInstance(),
				"qqcar_carModel_pv");
		serial = getIntent().getParcelableExtra("serial");
		model = getIntent().getParcelableExtra("model");
		if (getIntent().hasExtra("city_id")) {
			cityId = getIntent().getStringExtra("city_id");
		} else {
			cityId = AppConfig.getInstance().getCurrentCityId();
		}
		// A serial needs a non-empty id and the model must pass isLegal; otherwise the screen
		// closes without sending any request.
		if (serial != null && !TextUtils.isEmpty(serial.getSerialId())
				&& model != null && model.isLegal()) {
			// The adapter is created only here; updateModelView runs only after a successful
			// request, which is sent after this line, so the adapter exists by then.
			adapter = new ConfigAdapter(this);
			mTitleBar.setTitleText(serial.getSerialName());
			mListView.setAdapter(adapter);
			requestModelDetail();
		} else {
			finish();
		}

	}

	/**
	 * 车型详情网络请求
	 */
	private void requestModelDetail() {
		HttpRequest request = ApiRequests.createModelDetailRequest(
				serial.getSerialId(), model.getModelId(), cityId);
		request.setEnabled(false);
		// The answer arrives in onSuccess2 or onError2, which act only on the MODEL_DETAIL tag.
		sendRequest(request, this);
	}

	/**
	 * 更新界面数据
	 */
	private void updateModelView() {
		if (modelDetail != null && modelDetail.isValid()) {
			// From here on, model refers to the server's copy, not the intent's.
			model = modelDetail.getModel();
			mTitleBar.setRightImageEnabled(true);
			mListView.setVisibility(View.VISIBLE);

			headerImage.setImageUrl(model.getModelPic(),
					R.drawable.large_default_car);
			if (model.getImageTotal() > 0) {
				picTotalText.setText(getString(R.string.model_detail_pic_total,
						model.getImageTotal()));
				picTotalText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_arrow_white, 0);
			} else {
				picTotalText.setText(R.string.model_detail_pic_empty);
				picTotalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			nameText.setText(serial.getSerialName() + "  "
					+ model.getModelName());
			String minPrice = model.getLowestPrice();
			String price = model.getPrice();
			// A strikethrough is used only when the lowest price exists and differs. For example,
			// minPrice "10.5" and price "12.0" give "10.5  12.0" (length 10), and the span from 6
			// to 10 strikes and greys "12.0", skipping the two spaces.
			if (TextUtils.isEmpty(minPrice) || minPrice.equals(price)) {
				priceText.setText(price);
			} else {
				int color = getResources().getColor(
						R.color.common_weak_text_color);
				String temp = minPrice + "  " + price;
				priceText.setText(DeviceUtils.strikethroughColorText(temp,
						color, minPrice.length() + 2, temp.length()));
			}

			// The dealer block appears only for a dealer that passes isLegal; otherwise it is
			// hidden.
			if (modelDetail.getDealer() != null
					&& modelDetail.getDealer().isLegal()) {
				dealerLayout.setVisibility(View.VISIBLE);
				dealerNameText
						.setText(modelDetail.getDealer().getDealer_name());
				dealerAddressText.setText(modelDetail.getDealer().getAddress());

				// Type "1" gets the 4S icon; any other value, including null, gets the other icon.
				if ("1".equals(modelDetail.getDealer().getType())) {
					dealerTitleTip.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_dealer_type_4s, 0, 0, 0);
				} else {
					dealerTitleTip.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_dealer_type_zong, 0, 0, 0);
				}

				// The button is disabled when there is no dial number; onClick checks the number
				// again before dialing.
				if (TextUtils.isEmpty(modelDetail.getDealer().getNum_400_dial())) {
					dealerCallButton.setEnabled(false);
				} else {
					dealerCallButton.setEnabled(true);
				}
				String dealerPrice = modelDetail.getDealer().getShop_price();
				if (!TextUtils.isEmpty(dealerPrice)) {
					dealerPriceText.setText(getString(R.string.uchome_prcie,
							dealerPrice));
				} else {
					dealerPriceText.setText(getString(R.string.app_price_none));
				}
			} else {
				dealerLayout.setVisibility(View.GONE);
			}
			
			// Any non-null limited model shows the flash-sale block, but the mall button also
			// requires isLegal before it navigates.
			if (modelDetail.getLimitedModel()!=null) {
				flashSaleLayout.setVisibility(View.VISIBLE);
				mallTitleText.setText(modelDetail.getLimitedModel().getTitle());
				mallDateText.setText(modelDetail.getLimitedModel().getEndTime());
				mallPriceText.setText(modelDetail.getLimitedModel().getPrice());
				mallGuidePriceText.setText(DeviceUtils
						.strikethroughText(modelDetail.getLimitedModel()
								.getGuidePrice()));
			}else {
				flashSaleLayout.setVisibility(View.GONE);
			}
			adapter.setConfigItems(configItems);
		}
	}

	/**
	 * 网络请求失败回调
	 */
	@Override
	public void onError2(HttpRequest request, HttpCode httpCode,
			State state) {
		// 处理请求失败的结果
		if (HttpTagDispatch.HttpTag.MODEL_DETAIL.equals(request.getTag())) {
			// Only no-connection and timeout count as network errors; every other code shows the
			// common error state.
			if (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * 网络请求成功回调
	 */
	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		// 处理请求成功回来的数据
		if (HttpTagDispatch.HttpTag.MODEL_DETAIL.equals(request.getTag())) {
			// A null result falls through to the empty state below.
			modelDetail = (ModelDetail) result;

			if (modelDetail != null && modelDetail.isValid()) {

				configItems.clear();
				for (CarConfig config : modelDetail.getConfigs()) {
					// Groups that are null, have no items, or have a null first item are skipped
					// entirely.
					if (config != null && config.getInfo() != null
							&& config.getInfo().size() > 0
							&& config.getInfo().get(0) != null) {
						// The group title is copied onto the group's first row so it survives the
						// flattening. For example, a group titled "Engine" with 3 items adds 3
						// rows, and only the first carries "Engine".
						config.getInfo().get(0).setTitle(config.getTitle());
						configItems.addAll(config.getInfo());
					}
				}
				// The views are updated through the handler rather than here.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 处理各控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		// One Intent is shared across the cases and used only by those that start an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.csd_header_mall_btn:
			// Both a non-null and a legal limited model are needed before the mall URL opens.
			if (model != null && modelDetail != null && modelDetail.getLimitedModel()!=null && modelDetail.getLimitedModel().isLegal()) {
				NavigationHelper.openMall(this, modelDetail.getLimitedModel().getUrl(),"");
				Properties properties = new Properties();
				properties.put("id", model.getModelId());
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_carModel_rushPurchase_click", properties);
			}
			break;
		case R.id.cmd_header_dealer_more:
			if (serial != null && model != null) {
				intent.setClass(this, ModelDealerPriceActivity.class);
				intent.putExtra("model", model);
				intent.putExtra("serial_name", serial.getSerialName());
				startActivity(intent);
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_carModel_seeMoreDealer_click");
			}

			break;
		case R.id.cmd_header_dealer_call:
			if (modelDetail != null && modelDetail.getDealer() != null) {
				String num = modelDetail.getDealer().getNum_400_dial();
				if (!TextUtils.isEmpty(num)) {
					DeviceUtils.showCallDialog(this, num, "tel:" + num);
					StatReporter.trackEvent(CarApplication.getInstance(),
							"qqcar_carModel_callDealer_click");
				}
			}
			break;
		case R.id.cmd_header_dealer_layout:
			if (modelDetail != null && modelDetail.getDealer() != null) {
				intent.setClass(this, DealerHomeActivity.class);
				// The city comes from AppConfig here, not from the cityId field.
				intent.putExtra("city_id", AppConfig.getInstance()
						.getCurrentCityId());
				intent.putExtra("dealer_id", modelDetail.getDealer().getId());
				startActivity(intent);

				Properties properties = new Properties();
				properties.put("dealerId", modelDetail.getDealer().getId());
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_carModel_dealerModule_click", properties);
			}

			break;
		case R.id.model_detail_loan_tv:
			if (modelDetail != null
					&& !TextUtils.isEmpty(modelDetail.getLoanUrl())) {
				NavigationHelper.openWebPage(this, modelDetail.getLoanUrl());
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_carModel_loan_button_click");
			}
			break;
		case R.id.model_detail_enquiry:
			// Nothing happens while model is null.
			if (model == null) {
				return;
			}
			intent.putExtra("askprice_from", 0);
			intent.putExtra(
					"serial_id",
					serial.getSerialId());
			intent.putExtra("serial_name",
					serial.getSerialName());
			intent.putExtra("serial_pic",
					serial.getSerialPic());
			intent.setClass(this, AskPriceActivity.class);
			intent.putExtra("model_price", model.getPrice());
			intent.putExtra("model_id",
					model.getModelId());
			intent.putExtra("model_name",
					model.getModelName());
			intent.putExtra("model_pic",
					model.getModelPic());
			startActivity(intent);
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_modellist_askprice");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_details);
		// Binding must come first, because initHeaderView and bindListeners use the bound views.
		ButterKnife.bind(this);
		// The order matters: header views must exist before bindListeners attaches to them, and
		// initData can send the request or finish the activity.
		initHeaderView();
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open share dialog so it does not outlive the activity's window.
		ShareManager.getInstance().dismissShareDialog();
		if (handler != null) {
			// Drops pending messages so none run after destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
