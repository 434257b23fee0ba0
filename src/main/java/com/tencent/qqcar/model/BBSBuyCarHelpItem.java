/*
 * Parcelable pairing of one content string with a list of strings; content goes through
 * StringUtils.nullToEmpty, but the list is returned as stored.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class BBSBuyCarHelpItem implements Parcelable {
    /**
     * Package-private with no setters, so outside the parcel constructor only code in this package
     * can fill these fields.
     */
    String content;
    ArrayList<String> data;

    public BBSBuyCarHelpItem(){

    }
    
    public String getContent() {
        return StringUtils.nullToEmpty(content);
    }

    public ArrayList<String> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeStringList(this.data);
    }

    /**
     * Reads content first and then the string list, the same order writeToParcel uses.
     */
    protected BBSBuyCarHelpItem(Parcel in) {
        this.content = in.readString();
        this.data = in.createStringArrayList();
    }

    public static final Creator<BBSBuyCarHelpItem> CREATOR = new Creator<BBSBuyCarHelpItem>() {
        public BBSBuyCarHelpItem createFromParcel(Parcel source) {
            return new BBSBuyCarHelpItem(source);
        }

        public BBSBuyCarHelpItem[] newArray(int size) {
            return new BBSBuyCarHelpItem[size];
        }
    };
}
