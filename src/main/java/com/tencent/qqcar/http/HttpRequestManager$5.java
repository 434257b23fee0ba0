package com.tencent.qqcar.http;

import com.tencent.qqcar.model.State;

final class HttpRequestManager$5
  implements Runnable
{
  final HttpResponseCallback httpResponse;
  final HttpRequest httpRequest;
  final HttpCode retCode;
  final State state;

  HttpRequestManager$5(HttpResponseCallback paramHttpResponse, HttpRequest paramHttpRequestBase, HttpCode paramHttpCode, State paramState)
  {
    this.httpResponse = paramHttpResponse;
    this.httpRequest = paramHttpRequestBase;
    this.retCode = paramHttpCode;
    this.state = paramState;
  }

  @Override
  public void run()
  {
    this.httpResponse.onFailure(this.httpRequest, this.retCode, this.state);
  }
}
