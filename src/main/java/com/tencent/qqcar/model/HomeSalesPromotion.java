/*
 * Pairs two Promotion objects for the home page, a car promotion and an operations campaign, and
 * parcels them. Both are written with writeParcelable in the order promotion then operation, and
 * the Parcel constructor reads them back in that order. Either one can be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 销售运营活动好车促销数据
 */
public class HomeSalesPromotion implements Parcelable {

    // 好车促销信息
    private Promotion promotion;

    // 运营活动
    private Promotion operation;

    public static final Parcelable.Creator<HomeSalesPromotion> CREATOR = new Parcelable.Creator<HomeSalesPromotion>() {
        @Override
        public HomeSalesPromotion[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public HomeSalesPromotion createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public HomeSalesPromotion[] createArray(int size) {
            return new HomeSalesPromotion[size];
        }

        public HomeSalesPromotion parseParcel(Parcel parcel) {
            return new HomeSalesPromotion(parcel);
        }
    };

    /**
     * Package-private, so outside this package instances come only from CREATOR.
     */
    HomeSalesPromotion(Parcel in) {
        // Both reads use Promotion's class loader to find the nested type; the order must match
        // writeToParcel, and a null written there comes back as null.
        promotion = in.readParcelable(Promotion.class.getClassLoader());
        operation = in.readParcelable(Promotion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(promotion, flags);
        dest.writeParcelable(operation,flags);
    }

    /**
     * Getters return the stored objects without copying or null checks.
     */
    public Promotion getOperation() {
        return operation;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setOperation(Promotion operation) {
        this.operation = operation;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }


}
