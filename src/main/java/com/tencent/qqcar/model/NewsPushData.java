/*
 * Carries the mode, type and id of a pushed article and checks whether they are usable. The three
 * strings go through a Parcel in a fixed order. The only constructor reads from a Parcel, so
 * instances are built through CREATOR from parcelled data.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class NewsPushData implements Parcelable{

    /**
     * 跳转模式
     */
    private String mode;

    /**
     * 文章类型
     */
    private String type;

    /**
     * 文章ID
     */
    private String id;

    protected NewsPushData(Parcel in) {
        mode = in.readString();
        type = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(type);
        dest.writeString(id);
    }

    public static final Creator<NewsPushData> CREATOR = new Creator<NewsPushData>() {
        @Override
        public NewsPushData createFromParcel(Parcel in) {
            return new NewsPushData(in);
        }

        @Override
        public NewsPushData[] newArray(int size) {
            return new NewsPushData[size];
        }
    };

    public String getId() {
        return StringUtils.safeString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return StringUtils.safeString(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getType() {
        return StringUtils.safeString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 数据是否有效
     */
    public boolean isValid() {
        // Requires an id that is non-null, non-empty and not only whitespace, plus a non-empty
        // type; mode is not checked. For example, id "  " with type "1" fails because trim leaves
        // length 0. The check reads the raw fields, so a null id returns false before trim is
        // reached.
        return !TextUtils.isEmpty(id) && id.trim().length() > 0 && !TextUtils.isEmpty(type);
    }
}
