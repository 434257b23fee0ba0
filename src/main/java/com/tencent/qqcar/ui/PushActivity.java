/*
 * Forwards a push notification's payload, read from the "push_data" extra, and closes itself. In
 * the foreground NavigationHelper handles the payload at once; otherwise SplashActivity receives
 * it in a new task. Any exception is logged.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;

public class PushActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no intent or no extras there is nothing to forward, and the screen only
            // finishes.
            if(this.getIntent() != null && this.getIntent().getExtras() != null) {
                String pushData = IntentExtrasUtils.getBundleString(this.getIntent().getExtras(), "push_data");
                // Without a running app the push is passed on through the splash screen.
                if(!CarApplication.getInstance().inForeground) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts the splash screen in its own task, and the
                    // payload is copied into a fresh bundle under the same key.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle extras = new Bundle();
                    extras.putString("push_data", pushData);
                    intent.putExtras(extras);
                    this.startActivity(intent);
                }
                else {
                    NavigationHelper.handlePushMessage(this, pushData, false);
                }
            }
        }
        catch(Exception e) {
            LogUtil.handleException(e);
        }

        // finish runs on every path, including missing extras and caught exceptions, so this
        // screen shows nothing of its own.
        this.finish();
    }
}
