/*
 * Turns a network or parsing Throwable into a negative error code, testing exception types in a
 * fixed order and falling back to -11100 for null or unknown errors.
 */
package com.tencent.qqlive.mediaplayer.report;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class NetworkErrorMapper {
  public static int toErrorCode(Throwable throwable) {
    if (throwable != null) {
      if (throwable instanceof ConnectTimeoutException)
        return -10003; 
      if (throwable instanceof SocketTimeoutException)
        return -10004; 
      if (throwable instanceof UnknownHostException)
        return -10001; 
      if (throwable instanceof FileNotFoundException)
        return -10009; 
      // Refused connections give -10002, but a message saying the network is unreachable gives
      // -10001, the same as an unknown host.
      if (throwable instanceof ConnectException) {
        if (throwable.toString().contains("Network is unreachable"))
          return -10001; 
        return -10002;
      } 
      // Must come before ClientProtocolException, which it extends, or every HTTP status would map
      // to -10012.
      if (throwable instanceof HttpResponseException) {
        int code;
        int statusCode;
        try {
          statusCode = ((HttpResponseException)throwable).getStatusCode();
        } catch (Throwable statusError) {
          // A failure reading the status falls back to the generic -11100.
          return -11100;
        }
        // HTTP status codes map into the -10000 range, anything else into the -11000 range
        if (statusCode > 0) {
          code = -10000 - statusCode;
        } else {
          code = statusCode - 11000;
        } 
        return code;
      } 
      if (throwable instanceof CircularRedirectException)
        return -10013; 
      if (throwable instanceof ClientProtocolException)
        return -10012; 
      if (throwable instanceof JSONException)
        return -11102; 
      if (throwable instanceof NoHttpResponseException)
        return -10014; 
    } 
    return -11100;
  }
}
