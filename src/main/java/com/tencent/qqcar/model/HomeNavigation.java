/*
 * Describes one button in the home page's category bar: id, name, link, icon url, a red dot flag,
 * a default image resource id and a disabled flag. The fields are package-private, and buttonId
 * and pic have no setters, so outside this package they are filled only from a Parcel.
 * writeToParcel writes the four strings, then resId, then the two flags as single bytes, and the
 * Parcel constructor reads them in that order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 首页分类导航栏model
 */

public class HomeNavigation implements Parcelable {

    /**
     * 按钮分类对应的ID
     */
    String buttonId;

    /**
     * 分类名称
     */
    String name;

    /**
     * 跳转链接
     */
    String url;

    /**
     * 分类图标
     */
    String pic;

    /**
     * 显示红点
     */
    boolean showRedDot;

    /**
     * 默认显示的图片资源id
     */
    int resId;

    /**
     * 按钮状态
     */
    boolean disable;

    /**
     * Leaves all strings null, resId 0 and both flags false until set.
     */
    public HomeNavigation() {

    }

    public static final Creator<HomeNavigation> CREATOR = new Creator<HomeNavigation>() {

        @Override
        public HomeNavigation[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public HomeNavigation createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public HomeNavigation[] createArray(int size) {
            return new HomeNavigation[size];
        }

        public HomeNavigation parseParcel(Parcel parcel) {
            return new HomeNavigation(parcel);
        }
    };

    /**
     * Must read buttonId, name, url, pic, resId, showRedDot, disable in exactly the order
     * writeToParcel writes them.
     */
    protected HomeNavigation(Parcel in) {
        this.buttonId = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.pic = in.readString();
        this.resId = in.readInt();
        // Flags travel as bytes: any non-zero byte reads back as true, matching the 1 or 0 written
        // in writeToParcel.
        this.showRedDot = in.readByte() != 0;
        this.disable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonId);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.pic);
        dest.writeInt(this.resId);
        dest.writeByte(this.showRedDot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable ? (byte) 1 : (byte) 0);
    }

    /**
     * String getters map nulls through StringUtils.nullToEmpty; resId and the flags are returned
     * as stored.
     */
    public String getButtonId() {
        return StringUtils.nullToEmpty(buttonId);
    }

    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    public String getPic() {
        return StringUtils.nullToEmpty(pic);
    }

    public int getResId() {
        return resId;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * 设置按钮是否禁用
     */
    public void disable(boolean disable) {
        this.disable = disable;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
