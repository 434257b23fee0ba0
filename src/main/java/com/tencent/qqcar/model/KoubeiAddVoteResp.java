/*
 * Reply to a review vote: serial id, comment id and vote count, three ints moved as a Parcelable.
 * No value is derived or checked here; the Parcel constructor reads the ints back in the order
 * writeToParcel writes them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 口碑点赞回复
 */

public class KoubeiAddVoteResp implements Parcelable {

    public static final Creator<KoubeiAddVoteResp> CREATOR = new Creator<KoubeiAddVoteResp>() {
        @Override
        public KoubeiAddVoteResp createFromParcel(Parcel in) {
            return new KoubeiAddVoteResp(in);
        }

        @Override
        public KoubeiAddVoteResp[] newArray(int size) {
            return new KoubeiAddVoteResp[size];
        }
    };
    private int serialId;
    private int commentId;
    private int voteNum;

    public KoubeiAddVoteResp() {
    }

    /**
     * The order serialId, commentId, voteNum must match writeToParcel exactly; since all three are
     * ints, a swap would raise no error but would put values in the wrong fields.
     */
    protected KoubeiAddVoteResp(Parcel in) {
        serialId = in.readInt();
        commentId = in.readInt();
        voteNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getSerialId() {
        return serialId;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialId);
        dest.writeInt(commentId);
        dest.writeInt(voteNum);
    }
}
