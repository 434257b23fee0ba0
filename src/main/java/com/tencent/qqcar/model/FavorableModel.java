/*
 * Holds one car model's display data for a discount listing: ids and names of the model and its
 * series, a picture, discount price, guide price, discount amount, capacity and a stock type code.
 * Every text value is kept as a String, and each getter passes it through StringUtils.nullToEmpty,
 * while stockType is a plain int. writeToParcel writes the nine strings and then stockType, and
 * the private Parcel constructor reads the same ten values in the same order; CREATOR is the only
 * path into that constructor.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 车型信息
 */
public class FavorableModel implements Parcelable {
    private String modelId;

    private String modelName;

    private String modelPic;

    private String serialId;

    private String serialName;

    private String discountPrice;

    private String guidePrice;

    private String discountAmount;

    private String capacity;

    // 库存类型
    private int stockType;

    public static final Creator<FavorableModel> CREATOR = new Creator<FavorableModel>() {
        public FavorableModel createFromParcel(Parcel source) {
            return new FavorableModel(source);
        }

        public FavorableModel[] newArray(int size) {
            return new FavorableModel[size];
        }
    };

    /**
     * Leaves every string null and stockType 0 until the setters run.
     */
    public FavorableModel() {
    }

    /**
     * Private, so only CREATOR can rebuild an instance from a Parcel; fields must be read modelId,
     * modelName, modelPic, serialId, serialName, discountPrice, guidePrice, discountAmount,
     * capacity, stockType to match writeToParcel.
     */
    private FavorableModel(Parcel in) {
        modelId = in.readString();
        modelName = in.readString();
        modelPic = in.readString();
        serialId = in.readString();
        serialName = in.readString();
        discountPrice = in.readString();
        guidePrice = in.readString();
        discountAmount = in.readString();
        capacity = in.readString();
        stockType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field has to be appended in the same position here and in the Parcel constructor, or
     * the later reads shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modelId);
        dest.writeString(modelName);
        dest.writeString(modelPic);
        dest.writeString(serialId);
        dest.writeString(serialName);
        dest.writeString(discountPrice);
        dest.writeString(guidePrice);
        dest.writeString(discountAmount);
        dest.writeString(capacity);
        dest.writeInt(stockType);
    }

    /**
     * Prices and amounts are returned as text, so callers parse them if they need numbers.
     */
    public String getCapacity() {
        return StringUtils.nullToEmpty( capacity);
    }
    public String getDiscountAmount() {
        return StringUtils.nullToEmpty( discountAmount);
    }
    public String getDiscountPrice() {
        return StringUtils.nullToEmpty( discountPrice);
    }
    public String getGuidePrice() {
        return StringUtils.nullToEmpty( guidePrice);
    }
    public String getModelId() {
        return StringUtils.nullToEmpty( modelId);
    }
    public String getModelName() {
        return StringUtils.nullToEmpty( modelName);
    }
    public String getModelPic() {
        return StringUtils.nullToEmpty( modelPic);
    }
    public String getSerialId() {
        return StringUtils.nullToEmpty( serialId);
    }
    public String getSerialName() {
        return StringUtils.nullToEmpty( serialName);
    }

    /**
     * Returned as stored; unlike the string getters it has no null mapping to apply.
     */
    public int getStockType() {
        return stockType;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }
    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
    public void setGuidePrice(String guidePrice) {
        this.guidePrice = guidePrice;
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
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }
}
