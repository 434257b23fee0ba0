/*
 * Holds one star rating inside a review: the score, a title and the rated aspect's name, the
 * element type of KoubeiDetailModel's markArray. The raw score, title and name are parceled in
 * that order, and the score getter halves the value on the way out.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 口碑评星模块
 *
 */
public class KoubeiMarkModel implements Parcelable {
    private float mark;
    private String title;
    private String name; //车况的名称

    public KoubeiMarkModel() {

    }

    protected KoubeiMarkModel(Parcel in) {
        this.mark = in.readFloat();
        this.title = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mark);
        dest.writeString(title);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KoubeiMarkModel> CREATOR = new Creator<KoubeiMarkModel>() {
        public KoubeiMarkModel createFromParcel(Parcel source) {
            return new KoubeiMarkModel(source);
        }

        @Override
        public KoubeiMarkModel[] newArray(int size) {
            return new KoubeiMarkModel[size];
        }
    };

    public float getMark() {
        // Halves the stored value, so a stored 9 reads as 4.5 and a stored 10 as 5; setMark and
        // the Parcel keep the raw value, so feeding getMark back into setMark halves it a second
        // time.
        return mark/2 ;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
