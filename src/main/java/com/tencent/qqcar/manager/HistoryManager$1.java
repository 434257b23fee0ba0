/*
 * Background task that saves one car into the local car history through CarHistoryDao, stamped
 * with the time the task runs.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.CarHistoryDao;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.Car;

class HistoryManager$1 extends NamedRunnable
{
  final CarHistoryManager outer;
  final Car car;

  HistoryManager$1(CarHistoryManager outer, Car car)
  {
    this.outer = outer;
    this.car = car;
  }

  @Override
  public void execute()
  {
    // The timestamp comes from execution time, not from the time the task was queued.
    CarHistoryDao.saveCar(this.car, System.currentTimeMillis());
  }

  @Override
  public String getThreadName()
  {
    return CarHistoryManager.class.getSimpleName() + ".addHistory";
  }
}
