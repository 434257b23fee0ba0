/*
 * Holds a response made of a user-info payload plus a return code, message and status as plain
 * get/set fields. Only getRetmsg routes its value through StringUtils.nullToEmpty; the other
 * getters return the stored field unchanged.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.StringUtils;

public class QQInfoResponse implements NoProguard{

    private QQUserInfo data;
    private int retcode;
    private String retmsg;
    private int status;

    public QQUserInfo getData() {
        return data;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return StringUtils.nullToEmpty(retmsg);
    }

    public int getStatus() {
        return status;
    }

    public void setData(QQUserInfo data) {
        this.data = data;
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
}
