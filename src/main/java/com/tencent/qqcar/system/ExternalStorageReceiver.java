/*
 * A broadcast receiver that exposes two public static flags for media availability and
 * writability, both starting false.
 */
package com.tencent.qqcar.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExternalStorageReceiver extends BroadcastReceiver {

    public static boolean mediaAvailable = false;
    public static boolean mediaWritable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
