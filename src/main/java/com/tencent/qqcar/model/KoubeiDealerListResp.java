/*
 * Holds one page of dealer reviews with the total and page number, and carries it between Android
 * components through Parcel. writeToParcel emits the list, then total, then page, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so both sides must
 * change together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *  口碑数据列表
 *
 */
public class KoubeiDealerListResp implements Parcelable{
	
    private List<KouBeiDealerModel>  list;
	
	private int total;
	
	private int page;
	
	public KoubeiDealerListResp(){
		
	}
	
	protected KoubeiDealerListResp(Parcel in) {
		// Starts from a fresh list, so the field is never null after unparceling; readList appends
		// into it and needs the element class loader to rebuild each KouBeiDealerModel.
		list = new ArrayList<KouBeiDealerModel>();
		in.readList(list, KouBeiDealerModel.class.getClassLoader());
		this.total = in.readInt();
		this.page = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(list);
		dest.writeInt(total);
		dest.writeInt(page);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	public static final Parcelable.Creator<KoubeiDealerListResp> CREATOR = new Creator<KoubeiDealerListResp>() {

		@Override
		public KoubeiDealerListResp createFromParcel(Parcel source) {
			return new KoubeiDealerListResp(source);
		}

		@Override
		public KoubeiDealerListResp[] newArray(int size) {
			return new KoubeiDealerListResp[size];
		}
	};

	public int getPage(){
		return page;
	}
	
	public int getTotal(){
		return total;
	}
	
	public List<KouBeiDealerModel> getKouBeiDealerList(){
		return list;
	}
	
	public void setKouBeiList(List<KouBeiDealerModel> data){
		this.list = data;
	}
	
	public void setPage(int page){
		this.page = page;
	}
	
	public void setTotal(int total){
		this.total = total;
	}
	
}
