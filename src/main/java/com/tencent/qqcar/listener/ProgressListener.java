/*
 * Receives progress updates as a float percent value, one call each.
 */
package com.tencent.qqcar.listener;

public interface ProgressListener {

    void onProgress(float percent);
}
