/*
 * One-method callback with no arguments and no result, run by execute.
 */
package com.tencent.qqcar.listener;

public interface SimpleCallback {

    void execute();
}
