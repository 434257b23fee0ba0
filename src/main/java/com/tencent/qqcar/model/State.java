/*
 * Holds an API result with a return code, a message and a login status, plus constants for the
 * values the app compares against, and parcels the three fields in a fixed order. isCookieInvalid
 * merges two signals: retcode -2, or a status equal to COOKIE_INVALID.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 错误码状态
 * 0确定没有返回时，赋值为-10000
 */
public class State implements Parcelable {
    /**
     * API状态代码
     */
    private int retcode;
    /**
     * API状态信息
     */
    private String retmsg;
    /**
     * 登录状态
     */
    private int status;

    /**
     * 没有响应的时候，默认错误码
     */
    public static final int CODE_NONE = -10000;
    /**
     * API状态代码，成功时返回
     */
    public static final int CODE_OK = 0;

    /**
     * 当前登录
     */
    public static final int STATUS_OK = 100;
    public static final int STATUS_FREQUENTLY = -100;
    /**
     * cookie 失效时的登录状态
     */
    public static final int COOKIE_INVALID = 102;

    /**
     * Leaves retcode at 0, which equals CODE_OK, and status at 0; marking a missing response needs
     * CODE_NONE passed explicitly.
     */
    public State() {}

    public State(int code, String msg) {
        retcode = code;
        retmsg = msg;
    }

    /**
     * Reads int, string, int in the same order as writeToParcel.
     */
    private State(Parcel in) {
        retcode = in.readInt();
        retmsg = in.readString();
        status = in.readInt();
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return StringUtils.safeString(retmsg);
    }

    /**
     * 获取登录状态
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * 返回是否失效，retcode 为 -2 时也视为失效
     * @return true -> invalid，失效
     */
    public boolean isCookieInvalid() {
        // Example: retcode -2 with status 100 gives true, and retcode 0 with status 102 also gives
        // true.
        return (retcode == -2) || (status == COOKIE_INVALID);
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retcode);
        dest.writeString(retmsg);
        dest.writeInt(status);
    }
}
