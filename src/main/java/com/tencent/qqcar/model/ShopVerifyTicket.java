/*
 * Holds one coupon verification record (order, coupon, holder and several times kept as strings)
 * and passes it between Android components as a Parcelable. Fields are filled through the setters,
 * or restored from a Parcel by CREATOR, which calls the Parcel constructor. writeToParcel emits
 * the same twelve values (ten strings, two ints) in the same order, so the read list and the write
 * list must change together. String getters route each field through StringUtils.safeString
 * instead of returning it directly. isLegalTicket checks the four identifying strings on the raw
 * fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 投放系统模型-券详情校验 中奖
 */
public class ShopVerifyTicket implements Parcelable {
    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 订单创建时间
     */
    private String createTime;
    /**
     * 卡券名字
     */
    private String cardName;
    /**
     * 卡券编号
     */
    private String couponNumber;
    /**
     * 卡券状态
     */
    private int couponStatus;
    /**
     * 该卡券的状态
     */
    private int status;
    /**
     * 卡券的过期时间
     */
    private String endTime;
    /**
     * 卡券的使用时间
     */
    private String entryTime;
    /**
     * 用户名字
     */
    private String userName;
    /**
     * 用户电话
     */
    private String userPhone;
    /**
     * 发放时间
     */
    private String chargeTime;
    /**
     * 卡券状态更新时间
     */
    private String updateTime;

    /**
     * Leaves every string null and both ints at 0 until setters run, so isLegalTicket returns
     * false for a fresh instance.
     */
    public ShopVerifyTicket() {}

    /**
     * Reads fields in exactly the order writeToParcel wrote them: four strings, two ints, then six
     * strings. Reordering or adding a field on only one side makes every later value come from the
     * wrong slot.
     */
    protected ShopVerifyTicket(Parcel in) {
        orderId = in.readString();
        createTime = in.readString();
        cardName = in.readString();
        couponNumber = in.readString();
        couponStatus = in.readInt();
        status = in.readInt();
        endTime = in.readString();
        entryTime = in.readString();
        userName = in.readString();
        userPhone = in.readString();
        chargeTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * The framework uses this to rebuild instances and arrays from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<ShopVerifyTicket> CREATOR = new Creator<ShopVerifyTicket>() {
        @Override
        public ShopVerifyTicket createFromParcel(Parcel in) {
            return new ShopVerifyTicket(in);
        }

        @Override
        public ShopVerifyTicket[] newArray(int size) {
            return new ShopVerifyTicket[size];
        }
    };

    /**
     * Each String getter passes the raw field through StringUtils.safeString rather than returning
     * it; the two int getters return the stored value unchanged.
     */
    public String getCardName() {
        return StringUtils.safeString(cardName);
    }

    public String getChargeTime() {
        return StringUtils.safeString(chargeTime);
    }

    public String getCouponNumber() {
        return StringUtils.safeString(couponNumber);
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public String getCreateTime() {
        return StringUtils.safeString(createTime);
    }

    public String getEndTime() {
        return StringUtils.safeString(endTime);
    }

    public String getEntryTime() {
        return StringUtils.safeString(entryTime);
    }

    public String getOrderId() {
        return StringUtils.safeString(orderId);
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return StringUtils.safeString(updateTime);
    }

    public String getUserName() {
        return StringUtils.safeString(userName);
    }

    public String getUserPhone() {
        return StringUtils.safeString(userPhone);
    }

    /**
     * True only when couponNumber, orderId, cardName and userName are each non-null and non-empty,
     * tested on the raw fields rather than the getters. Example: all four set but userName = ""
     * gives false. Times, phone and both status ints play no part.
     */
    public boolean isLegalTicket() {
        return !TextUtils.isEmpty(couponNumber) && !TextUtils.isEmpty(orderId) &&
                !TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(userName);
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor. flags is not used because no nested
        // Parcelable is written.
        dest.writeString(orderId);
        dest.writeString(createTime);
        dest.writeString(cardName);
        dest.writeString(couponNumber);
        dest.writeInt(couponStatus);
        dest.writeInt(status);
        dest.writeString(endTime);
        dest.writeString(entryTime);
        dest.writeString(userName);
        dest.writeString(userPhone);
        dest.writeString(chargeTime);
        dest.writeString(updateTime);
    }
}
