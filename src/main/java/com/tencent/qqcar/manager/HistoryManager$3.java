/*
 * Background task that empties the local car history. Whether the user is logged in is checked
 * when the task runs.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.CarHistoryDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class HistoryManager$3 extends NamedRunnable
{
  final CarHistoryManager outer;

  HistoryManager$3(CarHistoryManager outer)
  {
    this.outer = outer;
  }

  @Override
  public void execute()
  {
    // A logged-in user's history is cleared outright. Otherwise the rows are only marked deleted.
    if (UserManager.getInstance().isLoggedIn())
    {
      CarHistoryDao.clearHistory();
      return;
    }
    CarHistoryDao.markAllDeleted();
  }

  @Override
  public String getThreadName()
  {
    return CarHistoryManager.class.getSimpleName() + ".clearAllLocalHistory";
  }
}
