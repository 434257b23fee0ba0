/*
 * Carries the full detail of one owner review: author, car identifiers, purchase facts, text,
 * images and per-aspect star ratings held as KoubeiMarkModel entries. Instances are filled through
 * setters or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor walk
 * all thirty fields in one fixed order, so a field added to one must go at the same position in
 * the other or every later read shifts. String getters route through StringUtils.safeString, while
 * numeric and list getters hand back the stored values directly.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class KoubeiDetailModel implements Parcelable {
    private String commentId;
    private String userId;
    private String userName;
    private String userFace;
    private int brandId;
    private int serialId;
    private int modelId;
    private String title;
    private String advantage;
    private String disadvantage;
    private String content;
    private int buyProvince;
    private int buyCity;
    private String buyTime;
    private String buyDealer;
    private float buyPrice;// 购车价格
    /**
     * Held as a long and parceled with writeLong and readLong, whereas KoubeiModel keeps mileage
     * as a float, so values moved between the two classes need a conversion between long and
     * float.
     */
    private long buyRoute; // 行驶里程
    private float buyOil;// 油耗
    private String buyReason;
    private String submitTime;
    private String checkTime;
    private int isRecommend;

    private int fromSource;
    private int agreeNum;
    private float total;// 车况评分

    // car model name
    private String modelName;
    private List<String> imgUrl;
    /**
     * Each entry keeps its raw score; KoubeiMarkModel.getMark halves it when read, so a stored 8
     * shows as 4.
     */
    private List<KoubeiMarkModel> markArray;

    /**
     * Readable place names kept beside the int buyProvince and buyCity; nothing in this class
     * links a name to its int, so callers must set both to keep them consistent.
     */
    private String buyProvinceName;
    private String buyCityName;

    public KoubeiDetailModel() {

    }

    /**
     * A Parcel carries no field names, only values in sequence, so each read here must match the
     * type and position of the corresponding write in writeToParcel.
     */
    protected KoubeiDetailModel(Parcel in) {
        commentId = in.readString();
        userId = in.readString();
        userName = in.readString();
        userFace = in.readString();
        brandId = in.readInt();
        serialId = in.readInt();
        modelId = in.readInt();
        title = in.readString();
        advantage = in.readString();
        disadvantage = in.readString();
        content = in.readString();
        buyProvince = in.readInt();
        buyCity = in.readInt();
        buyTime = in.readString();
        buyDealer = in.readString();
        buyPrice = in.readFloat();
        buyRoute = in.readLong();
        buyOil = in.readFloat();
        buyReason = in.readString();
        submitTime = in.readString();
        checkTime = in.readString();
        isRecommend = in.readInt();
        fromSource = in.readInt();
        agreeNum = in.readInt();
        total = in.readFloat();
        modelName = in.readString();
        // Both lists come back as new objects: createStringArrayList for the image addresses (null
        // if null was written) and createTypedArrayList driven by KoubeiMarkModel.CREATOR, so each
        // rating goes through KoubeiMarkModel's own Parcel layout.
        imgUrl = in.createStringArrayList();
        markArray = in.createTypedArrayList(KoubeiMarkModel.CREATOR);
        // The two place names are the last values in the layout, read after the lists, matching
        // the tail of writeToParcel.
        buyProvinceName = in.readString();
        buyCityName = in.readString();
    }

    /**
     * Writes every field in the order the Parcel constructor reads them; flags are not consulted,
     * so each call produces the same layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userFace);
        dest.writeInt(brandId);
        dest.writeInt(serialId);
        dest.writeInt(modelId);
        dest.writeString(title);
        dest.writeString(advantage);
        dest.writeString(disadvantage);
        dest.writeString(content);
        dest.writeInt(buyProvince);
        dest.writeInt(buyCity);
        dest.writeString(buyTime);
        dest.writeString(buyDealer);
        dest.writeFloat(buyPrice);
        dest.writeLong(buyRoute);
        dest.writeFloat(buyOil);
        dest.writeString(buyReason);
        dest.writeString(submitTime);
        dest.writeString(checkTime);
        dest.writeInt(isRecommend);
        dest.writeInt(fromSource);
        dest.writeInt(agreeNum);
        dest.writeFloat(total);
        dest.writeString(modelName);
        dest.writeStringList(imgUrl);
        // writeTypedList pairs with createTypedArrayList on the reading side; each element writes
        // itself through KoubeiMarkModel.writeToParcel.
        dest.writeTypedList(markArray);
        dest.writeString(buyProvinceName);
        dest.writeString(buyCityName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances: createFromParcel delegates to the
     * protected Parcel constructor, and newArray allocates an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<KoubeiDetailModel> CREATOR = new Creator<KoubeiDetailModel>() {

		@Override
		public KoubeiDetailModel createFromParcel(Parcel source) {
			return new KoubeiDetailModel(source);
		}
		@Override
		public KoubeiDetailModel[] newArray(int size) {
			return new KoubeiDetailModel[size];
		}
    };
    
    public String getBuyCityName() {
        // Like every String getter in this class, passes the field through StringUtils.safeString
        // instead of returning it directly.
        return StringUtils.safeString(buyCityName);
    }

    public String getBuyProvinceName() {
        return StringUtils.safeString(buyProvinceName);
    }

    /**
     * @return modelId - 车款ID
     */
    public int getModelId() {
        return modelId;
    }

    /**
     * @return brandId - 品牌ID
     */
    public int getBrandId() {
        return brandId;
    }

    /**
     * @return serialId - 车系ID
     */
    public int getSerialId() {
        return serialId;
    }

    /**
     * @return agreeNum - 点赞人数总数
     */
    public int getAgreeNum() {
        return agreeNum;
    }

    /**
     * @param agreeNum 点赞人数总数
     */
    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    /**
     * @return markArray - 车况评星
     */
    public List<KoubeiMarkModel> getMarkArray() {
        // Returns the stored list reference itself, so changes the caller makes to it appear in
        // this object, and it is null if never set.
        return markArray;
    }

    /**
     * @param markArray 车况评星
     */
    public void setMarkArray(List<KoubeiMarkModel> markArray) {
        this.markArray = markArray;
    }

    /**
     * @return total - 车况总评分
     */
    public float getTotal() {
        // Returned as stored, without the halving that KoubeiMarkModel.getMark applies to each
        // per-aspect score.
        return total;
    }

    /**
     * @param total 车况总评分
     */
    public void setTotal(float total) {
        this.total = total;
    }

    public int getFromSource() {
        return fromSource;
    }

    /**
     * @return userFace - 头像url
     */
    public String getUserFace() {
        return StringUtils.safeString(userFace);
    }

    /**
     * @param userFace 头像url
     */
    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    /**
     * @return userId - 用户ID
     */
    public String getUserId() {
        return StringUtils.safeString(userId);
    }

    /**
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return userName - 用户名称
     */
    public String getUserName() {
        return StringUtils.safeString(userName);
    }

    /**
     * @param userName 用户名称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return title -口碑标题
     */
    public String getTitle() {
        return StringUtils.safeString(title);
    }

    /**
     * @param title-口碑标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return buyPrice 购车价格
     */
    public float getBuyPrice() {
        return buyPrice;
    }

    /**
     * @param buyPrice 购车价格
     */
    public void setBuyPrice(float buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * @return buyDealer 经销商
     */
    public String getBuyDealer() {
        return StringUtils.safeString(buyDealer);
    }

    /**
     * @param buyDealer 经销商
     */
    public void setBuyDealer(String buyDealer) {
        this.buyDealer = buyDealer;
    }
    
    /**
     * @return buyTime 购车时间
     */
    public String getBuyTime() {
        return StringUtils.safeString(buyTime);
    }

    /**
     * @param buyTime 购车时间  
     */
    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    /**
     * @return buyRoute 行驶里程
     */
    public long getBuyRoute() {
        // Returns the long mileage; assigning it to a float field in KoubeiModel widens it
        // implicitly, while the reverse direction needs an explicit cast.
        return buyRoute;
    }

    /**
     * @param buyRoute 行驶里程
     */
    public void setBuyRoute(long buyRoute) {
        this.buyRoute = buyRoute;
    }

    /**
     * @return buyOil 平均油耗
     */
    public float getBuyOil() {
        return buyOil;
    }

    /**
     * @param buyOil 平均油耗
     */
    public void setBuyOil(float buyOil) {
        this.buyOil = buyOil;
    }

    public int getBuyProvince() {
        return buyProvince;
    }

    public void setBuyProvince(int buyProvince) {
        this.buyProvince = buyProvince;
    }

    /**
     * Setter with no matching int update; setBuyProvince must be called separately when the
     * numeric value changes too.
     */
    public void setBuyProvinceName(String province) {
        this.buyProvinceName = province;
    }

    public int getBuyCity() {
        return buyCity;
    }

    public void setBuyCity(int buyCity) {
        this.buyCity = buyCity;
    }
    
    /**
     * Like setBuyProvinceName, changes only the text name and leaves buyCity untouched.
     */
    public void setBuyCityName(String city) {
        this.buyCityName = city;
    }

    /**
     * @return content - 口碑正文
     */
    public String getContent() {
        return StringUtils.safeString(content);
    }

    /**
     * @param content 口碑正文
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return commentId - 口碑ID
     */
    public String getCommentId() {
        return StringUtils.safeString(commentId);
    }

    /**
     * @param commentId 口碑ID
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getBuyReason() {
        return StringUtils.safeString(buyReason);
    }

    public void setBuyReason(String buyReason) {
        this.buyReason = buyReason;
    }

    public String getAdvantage() {
        return StringUtils.safeString(advantage);
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getDisadvantage() {
        return StringUtils.safeString(disadvantage);
    }

    public void setDisadvantage(String disadvantage) {
        this.disadvantage = disadvantage;
    }

    public List<String> getImgUrl() {
        // Returns the stored list reference, null when never set or when null was parceled.
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModelName() {
        return StringUtils.safeString(modelName);
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSubmitTime() {
        return StringUtils.safeString(submitTime);
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCheckTime() {
        return StringUtils.safeString(checkTime);
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

}
