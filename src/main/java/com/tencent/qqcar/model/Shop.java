/*
 * Describes a shop: identifiers, a name, several page URLs, a float score, a list of
 * ShopEnterCardModel goods, a nested ShareModel and an int total, and carries all of it through
 * Parcel. Most string getters pass fields through StringUtils.nullToEmpty, while goods and
 * shareInfo are returned as stored and may be null. Apart from the Parcel path, id is the only
 * field this class lets callers set.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class Shop implements Parcelable {
    private String id;
    private String shopName;
    private String operatorId;
    private String headUrl;
    private String userUrl;
    private String noticeUrl;
    private String shopUrl;
    private String approvalUrl; //审批列表URL
    private String orderUrl;//订单URl
    /**
     * Read through getCashUrl(), which has the same name as the field.
     */
    private String getCashUrl; //提现
    private float shopScore;

    private ArrayList<ShopEnterCardModel> goods;

    private ShareModel shareInfo;
    private int total;
    public Shop() {
    }

    /**
     * Reads in the exact order writeToParcel writes: ten strings, the score, shareInfo, goods,
     * then total; any mismatch would shift every later value into the wrong field.
     */
    protected Shop(Parcel in) {
        id = in.readString();
        shopName = in.readString();
        operatorId = in.readString();
        headUrl = in.readString();
        userUrl = in.readString();
        noticeUrl = in.readString();
        shopUrl = in.readString();
        approvalUrl = in.readString();
        orderUrl = in.readString();
        getCashUrl = in.readString();
        shopScore = in.readFloat();
        // Uses ShareModel's class loader so the nested Parcelable can be resolved; a null written
        // on the other side comes back as null.
        shareInfo = in.readParcelable(ShareModel.class.getClassLoader());
        // Rebuilds the list with ShopEnterCardModel.CREATOR; a list written as null comes back
        // null, not empty.
        goods = in.createTypedArrayList(ShopEnterCardModel.CREATOR);
        total = in.readInt();
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    public String getApprovalUrl() {
        return StringUtils.nullToEmpty(approvalUrl);
    }

    public String getCashUrl() {
        return StringUtils.nullToEmpty(getCashUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ShopEnterCardModel> getGoods() {
        return goods;
    }

    public String getHeadUrl() {
        return StringUtils.nullToEmpty(headUrl);
    }

    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getNoticeUrl() {
        return StringUtils.nullToEmpty(noticeUrl);
    }

    public String getOperatorId() {
        return StringUtils.nullToEmpty(operatorId);
    }

    public String getOrderUrl() {
        return StringUtils.nullToEmpty(orderUrl);
    }

    public ShareModel getShareInfo() {
        return shareInfo;
    }

    public String getShopName() {
        return StringUtils.nullToEmpty(shopName);
    }

    public float getShopScore() {
        return shopScore;
    }

    public String getShopUrl() {
        return StringUtils.nullToEmpty(shopUrl);
    }

    public int getTotal() {
        return total;
    }

    public String getUserUrl() {
        return StringUtils.nullToEmpty(userUrl);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shopName);
        dest.writeString(operatorId);
        dest.writeString(headUrl);
        dest.writeString(userUrl);
        dest.writeString(noticeUrl);
        dest.writeString(shopUrl);
        dest.writeString(approvalUrl);
        dest.writeString(orderUrl);
        dest.writeString(getCashUrl);
        dest.writeFloat(shopScore);
        // Passes the caller's flags on to the nested ShareModel, whose own writeToParcel does not
        // read them.
        dest.writeParcelable(shareInfo,flags);
        dest.writeTypedList(goods);
        dest.writeInt(total);
    }
}
