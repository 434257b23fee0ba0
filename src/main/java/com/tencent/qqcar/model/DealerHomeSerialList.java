/*
 * Holds a total count with a list of car series and moves both through a Parcel, total first, then
 * the list.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DealerHomeSerialList implements Parcelable {
    /**
     * total is kept separately from serialList, so it is not derived from the list's size and the
     * two can differ.
     */
    private int total;
    private ArrayList<Car> serialList;

    protected DealerHomeSerialList(Parcel in) {
        total = in.readInt();
        // writeList stores a type tag per element, so readArrayList can rebuild each Car with its
        // class loader. A null list comes back as null.
        serialList = in.readArrayList(Car.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(serialList);
    }

    public static final Creator<DealerHomeSerialList> CREATOR = new Creator<DealerHomeSerialList>() {
        @Override
        public DealerHomeSerialList createFromParcel(Parcel in) {
            return new DealerHomeSerialList(in);
        }

        @Override
        public DealerHomeSerialList[] newArray(int size) {
            return new DealerHomeSerialList[size];
        }
    };

    public ArrayList<Car> getSerialList() {
        return serialList;
    }

    public int getTotal() {
        return total;
    }

    public void setSerialList(ArrayList<Car> serialList) {
        this.serialList = serialList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
