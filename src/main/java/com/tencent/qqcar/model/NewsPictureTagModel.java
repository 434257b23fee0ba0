/*
 * Holds a picture tag's id and name and carries them between Android components through a Parcel.
 * The Parcel constructor reads the two strings in the same order that writeToParcel writes them,
 * and CREATOR wraps that constructor for the framework. The getters pass each stored value through
 * StringUtils.safeString, while the setters store the value exactly as given.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class NewsPictureTagModel implements Parcelable {

    /**
     * 标签ID
     */
    private String tagId;

    /**
     * 标签名称
     */
    private String tagName;

    public NewsPictureTagModel() {
    }

    public String getTagId() {
        return StringUtils.safeString(tagId);
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return StringUtils.safeString(tagName);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Read order must match writeToParcel exactly: tagId first, then tagName. If either side
     * swapped them, each value would land in the other field without any error.
     */
    protected NewsPictureTagModel(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsPictureTagModel> CREATOR = new Creator<NewsPictureTagModel>() {
        @Override
        public NewsPictureTagModel createFromParcel(Parcel in) {
            return new NewsPictureTagModel(in);
        }

        @Override
        public NewsPictureTagModel[] newArray(int size) {
            return new NewsPictureTagModel[size];
        }
    };
}
