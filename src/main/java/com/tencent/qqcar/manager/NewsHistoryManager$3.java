package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.NewsHistoryDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class NewsHistoryManager$3 extends NamedRunnable
{
  final NewsHistoryManager outer;

  NewsHistoryManager$3(NewsHistoryManager paramNewsHistoryManager)
  {
    this.outer = paramNewsHistoryManager;
  }

  @Override
  public void execute()
  {
    if (UserManager.getInstance().isLoggedIn())
    {
      NewsHistoryDao.clearAll();
      return;
    }
    NewsHistoryDao.clearLocal();
  }

  @Override
  public String getThreadName()
  {
    return NewsHistoryManager.class.getSimpleName() + ".clearAllLocalNewsHistory";
  }
}
