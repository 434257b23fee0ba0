/*
 * Turns a Throwable into one of the codes 1000 to 1012 through a chain of instanceof tests,
 * returning at the first match. The order matters because several tested types are subclasses of
 * others: the socket, host, file and URL exceptions all extend IOException, so they must be tested
 * before it. Null and anything unmatched give ERR_UNKNOWN.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps an exception from a request or a parse to the error code the player reports for it.
 */
public class ExceptionCodes {

    public static final int ERR_UNKNOWN = 1000;
    public static final int ERR_UNKNOWN_HOST = 1001;
    public static final int ERR_CONNECT = 1002;
    public static final int ERR_SOCKET_TIMEOUT = 1003;
    public static final int ERR_SOCKET = 1004;
    public static final int ERR_INTERRUPTED_IO = 1005;
    public static final int ERR_FILE_NOT_FOUND = 1006;
    public static final int ERR_MALFORMED_URL = 1007;
    public static final int ERR_IO = 1008;
    public static final int ERR_JSON = 1009;
    public static final int ERR_NULL_POINTER = 1010;
    public static final int ERR_SECURITY = 1011;
    public static final int ERR_OUT_OF_MEMORY = 1012;

    /**
     * The code of e; more specific exception types are tested first, null gives ERR_UNKNOWN.
     */
    public static int getErrorCode(Throwable e) {
        if (e == null) {
            return ERR_UNKNOWN;
        }
        if (e instanceof UnknownHostException) {
            return ERR_UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return ERR_CONNECT;
        }
        // SocketTimeoutException extends InterruptedIOException, so it must come before that test;
        // otherwise a timeout would be reported as 1005.
        if (e instanceof SocketTimeoutException) {
            return ERR_SOCKET_TIMEOUT;
        }
        // ConnectException is itself a SocketException, which is why it is tested above this line.
        if (e instanceof SocketException) {
            return ERR_SOCKET;
        }
        if (e instanceof InterruptedIOException) {
            return ERR_INTERRUPTED_IO;
        }
        if (e instanceof FileNotFoundException) {
            return ERR_FILE_NOT_FOUND;
        }
        if (e instanceof MalformedURLException) {
            return ERR_MALFORMED_URL;
        }
        // Catches the rest of IOException; for example, an EOFException gives 1008.
        if (e instanceof IOException) {
            return ERR_IO;
        }
        if (e instanceof JSONException) {
            return ERR_JSON;
        }
        if (e instanceof NullPointerException) {
            return ERR_NULL_POINTER;
        }
        if (e instanceof SecurityException) {
            return ERR_SECURITY;
        }
        // OutOfMemoryError is an Error, not an Exception; the Throwable parameter lets it reach
        // this test.
        if (e instanceof OutOfMemoryError) {
            return ERR_OUT_OF_MEMORY;
        }
        return ERR_UNKNOWN;
    }
}
