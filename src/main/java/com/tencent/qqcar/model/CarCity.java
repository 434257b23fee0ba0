/*
 * Holds a city's id, name and province and two flags, discount and usedCar. It travels between
 * components either as a Parcelable or through Java serialization. isValid requires a non-empty id
 * and name, and isValidUsedCar also requires the used-car flag. The parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.io.Serializable;

/**
 * 城市: id, name and province of a city, and whether it has discounts and used cars.
 */
public class CarCity implements Parcelable, Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String cityid;
    private String cityname;
    private String provinceid;
    private boolean discount;
    private boolean usedCar;

    public CarCity() {
    }

    public CarCity(String cityid, String cityname, String provinceid) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.provinceid = provinceid;
    }

    /**
     * usedCar stays false, so isValidUsedCar returns false for cities built this way until the
     * flag is set some other way.
     */
    public CarCity(String cityid, String cityname, String provinceid, boolean discount) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.provinceid = provinceid;
        this.discount = discount;
    }

    public CarCity(String cityid, String cityname, String provinceid, boolean discount, boolean usedCar) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.provinceid = provinceid;
        this.discount = discount;
        this.usedCar = usedCar;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public boolean isDiscount() {
        return discount;
    }

    public boolean isUsedCar() {
        return usedCar;
    }

    /**
     * A city is usable once it has an id and a name.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a city with cityid "" or a null
        // cityname is invalid.
        return !TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityname);
    }

    /**
     * A usable city that also offers used cars.
     */
    public boolean isValidUsedCar() {
        return isValid() && usedCar;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    protected CarCity(Parcel in) {
        cityid = in.readString();
        cityname = in.readString();
        provinceid = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        discount = in.readByte() != 0;
        usedCar = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: id, name, province, discount byte, usedCar byte. It
        // must match the parcel constructor field for field.
        dest.writeString(cityid);
        dest.writeString(cityname);
        dest.writeString(provinceid);
        dest.writeByte((byte) (discount ? 1 : 0));
        dest.writeByte((byte) (usedCar ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to rebuild CarCity instances from a Parcel.
     */
    public static final Creator<CarCity> CREATOR = new Creator<CarCity>() {
        @Override
        public CarCity createFromParcel(Parcel source) {
            return new CarCity(source);
        }

        @Override
        public CarCity[] newArray(int size) {
            return new CarCity[size];
        }
    };
}
