/*
 * Background task that calls the outer CarHistoryManager's submitHistory, passing along whether
 * the submission was started by a login.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.manager.task.NamedRunnable;

class HistoryManager$4 extends NamedRunnable
{
  final CarHistoryManager outer;
  final boolean isFromLogin;

  HistoryManager$4(CarHistoryManager outer, boolean isFromLogin)
  {
    this.outer = outer;
    this.isFromLogin = isFromLogin;
  }

  @Override
  public void execute()
  {
    this.outer.submitHistory(this.isFromLogin);
  }

  @Override
  public String getThreadName()
  {
    return CarHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
  }
}
