/*
 * Reuses AdvisorAdapter unchanged, so the rows, the call handling and the serial read from the
 * intent all come from the parent.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;

import com.tencent.qqcar.model.Advisor;

import java.util.List;

/**
 * 车系或车商的顾问列表，行与我的顾问相同
 */
public class AdvisorListAdapter extends AdvisorAdapter {

    public AdvisorListAdapter(Activity activity, List<Advisor> advisors) {
        super(activity, advisors);
    }
}
