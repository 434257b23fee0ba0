/*
 * Models one live comment with an id, nick, head, timestamp and text, built directly, through
 * setters, or from a Parcel. compareTo orders comments by comparing commentid strings, while
 * equals matches only the same instance.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class LiveComment implements Parcelable, Comparable<LiveComment> {
    private String commentid;
    private String nick;
    private String head;
    private long time;
    private String content;

    public LiveComment() {
    }

    /**
     * Parameter order differs from the field and Parcel order: content comes second here but last
     * in the Parcel.
     */
    public LiveComment(String commentid, String content, String nick, String head, long time) {
        this.commentid = commentid;
        this.content = content;
        this.nick = nick;
        this.head = head;
        this.time = time;
    }

    protected LiveComment(Parcel in) {
        commentid = in.readString();
        nick = in.readString();
        head = in.readString();
        // time is a long, read between head and content to match writeToParcel.
        time = in.readLong();
        content = in.readString();
    }

    public static final Creator<LiveComment> CREATOR = new Creator<LiveComment>() {
        @Override
        public LiveComment createFromParcel(Parcel in) {
            return new LiveComment(in);
        }

        @Override
        public LiveComment[] newArray(int size) {
            return new LiveComment[size];
        }
    };

    /**
     * Returns true only when o is this very object; two distinct comments with the same commentid
     * are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o != null && o instanceof LiveComment)
            if( this == o) {
                return true;
            }
        return false;
    }

    /**
     * Compares ids as strings, not numbers, so "9" sorts after "10". When either id is null the
     * result is 0, so such a comment ties with every other.
     */
    @Override
    public int compareTo(LiveComment another) {
        if (commentid != null && another.commentid != null) {
            return commentid.compareTo(another.commentid);
        }
        return 0;
    }

    public String getCommentid() {
        return StringUtils.nullToEmpty(commentid);
    }

    public String getContent() {
        return StringUtils.nullToEmpty(content);
    }

    public String getHead() {
        return StringUtils.nullToEmpty(head);
    }

    public String getNick() {
        return StringUtils.nullToEmpty(nick);
    }

    public long getTime() {
        return time;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentid);
        dest.writeString(nick);
        dest.writeString(head);
        dest.writeLong(time);
        dest.writeString(content);
    }
}
