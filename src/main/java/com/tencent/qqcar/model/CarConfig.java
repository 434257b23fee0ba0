/*
 * A titled group of configuration rows that can be passed through a Parcel. Its list is written
 * and read element by element with ConfigItem's own parcelling, so the group round-trips only if
 * each ConfigItem does.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * 配置分组: a titled group of configuration rows.
 */
public class CarConfig implements Parcelable {

    private String title;
    private ArrayList<ConfigItem> info;

    public CarConfig() {
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ConfigItem> getInfo() {
        return info;
    }

    protected CarConfig(Parcel in) {
        title = in.readString();
        // createTypedArrayList builds each element with ConfigItem.CREATOR, and a list written as
        // null comes back as null, not as an empty list.
        info = in.createTypedArrayList(ConfigItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(info);
    }

    public static final Creator<CarConfig> CREATOR = new Creator<CarConfig>() {
        @Override
        public CarConfig createFromParcel(Parcel source) {
            return new CarConfig(source);
        }

        @Override
        public CarConfig[] newArray(int size) {
            return new CarConfig[size];
        }
    };
}
