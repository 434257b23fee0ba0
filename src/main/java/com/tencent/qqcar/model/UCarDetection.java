/*
 * Carries one inspection item for a used car: a title, counts of defect and pass, and a link. It
 * is parceled in the order title, defect, pass, inspectUrl. The only declared constructor reads a
 * Parcel, so within this class CREATOR builds instances and the setters then overwrite fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class UCarDetection implements Parcelable {

    /**
     * 规格名称
     */
    private String title;
    /**
     * 缺陷数量
     */
    private int defect;
    /**
     * 正常数量
     */
    private int pass;
    /**
     * 跳转链接
     */
    private String inspectUrl;

    /**
     * Order must match writeToParcel: string, int, int, string.
     */
    protected UCarDetection(Parcel in) {
        title = in.readString();
        defect = in.readInt();
        pass = in.readInt();
        inspectUrl = in.readString();
    }

    public static final Creator<UCarDetection> CREATOR = new Creator<UCarDetection>() {
        @Override
        public UCarDetection createFromParcel(Parcel in) {
            return new UCarDetection(in);
        }

        @Override
        public UCarDetection[] newArray(int size) {
            return new UCarDetection[size];
        }
    };

    /**
     * Returns the count as stored; nothing here keeps defect or pass non-negative or relates them
     * to each other.
     */
    public int getDefect() {
        return defect;
    }

    public String getInspectUrl() {
        return StringUtils.safeString(inspectUrl);
    }

    public int getPass() {
        return pass;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public void setDefect(int defect) {
        this.defect = defect;
    }

    public void setInspectUrl(String inspectUrl) {
        this.inspectUrl = inspectUrl;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor when adding or moving fields.
        dest.writeString(title);
        dest.writeInt(defect);
        dest.writeInt(pass);
        dest.writeString(inspectUrl);
    }
}
