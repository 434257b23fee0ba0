package com.tencent.qqcar.manager;

import com.tencent.qqcar.app.AppPrefs;
import com.tencent.qqcar.manager.task.NamedRunnable;

class ShopCreateEntercardPresenter$1 extends NamedRunnable
{
  final ShopCreateEntercardPresenter outer;

  ShopCreateEntercardPresenter$1(ShopCreateEntercardPresenter paramShopCreateEntercardPresenter)
  {
    this.outer = paramShopCreateEntercardPresenter;
  }

  @Override
  public void execute()
  {
    AppPrefs.saveEntercard(this.outer.entercard);
  }

  @Override
  public String getThreadName()
  {
    return ShopCreateEntercardPresenter.class.getSimpleName();
  }
}
