/*
 * Lets a shop operator start a new product, either by editing an entry card (with a stored draft
 * offered for resuming) or by claiming one. onCreate reads the shop id and operator id from the
 * intent and finishes at once unless both are non-empty; otherwise it looks up views and binds
 * click listeners. The entry-card click reads the stored draft and either opens the editor empty
 * or asks through a dialog whether to resume or discard the draft. Both child screens start with
 * request code 1, and an OK result from either closes this screen too.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.StringUtils;

public class ShopCreateGoodsHomeActivity extends BaseActivity {

	private TitleBar titleBar;
	private TextView enterCardView;
	private TextView claimView;

	private String shopId;
	private String shopOperatorId;

	private ShopEnterCardModel enterCardModel;

	/**
	 * 跳转到商品贴编辑页面
	 * 
	 * @param model
	 *            商品贴数据对象
	 */
	private void openEnterCardEditor(ShopEnterCardModel model) {
		StatReporter.trackEvent(CarApplication.getInstance(),
				"qqcar_myshop_creategood_entercard_click");
		Intent intent = new Intent(this, ShopCreateEntercardActivity.class);
		intent.putExtra("param_shop_id", shopId);
		intent.putExtra("param_shop_operator_id", shopOperatorId);
		if (model != null) {
			intent.putExtra("shop_entercard_model", model);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * 显示商品贴草稿箱提示对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param model
	 *            草稿箱数据对象
	 */
	private void showDraftDialog(String title, String message,
			final ShopEnterCardModel model) {
		// A dialog is not built or shown once the activity is finishing.
		if (!isFinishing()) {
			final CommonAlertDialog dialog = new CommonAlertDialog(this);
			if (!TextUtils.isEmpty(title)) {
				dialog.setTitle(title);
			}
			dialog.setMessage(message);
			// Discard path: the stored draft is cleared on a pool thread, and the editor is opened
			// right away with no model rather than waiting for that clear.
			dialog.setCancelButton(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaskHelper.postToPool(new NamedRunnable() {

						@Override
						public void execute() {
							AppConfig.clearShopDraft();
						}

						@Override
						public String getThreadName() {
							return ShopCreateGoodsHomeActivity.class.getSimpleName();
						}
					});
					openEnterCardEditor(null);
					dialog.dismissSafely();
				}
			});
			// Resume path: the draft read at click time is handed to the editor as its starting
			// data.
			dialog.setConfirmButton(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openEnterCardEditor(model);
					dialog.dismissSafely();
				}
			});
			dialog.showSafely();
		}
	}

	/**
	 * Must run before bindListeners, which dereferences these view fields.
	 */
	private void getNewsId() {
		titleBar = (TitleBar) findViewById(R.id.create_goods_home_title_bar);
		titleBar.setTitleText(R.string.shop_create_goods);

		enterCardView = (TextView) findViewById(R.id.create_goods_home_entercard);
		claimView = (TextView) findViewById(R.id.create_goods_home_claim);
	}

	/**
	 * 加载商品贴模型对象
	 */
	private void loadEnterCardModel() {
		// Runs as a background task and writes enterCardModel from that thread on each resume.
		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public void execute() {
				enterCardModel = AppConfig.getShopDraft();
			}

			@Override
			public String getThreadName() {
				return ShopCreateGoodsHomeActivity.class.getSimpleName();
			}
		});
	}

	private void bindListeners() {
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShopCreateGoodsHomeActivity.this.finish();
			}
		});
		enterCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing unless both ids are non-empty; onCreate already finishes in
				// that case, so this is a second guard.
				if (!StringUtils.isNullOrEmpty(shopId)
						&& !StringUtils.isNullOrEmpty(shopOperatorId)) {
					ShopEnterCardModel draft = AppConfig.getShopDraft();
					// A draft that exists but reports itself empty is treated the same as no draft
					// and skips the dialog.
					if (draft == null
							|| draft.isDraftEmpty()) {
						openEnterCardEditor(null);
					} else {
						showDraftDialog(getString(R.string.shop_tip),
								getString(R.string.shop_draft_tip),
								draft);
					}
				}
			}
		});
		claimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCreateGoodsHomeActivity.this,
						ShopClaimEnterCardActivity.class);
				intent.putExtra("param_shop_id", shopId);
				intent.putExtra("param_shop_operator_id", shopOperatorId);
				startActivityForResult(intent, 1);
				StatReporter.trackEvent(ShopCreateGoodsHomeActivity.this,
						"qqcar_myshop_createproduct_claim_click");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the editor and the claim screen use request code 1, so RESULT_OK from either closes
		// this page; overridePendingTransition(0, 0) drops the closing animation.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_create_goods_home);
		// The ids are only copied when both extras are present; if just one is, both fields stay
		// null and the check below finishes the page.
		if (getIntent() != null
				&& getIntent().getStringExtra("param_shop_id") != null
				&& getIntent().getStringExtra("param_shop_operator_id") != null) {
			shopId = getIntent().getStringExtra("param_shop_id");
			shopOperatorId = getIntent().getStringExtra("param_shop_operator_id");
		}
		// Finishing here skips view lookup and listener binding, so the view fields stay null for
		// the rest of this instance.
		if (StringUtils.isNullOrEmpty(shopId) || StringUtils.isNullOrEmpty(shopOperatorId)) {
			finish();
		} else {
			getNewsId();
			bindListeners();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The draft is reloaded on every resume, including after returning from the editor.
		loadEnterCardModel();
	}

}
