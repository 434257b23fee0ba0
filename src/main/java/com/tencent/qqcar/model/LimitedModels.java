/*
 * Describes one limited-time car deal for display: title, series name, picture, current and guide
 * prices, discount text, end time, two display flags and a target address. The only constructor is
 * private and takes a Parcel, so instances come only from CREATOR.createFromParcel, after which
 * setters can change any field. writeToParcel and that constructor share one field order, with the
 * two flags packed into a single boolean array between endTime and url.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 限时算数据model
 *
 */
public class LimitedModels implements Parcelable{
	// id;
	private int id;
	// 标题
	private String title;
	// 车系名称
	private String serialName;
	// 大图url
	private String pic;
	// 现价；
	private String price;
	// 指导价；
	private String guidePrice;
	// 优惠信息 如：直降xx万
	private String discount;
	// 活动时间 如：至xx年xx月xx日
	private String endTime;
	// 是否显示优惠信息
	private boolean isShowDiscount;
	// 是否显示 本月\本周\30天推荐
	private boolean isShowRecommand;
	// 点击进入的url
	private String url;

	
	public static final Parcelable.Creator<LimitedModels> CREATOR = new Parcelable.Creator<LimitedModels>() {
		@Override
		public LimitedModels createFromParcel(Parcel source) {
			return new LimitedModels(source);
		}

		@Override
		public LimitedModels[] newArray(int size) {
			return new LimitedModels[size];
		}
	};

	/**
	 * Reads in the order writeToParcel writes: the id, seven strings, the flag array, then url.
	 */
	private LimitedModels(Parcel source) {
		this.id = source.readInt();
		
		this.title = source.readString();
		this.serialName = source.readString();
		this.pic = source.readString();
		
		this.price = source.readString();
		this.guidePrice = source.readString();
		this.discount = source.readString();
		this.endTime = source.readString();
		// The array length must equal the two flags written, because readBooleanArray throws when
		// the lengths differ; adding a flag means growing this array and the writer's array
		// together.
		boolean[] booleans = new boolean[2];
		source.readBooleanArray(booleans);
		this.isShowDiscount = booleans[0];
		this.isShowRecommand = booleans[1];
		this.url = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(serialName);
		dest.writeString(pic);
		dest.writeString(price);
		dest.writeString(guidePrice);
		dest.writeString(discount);
		dest.writeString(endTime);
		// Index 0 is isShowDiscount and index 1 isShowRecommand, the same positions the reader
		// unpacks.
		boolean[] booleans = {isShowDiscount, isShowRecommand};
		dest.writeBooleanArray(booleans);
		dest.writeString(url);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return StringUtils.safeString(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSerialName() {
		return StringUtils.safeString(serialName);
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public String getPic() {
		return StringUtils.safeString(pic);
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public String getPrice() {
        // Prices are kept as text, so no numeric formatting or arithmetic happens in this class;
        // like the other String getters it goes through StringUtils.safeString.
        return StringUtils.safeString(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

	public String getGuidePrice() {
		return StringUtils.safeString(guidePrice);
	}

	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	public String getDiscount() {
		return StringUtils.safeString(discount);
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEndTime() {
		return StringUtils.safeString(endTime);
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isShowDiscount() {
		return isShowDiscount;
	}

	public void setIsShowDiscount(boolean isShowDiscount) {
		this.isShowDiscount = isShowDiscount;
	}

	public boolean isShowRecommand() {
		return isShowRecommand;
	}

	public void setIsShowRecommand(boolean isShowRecommand) {
		this.isShowRecommand = isShowRecommand;
	}

	public String getUrl() {
		// Returned through StringUtils.safeString like the other text fields; it is the last value
		// in the Parcel layout.
		return StringUtils.safeString(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
