package com.tencent.qqcar.http;

final class HttpRequestManager$4
  implements Runnable
{
  final HttpResponseCallback httpResponse;
  final HttpRequest httpRequest;
  final Object result;

  HttpRequestManager$4(HttpResponseCallback paramHttpResponse, HttpRequest paramHttpRequestBase, Object paramObject)
  {
    this.httpResponse = paramHttpResponse;
    this.httpRequest = paramHttpRequestBase;
    this.result = paramObject;
  }

  @Override
  public void run()
  {
    this.httpResponse.onSuccess(this.httpRequest, this.result);
  }
}
