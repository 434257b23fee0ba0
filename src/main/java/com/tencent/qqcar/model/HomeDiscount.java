/*
 * HomeDiscount is a Parcelable record of one discounted car series: its id, name, picture, level,
 * guide and discount prices as strings, plus a brand id and a city id. The Parcel constructor is
 * the only constructor, so instances come either from the CREATOR or from code in this package.
 * writeToParcel and the constructor move all eight strings through the Parcel in one fixed order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeDiscount implements Parcelable {
    private String serialId; // 车系Id
    private String serialName; // 车系名称
    private String serialPic; // 车系图片
    private String level; // 级别
    private String guidePrice; // 指导价
    private String discountPrice; // 优惠价
    private String brandId;
    private String cityId;

    /**
     * The read order here must match writeToParcel exactly, because a Parcel holds strings by
     * position and not by name.
     */
    HomeDiscount(Parcel p) {
        serialId = p.readString();
        serialName = p.readString();
        serialPic = p.readString();
        level = p.readString();
        guidePrice = p.readString();
        discountPrice = p.readString();
        brandId = p.readString();
        cityId = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters return fields unchanged, so any field never set or parceled as null comes back null.
     */
    public String getBrandId() {
        return brandId;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Prices stay as the strings they were given; nothing here parses or checks them as numbers.
     */
    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getGuidePrice() {
        return guidePrice;
    }

    public String getLevel() {
        return level;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getSerialName() {
        return serialName;
    }

    public String getSerialPic() {
        return serialPic;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setGuidePrice(String guidePrice) {
        this.guidePrice = guidePrice;
    }

    public void setLevel(String level) {
        this.level = level;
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

    /**
     * The int argument is ignored. Adding a field means appending it here and in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(serialId);
        p.writeString(serialName);
        p.writeString(serialPic);
        p.writeString(level);
        p.writeString(guidePrice);
        p.writeString(discountPrice);
        p.writeString(brandId);
        p.writeString(cityId);
    }

    public static final Parcelable.Creator<HomeDiscount> CREATOR = new HomeDiscountCreator();
}
