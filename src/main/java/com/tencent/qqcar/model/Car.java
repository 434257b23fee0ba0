/*
 * Describes one car series with its brand, maker, prices, flags and counts, and copies it through
 * an Android Parcel. The two public constructors set either the id and name, or the series, brand,
 * maker and four flag fields; neither sets lowestPrice, price, subsidy, upordown, num, modelNum,
 * activityInfo or isGold. Most string getters pass through StringUtils.safeString, but
 * getActivityInfo returns its field unchanged. writeToParcel and the protected parcel constructor
 * share one fixed layout of 25 values.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class Car implements Parcelable {

	private String serialId;
	private String serialName;
	private String serialPic;
	private String serialPrice;

	private String level;
	private String structure;
	private String producingArea;
	private String capacitys;

	private String brandId;
	private String brandName;
	private String manuid;
	private String manuName;
	private String manuPrice;
	private String lowestPrice; //最低车型价格
	private String price; //车款
	private String subsidy;  //补贴
	private boolean isNew;
	private boolean isDiscount;
	private boolean isLimitedSell;

	/**
	 * upordown, num, activityInfo and isGold have no setter, and within this class only the parcel
	 * constructor assigns them. A Car built by a public constructor therefore keeps their
	 * defaults: 0, null, null and false.
	 */
	private int upordown;
	private String num;
	/**
	 * Starts false and is changed by the long constructor, setRecommed or the parcel constructor.
	 * In the parcel it sits between num and modelNum, not next to isNew, isDiscount and
	 * isLimitedSell.
	 */
	private boolean isRecommed = false;
	private int modelNum;  //在售车款数
	private String activityInfo; //优惠活动信息
	private boolean isGold; //金牌顾问
	

	

	/**
	 * Returns the lowest model price as stored. The field is filled by setLowestPrice or the
	 * parcel constructor, never by either public constructor.
	 */
	public String getLowestPrice() {
		return StringUtils.safeString(lowestPrice);
	}


	public String getPrice() {
		return StringUtils.safeString(price);
	}
	
	
	
	public String getSubsidy() {
		return StringUtils.safeString(subsidy);
	}


	public int getUpordown() {
		return upordown;
	}


	public String getNum() {
		return StringUtils.safeString(num);
	}


	public boolean isRecommed() {
		return isRecommed;
	}


	public int getModelNum() {
		return modelNum;
	}


	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setRecommed(boolean isRecommed) {
		this.isRecommed = isRecommed;
	}


	public void setModelNum(int modelNum) {
		this.modelNum = modelNum;
	}


	/**
	 * Sets only the id and name and leaves every other field at its default. The string getters
	 * therefore pass null to StringUtils.safeString, and the flags read false.
	 */
	public Car(String serialId, String serialName) {
		this.serialId = serialId;
		this.serialName = serialName;
	}

	// the recommed flag is stored with the other flags
	public Car(String serialId, String serialName, String serialPic, String serialPrice, String level, String structure,
			String producingArea, String capacitys, String brandId, String brandName, String manuid, String manuName,
			String manuPrice, boolean recommed, boolean isNew, boolean isDiscount, boolean isLimitedSell) {
		// Assigns each argument to its field. The booleans arrive in the order recommed, isNew,
		// isDiscount, isLimitedSell, so swapping two boolean arguments at a call site still
		// compiles.
		this.serialId = serialId;
		this.serialName = serialName;
		this.serialPic = serialPic;
		this.serialPrice = serialPrice;
		this.level = level;
		this.structure = structure;
		this.producingArea = producingArea;
		this.capacitys = capacitys;
		this.brandId = brandId;
		this.brandName = brandName;
		this.manuid = manuid;
		this.manuName = manuName;
		this.manuPrice = manuPrice;
		this.isRecommed = recommed;
		this.isNew = isNew;
		this.isDiscount = isDiscount;
		this.isLimitedSell = isLimitedSell;
	}

	public String getSerialId() {
		return StringUtils.safeString(serialId);
	}

	public String getSerialName() {
		return StringUtils.safeString(serialName);
	}

	public String getSerialPic() {
		return StringUtils.safeString(serialPic);
	}

	public String getSerialPrice() {
		return StringUtils.safeString(serialPrice);
	}

	public String getLevel() {
		return StringUtils.safeString(level);
	}

	public String getStructure() {
		return StringUtils.safeString(structure);
	}

	public String getProducingArea() {
		return StringUtils.safeString(producingArea);
	}

	public String getCapacitys() {
		return StringUtils.safeString(capacitys);
	}

	public String getBrandId() {
		return StringUtils.safeString(brandId);
	}

	public String getBrandName() {
		return StringUtils.safeString(brandName);
	}

	public String getManuid() {
		return StringUtils.safeString(manuid);
	}

	public String getManuName() {
		return StringUtils.safeString(manuName);
	}

	public String getManuPrice() {
		return StringUtils.safeString(manuPrice);
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isDiscount() {
		return isDiscount;
	}

	public boolean isLimitedSell() {
		return isLimitedSell;
	}

	public String getActivityInfo() {
		// Unlike the other string getters, this returns the field without StringUtils.safeString,
		// so a caller can receive null.
		return activityInfo;
	}

	public boolean isGold() {
		return isGold;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public void setSerialPic(String serialPic) {
		this.serialPic = serialPic;
	}

	public void setSerialPrice(String serialPrice) {
		this.serialPrice = serialPrice;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public void setProducingArea(String producingArea) {
		this.producingArea = producingArea;
	}

	public void setCapacitys(String capacitys) {
		this.capacitys = capacitys;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setManuid(String manuid) {
		this.manuid = manuid;
	}

	public void setManuName(String manuName) {
		this.manuName = manuName;
	}

	public void setManuPrice(String manuPrice) {
		this.manuPrice = manuPrice;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

	public void setIsLimitedSell(boolean isLimitedSell) {
		this.isLimitedSell = isLimitedSell;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel layout: sixteen strings from serialId to subsidy, then the isNew, isDiscount and
		// isLimitedSell bytes, then upordown, num, the isRecommed byte, modelNum, activityInfo and the isGold byte. The parcel
		// constructor reads this exact sequence. Inserting a field in only one of the two methods
		// shifts every later value.
		dest.writeString(serialId);
		dest.writeString(serialName);
		dest.writeString(serialPic);
		dest.writeString(serialPrice);
		dest.writeString(level);
		dest.writeString(structure);
		dest.writeString(producingArea);
		dest.writeString(capacitys);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(manuid);
		dest.writeString(manuName);
		dest.writeString(manuPrice);
		dest.writeString(lowestPrice);
		dest.writeString(price);
		dest.writeString(subsidy);
		// Each boolean is stored as one byte, 1 for true and 0 for false, and the reader treats
		// any non-zero byte as true.
		dest.writeByte((byte) (isNew ? 1 : 0));
		dest.writeByte((byte) (isDiscount ? 1 : 0));
		dest.writeByte((byte) (isLimitedSell ? 1 : 0));
		dest.writeInt(upordown);
		dest.writeString(num);
		dest.writeByte((byte) (isRecommed ? 1 : 0));
		dest.writeInt(modelNum);
		dest.writeString(activityInfo);
		dest.writeByte((byte) (isGold ? 1 : 0));
	}

	/**
	 * Builds each Car through the protected parcel constructor, so every Parcel helper that
	 * rebuilds a Car goes through that fixed read order.
	 */
	public static final Creator<Car> CREATOR = new Creator<Car>() {
		@Override
		public Car createFromParcel(Parcel source) {
			return new Car(source);
		}

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}
	};

	/**
	 * Reads the 25 values in the order writeToParcel wrote them. For example, swapping the reads
	 * of price and subsidy would still compile but would give each field the other's text.
	 */
	protected Car(Parcel source) {
		serialId = source.readString();
		serialName = source.readString();
		serialPic = source.readString();
		serialPrice = source.readString();
		level = source.readString();
		structure = source.readString();
		producingArea = source.readString();
		capacitys = source.readString();
		brandId = source.readString();
		brandName = source.readString();
		manuid = source.readString();
		manuName = source.readString();
		manuPrice = source.readString();
		lowestPrice = source.readString();
		price = source.readString();
		subsidy = source.readString();
		isNew = source.readByte() != 0;
		isDiscount = source.readByte() != 0;
		isLimitedSell = source.readByte() != 0;
		upordown = source.readInt();
		num = source.readString();
		isRecommed = source.readByte() != 0;
		modelNum = source.readInt();
		activityInfo = source.readString();
		isGold = source.readByte() != 0;
	}

	/**
	 * Leaves every field at its default, with isRecommed false from its initializer.
	 */
	public Car() {

	}
}
