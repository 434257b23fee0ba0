/*
 * Wraps a page of NewsPriceModel entries together with a total count and parcels both. total is
 * written before the list, and the Parcel constructor reads them back in that same order,
 * rebuilding the list through NewsPriceModel.CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsPriceModelList implements Parcelable {

    private List<NewsPriceModel> data;

    /**
     * Kept separately from data.size(); nothing in this class ties the two values together.
     */
    private int total;

    public NewsPriceModelList() {
    }

    /**
     * If a null list was written, createTypedArrayList yields null, so getData can return null
     * after unparcelling.
     */
    protected NewsPriceModelList(Parcel in) {
        total = in.readInt();
        data = in.createTypedArrayList(NewsPriceModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPriceModelList> CREATOR = new Creator<NewsPriceModelList>() {
        @Override
        public NewsPriceModelList createFromParcel(Parcel in) {
            return new NewsPriceModelList(in);
        }

        @Override
        public NewsPriceModelList[] newArray(int size) {
            return new NewsPriceModelList[size];
        }
    };

    public List<NewsPriceModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<NewsPriceModel> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
