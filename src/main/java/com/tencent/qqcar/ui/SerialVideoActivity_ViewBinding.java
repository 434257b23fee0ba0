/*
 * Binds the four views of SerialVideoActivity: the constructor looks each one up by id in source,
 * checks its type and stores it in the activity's field. unbind clears those fields and the stored
 * target, so it works only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.VideoGridView;

public class SerialVideoActivity_ViewBinding implements Unbinder {
    private SerialVideoActivity target;

    public SerialVideoActivity_ViewBinding(SerialVideoActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.serial_video_titlebar, "field 'mTitleBar'", TitleBar.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.serial_video_gv, "field 'mGridView'", VideoGridView.class);
        target.mVideoFL = Utils.findRequiredViewAsType(source, R.id.serial_video_content_fl, "field 'mVideoFL'", FrameLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.serial_video_loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        SerialVideoActivity target = this.target;
        // A second unbind call finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mGridView = null;
        target.mVideoFL = null;
        target.mLoadingView = null;
    }
}
