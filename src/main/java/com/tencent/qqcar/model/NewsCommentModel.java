/*
 * Holds one comment: its id, parent id, time, type, content, counts for up, rep and hotscale, the
 * author's userid, head, nick and gender, plus a boolean isAddvote. The string getters pass
 * through StringUtils.safeString, and the numbers are returned raw. The Parcel order differs from
 * the declaration order: commentid first, then parent, time, content, up, rep, type, hotscale,
 * userid, nick, head, gender and the boolean as one byte. NewsCommentListResp rebuilds its list
 * through CREATOR.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/** 新闻评论类实体
 */
public class NewsCommentModel implements Parcelable {

    /**父评论ID **/
    private String parent;
    /**评论时间 **/
    private long time;
    /**评论类型 **/
    private int type;
    /**评论内容 **/
    private String content;
    /**点赞个数 **/
    private int up;
    /**回复个数 **/
    private int rep;
    /**热度 **/
    private int hotscale;
    /**提交用户的帐号 **/
    private String userid;
    /**用户头像 **/
    private String head;
    /**用户名 **/
    private String nick;
    /**
     * Parcelled as an int right after head. Like type, it is stored and returned raw, with no
     * mapping in this class.
     */
    private int gender;
    /**评论的id**/
    private String commentid;

    /**
     * Starts false for comments built with the no-arg constructor; it is the one boolean field and
     * is parcelled last as a single byte.
     */
    private boolean isAddvote = false;

    /**
     * NewsCommentListResp uses this creator to rebuild its comment list, so the byte layout here
     * also shapes that class's Parcel data.
     */
    public static final Parcelable.Creator<NewsCommentModel> CREATOR = new Parcelable.Creator<NewsCommentModel>() {
        @Override
        public NewsCommentModel createFromParcel(Parcel source) {
            return new NewsCommentModel(source);
        }

        @Override
        public NewsCommentModel[] newArray(int size) {
            return new NewsCommentModel[size];
        }
    };

    public NewsCommentModel() {
    }

    /**
     * commentid is read first although it is declared last, and nick comes before head. The
     * sequence must match writeToParcel, not the field list.
     */
    protected NewsCommentModel(Parcel in) {
        commentid = in.readString();
        this.parent = in.readString();
        this.time = in.readLong();
        this.content = in.readString();
        this.up = in.readInt();
        this.rep = in.readInt();
        this.type = in.readInt();
        this.hotscale = in.readInt();
        this.userid = in.readString();
        this.nick = in.readString();
        this.head = in.readString();
        this.gender = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isAddvote = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentid);
        dest.writeString(this.parent);
        dest.writeLong(this.time);
        dest.writeString(this.content);
        dest.writeInt(this.up);
        dest.writeInt(this.rep);
        dest.writeInt(this.type);
        dest.writeInt(this.hotscale);
        dest.writeString(this.userid);
        dest.writeString(this.nick);
        dest.writeString(this.head);
        dest.writeInt(this.gender);
        dest.writeByte(isAddvote ? (byte) 1 : (byte) 0);
    }

    public boolean isAddvote() {
        return isAddvote;
    }

    public void setAddvote(boolean addvote) {
        isAddvote = addvote;
    }

    public String getParent() {
        return StringUtils.safeString(parent);
    }

    public void setParent(String parent) {
        this.parent = parent;
    }


    /**
     * Returns the stored long as is, with no formatting; this time is a number, unlike the String
     * time in News.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return StringUtils.safeString(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getRep() {
        return rep;
    }

    public void setRep(int rep) {
        this.rep = rep;
    }

    public int getHotscale() {
        return hotscale;
    }

    public void setHotscale(int hotscale) {
        this.hotscale = hotscale;
    }

    public String getUserid() {
        return StringUtils.safeString(userid);
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCommentid() {
        return StringUtils.safeString(commentid);
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHead() {
        return StringUtils.safeString(head);
    }

    public String getNick() {
        return StringUtils.safeString(nick);
    }

    public int getGender() {
        return gender;
    }
}
