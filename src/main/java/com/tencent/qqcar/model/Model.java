/*
 * A car model with the ids and names of its model, serial and brand, prices as text and as a
 * low/high float pair, gearbox, capacity, power details, an image count and three flags: electric,
 * hybrid and new. isLegal requires a non-empty id and name. Instances cross component boundaries
 * as Parcelables. The parcel constructor reads all twenty-one fields in the same order and with
 * the same types that writeToParcel writes them, so a new field must go in at the same position in
 * both.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 车型
 */
public class Model implements Parcelable {

    private String modelId;
    private String modelName;
    private String modelPic;
    private String serialId;
    private String serialName;
    private String brandId;
    private String brandName;
    private String price;
    private String gearbox;
    private String capacity;
    private String title; // 分组标题, set on the first model of a group
    private String batteryLife;
    private String lowestPrice;
    /**
     * This pair is kept alongside the price string, and this class derives neither one from the
     * other.
     */
    private float priceLow;
    private float priceHigh;
    private int imageTotal;
    private String spaceInletWay;
    private String spaceHorsePower;
    private boolean electric;
    private boolean hybrid;
    private boolean newModel;

    public Model() {
    }

    /**
     * Only the id is set, so isLegal stays false until a name is given with setModelName.
     */
    public Model(String modelId) {
        this.modelId = modelId;
    }

    public Model(String modelId, String modelName) {
        this.modelId = modelId;
        this.modelName = modelName;
    }

    /**
     * brandId is not among the parameters and stays null, while the numeric and flag fields keep
     * their defaults of 0 and false.
     */
    public Model(String modelId, String modelName, String modelPic, String serialId, String serialName, String brandName, String price, String gearbox, String capacity) {
        this.modelId = modelId;
        this.modelName = modelName;
        this.modelPic = modelPic;
        this.serialId = serialId;
        this.serialName = serialName;
        this.brandName = brandName;
        this.price = price;
        this.gearbox = gearbox;
        this.capacity = capacity;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelPic() {
        return modelPic;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getSerialName() {
        return serialName;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getPrice() {
        return price;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBatteryLife() {
        return batteryLife;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public float getPriceLow() {
        return priceLow;
    }

    public float getPriceHigh() {
        return priceHigh;
    }

    public int getImageTotal() {
        return imageTotal;
    }

    public String getSpaceInletWay() {
        return spaceInletWay;
    }

    public String getSpaceHorsePower() {
        return spaceHorsePower;
    }

    public boolean isElectric() {
        return electric;
    }

    public boolean isHybrid() {
        return hybrid;
    }

    public boolean isNewModel() {
        return newModel;
    }

    /**
     * Returns the same newModel flag as isNewModel.
     */
    public boolean isNew() {
        return newModel;
    }

    /**
     * A model is usable once it has an id and a name.
     */
    public boolean isLegal() {
        // TextUtils.isEmpty covers both null and "", so Model("5") fails and Model("5", "X")
        // passes.
        return !TextUtils.isEmpty(modelId) && !TextUtils.isEmpty(modelName);
    }

    protected Model(Parcel in) {
        modelId = in.readString();
        modelName = in.readString();
        modelPic = in.readString();
        serialId = in.readString();
        serialName = in.readString();
        brandId = in.readString();
        brandName = in.readString();
        price = in.readString();
        gearbox = in.readString();
        capacity = in.readString();
        title = in.readString();
        batteryLife = in.readString();
        lowestPrice = in.readString();
        // Two floats and one int sit between the string blocks. Reading them in another order or
        // as another type would shift every later field.
        priceLow = in.readFloat();
        priceHigh = in.readFloat();
        imageTotal = in.readInt();
        spaceInletWay = in.readString();
        spaceHorsePower = in.readString();
        // Each flag is one byte, 1 for true and 0 for false, and any non-zero byte reads back as
        // true.
        electric = in.readByte() != 0;
        hybrid = in.readByte() != 0;
        newModel = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modelId);
        dest.writeString(modelName);
        dest.writeString(modelPic);
        dest.writeString(serialId);
        dest.writeString(serialName);
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(price);
        dest.writeString(gearbox);
        dest.writeString(capacity);
        dest.writeString(title);
        dest.writeString(batteryLife);
        dest.writeString(lowestPrice);
        dest.writeFloat(priceLow);
        dest.writeFloat(priceHigh);
        dest.writeInt(imageTotal);
        dest.writeString(spaceInletWay);
        dest.writeString(spaceHorsePower);
        dest.writeByte((byte) (electric ? 1 : 0));
        dest.writeByte((byte) (hybrid ? 1 : 0));
        dest.writeByte((byte) (newModel ? 1 : 0));
    }

    /**
     * Android finds this field by name to rebuild Model instances from a Parcel.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel source) {
            return new Model(source);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
}
