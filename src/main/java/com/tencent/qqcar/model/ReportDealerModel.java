/*
 * Holds one dealer price report: ids of the dealer, serial, model and discount, a report type, a
 * time value, and display strings for pictures, names, dealer, area and prices. It is filled by
 * setters or by the parcel constructor and handed between components as a Parcelable. The parcel
 * constructor and writeToParcel must visit the fifteen fields in the same order and with the same
 * Parcel types, since reportType is an int and time a long between two runs of strings.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class ReportDealerModel implements Parcelable {

    /**
     * report_type : 状态类型
     * time : 提交时间戳
     * model_pic : 车型封面图
     * model_name : 车型名
     * serial_pic : 车系封面图
     * serial_name : 车系名
     * dealer_name : 经销商名
     * dealer_type : 经销商描述
     * area : 所在地区信息
     * discount_price : 优惠价格
     * shop_price : 店头价格
     */
    private String dealerId;
    /**
     * The id fields are not covered by the block above; they are plain strings, and each getter
     * passes them through StringUtils.safeString like the text fields.
     */
    private String serialId;
    private String modelId;
    private String discountId;
    /**
     * reportType and time are primitives, so they stay 0 when neither a setter nor a parcel sets
     * them, and their getters return them unchanged.
     */
    private int reportType;
    private long time;
    private String modelPic;
    private String modelName;
    private String serialPic;
    private String serialName;
    private String dealerName;
    private String dealerType;
    private String area;
    /**
     * Prices are kept as strings and this class never parses them, so they pass through exactly as
     * received.
     */
    private String discountPrice;
    private String shopPrice;

    protected ReportDealerModel(Parcel in) {
        dealerId = in.readString();
        serialId = in.readString();
        modelId = in.readString();
        discountId = in.readString();
        // An int and then a long sit in the middle of the string reads; moving either here or in
        // writeToParcel without the other would misread every later field.
        reportType = in.readInt();
        time = in.readLong();
        modelPic = in.readString();
        modelName = in.readString();
        serialPic = in.readString();
        serialName = in.readString();
        dealerName = in.readString();
        dealerType = in.readString();
        area = in.readString();
        discountPrice = in.readString();
        shopPrice = in.readString();
    }

    public String getArea() {
        return StringUtils.safeString(area);
    }

    public String getDealerId() {
        return StringUtils.safeString(dealerId);
    }

    public String getDealerName() {
        return StringUtils.safeString(dealerName);
    }

    public String getDealerType() {
        return StringUtils.safeString(dealerType);
    }

    public String getDiscountId() {
        return StringUtils.safeString(discountId);
    }

    public String getDiscountPrice() {
        return StringUtils.safeString(discountPrice);
    }

    public String getModelId() {
        return StringUtils.safeString(modelId);
    }

    public String getModelName() {
        return StringUtils.safeString(modelName);
    }

    public String getModelPic() {
        return StringUtils.safeString(modelPic);
    }

    public int getReportType() {
        return reportType;
    }

    public String getSerialId() {
        return StringUtils.safeString(serialId);
    }

    public String getSerialName() {
        return StringUtils.safeString(serialName);
    }

    public String getSerialPic() {
        return StringUtils.safeString(serialPic);
    }

    public String getShopPrice() {
        return StringUtils.safeString(shopPrice);
    }

    public long getTime() {
        return time;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public void setSerialPic(String serialPic) {
        this.serialPic = serialPic;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Rebuilds instances through the protected parcel constructor, which outside code cannot call
     * directly unless it is in this package or a subclass.
     */
    public static final Creator<ReportDealerModel> CREATOR = new Creator<ReportDealerModel>() {
        @Override
        public ReportDealerModel createFromParcel(Parcel source) {
            return new ReportDealerModel(source);
        }

        @Override
        public ReportDealerModel[] newArray(int size) {
            return new ReportDealerModel[size];
        }
    };

    /**
     * Order is dealerId, serialId, modelId, discountId, reportType, time, then the nine display
     * strings; the parcel constructor depends on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealerId);
        dest.writeString(serialId);
        dest.writeString(modelId);
        dest.writeString(discountId);
        dest.writeInt(reportType);
        dest.writeLong(time);
        dest.writeString(modelPic);
        dest.writeString(modelName);
        dest.writeString(serialPic);
        dest.writeString(serialName);
        dest.writeString(dealerName);
        dest.writeString(dealerType);
        dest.writeString(area);
        dest.writeString(discountPrice);
        dest.writeString(shopPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves strings null and numbers 0 for setters to fill.
     */
    public ReportDealerModel() {
    }

}
