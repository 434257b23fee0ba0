/*
 * Background task that deletes the discount history entry whose sid matches the given one, through
 * HistoryDiscountDao.deleteBySid.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryDiscountDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class DiscountHistoryManager$2 extends NamedRunnable
{
  final DiscountHistoryManager outer;
  final String sid;

  DiscountHistoryManager$2(DiscountHistoryManager outer, String sid)
  {
    this.outer = outer;
    this.sid = sid;
  }

  @Override
  public void execute()
  {
    HistoryDiscountDao.deleteBySid(this.sid);
  }

  @Override
  public String getThreadName()
  {
    // The thread label combines the manager class name with the operation name.
    return DiscountHistoryManager.class.getSimpleName() + ".removeHistory";
  }
}
