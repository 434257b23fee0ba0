/*
 * Handles a click on a row's call button. If the advisor has a phone number and the activity is
 * still open, it shows a confirm dialog with the number; on confirm it opens the dialer with a
 * tel: URI. Only after the dialer starts does it save the contact, on a new thread. Which save
 * path is taken depends on whether the adapter has a serial id. Cancel only dismisses the dialog.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.CommonAlertDialog;

/**
 * 点列表中顾问的电话：确认后拨号，并记下联系过的顾问
 */
class AdvisorClickTask implements View.OnClickListener {

    /**
     * The owning adapter, whose activity and sid fields are read on click.
     */
    final AdvisorAdapter advisor;
    final Advisor target;

    AdvisorClickTask(AdvisorAdapter adapter, Advisor target) {
        this.advisor = adapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // With no number there is nothing to dial, and no dialog is shown over a closing screen.
        if (TextUtils.isEmpty(target.getPhone()) || advisor.activity.isFinishing()) {
            return;
        }
        final CommonAlertDialog dialog = new CommonAlertDialog(advisor.activity);
        dialog.setTitle(advisor.activity.getString(R.string.confirm_call_title));
        dialog.setMessage(target.getPhone());
        dialog.setConfirmButton(advisor.activity.getString(R.string.dial_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog is gone whether or not a dialer app exists.
                dialog.dismiss();
                try {
                    advisor.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target.getPhone())));
                } catch (ActivityNotFoundException e) {
                    // With no app to handle ACTION_DIAL nothing is dialed, so no contact is saved
                    // either.
                    return;
                }
                // The branch depends only on whether the list was opened with a serial id; both
                // branches save on a new thread.
                if (TextUtils.isEmpty(advisor.sid)) {
                    // 没有车系的列表(我的顾问)保留顾问原来的车系
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Saves with the current time in milliseconds.
                            AdvisorManager.getInstance().save(target, System.currentTimeMillis());
                        }
                    }).start();
                } else {
                    new Thread(new AdvisorAdapter$1$1(AdvisorClickTask.this)).start();
                }
            }
        });
        dialog.setCancelButton(advisor.activity.getString(R.string.btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
