/*
 * Describes one dealer's discount offer for a specific car model. It holds the city, brand, series
 * and model identity, the guide price, discounted price and discount amount, the dealer id, name
 * and address, two dial codes, two integer codes and a displacement string. The Parcel constructor
 * and writeToParcel move twenty-two values, twenty strings and two ints, in one fixed order.
 * CREATOR exposes the private constructor to the platform. Six fields are never written to the
 * Parcel: model, hasMaskHead, sbegin_time, send_time, desk and the unused-by-Parcel desk getter's
 * field. After a Parcel round trip these come back at their defaults. Most string getters go
 * through StringUtils.nullToEmpty, but getType, getSbegin_time, getSend_time and getDesk return
 * raw values.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class DiscountDetail implements Parcelable {
	// 优惠记录id
	private String sid;
	// 城市id
	private String scity_id;
	// 车品牌id
	private String sbrand_id;
	// 车系id
	private String sserial_id;
	// 车系名字
	private String sserial_name;
	// 车系级别
	private String sserial_level;
	// 车厂指导价
	private String sguide_price;
	// 折扣价
	private String sdiscount_price;
	// 优惠
	private String sdiscount_amount;
	// 经销商id
	private String sdealer_id;
	// 经销商name
	private String sdealer_name;
	// 车型id
	private String smodel_id;
	// 车型名
	private String smodel_name;
	// 车模型pic
	private String smodel_pic;
	// 400码
	private String s400code;
	// 400电话
	private String num_400_dial;
	// 经销商地址
	private String address;
	/**
	 * Plain int code. It is parcelled between address and sstock_type and reads 0 unless set.
	 */
	private int sorder_area;
	// 排量信息
	private String capacity;

	/**
	 * Integer stock code. It is parcelled right after sorder_area and reads 0 unless set.
	 */
	private int sstock_type;

	// 不写入 Parcel
	private Model model = null;

	// 是否需要画头部，不写入 Parcel
	private boolean hasMaskHead = false;
	/**
	 * Article id. Unlike the fields just above it, it is parcelled, as the second-to-last value.
	 */
	private String sarticle_id;
	/**
	 * Type string, parcelled just before sarticle_id. Its getter returns null when it is unset,
	 * not an empty string.
	 */
	private String type;
	/** 降价起止时间(秒)与销售电话，单条降价详情才有(不随Parcel传递) */
	private String sbegin_time;
	/**
	 * These three fields have getters but no setters in this class, and a Parcel round trip
	 * returns them as null.
	 */
	private String send_time;
	private String desk;

	public String getSbegin_time() {
		return sbegin_time;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getDesk() {
		return desk;
	}

	public String getSarticle_id() {
		return StringUtils.nullToEmpty(sarticle_id);
	}

	public void setSarticle_id(String sarticle_id) {
		this.sarticle_id = sarticle_id;
	}

	public String getAddress() {
		return StringUtils.nullToEmpty(address);
	}

	public void setAddress(String address) {
		this.address = address;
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

	public void setSserial_level(String sserial_level) {
		this.sserial_level = sserial_level;
	}

	public String getSserial_level() {
		return StringUtils.nullToEmpty(sserial_level);
	}

	public String getSmodel_pic() {
		return StringUtils.nullToEmpty(smodel_pic);
	}

	public void setSmodel_pic(String smodel_pic) {
		this.smodel_pic = smodel_pic;
	}

	public String getSmodel_name() {
		return StringUtils.nullToEmpty(smodel_name);
	}

	public void setSmodel_name(String smodel_name) {
		this.smodel_name = smodel_name;
	}

	public String getSmodel_id() {
		return StringUtils.nullToEmpty(smodel_id);
	}

	public void setSmodel_id(String smodel_id) {
		this.smodel_id = smodel_id;
	}

	public String getSdealer_id() {
		return StringUtils.nullToEmpty(sdealer_id);
	}

	public void setSdealer_id(String sdealer_id) {
		this.sdealer_id = sdealer_id;
	}

	public String getSdealer_name() {
		return StringUtils.nullToEmpty(sdealer_name);
	}

	public void setSdealer_name(String sdealer_name) {
		this.sdealer_name = sdealer_name;
	}

	public int getSorder_area() {
		return sorder_area;
	}

	public void setSorder_area(int sorder_area) {
		this.sorder_area = sorder_area;
	}

	public int getSstock_type() {
		return sstock_type;
	}

	public void setSstock_type(int sstock_type) {
		this.sstock_type = sstock_type;
	}

	public String getS400code() {
		return StringUtils.nullToEmpty(s400code);
	}

	public void setS400code(String s400code) {
		this.s400code = s400code;
	}

	/**
	 * Held only in memory. A copy rebuilt from a Parcel always reads false, because the
	 * constructor never touches it.
	 */
	public boolean isHasMaskHead() {
		return hasMaskHead;
	}

	public void setHasMaskHead(boolean hasMaskHead) {
		this.hasMaskHead = hasMaskHead;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// parcelable
	private DiscountDetail(Parcel parcel) {
		sid = parcel.readString();
		scity_id = parcel.readString();
		sbrand_id = parcel.readString();
		sserial_id = parcel.readString();
		sserial_name = parcel.readString();
		sserial_level = parcel.readString();
		sguide_price = parcel.readString();
		sdiscount_price = parcel.readString();
		sdiscount_amount = parcel.readString();
		sdealer_id = parcel.readString();
		sdealer_name = parcel.readString();
		smodel_id = parcel.readString();
		smodel_name = parcel.readString();
		smodel_pic = parcel.readString();
		s400code = parcel.readString();
		num_400_dial = parcel.readString();
		address = parcel.readString();
		// The two ints sit between the address string and the type string. Moving either one would
		// shift every value read after it.
		sorder_area = parcel.readInt();
		sstock_type = parcel.readInt();
		// type, sarticle_id and capacity are the last three values and must stay in this order to
		// match writeToParcel.
		type = parcel.readString();
		sarticle_id = parcel.readString();
		capacity = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(sid);
		parcel.writeString(scity_id);
		parcel.writeString(sbrand_id);
		parcel.writeString(sserial_id);
		parcel.writeString(sserial_name);
		parcel.writeString(sserial_level);
		parcel.writeString(sguide_price);
		parcel.writeString(sdiscount_price);
		parcel.writeString(sdiscount_amount);
		parcel.writeString(sdealer_id);
		parcel.writeString(sdealer_name);
		parcel.writeString(smodel_id);
		parcel.writeString(smodel_name);
		parcel.writeString(smodel_pic);
		parcel.writeString(s400code);
		parcel.writeString(num_400_dial);
		parcel.writeString(address);
		// Written with writeInt to match readInt in the constructor. Changing either field to
		// another type would misalign everything after it.
		parcel.writeInt(sorder_area);
		parcel.writeInt(sstock_type);
		parcel.writeString(type);
		parcel.writeString(sarticle_id);
		parcel.writeString(capacity);
	}

	/**
	 * Used by the platform to rebuild DiscountDetail objects and arrays. It can call the private
	 * constructor because it is nested in the class.
	 */
	public static final Parcelable.Creator<DiscountDetail> CREATOR = new Creator<DiscountDetail>() {
		@Override
		public DiscountDetail createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public DiscountDetail[] newArray(int size) {
			return newTypedArray(size);
		}

		private DiscountDetail parseParcel(Parcel source) {
			return new DiscountDetail(source);
		}

		public DiscountDetail[] newTypedArray(int size) {
			return new DiscountDetail[size];
		}
	};

	public String getCapacity() {
		return StringUtils.nullToEmpty(capacity);
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

    /**
     * Returns the in-memory Model only. It is null on any instance built from a Parcel, because
     * the constructor never reads it.
     */
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }
}
