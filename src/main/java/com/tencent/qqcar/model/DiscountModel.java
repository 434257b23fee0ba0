/*
 * Pairs a car model id with its model name as a Parcelable, which lets Discount embed it through
 * writeParcelable. The two strings are parcelled id first, then name. Both getters go through
 * StringUtils.nullToEmpty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class DiscountModel implements Parcelable {
    //车型id
    private String smodel_id;
    //车型名称
    private String smodel_name;

    public String getSmodel_name() {
        return StringUtils.nullToEmpty(smodel_name);
    }

    public String getSmodel_id() {
        return StringUtils.nullToEmpty(smodel_id);
    }
    public void setSmodel_name(String smodel_name) {
        this.smodel_name = smodel_name;
    }

    public void setSmodel_id(String smodel_id) {
        this.smodel_id = smodel_id;
    }

    /**
     * Sets both fields in one step. Either argument may be null, since the getters pass values
     * through nullToEmpty.
     */
    public DiscountModel(String smodel_id,String smodel_name){
        this.smodel_id = smodel_id;
        this.smodel_name = smodel_name;
    }

    public DiscountModel(){}
    //parcelable
    private DiscountModel(Parcel parcel){
        // Reads the id, then the name, in the order writeToParcel writes them. Swapping these two
        // lines would swap the values.
        smodel_id = parcel.readString();
        smodel_name = parcel.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(smodel_id);
        parcel.writeString(smodel_name);
    }
    /**
     * Lets Discount's readParcelable rebuild this object through the private constructor.
     */
    public static final Parcelable.Creator<DiscountModel> CREATOR = new Creator<DiscountModel>() {

        @Override
        public DiscountModel createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public DiscountModel[] newArray(int size) {
            return newTypedArray(size);
        }

        private DiscountModel parseParcel(Parcel source) {
            return new DiscountModel(source);
        }

        public DiscountModel[] newTypedArray(int size) {
            return new DiscountModel[size];
        }
    };
}
