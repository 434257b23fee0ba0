/*
 * Pairs one car model with its list of discount details and parcels both. The model is written
 * with writeParcelable and the list with writeTypedList, and the Parcel constructor reads them
 * back in that order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 优惠分组信息
 */
public class FavorableGroup implements Parcelable{
    /**
     * Named models but holds a single Model; getModel and setModel are its accessors.
     */
    private Model models;

    private List<DiscountDetail> list;

    public static final Creator<FavorableGroup> CREATOR = new Creator<FavorableGroup>() {
        public FavorableGroup createFromParcel(Parcel source) {
            return new FavorableGroup(source);
        }

        public FavorableGroup[] newArray(int size) {
            return new FavorableGroup[size];
        }
    };

    protected FavorableGroup(Parcel in) {
        this.models = in.readParcelable(Model.class.getClassLoader());
        // Each element is rebuilt by DiscountDetail.CREATOR; a null list written by writeTypedList
        // comes back as null, not empty.
        this.list = in.createTypedArrayList(DiscountDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.models, flags);
        dest.writeTypedList(list);
    }

    public List<DiscountDetail> getList() {
        return list;
    }

    public Model getModel() {
        return models;
    }

    public void setList(List<DiscountDetail> list) {
        this.list = list;
    }

    public void setModel(Model model) {
        this.models = model;
    }
}
