/*
 * Background task that merges newly fetched profile fields into a cached user info held by the
 * outer UserManager. Type 1 updates qqUserInfo and type 2 updates weixinUserInfo. The merged
 * object is then saved through AppConfig, and the login listener is told only when the current
 * loginType matches.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.config.AppConfig;
import android.text.TextUtils;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.UserInfo;

class LoginManager$1 extends NamedRunnable
{
  final UserManager outer;
  final UserInfo info;
  final int type;

  LoginManager$1(UserManager outer, UserInfo info, int type)
  {
    this.outer = outer;
    this.info = info;
    this.type = type;
  }

  @Override
  public void execute()
  {
    // Nothing happens without new info or without a listener. The listener check also skips the
    // save.
    if ((this.info != null) && (this.outer.loginListener != null))
    {
      // Type 1 runs only if qqUserInfo exists. Any other type, or a missing cached object, does
      // nothing.
      if ((this.type == 1) && (this.outer.qqUserInfo != null))
      {
        // Only sex values "1" or "2" are copied, so any other value keeps the cached one. Name and
        // mobile are copied only when non-empty, so a blank never erases a cached value.
        if (("1".equals(this.info.getSex())) || ("2".equals(this.info.getSex())))
          this.outer.qqUserInfo.setSex(this.info.getSex());
        if (!TextUtils.isEmpty(this.info.getName()))
          this.outer.qqUserInfo.setName(this.info.getName());
        if (!TextUtils.isEmpty(this.info.getMobile()))
          this.outer.qqUserInfo.setMobile(this.info.getMobile());
        // The listener is told only when this account kind is the active login, but the save below
        // happens either way.
        if (this.outer.loginType == AppConstants.LOGIN_QQ)
          this.outer.loginListener.initQQUserInfo(this.outer.qqUserInfo);
        AppConfig.saveQQUserInfo(this.outer.qqUserInfo);
      }
      else if ((this.type == 2) && (this.outer.weixinUserInfo != null))
      {
        if (("1".equals(this.info.getSex())) || ("2".equals(this.info.getSex())))
          this.outer.weixinUserInfo.setSex(this.info.getSex());
        if (!TextUtils.isEmpty(this.info.getName()))
          this.outer.weixinUserInfo.setName(this.info.getName());
        if (!TextUtils.isEmpty(this.info.getMobile()))
          this.outer.weixinUserInfo.setMobile(this.info.getMobile());
        if (this.outer.loginType == AppConstants.LOGIN_WEIXIN)
          this.outer.loginListener.initWeixinUserInfo(this.outer.weixinUserInfo);
        AppConfig.saveWeiXinUserInfo(this.outer.weixinUserInfo);
      }
    }
  }

  @Override
  public String getThreadName()
  {
    return UserManager.class.getSimpleName();
  }
}
