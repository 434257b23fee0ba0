/*
 * Holds one page of live comments with its paging data: counts, boundary ids, a has-next flag and
 * the LiveComment list, all carried through a Parcel. The Parcel constructor and writeToParcel
 * share one order: three ints, three strings, a byte, then the list. getCommentList replaces a
 * null list with an empty one that it stores. The string getters pass their values through
 * StringUtils.nullToEmpty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentResponse implements Parcelable {
    private int total;              // 总评论数
    private int reqnum;             // 请求评论条数
    private int retnum;             // 返回评论条数
    private String maxid;           // 本页最大id
    private String first;           // 本页第一条id
    private String last;            // 本页最后一条id
    private boolean hasnext;        // 是否有下页
    private List<LiveComment> commentList;


    public LiveCommentResponse() {
    }

    protected LiveCommentResponse(Parcel in) {
        total = in.readInt();
        reqnum = in.readInt();
        retnum = in.readInt();
        maxid = in.readString();
        first = in.readString();
        last = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true, which covers the 1 or 0
        // that writeToParcel writes.
        hasnext = in.readByte() != 0;
        // Null when the sender's list was null; getCommentList replaces it on first access.
        commentList = in.createTypedArrayList(LiveComment.CREATOR);
    }

    public static final Creator<LiveCommentResponse> CREATOR = new Creator<LiveCommentResponse>() {
        @Override
        public LiveCommentResponse createFromParcel(Parcel in) {
            return new LiveCommentResponse(in);
        }

        @Override
        public LiveCommentResponse[] newArray(int size) {
            return new LiveCommentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lazily stores a new empty list so callers can iterate over it or add to it without a null
     * check; every later call returns that same list object.
     */
    public List<LiveComment> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public String getFirst() {
        return StringUtils.nullToEmpty(first);
    }

    public String getLast() {
        return StringUtils.nullToEmpty(last);
    }

    public String getMaxid() {
        return StringUtils.nullToEmpty(maxid);
    }

    public int getReqnum() {
        return reqnum;
    }

    public int getRetnum() {
        return retnum;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public void setCommentList(List<LiveComment> commentList) {
        this.commentList = commentList;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public void setReqnum(int reqnum) {
        this.reqnum = reqnum;
    }

    public void setRetnum(int retnum) {
        this.retnum = retnum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(reqnum);
        dest.writeInt(retnum);
        dest.writeString(maxid);
        dest.writeString(first);
        dest.writeString(last);
        // Writes 1 for true and 0 for false, the byte the Parcel constructor turns back into a
        // boolean.
        dest.writeByte((byte) (hasnext ? 1 : 0));
        dest.writeTypedList(commentList);
    }
}
