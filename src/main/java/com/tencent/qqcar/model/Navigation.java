/*
 * One navigation entry with a name, introduction, picture and link. All four are exposed through
 * StringUtils.safeString getters, and the entry is passed between components as a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class Navigation implements Parcelable {
    String name;
    String introduction;
    String pic;
    String url;

    public Navigation() {
    }

    protected Navigation(Parcel in) {
        // The four strings are read in the order writeToParcel writes them. Since all are strings,
        // a mismatch would not fail but would put values in the wrong fields.
        name = in.readString();
        introduction = in.readString();
        pic = in.readString();
        url = in.readString();
    }

    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel in) {
            return new Navigation(in);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };

    public String getIntroduction() {
        return StringUtils.safeString(introduction);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getPic() {
        return StringUtils.safeString(pic);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(pic);
        dest.writeString(url);
    }
}
