/*
 * Parcelable, read-only record of one serial in a vote: id, name, picture and vote count, with
 * string getters passing through StringUtils.safeString. It is flattened as three strings and then
 * one int, and the private Parcel constructor reads in that same order. Adding or reordering a
 * field therefore means changing writeToParcel and that constructor together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 投票车系
 * 
 */
public class VoteSerial implements Parcelable {

	private String serialId;
	private String serialName;
	private String serialPic;
	private int voteNum;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; in this class its only caller
	 * is CREATOR.
	 */
	private VoteSerial(Parcel source) {
		serialId = source.readString();
		serialName = source.readString();
		serialPic = source.readString();
		voteNum = source.readInt();
	}

	public VoteSerial(String serialId, String serialName, String serialPic, int voteNum) {
		this.serialId = serialId;
		this.serialName = serialName;
		this.serialPic = serialPic;
		this.voteNum = voteNum;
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

	public int getVoteNum() {
		return voteNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serialId);
		dest.writeString(serialName);
		dest.writeString(serialPic);
		dest.writeInt(voteNum);
	}

	public static final Parcelable.Creator<VoteSerial> CREATOR = new Parcelable.Creator<VoteSerial>() {
		@Override
		public VoteSerial createFromParcel(Parcel source) {
			return new VoteSerial(source);
		}

		@Override
		public VoteSerial[] newArray(int size) {
			return new VoteSerial[size];
		}
	};

}
