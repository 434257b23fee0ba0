/*
 * One configuration row with a key, a value, a title and the group it belongs to, given as an id
 * and a name. key and value have no setters, while the title and group fields can be changed after
 * the row is built. The row is parcelled in the order key, value, title, groupId, groupName.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置项: one key/value row of a model's configuration, with its group.
 */
public class ConfigItem implements Parcelable {

    private String key;
    private String value;
    private String title;
    /**
     * This is 0 until setGroupId or the parcel constructor assigns it.
     */
    private int groupId;
    private String groupName;

    public ConfigItem() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The reads mirror writeToParcel: three strings, one int, then a string. Reading groupId at
     * any other position would misalign every field after it.
     */
    protected ConfigItem(Parcel in) {
        key = in.readString();
        value = in.readString();
        title = in.readString();
        groupId = in.readInt();
        groupName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(title);
        dest.writeInt(groupId);
        dest.writeString(groupName);
    }

    public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
        @Override
        public ConfigItem createFromParcel(Parcel source) {
            return new ConfigItem(source);
        }

        @Override
        public ConfigItem[] newArray(int size) {
            return new ConfigItem[size];
        }
    };
}
