/*
 * Pairs a Shop with its ShopAuthInfo and carries both through Parcel, Shop first. The Shop is
 * stored in a field named data but exposed as getShop and setShop.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopHomeData implements Parcelable {
    /**
     * Package-private, so classes in this package can read it directly without going through
     * getShop.
     */
    Shop data;
    ShopAuthInfo authinfo;

    public ShopHomeData() {
    }

    /**
     * Each nested object is read with its own class's loader, in the order writeToParcel writes
     * them; a null that was written comes back as null.
     */
    protected ShopHomeData(Parcel in) {
        data = in.readParcelable(Shop.class.getClassLoader());
        authinfo = in.readParcelable(ShopAuthInfo.class.getClassLoader());
    }

    public static final Creator<ShopHomeData> CREATOR = new Creator<ShopHomeData>() {
        @Override
        public ShopHomeData createFromParcel(Parcel in) {
            return new ShopHomeData(in);
        }

        @Override
        public ShopHomeData[] newArray(int size) {
            return new ShopHomeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ShopAuthInfo getAuthinfo() {
        return authinfo;
    }

    public Shop getShop() {
        return data;
    }

    public void setAuthinfo(ShopAuthInfo authinfo) {
        this.authinfo = authinfo;
    }

    public void setShop(Shop data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data,0);
        dest.writeParcelable(authinfo,0);
    }
}
