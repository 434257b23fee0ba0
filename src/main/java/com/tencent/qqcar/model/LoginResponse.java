/*
 * Plain holder for a login reply: a return code, message, status and the logged-in user's data,
 * with only getters and setters.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.StringUtils;

public class LoginResponse implements NoProguard{

    private int retcode;
    private String retmsg;
    private int status;
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        // The message goes through StringUtils.safeString. The other getters return their fields
        // as stored, so getData may return null.
        return StringUtils.safeString(retmsg);
    }

    public int getStatus() {
        return status;
    }

    public void setData(UserInfo data) {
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
