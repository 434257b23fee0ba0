/*
 * Lets the presenter read the current form input and report outcomes; the presenter registers
 * itself through setPresenter in its own constructor.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopProvinceCity;

public interface ShopEnterCardView {
    // 设置持有的逻辑层
    void setPresenter(ShopEnterCardPresenter presenter);
    // 通知正在提交给用户
    void notifySubmitting();

    // 显示错误提示
    void showErrorTip(String tip);

    // 提交成功
    void onSaveSuccess();

    // 网络错误
    void onNetworkError();

    // 显示请求错误，参数为后端返回提示
    void showRequestError(String tip);

    // 显示卡片内容
    void showCardInfo(ShopEnterCardModel cardModel);

    /**
     * Consulted together with getBrand before the last brand is saved.
     */
    boolean needsBrandSave();

    Brand getBrand();

    // 网络错误后显示卡片
    void showCardSaved(ShopEnterCardModel cardModel);

    Car getCar();

    String getCardName();

    String getPrice();

    /**
     * Milliseconds: the presenter compares this value with the current time and divides it by
     * 1000.
     */
    long getActStartTime();

    String getDistrict();

    String getAddress();

    String getMemo();

    ShopProvinceCity getCity();

    String getStockCount();

}
