/*
 * Background task that calls the outer NewsHistoryManager's submit, passing along whether the
 * submission was started by a login.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.manager.task.NamedRunnable;

class NewsHistoryManager$4 extends NamedRunnable
{
  final NewsHistoryManager outer;
  final boolean isFromLogin;

  NewsHistoryManager$4(NewsHistoryManager outer, boolean isFromLogin)
  {
    this.outer = outer;
    this.isFromLogin = isFromLogin;
  }

  @Override
  public void execute()
  {
    this.outer.submit(this.isFromLogin);
  }

  @Override
  public String getThreadName()
  {
    return NewsHistoryManager.class.getSimpleName() + ".asynchronizedSubmit";
  }
}
