/*
 * A dealer record holding names, type, address, brands, contact numbers, price and report counts,
 * distance, ordering and flags, and coordinates, passed between components as a Parcelable.
 * isLegal checks for an id and at least one name, and isLocationLegal checks that the coordinates
 * are non-zero and in range. The parcel constructor reads all nineteen fields in exactly the order
 * writeToParcel writes them, so a new field must go in at the same position in both.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 经销商
 */
public class Dealer implements Parcelable {

    private String id;
    private String dealer_name;
    private String short_name;
    private String type; // "1" 4S店
    private String address;
    private String brand; // 主营品牌
    private String brand_logo;
    private String logo;
    private String sellBrands; // 品牌名, separated by ','
    private String num_400;
    private String num_400_dial;
    private String shop_price;
    private String report_cnt;
    private float distance;
    private int orderArea;
    /**
     * This is held as an int rather than a boolean, and the getter and setter pass the raw number
     * through unchanged.
     */
    private int isDiscount;
    private int isLocked;
    /**
     * isLocationLegal treats 0 as having no coordinate, so a dealer exactly on the equator or the
     * prime meridian counts as unlocated.
     */
    private double lat;
    private double lng;

    public Dealer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getLogo() {
        return logo;
    }

    public String getSellBrands() {
        return sellBrands;
    }

    public String getNum_400() {
        return num_400;
    }

    public String getNum_400_dial() {
        return num_400_dial;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getReport_cnt() {
        return report_cnt;
    }

    public float getDistance() {
        return distance;
    }

    public int getOrderArea() {
        return orderArea;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * A dealer is usable once it has an id and a name.
     */
    public boolean isLegal() {
        // Needs a non-empty id plus a non-empty short_name or dealer_name. With id "12",
        // short_name "" and dealer_name "ABC" it passes, while id "12" with both names empty
        // fails.
        return !TextUtils.isEmpty(id) && (!TextUtils.isEmpty(short_name) || !TextUtils.isEmpty(dealer_name));
    }

    /**
     * Has a position that can be put on a map.
     */
    public boolean isLocationLegal() {
        // Fails when lat or lng is 0 or lies outside [-90, 90] or [-180, 180]. lat 31.2 with lng
        // 121.5 passes, and lat 95 fails. A NaN coordinate fails every comparison, so it is
        // rejected too.
        return lat != 0 && lng != 0 && lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }

    protected Dealer(Parcel in) {
        id = in.readString();
        dealer_name = in.readString();
        short_name = in.readString();
        type = in.readString();
        address = in.readString();
        brand = in.readString();
        brand_logo = in.readString();
        logo = in.readString();
        sellBrands = in.readString();
        num_400 = in.readString();
        num_400_dial = in.readString();
        shop_price = in.readString();
        report_cnt = in.readString();
        // After the thirteen strings come a float, three ints and two doubles. Each primitive type
        // must match writeToParcel exactly, or the bytes are misread.
        distance = in.readFloat();
        orderArea = in.readInt();
        isDiscount = in.readInt();
        isLocked = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dealer_name);
        dest.writeString(short_name);
        dest.writeString(type);
        dest.writeString(address);
        dest.writeString(brand);
        dest.writeString(brand_logo);
        dest.writeString(logo);
        dest.writeString(sellBrands);
        dest.writeString(num_400);
        dest.writeString(num_400_dial);
        dest.writeString(shop_price);
        dest.writeString(report_cnt);
        dest.writeFloat(distance);
        dest.writeInt(orderArea);
        dest.writeInt(isDiscount);
        dest.writeInt(isLocked);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    /**
     * Android finds this field by name when it rebuilds a Dealer from a Parcel.
     */
    public static final Creator<Dealer> CREATOR = new Creator<Dealer>() {
        @Override
        public Dealer createFromParcel(Parcel source) {
            return new Dealer(source);
        }

        @Override
        public Dealer[] newArray(int size) {
            return new Dealer[size];
        }
    };
}
