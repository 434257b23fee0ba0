/*
 * Lists the car models one dealer sells, with optional group headings, and wires each row's
 * buttons to a loan calculator, a phone call to the dealer and an ask-price screen. setData copies
 * the models and sets the dealer that the phone path reads. getView rebinds the row and recreates
 * its click listeners so they capture the model at that position. A phone click builds an
 * AskDealerModel from the dealer and the model and hands it to DeviceUtils to show a dial dialog;
 * the dialog's handle is kept so cancelCall can dismiss it later.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ModelListAdapter2 extends BaseAdapter {
    /**
     * An owned copy filled by setData, never the caller's list.
     */
    private List<Model> models = new ArrayList<Model>();
    private Dealer dealer;
    /**
     * The last dial dialog shown; each call replaces it, and cancelCall dismisses it.
     */
    private CommonAlertDialog callTask;
    private Activity activity;

    public ModelListAdapter2(Activity activity) {
        this.activity = activity;
    }

    private void dialPhone(final String tag, String url, final Model model) {
        // Acts only on a non-empty url that starts with "tel:"; anything else does nothing.
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
        	// Stays empty when the dealer or the model is missing, so the dialog still receives an
        	// object.
        	AskDealerModel askDealerModel = new AskDealerModel();
            try {
                if (dealer != null && model != null) {
                    askDealerModel.setModelId(model.getModelId());
                    askDealerModel.setModelName(model.getModelName());
                    askDealerModel.setModelPic(model.getModelPic());
                    askDealerModel.setSerialId(model.getSerialId());
                    askDealerModel.setSerialName(model.getSerialName());
                    askDealerModel.setPrice(model.getPrice());
                    askDealerModel.setDealerId(dealer.getId());
                    askDealerModel.setDealer_name(dealer.getShort_name());
                    askDealerModel.setDealer_type(dealer.getType());
                   	askDealerModel.setAskType(1);
                }
            } catch (Exception e) {
            	// Any exception while copying fields sends null to the dialog instead of a partly
            	// filled object.
            	askDealerModel = null;
            }
            // Commas in the tag become hyphens, so "a,b" becomes "a-b". The phone click passes the
            // dealer's 400 number as the tag.
            callTask = DeviceUtils.showDialDialog(askDealerModel, activity, tag.replace(",", "-"), url, "qqcar_detailinfo_dealer_phonecall");
        }
    }

    public Model getModel(int position) {
        return ListUtils.get(models, position);
    }

    public void cancelCall() {
        if (callTask != null) {
            callTask.dismissSafely();
        }
    }

    public void setData(List<Model> datas, Dealer dealer) {
        // A null list keeps the current rows and does not redraw, but the dealer is still
        // replaced, so the phone path uses the new dealer.
        if (datas != null) {
            models.clear();
            models.addAll(datas);
            notifyDataSetChanged();
        }
        this.dealer = dealer;
    }

    @Override
    public int getCount() {
        return ListUtils.size(models);
    }

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        ModelViewHolder holder;
        if (view == null) {
            holder = new ModelViewHolder();
            rowView = LayoutInflater.from(activity).inflate(R.layout.list_dealer_model_item, null);
            holder.topLineView = (TextView) rowView.findViewById(R.id.item_model_top_line);
            holder.keyView = (TextView) rowView.findViewById(R.id.item_model_key);
            holder.dividerView = (TextView) rowView.findViewById(R.id.item_model_divider);
            holder.nameView = (TextView) rowView.findViewById(R.id.item_model_name);
            holder.priceView = (TextView) rowView.findViewById(R.id.item_model_price_high);
            holder.calculatorButton = (DrawableCenterTextView) rowView.findViewById(R.id.item_model_btn_calculator);
            holder.phoneLayout = (RelativeLayout) rowView.findViewById(R.id.item_model_phone_layout);
            holder.askPriceButton = (DrawableCenterTextView) rowView.findViewById(R.id.item_model_btn_askprice);
            holder.configLayout = (RelativeLayout) rowView.findViewById(R.id.item_model_config);
            rowView.setTag(holder);
        } else {
            holder = (ModelViewHolder) rowView.getTag();
        }
        final Model mod = getModel(i);
        // One intent per bind, filled only when the ask-price button is clicked.
        final Intent intent = new Intent();
        if (mod != null) {
            // A model with a title is a heading row: it shows the title and top line and hides the
            // divider and the config layout, and a row without a title does the reverse. Each
            // branch sets every one of these views because rows are recycled.
            if (!TextUtils.isEmpty(mod.getTitle())) {
                holder.topLineView.setVisibility(View.VISIBLE);
                holder.keyView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                holder.keyView.setText(mod.getTitle());
                holder.configLayout.setVisibility(View.GONE);
            } else {
                holder.topLineView.setVisibility(View.GONE);
                holder.keyView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.configLayout.setVisibility(View.VISIBLE);
            }

            holder.nameView.setText(mod.getModelName());
            holder.priceView.setText(mod.getPrice());
            // Listeners are set anew on each bind, so a recycled row never calls back with the
            // model of its previous position.
            holder.calculatorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Properties modelProperty = new Properties();
		            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_on_sale_calculator_click", modelProperty);
					NavigationHelper.openCalculator(activity, mod.getSerialName(), mod.getModelName(), mod.getPrice(), mod.getCapacity());
				}
			});
            holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					// Does nothing when no dealer is set; with a dealer but no 400 number, it
					// shows a tip instead of dialling.
					if (dealer != null) {
						if (!TextUtils.isEmpty(dealer.getNum_400())) {
				            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_on_sale_phone_click");
							dialPhone(dealer.getNum_400(), "tel:" + dealer.getNum_400(), mod);
						} else {
						    ToastUtils.getInstance().showTip(activity.getResources().getString(R.string.telText_none));
						}
					}
                }
            });
            holder.askPriceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_on_sale_ask_price_click");
					intent.setClass(activity, AskPriceActivity.class);
					intent.putExtra("serial_id", mod.getSerialId());
					intent.putExtra("serial_name", mod.getSerialName());
					intent.putExtra("model_id", mod.getModelId());
					intent.putExtra("model_price", mod.getPrice());
					intent.putExtra("model_name", mod.getModelName());
					intent.putExtra("model_pic", mod.getModelPic());
					activity.startActivity(intent);
				}
			});
            // Stores the model under a separate tag key, so the holder tag set earlier stays
            // intact.
            rowView.setTag(R.string.dealer_model_tip, mod);
        }
        return rowView;
    }

    static class ModelViewHolder {
        RelativeLayout configLayout;
        TextView topLineView;
        TextView keyView;
        TextView nameView;
        TextView priceView;
        DrawableCenterTextView calculatorButton;
        RelativeLayout phoneLayout;
        DrawableCenterTextView askPriceButton;
        TextView dividerView;
    }


}
