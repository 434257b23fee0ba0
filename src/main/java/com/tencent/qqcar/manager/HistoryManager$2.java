/*
 * Background task that deletes the car history entry with the given sid through
 * CarHistoryDao.deleteCar.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.CarHistoryDao;
import com.tencent.qqcar.manager.task.NamedRunnable;

class HistoryManager$2 extends NamedRunnable
{
  final CarHistoryManager outer;
  final String sid;

  HistoryManager$2(CarHistoryManager outer, String sid)
  {
    this.outer = outer;
    this.sid = sid;
  }

  @Override
  public void execute()
  {
    CarHistoryDao.deleteCar(this.sid);
  }

  @Override
  public String getThreadName()
  {
    // The thread label combines CarHistoryManager's simple name with the operation name.
    return CarHistoryManager.class.getSimpleName() + ".removeHistory";
  }
}
