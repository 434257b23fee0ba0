/*
 * This is the second step of creating or editing an enter card: choosing a brand and series, then
 * submitting. It needs the ShopEnterCardModel from the intent and closes without one. submit sends
 * message 100 through the handler, then issues an update request when fromType is 1 and a create
 * request otherwise. onSuccess2 and onError2 tell the two responses apart by request tag, store
 * the returned url and card id in the model, and report the outcome to the handler as message 101,
 * 102 or 103. completeAndNavigate opens the card preview and finishes with RESULT_OK.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.ShopCreateOrUpdateResult;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.view.BrandSelectDialog;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * 活动创建品牌选择页面
 */
public class ShopCreateSecondEntercardActivity extends BaseActivity {

    // UI 控件
    private TitleBar titleBar;
    private TextView commitButton;
    private TextView skipButton;
    private LinearLayout brandLayout;
    private TextView selectedBrandText;
    private CheckBox brandCheckBox;

    // 卡片信息模型
    ShopEnterCardModel enterCardModel;
    // 品牌选择
    private Brand selectedBrand;
    // 来源类型
    private int fromType = 0;

    /**
     * The Handler is created while the activity is being instantiated, so it is tied to the main
     * looper. Messages sent from the network callbacks are handled by
     * SecondEntercardHandlerCallback on that thread.
     */
    private Handler handler = new Handler(new SecondEntercardHandlerCallback(this));
    BrandSelectDialog brandDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_create_second_entercard);

        if (getIntent() != null) {
            if (getIntent().hasExtra("shop_entercard_model")) {
                enterCardModel = getIntent().getParcelableExtra("shop_entercard_model");
            }
            if (getIntent().hasExtra("from_shop_create_entercard_type")) {
                fromType = getIntent().getIntExtra("from_shop_create_entercard_type", 0);
            }
        }
        // Without a model there is nothing to submit, so the screen closes before any views are
        // bound.
        if (enterCardModel == null) {
            finish();
        } else {
            bindViews();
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
    }

    /**
     * 用空格连接字符串
     */
    private String joinWithSpace(String a, String b) {
        return a + " " + b;
    }

    /**
     * 绑定视图并加载数据
     */
    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.create_second_entercard_title_bar);
        commitButton = (TextView) findViewById(R.id.create_second_entercard_commit);
        brandLayout = (LinearLayout) findViewById(R.id.create_second_entercard_selected_brand_ll);
        selectedBrandText = (TextView) findViewById(R.id.create_second_entercard_selected_brand_tv);
        brandCheckBox = (CheckBox) findViewById(R.id.create_second_entercard_selected_brand_cb);
        skipButton = (TextView) findViewById(R.id.create_second_entercard_skip_commit);
        brandDialog = new BrandSelectDialog(this);
        fillBrand();
    }

    /**
     * 填充品牌信息
     */
    private void fillBrand() {
        // The form is prefilled only when the model reports a legal brand and series; otherwise
        // the commit button keeps its layout state. selectedBrand is rebuilt from the model's
        // brand id and name, so saveBrandIfChecked also has a brand in the edit flow.
        if (enterCardModel != null && enterCardModel.isBrandSerialLegal()) {
            selectedBrandText.setText(joinWithSpace(enterCardModel.getBrandName(), enterCardModel.getSerialName()));
            commitButton.setEnabled(true);
            if (selectedBrand == null) {
                selectedBrand = new Brand();
            }
            selectedBrand.setId(enterCardModel.getBrandId());
            selectedBrand.setName(enterCardModel.getBrandName());
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        titleBar.setBackClickListener(new SecondEntercardBackListener(this));
        commitButton.setOnClickListener(new SecondEntercardCommitListener(this));
        skipButton.setOnClickListener(new SecondEntercardSkipListener(this));
        brandLayout.setOnClickListener(new SecondEntercardBrandListener(this));
    }

    /**
     * 提交
     */
    final void submit() {
        // Message 100 is queued before the request is built. Any fromType other than 1, including
        // the default 0, takes the create path.
        handler.obtainMessage(100).sendToTarget();
        if (fromType == 1) {
            updateCard();
        } else {
            createCard();
        }
    }

    /**
     * 创建卡片
     */
    private void createCard() {
        // The activity is passed as the callback, so the result returns through onSuccess2 or
        // onError2 under the create tag.
        HttpRequest request = ApiRequests.createEnterCardCreateRequest(enterCardModel);
        sendRequest(request, this);
    }

    /**
     * 更新卡片
     */
    private void updateCard() {
        HttpRequest request = ApiRequests.createEnterCardUpdateRequest(enterCardModel);
        sendRequest(request, this);
    }

    /**
     * 完成并导航
     */
    final void completeAndNavigate(){
        // Order matters. The brand is saved first, then the preview is started with the model,
        // then this screen closes. The preview url is set only in onSuccess2, so running this
        // before a successful response would pass the model's earlier url.
        saveBrandIfChecked();
        openCardPreview();
        finishWithOk();
    }

    /**
     * 如果选中则保存品牌
     */
    private void saveBrandIfChecked() {
        // Saves the brand only when one has been chosen and the checkbox is ticked.
        if (selectedBrand != null) {
            if (brandCheckBox.isChecked()) {
                AppConfig.saveUsedBrand(selectedBrand);
            }
        }
    }

    /**
     * 打开卡片网页
     */
    private void openCardPreview() {
        Intent intent = new Intent(this, ShopWebCustomActivity.class);
        intent.putExtra("card_model", enterCardModel);
        // The url comes from the create or update result stored in onSuccess2.
        intent.putExtra("param_url", enterCardModel.getUrl());
        intent.putExtra("param_title", getResources().getString(R.string.shop_manage_card_title));
        intent.putExtra("web_type", 2);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ShopWebCustomActivity
        // in the task and delivers the intent to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 以 OK 结果结束
     */
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Both tags are handled the same way. No connection or a timeout sends 101 with no
        // payload. Any other code, including a null code, sends 102 with state.getRetmsg() as its
        // object, which requires state to be non-null there. Other tags are ignored.
        if (HttpTag.SHOP_CREATE_ENTER_CARD.equals(request.getTag())) {
            if (code != null
                    && (code == HttpCode.ERROR_NO_CONNECT
                    || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(101).sendToTarget();
            } else {
                handler.obtainMessage(102, state.getRetmsg()).sendToTarget();
            }
        } else if (HttpTag.SHOP_UPDATE_ENTER_CARD.equals(request.getTag())) {
            if (code != null
                    && (code == HttpCode.ERROR_NO_CONNECT
                    || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(101).sendToTarget();
            } else {
                handler.obtainMessage(102, state.getRetmsg()).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object content) {
        if (HttpTag.SHOP_CREATE_ENTER_CARD.equals(request.getTag())) {
            // instanceof is already false for null, so a null body falls into the else branch and
            // sends 102. A legal create result stores both the url and the new card id before
            // sending 103, and saves the brand if its box is ticked.
            if (content != null && (content instanceof ShopCreateOrUpdateResult)) {
                ShopCreateOrUpdateResult createResult = (ShopCreateOrUpdateResult) content;
                if (createResult.isCreateLegal()) {
                    enterCardModel.setUrl(createResult.getUrl());
                    enterCardModel.setId(createResult.getCardId());
                    handler.obtainMessage(103).sendToTarget();
                    if (selectedBrand != null) {
                        if (brandCheckBox.isChecked()) {
                            AppConfig.saveUsedBrand(selectedBrand);
                        }
                    }
                } else {
                    // This 102 carries no message object, unlike the one sent from onError2.
                    handler.obtainMessage(102).sendToTarget();
                }
            } else {
                handler.obtainMessage(102).sendToTarget();
            }
        } else if (HttpTag.SHOP_UPDATE_ENTER_CARD.equals(request.getTag())) {
            // The update path stores only the url and keeps the model's existing id; unlike the
            // create path, it does not save the brand here.
            if (content != null && (content instanceof ShopCreateOrUpdateResult)) {
                ShopCreateOrUpdateResult createResult = (ShopCreateOrUpdateResult) content;
                if (createResult.isUpdateLegal()) {
                    enterCardModel.setUrl(createResult.getUrl());
                    handler.obtainMessage(103).sendToTarget();
                } else {
                    handler.obtainMessage(102).sendToTarget();
                }
            } else {
                handler.obtainMessage(102).sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here 101 is an activity request code, unrelated to handler message 101. The brand and
        // series ids and names are taken from the Car extra, while the Brand extra becomes
        // selectedBrand, the value saveBrandIfChecked stores.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("car") && data.hasExtra("brand")
                    && data.getParcelableExtra("car") instanceof Car
                    && data.getParcelableExtra("brand") instanceof Brand) {
                Car car = data.getParcelableExtra("car");
                selectedBrand = data.getParcelableExtra("brand");
                if (car != null && selectedBrand != null) {
                    enterCardModel.setBrandId(car.getBrandId());
                    enterCardModel.setBrandName(car.getBrandName());
                    enterCardModel.setSerialId(car.getSerialId());
                    enterCardModel.setSerialName(car.getSerialName());
                    commitButton.setEnabled(true);
                    selectedBrandText.setText(joinWithSpace(enterCardModel.getBrandName(), enterCardModel.getSerialName()));
                }
            }
        }
    }
}
