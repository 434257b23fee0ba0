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
        if (TextUtils.isEmpty(uin)) {
            uin = info.getUin();
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = info.getNick();
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = info.getAvatar();
        }
        if (TextUtils.isEmpty(name)) {
            name = info.getName();
        }
        if (TextUtils.isEmpty(mobile)) {
            mobile = info.getMobile();
        }
        if (TextUtils.isEmpty(sex)) {
            sex = info.getSex();
        }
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
        if (TextUtils.isEmpty(uin)) {
            uin = info.getOpenid();
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = info.getNickname();
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = info.getAvatar();
        }
        if (TextUtils.isEmpty(name)) {
            name = info.getName();
        }
        if (TextUtils.isEmpty(mobile)) {
            mobile = info.getMobile();
        }
        if (TextUtils.isEmpty(sex)) {
            sex = info.getSex();
        }
    }

}
