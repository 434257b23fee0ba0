/*
 * Adapts the byte-level ResponseHandler callbacks to text: sendSuccess and sendFailure each decode
 * the body with toString, then forward to the abstract onSuccess or onFailure that subclasses
 * implement.
 */
package com.tencent.qqlive.mediaplayer.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * A ResponseHandler that decodes the body as text in the given charset.
 */
public abstract class StringResponseHandler extends ResponseHandler {

    private final String charset;

    public StringResponseHandler(String charset) {
        // A null charset falls back to UTF-8, so toString never hands a null charset name to the
        // String constructor.
        this.charset = charset == null ? "UTF-8" : charset;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable);

    @Override
    public void sendSuccess(int statusCode, Header[] headers, byte[] body) {
        onSuccess(statusCode, headers, toString(body));
    }

    @Override
    public void sendFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onFailure(statusCode, headers, toString(body), error);
    }

    private String toString(byte[] body) {
        // A missing body gives a null responseString rather than an empty one, so onSuccess and
        // onFailure must accept null.
        if (body == null) {
            return null;
        }
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the callback.
            return new String(body);
        }
    }
}
