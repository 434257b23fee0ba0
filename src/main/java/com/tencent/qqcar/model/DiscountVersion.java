/*
 * Tracks a favorites version number together with an update mode (forceOperation), a remind flag
 * and a cancelled flag. From these it decides whether a marker should appear on the favorites tab.
 * It is Parcelable: the two ints are written first, then both booleans packed into a two-element
 * array.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *@desc 收藏版本
 */
public class DiscountVersion implements Parcelable {
	//收藏版本号
	private int version;

    //强制、提醒更新方式
    private int forceOperation;

    //提醒：点击是否不再提醒  true：提醒。false：不提醒
    private boolean remind;

    //该版本号是否选择了取消
    private boolean isCancel;

    public DiscountVersion(){}
    //构造函数
    public DiscountVersion(int version,boolean isCancel) {
    	this.version = version;
    	this.isCancel = isCancel;
    }
    //parcelable
    private DiscountVersion(Parcel parcel){
    	version = parcel.readInt();
        forceOperation = parcel.readInt();

        // The length 2 must equal the length written in writeToParcel. Index 0 is remind and index
        // 1 is isCancel.
        boolean[] isMoreFlag = new boolean[2];
        parcel.readBooleanArray(isMoreFlag);
        remind = isMoreFlag[0];
        isCancel = isMoreFlag[1];
    }
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

    public int getForceOperation() {
        return forceOperation;
    }

    public void setForceOperation(int forceOperation) {
        this.forceOperation = forceOperation;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(version);
        parcel.writeInt(forceOperation);
        // Inside the array the order is remind, then isCancel, matching the indices the Parcel
        // constructor reads back.
        parcel.writeBooleanArray(new boolean[]{remind,isCancel});
	}

    /**
     * 是否该在收藏tab 右上角 添加标记
     * forceOperation = 2 时显示；forceOperation = 1 && remind=true 时显示，否则不显示
     */
    public boolean isShowDiscountDot() {
        // With forceOperation 2 the result is true whatever remind is. With forceOperation 1 and
        // remind false it is false. Any other value, such as 0 or 3, gives false. isCancel plays
        // no part.
        return forceOperation == 2 || (forceOperation == 1 && isRemind());
    }

	public static final Parcelable.Creator<DiscountVersion> CREATOR = new Creator<DiscountVersion>() {

		@Override
		public DiscountVersion createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public DiscountVersion[] newArray(int size) {
			return newTypedArray(size);
		}

		private DiscountVersion parseParcel(Parcel source) {
			return new DiscountVersion(source);
		}

		public DiscountVersion[] newTypedArray(int size) {
			return new DiscountVersion[size];
		}
	};
}
