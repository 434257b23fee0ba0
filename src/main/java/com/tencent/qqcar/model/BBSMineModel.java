/*
 * Keeps paging state for a list of BBSArticle entries: the current page, the total count, the list
 * loaded so far and a LoadingView show type. hasMoreData compares the list size with listTotal,
 * and isNeedLoading decides whether a loading view is still due. Only page, listTotal and
 * articleList are written to the Parcel; showType is not, so a rebuilt copy starts again at
 * LOADING.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class BBSMineModel implements Parcelable {
	
	private int page = 1;
	private int listTotal;
	private List<BBSArticle> articleList;
	public LoadingView.ShowType showType = LoadingView.ShowType.LOADING;
	
	/**
	 * On the first call with no list, creates and stores an empty list, so items added to the
	 * returned list stay in the model.
	 */
	public List<BBSArticle> getArticleList() {
		if(articleList == null){
			articleList = new ArrayList<BBSArticle>();
		}
		return articleList;
	}
	
	public int getListTotal() {
		return listTotal;
	}
	
	public int getPage() {
		return page;
	}
	
	public boolean hasMoreData() {
		// For example, listTotal 25 with 20 articles gives true and with 25 articles gives false.
		// A listTotal of 0 gives false even when the list is null.
		return listTotal > 0 && (articleList == null || articleList.size()<listTotal);
	}
	
	public boolean isNeedLoading() {
		return  showType == LoadingView.ShowType.LOADING && (articleList ==null || articleList.size() == 0);
	}
	
	public void setArticleList(List<BBSArticle> articleList) {
		this.articleList = articleList;
	}
	
	public void setListTotal(int listTotal) {
		this.listTotal = listTotal;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(page);
		dest.writeInt(listTotal);
		dest.writeTypedList(articleList);
		
	}
	
	public static final Creator<BBSMineModel> CREATOR = new Creator<BBSMineModel>() {
		@Override
		public BBSMineModel createFromParcel(Parcel source) {
			return new BBSMineModel(source);
		}
		
		@Override
		public BBSMineModel[] newArray(int size) {
			return new BBSMineModel[size];
		}
	};

	
	protected BBSMineModel(Parcel source) {
		page = source.readInt();
		listTotal = source.readInt();
		articleList = source.createTypedArrayList(BBSArticle.CREATOR);
	}
	
	public BBSMineModel() {}
}
