package com.tencent.qqcar.ui.view;

import android.content.Intent;
import android.view.View;

import com.tencent.qqcar.ui.ShowListActivity;

/**
 * A tap on the auto-show slogan opens the list of auto-show lives.
 */
class SloganClickListener implements View.OnClickListener {
    final HomeLiveEntranceView entranceView;

    SloganClickListener(HomeLiveEntranceView entranceView) {
        this.entranceView = entranceView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(entranceView.context, ShowListActivity.class);
        entranceView.context.startActivity(intent);
    }
}
