/*
 * Keeps the user's profile and lets it be completed from a QQ or a WeChat account object. Both
 * init methods pass their values to fillEmpty, which writes a value only into fields that
 * TextUtils.isEmpty reports as null or empty, so values already present are kept. Calling both
 * init methods in turn fills each gap from whichever account is applied first.
 */
package com.tencent.qqcar.model;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 登录用户信息: what the server returns on login, filled in from the QQ or WeChat account.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uin;
    private String name;
    private String nickname;
    private String avatar;
    private String mobile;
    private String sex;
    private String cookie;
    private String weixin_user_key;

    public UserInfo() {
    }

    public String getUin() {
        return uin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCookie() {
        return cookie;
    }

    public String getWeixin_user_key() {
        return weixin_user_key;
    }

    /**
     * Fills the fields the server left empty from the QQ account.
     */
    public void initQQUserInfo(QQUserInfo info) {
        if (info == null) {
            return;
        }
        // The arguments are positional and must follow fillEmpty's parameter order; the QQ nick
        // goes into nickname.
        fillEmpty(info.getUin(), info.getNick(), info.getAvatar(), info.getName(), info.getMobile(), info.getSex());
        // Only the QQ path supplies a cookie, and it likewise replaces only an empty one.
        if (TextUtils.isEmpty(cookie)) {
            cookie = info.getCookieStr();
        }
    }

    /**
     * Fills the fields the server left empty from the WeChat account.
     */
    public void initWeixinUserInfo(WeiXinUserInfo info) {
        if (info == null) {
            return;
        }
        // The WeChat openid is stored in uin, so uin holds either a QQ uin or a WeChat openid,
        // depending on which path filled it.
        fillEmpty(info.getOpenid(), info.getNickname(), info.getAvatar(), info.getName(), info.getMobile(), info.getSex());
    }

    /**
     * Each field is checked on its own: with nickname "A" and mobile "" already set, passing "B"
     * and "123" keeps "A" and sets mobile to "123". A null or empty source value can also land in
     * an empty field, which then stays empty.
     */
    private void fillEmpty(String uin, String nickname, String avatar, String name, String mobile, String sex) {
        if (TextUtils.isEmpty(this.uin)) {
            this.uin = uin;
        }
        if (TextUtils.isEmpty(this.nickname)) {
            this.nickname = nickname;
        }
        if (TextUtils.isEmpty(this.avatar)) {
            this.avatar = avatar;
        }
        if (TextUtils.isEmpty(this.name)) {
            this.name = name;
        }
        if (TextUtils.isEmpty(this.mobile)) {
            this.mobile = mobile;
        }
        if (TextUtils.isEmpty(this.sex)) {
            this.sex = sex;
        }
    }

}
