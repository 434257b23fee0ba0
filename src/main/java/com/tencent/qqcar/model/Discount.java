/*
 * Holds one discount entry for a car series in a city: ids, names, a picture, guide and discounted
 * prices, the discount amount, a dial number, an optional nested DiscountModel and a new-record
 * flag. It moves between Android components as a Parcel. Gson can also fill it from JSON, with two
 * fields bound to the keys FSerialPic and FName through @SerializedName. Parcel values are
 * positional, so the Parcel constructor and writeToParcel must handle the same fields in the same
 * order. CREATOR is what the platform calls to rebuild single instances and arrays. Most string
 * getters go through StringUtils.nullToEmpty, but getScity_name returns the stored value
 * unchanged.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqcar.utils.StringUtils;

public class Discount implements Parcelable{
	//id
	private String sid;
	//车系级别
	private String sserial_level;

	public String getSserial_level() {
		return StringUtils.nullToEmpty(sserial_level);
	}
	public void setSserial_level(String sserial_level) {
		this.sserial_level = sserial_level;
	}
	//是否是新记录
	private boolean isNew;
	//车系图片
	@SerializedName("FSerialPic")
	private String sserial_pic;
	public String getSserial_pic() {
		return StringUtils.nullToEmpty(sserial_pic);
	}
	public void setSserial_pic(String sserial_pic) {
		this.sserial_pic = sserial_pic;
	}

	//城市id
	private String scity_id;
	//城市名称
	private String scity_name;
	//车品牌id
	private String sbrand_id;
	//车系id
	private String sserial_id;
	//车系名称
	@SerializedName("FName")
	private String sserial_name;
	//400电话
	private String num_400_dial;
	//车厂指导价
	private String sguide_price;
	//折扣价
	private String sdiscount_price;
	//优惠
	private String sdiscount_amount;
	/**
	 * Nested model info, parcelled through DiscountModel's own writeToParcel and CREATOR. It may
	 * be null, because writeParcelable and readParcelable carry a null through.
	 */
	private DiscountModel modelInfo;

	public DiscountModel getModelInfo() {
		return modelInfo;
	}

	public void setModelInfo(DiscountModel modelInfo) {
		this.modelInfo = modelInfo;
	}

	public String getNum_400_dial() {
		return StringUtils.nullToEmpty(num_400_dial);
	}
	public void setNum_400_dial(String sserial_400code) {
		this.num_400_dial = sserial_400code;
	}
	public String getSbrand_id() {
		return StringUtils.nullToEmpty(sbrand_id);
	}
	public void setSbrand_id(String sbrand_id) {
		this.sbrand_id = sbrand_id;
	}
	public String getScity_id() {
		return StringUtils.nullToEmpty(scity_id);
	}
	public void setScity_id(String scity_id) {
		this.scity_id = scity_id;
	}
	public String getScity_name() {
		return scity_name;
	}
	public void setScity_name(String scity_name) {
		this.scity_name = scity_name;
	}
	public String getSdiscount_amount() {
		return StringUtils.nullToEmpty(sdiscount_amount);
	}
	public void setSdiscount_amount(String sdiscount_amount) {
		this.sdiscount_amount = sdiscount_amount;
	}
	public String getSdiscount_price() {
		return StringUtils.nullToEmpty(sdiscount_price);
	}
	public void setSdiscount_price(String sdiscount_price) {
		this.sdiscount_price = sdiscount_price;
	}
	public String getSguide_price() {
		return StringUtils.nullToEmpty(sguide_price);
	}
	public void setSguide_price(String sguide_price) {
		this.sguide_price = sguide_price;
	}
	public String getSid() {
		return StringUtils.nullToEmpty(sid);
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSserial_id() {
		return StringUtils.nullToEmpty(sserial_id);
	}
	public void setSserial_id(String sserial_id) {
		this.sserial_id = sserial_id;
	}
	public String getSserial_name() {
		return StringUtils.nullToEmpty(sserial_name);
	}
	public void setSserial_name(String sserial_name) {
		this.sserial_name = sserial_name;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Leaves every field at its default (null strings, null modelInfo, isNew false) until the
	 * setters fill them.
	 */
	public Discount(){}
	//parcelable
	private Discount(Parcel parcel){
		sid = parcel.readString();
		scity_id = parcel.readString();
		scity_name = parcel.readString();
		sbrand_id = parcel.readString();
		sserial_id = parcel.readString();
		sserial_name = parcel.readString();
		sserial_pic = parcel.readString();
		sserial_level = parcel.readString();
		sguide_price = parcel.readString();
		sdiscount_price = parcel.readString();
		sdiscount_amount = parcel.readString();
		num_400_dial = parcel.readString();
		// DiscountModel's class loader is passed so that readParcelable can resolve that class and
		// its CREATOR while unmarshalling.
		modelInfo = parcel.readParcelable(DiscountModel.class.getClassLoader());
		// The single boolean travels as a one-element array. This length must equal the length
		// written in writeToParcel, or readBooleanArray fails.
		boolean[] isMoreFlag = new boolean[1];
		parcel.readBooleanArray(isMoreFlag);
		isNew = isMoreFlag[0];
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(sid);
		parcel.writeString(scity_id);
		parcel.writeString(scity_name);
		parcel.writeString(sbrand_id);
		parcel.writeString(sserial_id);
		parcel.writeString(sserial_name);
		parcel.writeString(sserial_pic);
		parcel.writeString(sserial_level);
		parcel.writeString(sguide_price);
		parcel.writeString(sdiscount_price);
		parcel.writeString(sdiscount_amount);
		parcel.writeString(num_400_dial);
		parcel.writeParcelable(modelInfo,flags);
		// Wrapped in a one-element array to mirror the read side. It must stay the last value
		// written, after modelInfo, to match the constructor.
		parcel.writeBooleanArray(new boolean[]{isNew});
	}

	public static final Parcelable.Creator<Discount> CREATOR = new Creator<Discount>() {

		@Override
		public Discount createFromParcel(Parcel source) {
			// Delegates through parseParcel to the private Parcel constructor, which the nested
			// Creator can reach.
			return parseParcel(source);
		}

		@Override
		public Discount[] newArray(int size) {
			// Returns an array of the requested size with every slot null, as the Creator contract
			// expects.
			return newTypedArray(size);
		}

		private Discount parseParcel(Parcel source) {
			return new Discount(source);
		}

		public Discount[] newTypedArray(int size) {
			return new Discount[size];
		}
	};
}
