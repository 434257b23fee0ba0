/*
 * ManuInfo is a Parcelable pairing a name with a list of Car entries. The list getter never
 * returns null, and the Parcel constructor reads the name and then the list, matching
 * writeToParcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ManuInfo implements Parcelable {
    private String manuName;
    private List<Car> serialList;

    public ManuInfo(){
        super();
    }

    ManuInfo(Parcel p) {
        manuName = p.readString();
        serialList = p.readArrayList(Car.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getManuName() {
        return StringUtils.nullToEmpty(manuName);
    }

    /**
     * Lazily creates an empty list so callers can add to it directly; after setSerialList(null)
     * the next call again creates a fresh empty list.
     */
    public List<Car> getSerialList() {
        if (serialList == null){
            serialList = new ArrayList<Car>();
        }
        return serialList;
    }

    public void setManuName(String manuName) {
        this.manuName = manuName;
    }

    public void setSerialList(List<Car> serialList) {
        this.serialList = serialList;
    }

    /**
     * A null list is parceled as null and read back as null, which the getter then replaces.
     */
    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(manuName);
        p.writeList(serialList);
    }

    public static final Parcelable.Creator<ManuInfo> CREATOR = new ManuInfoCreator();
}
