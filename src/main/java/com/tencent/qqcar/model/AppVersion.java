/*
 * Carries version data either through Parcel, with a matching writer and reader, or through Java
 * serialization, whose form is fixed by the serialVersionUID of 1.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 版本信息: the version the server offers (name, code, download url, description) and whether an update is needed or forced.
 */
public class AppVersion implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int code;
    private String url;
    private String desc;
    private boolean update;
    private boolean force;

    public AppVersion() {
    }

    /**
     * Sets only name and code; url and desc stay null and both flags stay false.
     */
    public AppVersion(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isForce() {
        return force;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only misreads every field after it.
     */
    protected AppVersion(Parcel in) {
        name = in.readString();
        code = in.readInt();
        url = in.readString();
        desc = in.readString();
        // Booleans travel as one byte each: true is written as 1 and false as 0, and any non-zero
        // byte reads back as true.
        update = in.readByte() != 0;
        force = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(code);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeByte((byte) (update ? 1 : 0));
        dest.writeByte((byte) (force ? 1 : 0));
    }

    /**
     * Parcel readers look up this static CREATOR field to rebuild the object.
     */
    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
