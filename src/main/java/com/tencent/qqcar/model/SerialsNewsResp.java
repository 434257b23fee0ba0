/*
 * Holds a page of News items plus paging data (total, hasNext) and a share link, and passes it
 * through Parcel. Fields are written as int, int, string and typed list and read back in that
 * order; the list goes through News.CREATOR, so News must itself be Parcelable.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SerialsNewsResp implements Parcelable {

    private int total;
    /**
     * Kept as an int flag rather than a boolean; this class does not interpret its values.
     */
    private int hasNext;
    private String shareurl;
    private List<News> newslist;

    public SerialsNewsResp() {
    }

    protected SerialsNewsResp(Parcel in) {
        total = in.readInt();
        hasNext = in.readInt();
        shareurl = in.readString();
        newslist = in.createTypedArrayList(News.CREATOR);
    }

    public static final Creator<SerialsNewsResp> CREATOR = new Creator<SerialsNewsResp>() {
        @Override
        public SerialsNewsResp createFromParcel(Parcel in) {
            return new SerialsNewsResp(in);
        }

        @Override
        public SerialsNewsResp[] newArray(int size) {
            return new SerialsNewsResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHasNext() {
        return hasNext;
    }

    /**
     * Returns the raw field, which is null when no list was set or when a null list went through
     * the Parcel.
     */
    public List<News> getNewslist() {
        return newslist;
    }

    public String getShareurl() {
        return shareurl;
    }

    public int getTotal() {
        return total;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setNewslist(List<News> newslist) {
        this.newslist = newslist;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(hasNext);
        dest.writeString(shareurl);
        dest.writeTypedList(newslist);
    }
}
