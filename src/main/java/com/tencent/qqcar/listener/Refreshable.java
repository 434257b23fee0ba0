/*
 * Something that can be told to refresh itself with one call.
 */
package com.tencent.qqcar.listener;

public interface Refreshable {
    void refresh();
}
