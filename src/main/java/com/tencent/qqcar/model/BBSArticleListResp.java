/*
 * Parcelable page of a forum listing: the article list with its total and page number, plus banner
 * and hot-tag lists. The getters return the lists as stored, so any of them can be null.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BBSArticleListResp implements Parcelable{
    /**
     * Each list is parcelled with writeTypedList and rebuilt with its element type's CREATOR, so
     * BBSArticle, BBSBanner and BBSTopic all have to be Parcelable.
     */
    private List<BBSArticle> articleList;
    private int total;
    private int page;
    private List<BBSBanner> banner;
    private List<BBSTopic> hotTag;

    public BBSArticleListResp(){

    }

    public List<BBSBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<BBSBanner> banner) {
        this.banner = banner;
    }


    public List<BBSTopic> getHotTag() {
        return hotTag;
    }

    public void setHotTag(List<BBSTopic> hotTag) {
        this.hotTag = hotTag;
    }

    public List<BBSArticle> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<BBSArticle> articleList) {
        this.articleList = articleList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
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
        dest.writeTypedList(this.articleList);
        dest.writeInt(this.total);
        dest.writeInt(this.page);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.hotTag);
    }

    protected BBSArticleListResp(Parcel in) {
        // The CREATOR passed for each list must match the type written at that position, or the
        // following values are read wrong.
        this.articleList = in.createTypedArrayList(BBSArticle.CREATOR);
        this.total = in.readInt();
        this.page = in.readInt();
        this.banner = in.createTypedArrayList(BBSBanner.CREATOR);
        this.hotTag = in.createTypedArrayList(BBSTopic.CREATOR);
    }

    public static final Creator<BBSArticleListResp> CREATOR = new Creator<BBSArticleListResp>() {
        public BBSArticleListResp createFromParcel(Parcel source) {
            return new BBSArticleListResp(source);
        }

        public BBSArticleListResp[] newArray(int size) {
            return new BBSArticleListResp[size];
        }
    };
}
