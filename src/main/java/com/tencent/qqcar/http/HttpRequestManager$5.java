/*
 * Holds a callback, a request, an HttpCode and a State so that the onFailure call can run later,
 * on whichever thread executes this Runnable.
 */
package com.tencent.qqcar.http;

import com.tencent.qqcar.model.State;

final class HttpRequestManager$5
  implements Runnable
{
  final HttpResponseCallback httpResponse;
  final HttpRequest httpRequest;
  final HttpCode retCode;
  final State state;

  HttpRequestManager$5(HttpResponseCallback httpResponse, HttpRequest httpRequest, HttpCode retCode, State state)
  {
    this.httpResponse = httpResponse;
    this.httpRequest = httpRequest;
    this.retCode = retCode;
    this.state = state;
  }

  @Override
  public void run()
  {
    // The retCode and state arrive unchanged in the order given to the constructor.
    this.httpResponse.onFailure(this.httpRequest, this.retCode, this.state);
  }
}
