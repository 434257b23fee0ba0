/*
 * Holds one car identification result: series name, an id, a picture, a float confidence, a brand
 * and a type. brand and type go through StringUtils.safeDisplayString, and the other strings go
 * through StringUtils.safeString. The parcel order is serial, idx, confidence, brand, type,
 * serialPic, which differs from the field order, and the parcel constructor follows the parcel
 * order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class CarIdentifyItem implements Parcelable {

	String serial;// 车型名称
	String idx;// serial ID
	String serialPic;
	float confidence;// 置信度
	String brand;// 品牌
	String type;// 车型

	@Override
	public int describeContents() {
		return 0;
	}

	public String getBrand() {
		return StringUtils.safeDisplayString(brand);
	}

	public float getConfidence() {
		return confidence;
	}

	public String getIdx() {
		return StringUtils.safeString(idx);
	}

	public String getSerialName() {
		return StringUtils.safeString(serial);
	}

	public String getSerialPic() {
		return StringUtils.safeString(serialPic);
	}

	public String getType() {
		return StringUtils.safeDisplayString(type);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(serial);
		dest.writeString(idx);
		// confidence is the only non-string value and sits third in the stream, so moving it in
		// only one of the two methods would misread every later value.
		dest.writeFloat(confidence);
		dest.writeString(brand);
		dest.writeString(type);
		dest.writeString(serialPic);

	}

	public static final Creator<CarIdentifyItem> CREATOR = new Creator<CarIdentifyItem>() {
		@Override
		public CarIdentifyItem createFromParcel(Parcel source) {
			return new CarIdentifyItem(source);
		}

		@Override
		public CarIdentifyItem[] newArray(int size) {
			return new CarIdentifyItem[size];
		}
	};

	protected CarIdentifyItem(Parcel source) {
		serial = source.readString();
		idx = source.readString();
		confidence = source.readFloat();
		brand = source.readString();
		type = source.readString();
		serialPic = source.readString();
	}

	public CarIdentifyItem() {
	}

}
