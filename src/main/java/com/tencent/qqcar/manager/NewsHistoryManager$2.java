/*
 * Background task that removes the news history entry with the given sid through
 * HistoryNewsDao.removeHistory.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryNewsDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class NewsHistoryManager$2 extends NamedRunnable
{
  final NewsHistoryManager outer;
  final String sid;

  NewsHistoryManager$2(NewsHistoryManager outer, String sid)
  {
    this.outer = outer;
    this.sid = sid;
  }

  @Override
  public void execute()
  {
    HistoryNewsDao.removeHistory(this.sid);
  }

  @Override
  public String getThreadName()
  {
    // The thread label combines NewsHistoryManager's simple name with the operation name.
    return NewsHistoryManager.class.getSimpleName() + ".removeNewsHistory";
  }
}
