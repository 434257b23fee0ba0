/*
 * Parcelable result holding a return code and two lists of Car, hotList and hotUsedCar. Its only
 * constructor is the private Parcel one, so CREATOR is the public way to build it, and the getters
 * replace a null list with a stored empty one so callers never get null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotSearchList implements Parcelable {
    public static final Creator<HotSearchList> CREATOR = new Creator<HotSearchList>() {
        @Override
        public HotSearchList createFromParcel(Parcel in) {
            return new HotSearchList(in);
        }

        @Override
        public HotSearchList[] newArray(int size) {
            return new HotSearchList[size];
        }
    };
    private int retcode;
    private ArrayList<Car> hotList;
    private ArrayList<Car> hotUsedCar;

    /**
     * readArrayList with Car's class loader pairs with writeList in writeToParcel, and both lists
     * are read in the order they are written.
     */
    private HotSearchList(Parcel in) {
        retcode = in.readInt();
        hotList = in.readArrayList(Car.class.getClassLoader());
        hotUsedCar = in.readArrayList(Car.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The empty list is kept in the field, so later calls and writeToParcel see the same instance
     * and items a caller adds are kept.
     */
    public ArrayList<Car> getHotList() {
        if (hotList == null) {
            hotList = new ArrayList<>();
        }
        return hotList;
    }

    public ArrayList<Car> getHotUsedCar() {
        if (hotUsedCar == null) {
            hotUsedCar = new ArrayList<>();
        }
        return hotUsedCar;
    }

    public int getRetcode() {
        return retcode;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retcode);
        dest.writeList(hotList);
        dest.writeList(hotUsedCar);
    }
}
