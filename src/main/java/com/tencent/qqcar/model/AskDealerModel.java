/*
 * Parcelable record of a model, its series, a dealer and a discount, plus an ask time and an ask
 * type. Most string getters go through StringUtils.nullToEmpty, but discountDetailId, modelPic and
 * serialPic are returned as stored. The parcel layout is positional: fields are written and read
 * in the same fixed order, with ints and the long mixed in among the strings.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class AskDealerModel implements Parcelable {
    private String modelId;
    private String modelName;
    private String modelPic;
    private String serialId;
    private String serialName;
    //厂商指导价
    private String price;
    private String dealerId;//经销商id
    private String dealer_name;//经销商名称
    private String dealer_type;//经销商类型
    private String shop_price;//经销商店头报价
    /**
     * Plain int with no meaning given in the code; a new instance starts at 0.
     */
    private int isDiscount;
    private String discountDetailId;
    /**
     * A long, so it is parcelled with writeLong/readLong; swapping in readInt would shift every
     * later field.
     */
    private long askTime;
    /**
     * Like isDiscount, its values are not interpreted anywhere in this class.
     */
    private int askType;
    private String serialPic;

    /**
     * The no-argument constructor leaves all strings null and the numbers 0.
     */
    public AskDealerModel() {
    }

    public long getAskTime() {
        return askTime;
    }

    public void setAskTime(long askTime) {
        this.askTime = askTime;
    }

    public int getAskType() {
        return askType;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public String getDealerId() {
        return StringUtils.nullToEmpty(dealerId);
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealer_name() {
        return StringUtils.nullToEmpty(dealer_name);
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDealer_type() {
        return StringUtils.nullToEmpty(dealer_type);
    }

    public void setDealer_type(String dealer_type) {
        this.dealer_type = dealer_type;
    }

    /**
     * Returns the field as stored and may be null, unlike the dealer getters above.
     */
    public String getDiscountDetailId() {
        return discountDetailId;
    }

    public void setDiscountDetailId(String discountDetailId) {
        this.discountDetailId = discountDetailId;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getModelId() {
        return StringUtils.nullToEmpty(modelId);
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return StringUtils.nullToEmpty(modelName);
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Returns the raw field and may be null; getSerialPic below behaves the same way.
     */
    public String getModelPic() {
        return modelPic;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }

    public String getPrice() {
        return StringUtils.nullToEmpty(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSerialId() {
        return StringUtils.nullToEmpty(serialId);
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getSerialName() {
        return StringUtils.nullToEmpty(serialName);
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getShop_price() {
        return StringUtils.nullToEmpty(shop_price);
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getSerialPic() {
        return serialPic;
    }

    public void setSerialPic(String serialPic) {
        this.serialPic = serialPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modelId);
        dest.writeString(this.modelName);
        dest.writeString(this.modelPic);
        dest.writeString(this.serialId);
        dest.writeString(this.serialName);
        dest.writeString(this.price);
        dest.writeString(this.dealerId);
        dest.writeString(this.dealer_name);
        dest.writeString(this.dealer_type);
        dest.writeString(this.shop_price);
        dest.writeInt(this.isDiscount);
        dest.writeString(this.discountDetailId);
        dest.writeLong(this.askTime);
        dest.writeInt(this.askType);
        // serialPic is last in the parcel even though it sits in the middle of the getters, so new
        // fields belong after it.
        dest.writeString(this.serialPic);
    }

    /**
     * Mirrors writeToParcel step for step: ten strings, an int, a string, a long, an int, then the
     * final string.
     */
    protected AskDealerModel(Parcel in) {
        this.modelId = in.readString();
        this.modelName = in.readString();
        this.modelPic = in.readString();
        this.serialId = in.readString();
        this.serialName = in.readString();
        this.price = in.readString();
        this.dealerId = in.readString();
        this.dealer_name = in.readString();
        this.dealer_type = in.readString();
        this.shop_price = in.readString();
        this.isDiscount = in.readInt();
        this.discountDetailId = in.readString();
        this.askTime = in.readLong();
        this.askType = in.readInt();
        this.serialPic = in.readString();
    }

    public static final Creator<AskDealerModel> CREATOR = new Creator<AskDealerModel>() {
        public AskDealerModel createFromParcel(Parcel source) {
            return new AskDealerModel(source);
        }

        public AskDealerModel[] newArray(int size) {
            return new AskDealerModel[size];
        }
    };
}
