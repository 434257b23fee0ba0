/*
 * Activity is a Parcelable holder for three strings: an id, a picture and a title. Its Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and the CREATOR
 * hands instances back across a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class Activity implements Parcelable {
    private String actId;
    private String actPic;
    private String actTitle;

    public Activity(){}

    /**
     * Package-private, so only code in this package, such as the creator, can build from a Parcel;
     * the read order must stay id, pic, title.
     */
    Activity(Parcel p) {
        actId = p.readString();
        actPic = p.readString();
        actTitle = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActId() {
        return StringUtils.nullToEmpty(actId);
    }

    public String getActPic() {
        return StringUtils.nullToEmpty(actPic);
    }

    public String getActTitle() {
        return StringUtils.nullToEmpty(actTitle);
    }

    /**
     * Checks the raw fields rather than the getters, so a null or empty value in any of the three
     * makes the object fail.
     */
    public boolean isLegal(){
        return !TextUtils.isEmpty(actId) && !TextUtils.isEmpty(actPic) && !TextUtils.isEmpty(actTitle);
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setActPic(String actPic) {
        this.actPic = actPic;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    /**
     * Flags are ignored; a write order that differs from the constructor's read order would shift
     * every field.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(actId);
        p.writeString(actPic);
        p.writeString(actTitle);
    }

    public static final Parcelable.Creator<Activity> CREATOR =  new ActivityCreator();
}
