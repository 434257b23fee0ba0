/*
 * Holds a callback, a request and its result so that the onSuccess call can run later, on
 * whichever thread executes this Runnable.
 */
package com.tencent.qqcar.http;

final class HttpRequestManager$4
  implements Runnable
{
  final HttpResponseCallback httpResponse;
  final HttpRequest httpRequest;
  final Object result;

  HttpRequestManager$4(HttpResponseCallback httpResponse, HttpRequest httpRequest, Object result)
  {
    this.httpResponse = httpResponse;
    this.httpRequest = httpRequest;
    this.result = result;
  }

  @Override
  public void run()
  {
    // The callback must be non-null, or this call throws NullPointerException.
    this.httpResponse.onSuccess(this.httpRequest, this.result);
  }
}
