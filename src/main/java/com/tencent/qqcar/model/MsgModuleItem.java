/*
 * A message module entry with name, key, icon, update time and unread count. The count can be
 * cleared locally, and the entry can be sent through a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class MsgModuleItem implements Parcelable {
    String moduleName;
    String moduleKey;
    String icon;
    long updateTime;
    int unread;

    public MsgModuleItem() {
    }

    protected MsgModuleItem(Parcel in) {
        // Reads the three strings, then the long update time, then the int unread count, in the
        // order writeToParcel uses.
        moduleName = in.readString();
        moduleKey = in.readString();
        icon = in.readString();
        updateTime = in.readLong();
        unread = in.readInt();
    }

    public static final Creator<MsgModuleItem> CREATOR = new Creator<MsgModuleItem>() {
        @Override
        public MsgModuleItem createFromParcel(Parcel in) {
            return new MsgModuleItem(in);
        }

        @Override
        public MsgModuleItem[] newArray(int size) {
            return new MsgModuleItem[size];
        }
    };

    public String getIcon() {
        return StringUtils.safeString(icon);
    }

    public String getModuleKey() {
        return StringUtils.safeString(moduleKey);
    }

    public String getModuleName() {
        return StringUtils.safeString(moduleName);
    }

    public int getUnread() {
        // Within this class the count changes only through resetUnReadNum.
        return unread;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void resetUnReadNum() {
        // Sets unread to 0 on this object only. Copies already written to a Parcel keep the old
        // count until they are written again.
        unread = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(moduleKey);
        dest.writeString(icon);
        dest.writeLong(updateTime);
        dest.writeInt(unread);
    }
}
