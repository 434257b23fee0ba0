/*
 * Describes the seller attached to a NewsPriceDetail: short and full name, address, id, phone,
 * latitude, longitude and type, all stored as strings. NewsPriceDetail writes it with
 * writeParcelable and reads it back using this class's loader, which ends in the Parcel
 * constructor here. Every getter passes its field through StringUtils.safeString, while the
 * setters keep the value as given, null included.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class NewsPriceSeller implements Parcelable {

    private String shortname;

    private String name;

    private String address;

    private String id;

    private String tel;

    /**
     * Latitude and longitude are held as strings, so any numeric use needs parsing by the caller.
     */
    private String latitude;

    private String longitude;

    private String type;

    public NewsPriceSeller() {
    }

    /**
     * Reads the eight strings in writeToParcel's order: shortname, name, address, id, tel,
     * latitude, longitude, type. Because all of them are strings, a wrong order would not fail; it
     * would silently put values in the wrong fields.
     */
    protected NewsPriceSeller(Parcel in) {
        shortname = in.readString();
        name = in.readString();
        address = in.readString();
        id = in.readString();
        tel = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortname);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(id);
        dest.writeString(tel);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPriceSeller> CREATOR = new Creator<NewsPriceSeller>() {
        @Override
        public NewsPriceSeller createFromParcel(Parcel in) {
            return new NewsPriceSeller(in);
        }

        @Override
        public NewsPriceSeller[] newArray(int size) {
            return new NewsPriceSeller[size];
        }
    };

    public String getAddress() {
        return StringUtils.safeString(address);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    /**
     * Returns the coordinate as text passed through StringUtils.safeString, so a caller that needs
     * a number must parse it.
     */
    public String getLatitude() {
        return StringUtils.safeString(latitude);
    }

    public String getLongitude() {
        return StringUtils.safeString(longitude);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getShortname() {
        return StringUtils.safeString(shortname);
    }

    public String getTel() {
        return StringUtils.safeString(tel);
    }

    public String getType() {
        return StringUtils.safeString(type);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }
}
