/*
 * Holds a search keyword's word, type and id as strings and passes them through a Parcel in the
 * order word, type, id.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class CarKeyword implements Parcelable{
    private String word;
    private String type;
    private String id;

    /**
     * This is the only declared constructor, so the class has no no-argument constructor. Code
     * outside the package and subclasses makes instances through CREATOR.
     */
    protected CarKeyword(Parcel in) {
        word = in.readString();
        type = in.readString();
        id = in.readString();
    }

    /**
     * Getters return StringUtils.nullToEmpty of each field, while setters store null as given.
     */
    public String getId() {
        return  StringUtils.nullToEmpty(id);
    }

    public String getType() {
        return  StringUtils.nullToEmpty(type);
    }

    public String getWord() {
        return  StringUtils.nullToEmpty(word);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(type);
        dest.writeString(id);
    }

    public static final Creator<CarKeyword> CREATOR = new Creator<CarKeyword>() {
        @Override
        public CarKeyword createFromParcel(Parcel in) {
            return new CarKeyword(in);
        }

        @Override
        public CarKeyword[] newArray(int size) {
            return new CarKeyword[size];
        }
    };
}
