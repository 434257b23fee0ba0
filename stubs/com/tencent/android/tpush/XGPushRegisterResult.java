// Stand-in for the XG push SDK: the result of a registration, with the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
