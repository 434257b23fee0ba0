/*
 * Pairs a display name with a selected flag, the state of one checkable entry, and carries both
 * through a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class CheckBoxItem implements Parcelable {
    private String name;
    private boolean selected;

    public CheckBoxItem() {
    }

    protected CheckBoxItem(Parcel in) {
        name = in.readString();
        // Any non-zero byte reads as true, matching writeToParcel, which writes 0x01 for selected
        // and 0x00 otherwise.
        selected = in.readByte() != 0x00;
    }

    /**
     * Returns StringUtils.nullToEmpty of name rather than the raw field.
     */
    public String getName(){
        return StringUtils.nullToEmpty(name);
    }

    public boolean isSelected(){
        return selected;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (selected?0x01:0x00));
    }

    public static final Creator<CheckBoxItem> CREATOR = new Creator<CheckBoxItem>() {
        @Override
        public CheckBoxItem createFromParcel(Parcel in) {
            return new CheckBoxItem(in);
        }

        @Override
        public CheckBoxItem[] newArray(int size) {
            return new CheckBoxItem[size];
        }
    };
}
