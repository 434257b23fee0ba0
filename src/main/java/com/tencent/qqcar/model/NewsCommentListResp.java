/*
 * Holds one batch of comments for a target id, together with the counts total, reqnum and retnum,
 * the string ids maxid, first and last, and an int hasnext. Every field has a plain getter and
 * setter. The string getters pass through StringUtils.safeString, and getCommentList returns the
 * stored list as is. The Parcel reads and writes follow one order: commentList, total, targetid,
 * reqnum, retnum, maxid, first, last, hasnext.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class NewsCommentListResp implements Parcelable {
    private List<NewsCommentModel> commentList;
    private int total;
    private long targetid;
    private int reqnum;
    private int retnum;
    private String maxid;
    private String first;
    private String last;
    private int hasnext;

    /**
     * Returns the stored list itself, so a caller's changes alter this response, and the result is
     * null if the list was never set.
     */
    public List<NewsCommentModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewsCommentModel> commentList) {
        this.commentList = commentList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTargetid() {
        return targetid;
    }

    public void setTargetid(long targetid) {
        this.targetid = targetid;
    }

    public int getReqnum() {
        return reqnum;
    }

    public void setReqnum(int reqnum) {
        this.reqnum = reqnum;
    }

    public int getRetnum() {
        return retnum;
    }

    public void setRetnum(int retnum) {
        this.retnum = retnum;
    }

    /**
     * maxid, first and last are kept and returned as strings; nothing here parses them as numbers.
     */
    public String getMaxid() {
        return StringUtils.safeString(maxid);
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public String getFirst() {
        return StringUtils.safeString(first);
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return StringUtils.safeString(last);
    }

    public void setLast(String last) {
        this.last = last;
    }

    public int getHasnext() {
        return hasnext;
    }

    public void setHasnext(int hasnext) {
        this.hasnext = hasnext;
    }

    public NewsCommentListResp() {
    }

    protected NewsCommentListResp(Parcel in) {
        // Each comment is rebuilt with NewsCommentModel.CREATOR, so that class's read and write
        // order is part of this stream too. A mismatch there shifts every field read after the
        // list.
        commentList = in.createTypedArrayList(NewsCommentModel.CREATOR);
        total = in.readInt();
        // targetid is a long written with writeLong; reading it as an int would misalign total,
        // reqnum and the rest that follow.
        targetid = in.readLong();
        reqnum = in.readInt();
        retnum = in.readInt();
        maxid = in.readString();
        first = in.readString();
        last = in.readString();
        hasnext = in.readInt();
    }

    public static final Creator<NewsCommentListResp> CREATOR = new Creator<NewsCommentListResp>() {
        @Override
        public NewsCommentListResp createFromParcel(Parcel in) {
            return new NewsCommentListResp(in);
        }

        @Override
        public NewsCommentListResp[] newArray(int size) {
            return new NewsCommentListResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(commentList);
        dest.writeInt(total);
        dest.writeLong(targetid);
        dest.writeInt(reqnum);
        dest.writeInt(retnum);
        dest.writeString(maxid);
        dest.writeString(first);
        dest.writeString(last);
        dest.writeInt(hasnext);
    }
}
