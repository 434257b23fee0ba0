/*
 * Holds a callback and a State so that the callback's onState call can run later, on whichever
 * thread executes this Runnable.
 */
package com.tencent.qqcar.http;

import com.tencent.qqcar.model.State;

final class HttpRequestManager$6
  implements Runnable
{
  final HttpResponseCallback httpResponse;
  final State state;

  HttpRequestManager$6(HttpResponseCallback httpResponse, State state)
  {
    this.httpResponse = httpResponse;
    this.state = state;
  }

  @Override
  public void run()
  {
    this.httpResponse.onState(this.state);
  }
}
