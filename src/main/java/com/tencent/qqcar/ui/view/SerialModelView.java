/*
 * Builds a vertical list of car model rows grouped so that the first row of each group shows the
 * group title and a top line, and routes taps on a row's buttons to other screens or to a compare
 * listener. setModelGroups inflates one row per non-null model, tags each clickable part with its
 * Model, and records the row's holder by model id. setSelectedModels and setModelGroups both set
 * each compare box from selectedModelIds, so the two may be called in either order and the boxes
 * still agree. Taps on the config, calculator and ask-price parts open a screen and log a tracking
 * event.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.AppHelper;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ModelCompareListener;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.CalculateActivity;
import com.tencent.qqcar.ui.CarConfigDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class SerialModelView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	private ModelCompareListener compareListener;

	private ArrayList<ModelGroup> modelGroups;

	/**
	 * Model ids whose compare box should be checked; kept so that rows built later start in the
	 * right state.
	 */
	private ArrayList<String> selectedModelIds = new ArrayList<String>();

	/**
	 * Holder per model id, letting setSelectedModels reach rows after they are built; a second
	 * model with the same id replaces the earlier entry.
	 */
	private HashMap<String, ModelItemHolder> holders = new HashMap<String, ModelItemHolder>();

	public SerialModelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context);
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.inflater = LayoutInflater.from(this.context);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 车型比较监听器
	 *
	 * @param listener
	 */
	public void setCompareListener(ModelCompareListener listener) {
		compareListener = listener;
	}

	/**
	 * 设置比较车型
	 *
	 * @param models
	 */
	public void setSelectedModels(ArrayList<String> models) {
		// The stored ids are replaced, not merged; null or empty input just clears them, and the
		// known rows are then unchecked.
		this.selectedModelIds.clear();

		if (models != null && models.size() > 0) {
			this.selectedModelIds.addAll(models);
		}

		if (this.holders.size() > 0) {
			Iterator<String> iterator = this.holders.keySet().iterator();

			if (iterator != null) {
				while (iterator.hasNext()) {
					String id = iterator.next();

					final ModelItemHolder holder = this.holders.get(id);

					// Rows without a compare box or compare layout are skipped.
					if (holder != null && holder.compareCheckBox != null && holder.compareLayout != null) {
						AppHelper.setCompareChecked(holder.compareLayout, holder.compareCheckBox, this.selectedModelIds.contains(id));
					}
				}
			}
		}
	}

	/**
	 * Rebuilds all rows from the groups; a null or empty list returns early and leaves the current
	 * rows and holders as they are. Null groups, groups without models and null models are
	 * skipped.
	 */
	public void setModelGroups(ArrayList<ModelGroup> groups) {
		this.modelGroups = groups;

		if (this.modelGroups != null && this.modelGroups.size() > 0) {
			this.removeAllViews();

			for (ModelGroup group : this.modelGroups) {
				if (group == null || group.getModels() == null || group.getModels().size() <= 0) {
					continue;
				}

				for (int i = 0; i < group.getModels().size(); i++) {
					if (group.getModels().get(i) == null) {
						continue;
					}

					final Model model = group.getModels().get(i);

					final ModelItemHolder holder = new ModelItemHolder(this);

					final View view = this.inflater.inflate(R.layout.view_csd_model_item, null);

					holder.modelKeyText = (TextView) view.findViewById(R.id.txt_model_key);
					holder.topLine = (TextView) view.findViewById(R.id.line_model_item_top);

					holder.carConfigLayout = (RelativeLayout) view.findViewById(R.id.layout_car_config);

					holder.modelNameText = (TextView) view.findViewById(R.id.txt_model_name);
					holder.priceText = (TextView) view.findViewById(R.id.txt_model_price_high);

					holder.compareLayout = view.findViewById(R.id.btn_model_compare_layout);
					holder.compareCheckBox = (CheckedTextView) view.findViewById(R.id.btn_model_compare_ct);

					holder.askPriceButton = view.findViewById(R.id.btn_model_askprice);
					holder.calculatorButton = view.findViewById(R.id.btn_calculator);

					// Only index 0 of a group shows the title and top line, so if that entry is
					// null the group has no visible title.
					holder.modelKeyText.setVisibility((i == 0) ? View.VISIBLE : View.GONE);
					holder.topLine.setVisibility((i == 0) ? View.VISIBLE : View.GONE);

					holder.modelKeyText.setText(group.getTitle());

					holder.modelNameText.setText(model.getModelName());

					// A null or empty price shows the priceZero text instead.
					if (!TextUtils.isEmpty(model.getPrice())) {
						holder.priceText.setText(model.getPrice());
					} else {
						holder.priceText.setText(R.string.priceZero);
					}

					// All four clickable parts carry the Model as their tag, and onClick tells
					// them apart by view id.
					holder.carConfigLayout.setTag(model);
					holder.carConfigLayout.setOnClickListener(this);

					holder.compareLayout.setTag(model);
					holder.compareLayout.setOnClickListener(this);

					holder.askPriceButton.setTag(model);
					holder.askPriceButton.setOnClickListener(this);

					holder.calculatorButton.setTag(model);
					holder.calculatorButton.setOnClickListener(this);

					holders.put(model.getModelId(), holder);

					// The new row's box is set from the current selection, so ids given earlier
					// through setSelectedModels show as checked.
					if (holder.compareCheckBox != null) {
						AppHelper.setCompareChecked(holder.compareLayout, holder.compareCheckBox, this.selectedModelIds.contains(model.getModelId()));
					}

					this.addView(view);
				}
			}

			// A 15-unit, density-scaled gray strip closes the list; at density 2 it is 30 pixels
			// tall.
			TextView line = new TextView(context);
			line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (15 * AppConfig.getInstance().getDensity())));
			line.setBackgroundColor(context.getResources().getColor(R.color.app_gray_bg_color));
			this.addView(line);
		}
	}

	@Override
	public void onClick(View v) {
		// Only views registered in setModelGroups call this listener, so the tag is a Model; a
		// null tag ignores the tap.
		final Model model = (Model) v.getTag();

		if (model != null) {
			Intent intent = new Intent();
			// One Properties object carries the tracking fields for whichever case runs.
			Properties prop = new Properties();

			switch (v.getId()) {
				case R.id.layout_car_config:
					intent.setClass(this.context, CarConfigDetailsActivity.class);
					intent.putExtra("car_type_id", model.getModelId());
					this.context.startActivity(intent);

					prop.clear();
					prop.put("modelName", model.getModelName());
					WDKService.trackCustomEvent(this.context, "qqcar_detailinfo_modellist_click", prop);
					break;
				case R.id.btn_model_compare_layout:
					// The box is looked up inside the tapped layout and flipped, and its state is
					// read back after the flip, so the listener receives the state now shown.
					final CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(R.id.btn_model_compare_ct);

					if (checkedTextView != null) {
						AppHelper.setCompareChecked(v, checkedTextView, !checkedTextView.isChecked());

						if (this.compareListener != null) {
							this.compareListener.onCompareChanged(v, checkedTextView, checkedTextView.isChecked(), model);
						}
					}
					break;
				case R.id.btn_calculator:
					intent.setClass(this.context, CalculateActivity.class);
					intent.putExtra("serial_name", model.getSerialName());
					intent.putExtra("model_price", model.getPrice());
					intent.putExtra("model_name", model.getModelName());
					intent.putExtra("capacity", model.getCapacity());
					this.context.startActivity(intent);

					prop.clear();
					prop.put("serialName", model.getSerialName() + " " + model.getModelName());
					WDKService.trackCustomEvent(this.context, "qqcar_calculator_carSerialDetail", prop);
					break;
				case R.id.btn_model_askprice:
					intent.setClass(this.context, AskPriceActivity.class);
					intent.putExtra("askprice_from", 0);
					intent.putExtra("serial_id", model.getSerialId());
					intent.putExtra("brand_id", model.getBrandName());
					intent.putExtra("model_id", model.getModelId());
					intent.putExtra("model_name", model.getModelName());
					this.context.startActivity(intent);

					prop.clear();
					prop.put("modelName", model.getModelName());
					WDKService.trackCustomEvent(this.context, "qqcar_detailinfo_modellist_askprice_button", prop);
					break;
			}
		}
	}
}
