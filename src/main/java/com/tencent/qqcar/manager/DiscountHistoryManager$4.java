/*
 * Background task that calls the outer manager's syncDiscountHistory, passing along whether the
 * sync was started by a login.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.manager.task.NamedRunnable;

class DiscountHistoryManager$4 extends NamedRunnable
{
  final DiscountHistoryManager outer;
  final boolean isFromLogin;

  DiscountHistoryManager$4(DiscountHistoryManager outer, boolean isFromLogin)
  {
    this.outer = outer;
    this.isFromLogin = isFromLogin;
  }

  @Override
  public void execute()
  {
    this.outer.syncDiscountHistory(this.isFromLogin);
  }

  @Override
  public String getThreadName()
  {
    return DiscountHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
  }
}
