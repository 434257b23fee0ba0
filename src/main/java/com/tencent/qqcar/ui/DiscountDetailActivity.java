/*
 * Shows the detail of one price-cut offer. It takes the "low_id" extra, requests that offer, and
 * shows the model, the guide and discounted prices, the dealer and the validity period. onSuccess2
 * and onError2 only post codes to mHandler. mHandler switches the LoadingView between its loading,
 * list, empty and network-error states, and calls fillUpData when a DiscountDetail arrives. The
 * tel and enquiry taps read fields of mData, which the SHOW_RESULT_LIST message fills. The tel tap
 * dials after a confirm dialog, and the enquiry tap passes model and dealer fields to
 * AskPriceActivity.
 */
package com.tencent.qqcar.ui;

import com.facebook.drawee.drawable.ScalingUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.DiscountDetail;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.AlertDialog;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.MobileUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * 降价详情
 */
public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed as the flags value of the Intent that opens AskPriceActivity from the enquiry tap.
	 */
	private static final int DISCOUNT_DETAIL = 80;
	/**
	 * Message codes for mHandler; each one selects a LoadingView state.
	 */
	protected static final int SHOW_LOADING = 256;
	private static final int LIST_EMPTY = 259;
	private static final int SHOW_RESULT_LIST = 258;
	private static final int RESULT_NETWORK_ERROR = 261;
	/**
	 * Holds the "low_id" extra once initData runs (getStringExtra may give null). It is sent in
	 * the detail request and as "discountId" in both stat events.
	 */
	private String lowId = "";
	private DiscountDetail mData = null;
	private TextView mSerialAndModelTv, mPriceHighTv, mPriceLowTv, mDealerNameTv,
			mDealerAddressTv, mValidTv;
	private AsyncImageView mModelPic;
	private TitleBar mTitleBar;
	private LoadingView mLoadingView;
	private LinearLayout telLayout, enquiryLayout;
	/**
	 * Reused for each stat event and cleared before its put, so each event carries only
	 * discountId.
	 */
	private Properties property = new Properties();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);

		// The order matters: views must be found before listeners attach to them, and before
		// initData posts SHOW_LOADING, which touches mLoadingView.
		initView();//初始化UI
		initListener();//初始化监听
		initData();//初始化数据
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.detail_title_bar);
		mLoadingView = (LoadingView) findViewById(R.id.discount_loading);
		mSerialAndModelTv = (TextView) findViewById(R.id.serial_model_name);
		mPriceHighTv = (TextView) findViewById(R.id.modelPrice);
		mDealerNameTv = (TextView) findViewById(R.id.dealer_name);
		mDealerAddressTv = (TextView) findViewById(R.id.dealer_address);
		mValidTv = (TextView) findViewById(R.id.valid_date);
		mPriceLowTv = (TextView) findViewById(R.id.low_price);
		mModelPic = (AsyncImageView) findViewById(R.id.im_car_pic);
		telLayout = (LinearLayout) findViewById(R.id.layout_tel);
		enquiryLayout = (LinearLayout) findViewById(R.id.layout_ask_price);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mModelPic
				.getLayoutParams();
		// The picture height is two thirds of the screen width minus 72 px, in integer maths. For
		// example, a 1080 px screen gives (1080 - 72) * 2 / 3 = 672 px.
		params.height = (MobileUtil.getScreenWidthIntPx() - 72) * 2 / 3;
		mModelPic.setLayoutParams(params);
	}

	private void initListener() {
		mTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mModelPic.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		enquiryLayout.setOnClickListener(this);

		// Retry shows the loading state again and reissues the request with the same lowId.
		mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SHOW_LOADING);
				discountReq();
			}
		});
	}

	private void initData() {
		// The loading state is posted first. When low_id is empty or missing, no request is sent
		// and that state stays shown.
		mHandler.sendEmptyMessage(SHOW_LOADING);
		lowId = getIntent().getStringExtra("low_id");
		if (!TextUtils.isEmpty(lowId)) {
			discountReq();
		}
	}

	private void discountReq() {
		// Results come back through onSuccess2 and onError2. Those only post messages, so
		// all view changes happen in mHandler.
		TaskHelper.sendRequest(ApiRequests.createLowPriceDetailRequest(lowId), this);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_LOADING: {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					break;
				}
				case SHOW_RESULT_LIST: {
					// A non-DiscountDetail payload leaves the previous mData in place. fillUpData does
					// nothing while mData is null.
					if (msg.obj instanceof DiscountDetail) {
						mData = (DiscountDetail) msg.obj;
					}

					// The fields are filled before the overlay is hidden, so the content appears
					// already populated.
					fillUpData();
					mLoadingView.setVisibility(View.GONE);
					mLoadingView.switchShowType(LoadingView.ShowType.LIST);
					break;
				}
				case LIST_EMPTY: {
					// Only the show type changes here. The LoadingView stays visible from
					// SHOW_LOADING.
					mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
					break;
				}
				case RESULT_NETWORK_ERROR: {
					ToastUtils
							.getInstance()
							.showError(
									DiscountDetailActivity.this
											.getString(R.string.string_http_data_nonet));
					mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					break;
				}
			}
		};
	};

	private void fillUpData() {
		if (mData != null) {
			mModelPic.setDefaultImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

			StringBuffer mSmodelPic = new StringBuffer(mData.getSmodel_pic());

			mModelPic.setImageUrl(mSmodelPic.toString(), R.drawable.large_default_car);

			// The serial name and model name are joined with two spaces.
			mSerialAndModelTv.setText(mData.getSserial_name() + "  " + mData.getSmodel_name());
			mPriceHighTv.setText(mData.getSguide_price() + "万");
			// setFlags replaces the paint's flags with strike-through alone, which marks the guide
			// price as the old price.
			mPriceHighTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			mPriceLowTv.setText(mData.getSdiscount_price() + "万");
			mPriceLowTv.getPaint().setFakeBoldText(true);

			mDealerNameTv.setText(mData.getSdealer_name());
			mDealerAddressTv.setText(mData.getAddress());

			// Shows the period as begin 至 end, with each end formatted by StringUtils.formatDate.
			mValidTv.setText(StringUtils.formatDate(mData.getSbegin_time()) + "至"
					+ StringUtils.formatDate(mData.getSend_time()));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onActivityStoped in onPause, so XG push sees each foreground span of this
		// screen.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onSuccess2(final HttpRequest request, final Object response) {

		// The tag check ignores callbacks for other requests that reach this listener.
		if (HttpTagDispatch.HttpTag.LOWPRICE_DETAIL.equals(request.getTag())) {
			DiscountDetail result = (DiscountDetail) response;
			// A null response maps to the empty state instead of the result state.
			if (result != null) {
				Message msg = Message.obtain(mHandler);
				msg.what = SHOW_RESULT_LIST;
				msg.obj = result;
				msg.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(LIST_EMPTY);
			}
		}
	}

	@Override
	public void onError2(final HttpRequest request, final HttpCode errCode, final State state) {
		if (HttpTagDispatch.HttpTag.LOWPRICE_DETAIL.equals(request.getTag())) {
			// Every error code for this request gives the same network-error toast and state.
			mHandler.sendEmptyMessage(RESULT_NETWORK_ERROR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode is not checked, so any result that returns RESULT_OK while a user is logged
		// in opens AskPriceActivity with the returned extras.
		if (Activity.RESULT_OK == resultCode
				&& null != UserManager.getInstance().getUserInfo()) {

			Intent intent2 = new Intent();
			intent2.setClass(DiscountDetailActivity.this, AskPriceActivity.class);
			intent2.putExtras(intent.getExtras());
			startActivity(intent2);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_tel:
				property.clear();
				property.put("discountId", lowId);
				StatService.trackCustomKVEvent(this, "qqcar_discount_tel_enter", property);
				// The dealer's desk string is cleaned and confirmed inside startCallAlertDlg.
				startCallAlertDlg(mData.getDesk());
				break;
			case R.id.layout_ask_price:
				property.clear();
				property.put("discountId", lowId);
				StatService.trackCustomKVEvent(this, "qqcar_discount_enquiry_enter", property);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();

				// These keys are the inputs AskPriceActivity reads for this dealer's offer.
				bundle.putString("model_name", mData.getSmodel_name());

				bundle.putString("model_id", mData.getSmodel_id());

				bundle.putString("serial_id", mData.getSserial_id());

				bundle.putString("brand_id", mData.getSbrand_id());

				bundle.putString("dealer_id", mData.getSdealer_id());
				bundle.putString("dealer_type", mData.getType());
				bundle.putString("dealer_name", mData.getSdealer_name());
				bundle.putString("dealer_addr", mData.getAddress());
				bundle.putString("city_id", mData.getScity_id());
				intent.setFlags(DISCOUNT_DETAIL);
				intent.setClass(this, AskPriceActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			default:
				break;
		}
	}

	private void startCallAlertDlg(String mTelNum) {
		if (!TextUtils.isEmpty(mTelNum)) {
			// Strips the label prefix and the no-data text, and no dialog appears if nothing is
			// left. For example, "咨询电话：12-34" becomes "12-34" and is later dialed as "tel:1234".
			String mTel = mTelNum.replace("咨询电话：", "").replace("暂无资料", "");
			final String telNum = mTel;

			if (!TextUtils.isEmpty(telNum)) {
				final AlertDialog dlg = new AlertDialog(this);
				dlg.setMessageTitle(this.getString(R.string.confirm_call_title));
				dlg.setMessage(this.getString(R.string.confirm_dealer_call));
				dlg.setOkBtn(this.getString(R.string.btn_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						String newTelNum = telNum.replace("-", "");

						// ACTION_CALL places the call with no dialer step, so this dialog is the
						// only confirmation.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + newTelNum));
						startActivity(intent);
					}
				});
				dlg.setCancelBtn(this.getString(R.string.btn_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		}
	}

}
