/*
 * Wraps a list of NewsPictureModel items with a separate total count and passes both through a
 * Parcel, writing total first and then the list. total is stored on its own, so nothing here keeps
 * it equal to the list size. getData returns the stored list, which is null if it was never set.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsPictureModelList implements Parcelable{
    private int total;
    private List<NewsPictureModel> data;

    public NewsPictureModelList() {
    }

    protected NewsPictureModelList(Parcel in) {
        total = in.readInt();
        // Each item is rebuilt by NewsPictureModel.CREATOR, which in turn reads its own tag list,
        // so a layout change in either nested class affects this read.
        data = in.createTypedArrayList(NewsPictureModel.CREATOR);
    }

    public static final Creator<NewsPictureModelList> CREATOR = new Creator<NewsPictureModelList>() {
        @Override
        public NewsPictureModelList createFromParcel(Parcel in) {
            return new NewsPictureModelList(in);
        }

        @Override
        public NewsPictureModelList[] newArray(int size) {
            return new NewsPictureModelList[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewsPictureModel> getData() {
        return data;
    }

    public void setData(List<NewsPictureModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(data);
    }
}
