/*
 * Holds the result of creating or updating a goods item: a cardId and a url, both carried through
 * Parcel in that order. The two legality checks accept different inputs, so callers must use the
 * one that matches the operation they performed.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class ShopCreateOrUpdateResult implements Parcelable {

    private String cardId;
    private String url;

    public ShopCreateOrUpdateResult() {
    }

    protected ShopCreateOrUpdateResult(Parcel in) {
        cardId = in.readString();
        url = in.readString();
    }

    public static final Creator<ShopCreateOrUpdateResult> CREATOR = new Creator<ShopCreateOrUpdateResult>() {
        @Override
        public ShopCreateOrUpdateResult createFromParcel(Parcel in) {
            return new ShopCreateOrUpdateResult(in);
        }

        @Override
        public ShopCreateOrUpdateResult[] newArray(int size) {
            return new ShopCreateOrUpdateResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardId() {
        return StringUtils.nullToEmpty(cardId);
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    /**
     * 新建商品是否合法
     * @return true合法，false不合法
     */
    public boolean isCreateLegal() {
        // Requires both fields. For example, with cardId empty and url set this returns false,
        // while isUpdateLegal returns true for the same object.
        return !StringUtils.isEmpty(cardId) && !StringUtils.isEmpty(url);
    }

    /**
     * 更新商品是否合法
     * @return true合法，false不合法
     */
    public boolean isUpdateLegal() {
        // Only url is checked; cardId may be empty here.
        return !StringUtils.isEmpty(url);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeString(url);
    }
}
