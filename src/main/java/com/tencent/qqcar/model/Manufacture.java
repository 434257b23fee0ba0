/*
 * Groups car series under a menu name. The list getter creates the list on demand, and the class
 * is parcelable so a group can be handed between screens.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Manufacture implements Parcelable {
    private String menuName;
    private List<Car> serialList;

    public String getMenuName() {
        return StringUtils.safeString(menuName);
    }

    public List<Car> getSerialList() {
        // When no list was set, this creates and stores an empty one, so callers can add to it or
        // iterate without a null check. A later writeToParcel then writes an empty list rather
        // than null.
        if (null == serialList) {
            serialList = new ArrayList<Car>();
        }
        return serialList;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setSerialList(List<Car> serialList) {
        this.serialList = serialList;
    }

    public Manufacture() {

    }

    private Manufacture(Parcel in) {
        menuName = in.readString();
        // readArrayList returns a raw, unchecked list of the values that writeList wrote one by
        // one. Car's class loader lets Parcelable elements be rebuilt.
        serialList = in.readArrayList(Car.class.getClassLoader());
    }

    public static final Creator<Manufacture> CREATOR = new Creator<Manufacture>() {
        public Manufacture createFromParcel(Parcel in) {
            return new Manufacture(in);
        }

        public Manufacture[] newArray(int size) {
            return new Manufacture[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuName);
        dest.writeList(serialList);
    }
}
