/*
 * Task that runs one HTTP request through HttpRequestManager.executeRequest. If that throws
 * anything, the Throwable is reported and executeFallbackRequest is tried with the same request
 * and callback. If the fallback throws an Exception, the callback gets ERROR_COMMON_ERROR through
 * notifyError. A null request makes the task do nothing.
 */
package com.tencent.qqcar.http;

import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.utils.LogUtil;

final class HttpRequestManager$1 extends NamedRunnable {
	final HttpRequest httpRequest;
	final HttpResponseCallback httpResponse;

	HttpRequestManager$1(HttpRequest httpRequest,
			HttpResponseCallback httpResponse) {
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
	}

	@Override
	public void execute() {
		if (this.httpRequest == null) {
			return;
		}
		try {
			HttpRequestManager.executeRequest(this.httpRequest,
					this.httpResponse);
		} catch (Throwable t) {
			LogUtil.reportException(t);
			try {
				HttpRequestManager.executeFallbackRequest(
						this.httpRequest, this.httpResponse);
			} catch (Exception e) {
				// The State's numeric code is the ordinal of ERROR_COMMON_ERROR, so the HttpCode
				// and the State carry the same code.
				HttpRequestManager
						.notifyError(
								this.httpRequest,
								this.httpResponse,
								HttpCode.ERROR_COMMON_ERROR,
								new State(HttpCode.ERROR_COMMON_ERROR
										.ordinal(), "Common Error"));
				LogUtil.reportException(e);
			}
		}
	}

	@Override
	public String getThreadName() {
		// Thread label is "request." followed by the request method's enum constant name, or empty
		// when there is no request.
		return this.httpRequest != null ? "request."
				+ this.httpRequest.getRequestMethod().name() : "";
	}
}
