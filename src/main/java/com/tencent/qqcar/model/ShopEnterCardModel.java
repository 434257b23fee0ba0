/*
 * Models one goods card a shop enters, with its name, price, start time, stock, brand, series,
 * location, status, owner ids, share data and a memo, and moves it through Parcel as 22 strings
 * followed by two ints. String getters pass fields through StringUtils.nullToEmpty. The four
 * boolean checks read the raw fields with StringUtils.isEmpty and gate different stages: brand and
 * series selection, the first step of creating, the first step of updating, and whether a draft
 * holds anything at all. Number-like values such as price and stockCount stay strings, so the
 * checks only test presence, never ranges.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class ShopEnterCardModel implements Parcelable {

    private String id;
    private String cardName;
    /**
     * Kept as text; the checks below only test that it is present, so any non-empty string
     * satisfies them.
     */
    private String price;
    /**
     * Shared by both accessor pairs, getActStartTime/setActStartTime and
     * getActstartTimeSecond/setActStartTimeSecond; writing through either one replaces the value
     * the other returns.
     */
    private String actStartTime;
    private String stockCount;
    private String brandId;
    private String serialId;
    private String cityId;
    private String provinceId;
    private String address;
    /**
     * Held as a string; this class never compares it to any value.
     */
    private String status;
    private String url;
    /**
     * Spelled operatorid and shopid in lower case here, unlike Shop's operatorId; the getters and
     * setters keep that spelling.
     */
    private String operatorid;
    private String shopid;
    private String brandName;
    private String serialName;
    private String cityName;
    private String provinceName;
    private String sharePic;
    private String shareUrl;
    private String shareContent;
    /**
     * Included in isDraftEmpty but in neither legality check, so it is optional for creating and
     * updating.
     */
    private String memo;//备注
    
    /**
     * Plain ints that default to 0; no check in this class reads them, and isDraftEmpty ignores
     * them.
     */
    private int type;
    private int distributeType;

    public ShopEnterCardModel() {
    }

    /**
     * Must mirror writeToParcel field for field: the 22 strings in declaration order from id to
     * memo, then type and distributeType. Adding a field means adding it at the same position on
     * both sides, or every later value is read into the wrong field.
     */
    protected ShopEnterCardModel(Parcel in) {
        id = in.readString();
        cardName = in.readString();
        price = in.readString();
        actStartTime = in.readString();
        stockCount = in.readString();
        brandId = in.readString();
        serialId = in.readString();
        cityId = in.readString();
        provinceId = in.readString();
        address = in.readString();
        status = in.readString();
        url = in.readString();
        operatorid = in.readString();
        shopid = in.readString();
        brandName = in.readString();
        serialName = in.readString();
        cityName = in.readString();
        provinceName = in.readString();
        sharePic = in.readString();
        shareUrl = in.readString();
        shareContent = in.readString();
        memo = in.readString();
        type = in.readInt();
        distributeType = in.readInt();
    }

    public static final Creator<ShopEnterCardModel> CREATOR = new Creator<ShopEnterCardModel>() {
        @Override
        public ShopEnterCardModel createFromParcel(Parcel in) {
            return new ShopEnterCardModel(in);
        }

        @Override
        public ShopEnterCardModel[] newArray(int size) {
            return new ShopEnterCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActStartTime() {
        return StringUtils.nullToEmpty(actStartTime);
    }
    /**
     * Returns the same actStartTime value as getActStartTime; no conversion is applied despite the
     * name.
     */
    public String getActstartTimeSecond() {
        return StringUtils.nullToEmpty(actStartTime);
    }

    public String getAddress() {
        return StringUtils.nullToEmpty(address);
    }

    public String getBrandId() {
        return StringUtils.nullToEmpty(brandId);
    }

    public String getBrandName() {
        return StringUtils.nullToEmpty(brandName);
    }

    public String getCardName() {
        return StringUtils.nullToEmpty(cardName);
    }

    public String getCityId() {
        return StringUtils.nullToEmpty(cityId);
    }

    public String getCityName() {
        return StringUtils.nullToEmpty(cityName);
    }

    public int getDistributeType() {
        return distributeType;
    }

    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getMemo() {
        return StringUtils.nullToEmpty(memo);
    }

    public String getOperatorid() {
        return StringUtils.nullToEmpty(operatorid);
    }

    public String getPrice() {
        return StringUtils.nullToEmpty(price);
    }

    public String getProvinceId() {
        return StringUtils.nullToEmpty(provinceId);
    }

    public String getProvinceName() {
        return StringUtils.nullToEmpty(provinceName);
    }

    public String getSerialId() {
        return StringUtils.nullToEmpty(serialId);
    }

    public String getSerialName() {
        return StringUtils.nullToEmpty(serialName);
    }

    public String getShareContent() {
        return StringUtils.nullToEmpty(shareContent);
    }

    public String getSharePic() {
        return StringUtils.nullToEmpty(sharePic);
    }

    public String getShareUrl() {
        return StringUtils.nullToEmpty(shareUrl);
    }

    public String getShopid() {
        return StringUtils.nullToEmpty(shopid);
    }

    public String getStatus() {
        return StringUtils.nullToEmpty(status);
    }

    public String getStockCount() {
        return StringUtils.nullToEmpty(stockCount);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    /**
     * 品牌车系是否合法
     * @return true合法，false不合法
     */
    public boolean isBrandSerialLegal() {
        // Checks both names and both ids. A brand picked without a series, for example brandId
        // "12" with serialId null, fails.
        return !StringUtils.isEmpty(brandName) && !StringUtils.isEmpty(serialName)
                && !StringUtils.isEmpty(brandId) && !StringUtils.isEmpty(serialId);
    }

    /**
     * 创建商品第一阶段是否合法
     * @return true合法
     */
    public boolean isCreateEnterCardFirstLegel() {
        // Needs nine fields: cardName, price, actStartTime, stockCount, cityId, provinceId,
        // operatorid, shopid and address. Brand and series are not part of this check, and id is
        // not required.
        return !StringUtils.isEmpty(cardName) && !StringUtils.isEmpty(price)
                && !StringUtils.isEmpty(actStartTime) && !StringUtils.isEmpty(stockCount)
                && !StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(provinceId)
                && !StringUtils.isEmpty(operatorid) && !StringUtils.isEmpty(shopid) && !StringUtils.isEmpty(address);
    }

    /**
     * 草稿所有字段是否为空
     */
    public boolean isDraftEmpty() {
        // True only when all fourteen listed fields are empty: the card name, price, start time,
        // stock, the brand, series, province and city names and ids, memo and address. Fields
        // outside the list, such as id, shopid, operatorid, status, url, the share strings and the
        // two ints, are ignored, so a model whose only set value is shopid still counts as an
        // empty draft.
        return  StringUtils.isEmpty(cardName) && StringUtils.isEmpty(price)
                && StringUtils.isEmpty(actStartTime) && StringUtils.isEmpty(stockCount)
                && StringUtils.isEmpty(brandId) && StringUtils.isEmpty(serialId)
                && StringUtils.isEmpty(cityId) && StringUtils.isEmpty(provinceId)
                && StringUtils.isEmpty(brandName) && StringUtils.isEmpty((serialName))
                && StringUtils.isEmpty(provinceName) && StringUtils.isEmpty(cityName) && StringUtils.isEmpty(memo) && StringUtils.isEmpty(address);
    }

    /**
     * 更新商品第一阶段是否合法
     * @return true合法
     */
    public boolean isUpdateEnterCardFirstLegel() {
        // Same as the create check except that id takes the place of operatorid and shopid. For
        // example, a model with every create field set but id null fails here while it passes
        // isCreateEnterCardFirstLegel.
        return !StringUtils.isEmpty(cardName) && !StringUtils.isEmpty(price)
                && !StringUtils.isEmpty(actStartTime) && !StringUtils.isEmpty(stockCount)
                && !StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(provinceId)
                && !StringUtils.isEmpty(id) && !StringUtils.isEmpty(address);
    }

    public void setActStartTime(String actStartTime) {
        this.actStartTime = actStartTime;
    }
    /**
     * Writes the same field as setActStartTime, so whichever of the two is called last wins.
     */
    public void setActStartTimeSecond(String actStartTime) {
        this.actStartTime = actStartTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistributeType(int distributeType) {
        this.distributeType = distributeType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockCount(String stockCount) {
        this.stockCount = stockCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the Parcel layout that the protected constructor reads; keep the
        // two lists aligned.
        dest.writeString(id);
        dest.writeString(cardName);
        dest.writeString(price);
        dest.writeString(actStartTime);
        dest.writeString(stockCount);
        dest.writeString(brandId);
        dest.writeString(serialId);
        dest.writeString(cityId);
        dest.writeString(provinceId);
        dest.writeString(address);
        dest.writeString(status);
        dest.writeString(url);
        dest.writeString(operatorid);
        dest.writeString(shopid);
        dest.writeString(brandName);
        dest.writeString(serialName);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(sharePic);
        dest.writeString(shareUrl);
        dest.writeString(shareContent);
        dest.writeString(memo);
        dest.writeInt(type);
        dest.writeInt(distributeType);
    }
}
