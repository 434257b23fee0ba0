/*
 * Holds a model id, model name, car type id and picture URL for a price verification, parceled as
 * string, string, int, string, and checked by isValid.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 报价验证信息
 */
public class VerifyInfo implements Parcelable{
    /**车系id**/
    private String modelId;
    /**车系名称**/
    private String modelName;
    /**车类型id 0 新车 1 二手车**/
    private int carTypeId;
    /**车系图片地址**/
    private String picUrl;

    /**
     * Leaves every string null and carTypeId 0, and the class has no setters, so an instance made
     * this way never passes isValid.
     */
    public VerifyInfo() {}

    /**
     * Fields are set only here or from a Parcel; nothing in the class changes them later.
     */
    public VerifyInfo(String _modelId, String _modelName, int _carTypeId, String _picUrl) {
        modelId = _modelId;
        modelName = _modelName;
        carTypeId = _carTypeId;
        picUrl = _picUrl;
    }

    protected VerifyInfo(Parcel in) {
        modelId = in.readString();
        modelName = in.readString();
        carTypeId = in.readInt();
        picUrl = in.readString();
    }

    public static final Creator<VerifyInfo> CREATOR = new Creator<VerifyInfo>() {
        @Override
        public VerifyInfo createFromParcel(Parcel in) {
            return new VerifyInfo(in);
        }

        @Override
        public VerifyInfo[] newArray(int size) {
            return new VerifyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modelId);
        dest.writeString(modelName);
        dest.writeInt(carTypeId);
        dest.writeString(picUrl);
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getModelId() {
        return StringUtils.safeString(modelId);
    }

    public String getModelName() {
        return StringUtils.safeString(modelName);
    }

    public String getPicUrl() {
        return StringUtils.safeString(picUrl);
    }

    /**
     * 判断报价验证是否合法
     */
    public boolean isValid() {
        // Valid only when all three strings are non-empty and carTypeId is 0 or 1. For example,
        // carTypeId 2 with every string set gives false, since the last clause is true.
        return !(TextUtils.isEmpty(modelId)
                || TextUtils.isEmpty(modelName)
                || TextUtils.isEmpty(picUrl)
                || (carTypeId != 0 && carTypeId != 1));
    }
}
