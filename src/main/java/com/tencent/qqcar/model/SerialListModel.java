/*
 * Holds a list of Manufacture entries together with a createTime stamp and carries both across
 * Android Parcels. writeToParcel writes the list and then the long, and the private Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SerialListModel implements Parcelable {

    private List<Manufacture> Manufactures;
    private long createTime;

    public SerialListModel() {
    }

    private SerialListModel(Parcel in) {
        Manufactures = in.readArrayList(Manufacture.class.getClassLoader());
        createTime = in.readLong();
    }

    public static final Creator<SerialListModel> CREATOR = new Creator<SerialListModel>() {
        @Override
        public SerialListModel createFromParcel(Parcel in) {
            return new SerialListModel(in);
        }

        @Override
        public SerialListModel[] newArray(int size) {
            return new SerialListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Creates and stores an empty list on the first call when none is set, so callers can add to
     * the returned list and the additions stay in this object.
     */
    public List<Manufacture> getManufactures() {
        if (null == Manufactures) {
            Manufactures = new ArrayList<>();
        }
        return Manufactures;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setManufactures(List<Manufacture> manufactures) {
        Manufactures = manufactures;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(Manufactures);
        dest.writeLong(createTime);
    }
}
