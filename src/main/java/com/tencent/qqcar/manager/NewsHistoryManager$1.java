/*
 * Background task that saves one news item into the local news history through HistoryNewsDao,
 * stamped with the time the task runs.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryNewsDao;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.News;

class NewsHistoryManager$1 extends NamedRunnable
{
  final NewsHistoryManager outer;
  final News news;

  NewsHistoryManager$1(NewsHistoryManager outer, News news)
  {
    this.outer = outer;
    this.news = news;
  }

  @Override
  public void execute()
  {
    // The timestamp comes from execution time, so a delayed task records a later time.
    HistoryNewsDao.saveHistory(this.news, System.currentTimeMillis());
  }

  @Override
  public String getThreadName()
  {
    return NewsHistoryManager.class.getSimpleName() + ".addNewsHistory";
  }
}
