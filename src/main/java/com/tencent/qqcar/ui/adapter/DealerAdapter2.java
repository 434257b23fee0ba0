/*
 * Lists dealers for one car model, with buttons on each row to call the dealer, open the ask-price
 * screen and open a calculator. setData keeps references to the dealer list, the model and a city
 * id and does not notify, so the caller refreshes the list itself. getView binds name, type icon,
 * price and discount mark, and attaches the button listeners only when a model is set, because all
 * three actions read model fields. The call button goes through callDealer, which copies dealer
 * and model fields into an AskDealerModel for the dial dialog.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;
import java.util.Properties;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class DealerAdapter2 extends BaseAdapter {
	
	// Used to inflate rows and to start activities; callDealer also checks whether it is
	// finishing.
	private Activity activity;
	// Null until setData runs.
	private List<Dealer> dealers;
	// While null, getView attaches no button listeners.
	private Model model;
	private String cityId;
	
	public DealerAdapter2(Activity activity) {
		this.activity = activity;
	}
	
	public Dealer getDealer(int position) {
		return ListUtils.getItem(dealers, position);
	}
	
	public void setData(List<Dealer> dealers, Model model, String cityId) {
		this.dealers = dealers;
		this.model = model;
		this.cityId = cityId;
	}

	@Override
	public int getCount() {
		return ListUtils.size(dealers);
	}

	@Override
	public Object getItem(int position) {
		return getDealer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealerViewHolder holder = null;
		if (convertView == null) {
			holder = new DealerViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_csd_dealer_item, null);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_dealer_type);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_dealer_name);
			holder.lowPriceIcon = (ImageView) convertView.findViewById(R.id.txt_price_low);
			holder.priceText = (TextView) convertView.findViewById(R.id.txt_price_num);
			holder.addressText = (TextView) convertView.findViewById(R.id.txt_dealer_address);
			holder.divider = convertView.findViewById(R.id.csd_model_line);
			holder.calculatorButton = convertView.findViewById(R.id.btn_calculator);
			holder.telButton = convertView.findViewById(R.id.btn_tel);
			holder.askPriceButton = convertView.findViewById(R.id.btn_askprice);
			convertView.setTag(holder);
		} else {
			holder = (DealerViewHolder) convertView.getTag();
		}

		final Dealer dealer = getDealer(position);
		if (dealer != null) {
			// Each button also gets the dealer as its tag; the listeners below use the captured
			// final dealer.
			holder.calculatorButton.setTag(dealer);
			holder.telButton.setTag(dealer);
			holder.askPriceButton.setTag(dealer);
			// A type of exactly "1" gets the 4S icon; any other value, including null, gets the
			// other icon.
			holder.typeIcon.setImageResource(("1").equals(dealer.getType()) ? R.drawable.ic_dealer_type_4s
							: R.drawable.ic_dealer_type_zong);
			holder.nameText.setText(dealer.getShort_name());
			holder.addressText.setText(dealer.getAddress());
			holder.priceText.setText(dealer.getShop_price());
			// The low-price mark shows only when getIsDiscount() is exactly 1.
			holder.lowPriceIcon.setVisibility(dealer.getIsDiscount() == 1 ? View.VISIBLE : View.GONE);
			
			// The last row hides its divider; with 5 dealers only position 4 has none.
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			if (model != null) {
				holder.telButton.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						String telStr = "";
						// Without a dial number the tap only shows a toast.
						if (!TextUtils.isEmpty(dealer.getNum_400_dial())) {
							telStr = dealer.getNum_400_dial();
							// The display form swaps commas for hyphens, e.g. "4001234567,89"
							// becomes "4001234567-89". The comma form is the one that callDealer
							// dials.
							String telToLog = telStr;
							if(telStr.contains(",")) {
								telToLog = telStr.replace(",", "-");
							}
							// callDealer acts only on a string starting with "tel:", so the prefix
							// is added here.
							callDealer(telToLog, "tel:" + telStr, dealer);
						} else {
							ToastUtils.getInstance().show(activity.getResources().getString(R.string.telText_none));

						}
					}
				});
				
				holder.askPriceButton.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_car_model_detail_ask_price");
						intent.setClass(activity, AskPriceActivity.class);
						// The source flag 1 and the city id from setData travel with the dealer
						// and model fields.
						intent.putExtra("askprice_from", 1);
						intent.putExtra("city_id", cityId);
						intent.putExtra("dealer_id", dealer.getId());
						intent.putExtra("dealer_type", dealer.getType());
						intent.putExtra("dealer_name", dealer.getShort_name());
						intent.putExtra("dealer_addr", dealer.getAddress());
						intent.putExtra("price", dealer.getShop_price());
						intent.putExtra("serial_id", model.getSerialId());
						intent.putExtra("model_price",model.getPrice());
						intent.putExtra("serial_name", model.getSerialName());
						intent.putExtra("model_id", model.getModelId());
						intent.putExtra("model_name", model.getModelName());
						intent.putExtra("model_pic", model.getModelPic());
						activity.startActivity(intent);
					}
				});

				holder.calculatorButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Properties properties = new Properties();
						// The event property joins serial name and model name with a space.
						properties.put("serialName", model.getSerialName() + " " + model.getModelName());
						StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_car_model_detail_calculator", properties);
						// The calculator receives the dealer's shop price, not the model price.
						NavigationHelper.openCalculator(activity, model.getSerialName(), model.getModelName(), dealer.getShop_price(), model.getCapacity());
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * 调用经销商电话
	 */
	private void callDealer(String txt, String call, Dealer dealer) {
		// Only strings starting with "tel:" are handled, and nothing happens once the activity is
		// finishing.
		if (!TextUtils.isEmpty(call) && call.startsWith("tel:")) {
			if (activity != null && !activity.isFinishing()) {

				AskDealerModel carModel = new AskDealerModel();
				// Any exception while copying fields sets carModel to null, and the dial dialog is
				// still shown with that null.
				try {
					carModel.setModelId(model.getModelId());
					carModel.setModelName(model.getModelName());
					carModel.setModelPic(model.getModelPic());

					carModel.setSerialId(model.getSerialId());
					carModel.setSerialName(model.getSerialName());
					carModel.setPrice(model.getPrice());
					carModel.setShop_price(dealer.getShop_price());
					carModel.setDealerId(dealer.getId());
					carModel.setDealer_name(dealer.getShort_name());
					carModel.setDealer_type(dealer.getType());
					carModel.setAskType(1);
					// The discount flag is set to 0 when StringUtils.isEmptyPrice reports the shop
					// price as empty and to 1 otherwise, instead of being copied from
					// dealer.getIsDiscount().
					if(StringUtils.isEmptyPrice(carModel.getShop_price()))
						carModel.setIsDiscount(0);
					else
						carModel.setIsDiscount(1);


				}catch (Exception e){
					carModel = null;
				}
				DeviceUtils.showDialDialog(carModel,activity, txt, call, "qqcar_carserial_car_model_detail_phone");

			}
		}
	}
	
	private static final class DealerViewHolder {
		ImageView typeIcon;
		TextView nameText;
		TextView priceText;
		ImageView lowPriceIcon;
		TextView addressText;
		View divider;
		View calculatorButton;
		View telButton;
		View askPriceButton;
	}
}
