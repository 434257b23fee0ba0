/*
 * Background task that empties local discount history. The login state is read when the task runs.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryDiscountDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class DiscountHistoryManager$3 extends NamedRunnable
{
  final DiscountHistoryManager outer;

  DiscountHistoryManager$3(DiscountHistoryManager outer)
  {
    this.outer = outer;
  }

  @Override
  public void execute()
  {
    // A logged-in user's rows are cleared outright. Otherwise they are only marked deleted through
    // markAllDeleted.
    if (UserManager.getInstance().isLoggedIn())
    {
      HistoryDiscountDao.clearAll();
      return;
    }
    HistoryDiscountDao.markAllDeleted();
  }

  @Override
  public String getThreadName()
  {
    return DiscountHistoryManager.class.getSimpleName() + ".clearAllLocalDiscountHistory";
  }
}
