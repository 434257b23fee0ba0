/*
 * Response holding a total count and a list of Image objects, built only through its private
 * Parcel constructor. total is stored separately from the list size and nothing here keeps them in
 * step. getData replaces a null list with an empty one that it stores.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImagesResp implements Parcelable {
    public static final Creator<ImagesResp> CREATOR = new Creator<ImagesResp>() {
        @Override
        public ImagesResp createFromParcel(Parcel in) {
            return new ImagesResp(in);
        }

        @Override
        public ImagesResp[] newArray(int size) {
            return new ImagesResp[size];
        }
    };
    private int total;
    private List<Image> data;

    private ImagesResp(Parcel in) {
        total = in.readInt();
        // Pairs with writeList; Image's class loader lets the Parcel find Image.CREATOR for each
        // element.
        data = in.readArrayList(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Image> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<Image> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(data);
    }
}
