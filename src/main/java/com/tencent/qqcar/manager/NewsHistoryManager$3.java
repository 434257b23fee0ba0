/*
 * Background task that empties the local news history. Whether the user is logged in is checked
 * when the task runs.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryNewsDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class NewsHistoryManager$3 extends NamedRunnable
{
  final NewsHistoryManager outer;

  NewsHistoryManager$3(NewsHistoryManager outer)
  {
    this.outer = outer;
  }

  @Override
  public void execute()
  {
    // A logged-in user's history is cleared outright. Otherwise the rows are only marked deleted.
    if (UserManager.getInstance().isLoggedIn())
    {
      HistoryNewsDao.clearAll();
      return;
    }
    HistoryNewsDao.markAllDeleted();
  }

  @Override
  public String getThreadName()
  {
    return NewsHistoryManager.class.getSimpleName() + ".clearAllLocalNewsHistory";
  }
}
