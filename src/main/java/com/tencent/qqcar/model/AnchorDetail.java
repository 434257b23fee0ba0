/*
 * Parcelable pairing of a LiveAnchor with its VideoLive list; whether it is valid depends only on
 * the anchor.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnchorDetail implements Parcelable {
	
	private LiveAnchor anchorInfo;
	private List<VideoLive> liveList;
	
	public AnchorDetail(){
		
	}
	
	public LiveAnchor getAnchorInfo() {
		return anchorInfo;
	}
	
	/**
	 * Creates and stores an empty list when the field is null, so callers never receive null and
	 * items they add are kept for later calls.
	 */
	public List<VideoLive> getLiveList() {
		if(liveList == null){
			liveList = new ArrayList<VideoLive>();
		}
		return liveList;
	}

	/**
	 * A non-empty live list does not count without a valid anchor.
	 */
	public boolean isValid() {
		return anchorInfo != null && anchorInfo.isValid();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.anchorInfo, flags);
		dest.writeTypedList(this.liveList);
	}

	protected AnchorDetail(Parcel in) {
		// Uses LiveAnchor's class loader so the nested Parcelable can be rebuilt.
		this.anchorInfo = in.readParcelable(LiveAnchor.class.getClassLoader());
		this.liveList = in.createTypedArrayList(VideoLive.CREATOR);
	}

	public static final Parcelable.Creator<AnchorDetail> CREATOR = new Parcelable.Creator<AnchorDetail>() {
		public AnchorDetail createFromParcel(Parcel source) {
			return new AnchorDetail(source);
		}

		public AnchorDetail[] newArray(int size) {
			return new AnchorDetail[size];
		}
	};
}
