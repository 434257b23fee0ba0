/*
 * Background task that stores one discount in the local discount history through
 * HistoryDiscountDao, stamped with the current time.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.db.HistoryDiscountDao;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.Discount;

class DiscountHistoryManager$1 extends NamedRunnable
{
  final DiscountHistoryManager outer;
  final Discount discount;

  DiscountHistoryManager$1(DiscountHistoryManager outer, Discount discount)
  {
    this.outer = outer;
    this.discount = discount;
  }

  @Override
  public void execute()
  {
    // The timestamp is taken when the task executes rather than when it was queued, so a delayed
    // task records a later time.
    HistoryDiscountDao.saveDiscount(this.discount, System.currentTimeMillis());
  }

  @Override
  public String getThreadName()
  {
    return DiscountHistoryManager.class.getSimpleName() + ".addDiscountHistory";
  }
}
