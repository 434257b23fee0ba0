/*
 * Carries a shop's authentication status code together with a title, a message and a url, and
 * passes them through a Parcel. The parcel constructor reads an int and then three strings in
 * exactly the order writeToParcel writes them. Changing one side without the other would shift
 * every later field.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺认证状态
 */
public class ShopAuthInfo implements Parcelable {

    /**
     * The class does not interpret status; it stays 0 when never assigned.
     */
    private int status;
    private String title;
    private String msg;
    private String url;

    public ShopAuthInfo() {
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    protected ShopAuthInfo(Parcel in) {
        status = in.readInt();
        title = in.readString();
        msg = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(url);
    }

    /**
     * Android looks this field up by name to rebuild ShopAuthInfo objects from a Parcel.
     */
    public static final Creator<ShopAuthInfo> CREATOR = new Creator<ShopAuthInfo>() {
        @Override
        public ShopAuthInfo createFromParcel(Parcel source) {
            return new ShopAuthInfo(source);
        }

        @Override
        public ShopAuthInfo[] newArray(int size) {
            return new ShopAuthInfo[size];
        }
    };
}
