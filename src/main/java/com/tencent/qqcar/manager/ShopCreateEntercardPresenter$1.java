/*
 * Background task that saves the outer presenter's entercard as a shop draft through
 * AppConfig.saveShopDraft. The entercard is read when the task runs, not when it is created.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.task.NamedRunnable;

class ShopCreateEntercardPresenter$1 extends NamedRunnable
{
  final ShopCreateEntercardPresenter outer;

  ShopCreateEntercardPresenter$1(ShopCreateEntercardPresenter outer)
  {
    this.outer = outer;
  }

  @Override
  public void execute()
  {
    AppConfig.saveShopDraft(this.outer.entercard);
  }

  @Override
  public String getThreadName()
  {
    return ShopCreateEntercardPresenter.class.getSimpleName();
  }
}
