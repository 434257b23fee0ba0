/*
 * Declares one callback that receives an application Context for initialization.
 */
package com.tencent.qqcar.listener;

import android.content.Context;

public interface IManager {
    /**
     * 由Application的初始化调用
     *
     * @param context
     */
    public void initOnAppCreate(Context context);
}
