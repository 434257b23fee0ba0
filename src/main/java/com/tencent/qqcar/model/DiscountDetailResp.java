/*
 * Pairs a Car with its FavorableList of discounts and is Parcelable, so the whole response can
 * pass between Android components in one step. Both parts go out through writeParcelable and come
 * back through readParcelable, car first, each resolved with its own class loader.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountDetailResp implements Parcelable {

    //车辆对象
    private Car car;

    //优惠列表
    private FavorableList data;

    /**
     * Reads car before data because writeToParcel writes them in that order. Either one comes back
     * null if null was written.
     */
    protected DiscountDetailResp(Parcel in) {
        car = in.readParcelable(Car.class.getClassLoader());
        data = in.readParcelable(FavorableList.class.getClassLoader());
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public FavorableList getData() {
        return data;
    }

    public void setData(FavorableList data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(car, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<DiscountDetailResp> CREATOR = new Creator<DiscountDetailResp>() {

        @Override
        public DiscountDetailResp createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public DiscountDetailResp[] newArray(int size) {
            return newTypedArray(size);
        }

        private DiscountDetailResp parseParcel(Parcel source) {
            return new DiscountDetailResp(source);
        }

        // Allocates an array of the given size, every slot null, for Creator.newArray.
        public DiscountDetailResp[] newTypedArray(int size) {
            return new DiscountDetailResp[size];
        }
    };
}
