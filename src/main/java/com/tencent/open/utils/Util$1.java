/*
 * Thread that calls HttpUtils.a with the captured Context, a fixed report address, the GET method
 * and the Bundle. Any exception is caught and its message is passed to j.e, so none escapes run.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.open.a.j;

final class Util$1 extends Thread
{
  final Context a;
  final Bundle b;

  Util$1(Context paramContext, Bundle paramBundle)
  {
    super();
    this.a = paramContext;
    this.b = paramBundle;
  }

  @Override
  public void run()
  {
    try
    {
      HttpUtils.a(this.a, "http://cgi.stats.example/report/report", "GET", this.b);
      return;
    }
    catch (Exception localException)
    {
      j.e("openSDK_LOG.Util", "reportBernoulli has exception: " + localException.getMessage());
    }
  }
}
