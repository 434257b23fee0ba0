/*
 * Pairs a total count with a list of image strings and moves both through a Parcel. The int is
 * written before the string list and read back in that same order. total is stored apart from
 * images and is never checked against images.size(), so a total of 40 can sit beside a list of 4
 * images.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 一类预览图: the total count and the first images.
 */
public class PreviewImage implements Parcelable {

    private int total;
    private ArrayList<String> images;

    public PreviewImage() {
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    protected PreviewImage(Parcel in) {
        // readInt must come before createStringArrayList, matching the order in writeToParcel.
        total = in.readInt();
        images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeStringList(images);
    }

    public static final Creator<PreviewImage> CREATOR = new Creator<PreviewImage>() {
        @Override
        public PreviewImage createFromParcel(Parcel source) {
            return new PreviewImage(source);
        }

        @Override
        public PreviewImage[] newArray(int size) {
            return new PreviewImage[size];
        }
    };
}
