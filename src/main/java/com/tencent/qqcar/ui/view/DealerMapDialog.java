/*
 * Shows one dealer in a full-width dialog pinned to the bottom of the screen: a type icon with the
 * short name, the brands, the address, a call button and a navigation button. The constructor
 * inflates the layout, binds the views with ButterKnife, sets the window position and wires the
 * two buttons to onClick. setDealer fills the views, and showSafely and dismissSafely post their
 * work to the UI thread and skip it once the Activity is finishing. The navigation button is
 * handed to an outside listener, and any click then dismisses the dialog.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

public class DealerMapDialog extends Dialog implements View.OnClickListener {

	@BindView(R.id.dlg_dealer_marker_name_tv)
	TextView mNameTv;

	@BindView(R.id.dlg_dealer_marker_brands_tv)
	TextView mBrandsTv;

	@BindView(R.id.dlg_dealer_marker_address_tv)
	TextView mAddressTv;

	@BindView(R.id.dlg_dealer_marker_call_btn)
	TextView mPhoneTv;

	@BindView(R.id.dlg_dealer_marker_navigation_btn)
	ImageView mNavigationImage;

	private Activity activity;
	/**
	 * Starts as an empty Dealer so onClick never sees null before setDealer succeeds.
	 */
	private Dealer dealer = new Dealer();

	private View.OnClickListener clickListener;

	public DealerMapDialog(Activity context) {
		super(context, R.style.ShareDialog);
		setContentView(R.layout.dlg_dealer_marker_layout);
		this.activity = context;
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
		initWindow();
		bindListeners();
	}

	private void bindListeners() {
		mPhoneTv.setOnClickListener(this);
		mNavigationImage.setOnClickListener(this);
	}

	private void initWindow() {
		Window window = getWindow();
		if (window != null && window.getAttributes() != null) {
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.x = 0;
			// Gravity BOTTOM with match-parent width places the dialog as a sheet along the bottom
			// edge.
			wlp.y = -1000;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.gravity = Gravity.BOTTOM;
			onWindowAttributesChanged(wlp);
		}
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; exceptions from dismiss are
	 * logged instead of thrown.
	 */
	public void dismissSafely() {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (DealerMapDialog.this.isShowing()) {
							DealerMapDialog.this.dismiss();
						}
					} catch (Exception e) {
						LogUtil.handleException(e);
					}
				}
			});
		}
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setDealer(Dealer dealer) {
		// A null or invalid dealer is ignored and the previous contents stay on screen.
		if (dealer != null && dealer.isLegal()) {
			this.dealer = dealer;
			// Type "1" gets the 4S icon; any other type, including null, gets the other icon.
			int resId = "1".equals(this.dealer.getType()) ? R.drawable.ic_dealer_type_4s
					: R.drawable.ic_dealer_type_zong;
			mNameTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			mNameTv.setText(this.dealer.getShort_name());
			mBrandsTv.setText(this.dealer.getBrand());
			mAddressTv.setText(this.dealer.getAddress());
			// With no 400 number the call button is hidden, so onClick's call branch is reached
			// only with a number.
			if (TextUtils.isEmpty(this.dealer.getNum_400_dial())) {
				mPhoneTv.setVisibility(View.GONE);
			} else {
				mPhoneTv.setVisibility(View.VISIBLE);
				mPhoneTv.setText(activity.getString(R.string.dealer_map_phone, this.dealer.getNum_400_dial()));
			}
		}
	}

	public void showSafely() {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!DealerMapDialog.this.isShowing()) {
							DealerMapDialog.this.show();
						}
					} catch (Exception e) {
						LogUtil.handleException(e);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dlg_dealer_marker_call_btn:
			if (dealer != null && !TextUtils.isEmpty(dealer.getNum_400_dial())) {
				String phone = dealer.getNum_400_dial();
				// Shows a call confirmation through DeviceUtils with a tel: URI built from the
				// same number.
				DeviceUtils.showCallDialog(activity, phone, "tel:" + phone);
			}
			break;
		case R.id.dlg_dealer_marker_navigation_btn:
			if (clickListener != null)
				clickListener.onClick(view);
		}
		// Every click path ends here, so the dialog closes after a call prompt or after the
		// navigation listener runs.
		dismissSafely();
	}

}
