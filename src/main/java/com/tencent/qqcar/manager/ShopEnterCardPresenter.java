/*
 * Drives a shop enter-card form. It reads field values from ShopEnterCardView, validates them,
 * copies them into a ShopEnterCardModel, and submits a create or update request, reporting each
 * outcome back to the view. setCardParams supplies the mode, the ids and any existing model, which
 * together decide draft saving, the request type and which ids are stamped. cacheDraft and
 * submitCard both go through fillCardModel, which creates the model if needed and overwrites it
 * from the view. Responses arrive in onSuccess2 and onError2, matched by request tag.
 */
package com.tencent.qqcar.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ShopCreateOrUpdateResult;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.StringValidator;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 入驻卡片的逻辑处理
 *   - 输入校验
 *   - 提交
 *   - 草稿的保存
 *   - 错误处理
 */

public class ShopEnterCardPresenter implements HttpResponseListener2{

    private final Context context;
    // 卡片视图
    private final ShopEnterCardView view;
    // 入驻卡片数据模型
    private ShopEnterCardModel cardModel;
    // 卡片编辑模式
    private int mode = 0;
    // 商家id
    private String shopId;
    // 操作人id（运营id)
    private String operatorId;

    public ShopEnterCardPresenter(Context context, ShopEnterCardView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 缓存草稿
     */
    public void cacheDraft() {
        // 仅模式0或1时保存草稿
        if (mode != 0 && mode != 1) {
            return;
        }
        // The view is read on the calling thread; only the write of the draft is moved to the
        // pool.
        fillCardModel();
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public void execute() {
                AppConfig.saveShopDraft(cardModel);
            }

            @Override
            public String getThreadName() {
                return ShopEnterCardPresenter.class.getSimpleName();
            }
        });
    }

    /**
     * 设置卡片编辑的关键参数
     *
     * @param cardModel 要保存的卡片信息
     * @param mode 编辑模式（区分草稿等）
     * @param shopId 卡片所属店铺id
     * @param operatorId 操作人id
     */
    public void setCardParams(ShopEnterCardModel cardModel, int mode, String shopId,
                              String operatorId) {
        // The model passed in is kept as given; fillCardModel later writes into it.
        this.cardModel = cardModel;
        this.mode = mode;
        this.shopId = shopId;
        this.operatorId = operatorId;
    }

    /**
     * 使用缓存的卡片数据填充视图
     */
    public void restoreCardInfo() {
        view.showCardInfo(cardModel);
    }

    /**
     * 输入验证和提交保存入口
     */
    public void submitCard() {
        if (!validateInput()) {
            return;
        }
        fillCardModel();
        // 额外检查卡片数据是否合法
        if (cardModel == null
                || !cardModel.isCreateEnterCardFirstLegel()
                && !cardModel.isUpdateEnterCardFirstLegel()) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_error_tip));
            return;
        }
        // 下个步骤埋点上报
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_creategood_entercard_nextstep_submit_click");
        submit();
    }

    /**
     * 网络错误时保存品牌选择并显示卡片
     */
    public void handleNetworkError() {
        // The card is still shown as saved locally after a network failure, along with the chosen
        // brand.
        persistBrandSelection();
        view.showCardSaved(cardModel);
    }

    // 保存最后一次选择的车品牌
    private void persistBrandSelection() {
        if (view.getBrand() != null && view.needsBrandSave()) {
            AppConfig.saveUsedBrand(view.getBrand());
        }
    }

    /**
     * 控制提交发送（新建或修改）
     */
    private void submit() {
        view.notifySubmitting();
        // 模式为1或2时执行修改，否则新建
        if (mode != 2 && mode != 1) {
            // Modes 0 and 3 create a card here; modes 1 and 2 update one.
            sendCreateRequest();
        } else {
            sendUpdateRequest();
        }
    }

    /**
     * 填充卡片数据模型
     */
    private void fillCardModel() {
        if (cardModel == null) {
            cardModel = new ShopEnterCardModel();
        }
        // 区分运营id，或者商家id进行卡片保存
        if (!StringUtils.isEmpty(operatorId)) {
            cardModel.setOperatorid(operatorId);
        }
        if (!StringUtils.isEmpty(shopId)) {
            cardModel.setShopid(shopId);
        }
        cardModel.setCardName(view.getCardName());
        // The view gives milliseconds and the model stores seconds. For example, 1,500,000 ms
        // becomes "1500". An unset time of 0 leaves the old value in place.
        if (view.getActStartTime() > 0) {
            // 时间戳为s
            cardModel.setActStartTimeSecond(String.valueOf(view.getActStartTime() / 1000));
        }
        cardModel.setAddress(view.getAddress());
        cardModel.setMemo(view.getMemo());
        cardModel.setPrice(view.getPrice());
        // City fields are copied only for a valid city, while name, address, memo, price and stock
        // are always overwritten, even with null.
        if (view.getCity() != null && view.getCity().isValid()) {
            cardModel.setProvinceId(view.getCity().getProvinceid());
            cardModel.setProvinceName(view.getCity().getProvinceName());
            cardModel.setCityId(view.getCity().getCityid());
            cardModel.setCityName(view.getCity().getCityname());
        }
        cardModel.setStockCount(view.getStockCount());
        if (view.getCar() != null) {
            cardModel.setBrandId(view.getCar().getBrandId());
            cardModel.setBrandName(view.getCar().getBrandName());
            cardModel.setSerialId(view.getCar().getSerialId());
            cardModel.setSerialName(view.getCar().getSerialName());
        }
    }

    /**
     * 新建提交
     */
    private void sendCreateRequest() {
        HttpRequest request = ApiRequests.createEnterCardCreateRequest(cardModel);
        request.setEnabled(true);
        TaskHelper.sendRequest(request, this);
    }

    /**
     * 修改提交
     */
    private void sendUpdateRequest() {
        HttpRequest request = ApiRequests.createEnterCardUpdateRequest(cardModel);
        request.setEnabled(true);
        TaskHelper.sendRequest(request, this);
    }

    /**
     * 输入验证总入口
     */
    private boolean validateInput() {
        // Fields are checked in order and only the first failure is reported. Name, price, date
        // and district errors go to the view tip; address and stock errors are shown as toasts.
        if (TextUtils.isEmpty(view.getCardName())) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_title_error_tip));
            return false;
        } else if (!TextUtils.isEmpty(view.getCardName()) && !StringValidator.isValidText(view.getCardName())) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_title_invalid_char_error_tip));
            return false;
        } else if (TextUtils.isEmpty(view.getPrice()) || isPriceInvalid()) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_price_error_tip));
            return false;
        } else if (isStartTimePassed()) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_date_error_tip));
            return false;
        } else if (TextUtils.isEmpty(view.getDistrict())) {
            view.showErrorTip(context.getString(R.string.shop_create_entercard_city_error_tip));
            return false;
        } else if (TextUtils.isEmpty(view.getAddress())) {
            ToastUtils.getInstance().showToast(context.getString(R.string.shop_create_entercard_address_error_tip));
            return false;
        } else if (!TextUtils.isEmpty(view.getAddress()) && !StringValidator.isValidText(view.getAddress())) {
            ToastUtils.getInstance().showToast(context.getString(R.string.shop_create_entercard_address_invalid_char_error_tip));
            return false;
        } else if (TextUtils.isEmpty(view.getStockCount()) || isStockInvalid()) {
            ToastUtils.getInstance().showToast(context.getString(R.string.shop_create_entercard_stock_error_tip));
            return false;
        }
        return true;
    }

    // 库存不是合法数字
    private boolean isStockInvalid() {
        // Stock is accepted only when StringValidator.isPositiveInt accepts it.
        return !StringValidator.isPositiveInt(view.getStockCount());
    }

    // 价格不是合法数字
    private boolean isPriceInvalid() {
        return !StringValidator.isPositiveInt(view.getPrice());
    }

    // 开始时间已经过时，和当前相比
    private boolean isStartTimePassed() {
        return view.getActStartTime() <= System.currentTimeMillis();
    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        if (HttpTagDispatch.HttpTag.SHOP_CREATE_ENTER_CARD.equals(request.getTag())) {
            // No connection or a timeout is handed to onNetworkError; any other error shows the
            // server's retmsg.
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT
                        || error == HttpCode.ERROR_NET_TIMEOUT)) {
                    view.onNetworkError();
            } else {
                view.showRequestError(state.getRetmsg());
            }
        } else if(HttpTagDispatch.HttpTag.SHOP_UPDATE_ENTER_CARD.equals(request.getTag())){
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT
                        || error == HttpCode.ERROR_NET_TIMEOUT)) {
                    view.onNetworkError();
            } else {
                view.showRequestError(state.getRetmsg());
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object customParse) {
        if (HttpTagDispatch.HttpTag.SHOP_CREATE_ENTER_CARD.equals(request.getTag())) {
            if (customParse != null && customParse instanceof ShopCreateOrUpdateResult) {
                ShopCreateOrUpdateResult result = (ShopCreateOrUpdateResult) customParse;
                // A create succeeds only when isCreateLegal holds. The returned url and card id
                // are stored on the model so later updates can refer to it.
                if (result.isCreateLegal()) {
                    if (cardModel != null) {
                        cardModel.setUrl(result.getUrl());
                        cardModel.setId(result.getCardId());
                    }
                    view.onSaveSuccess();
                    return;
                }
            }
            // A result of the wrong type, or one that fails the check, shows a generic error with
            // a null tip.
            view.showRequestError(null);
        } else if (HttpTagDispatch.HttpTag.SHOP_UPDATE_ENTER_CARD.equals(request.getTag())) {
            if (customParse != null && customParse instanceof ShopCreateOrUpdateResult) {
                ShopCreateOrUpdateResult result = (ShopCreateOrUpdateResult) customParse;
                // An update stores only the new url; the card id stays unchanged.
                if (result.isUpdateLegal()) {
                    if (cardModel != null) {
                        cardModel.setUrl(result.getUrl());
                    }
                    view.onSaveSuccess();
                    return;
                }
            }
            view.showRequestError(null);
        }
    }

    @Override
    public void onCommonError(State state) {

    }
}
