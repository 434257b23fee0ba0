/*
 * Wires a DebugActivity's views to its fields by resource id, and removes that wiring again. The
 * constructor fills every field from the source view and fails if an id is missing or has the
 * wrong type. It also attaches long-click listeners on the push-token and mipush rows that forward
 * to DebugActivity.onLongClick. unbind nulls the fields and detaches those listeners, and it may
 * run only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Kept so that unbind can detach the long-click listener set on this view.
   */
  private View pushTokenView;

  private View miRegIdView;

  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tools_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTestServerTv = Utils.findRequiredViewAsType(source, R.id.debug_test_server, "field 'mTestServerTv'", TextView.class);
    target.mOnlineServerTv = Utils.findRequiredViewAsType(source, R.id.debug_online_server, "field 'mOnlineServerTv'", TextView.class);
    target.mCheckMemoryLeakTv = Utils.findRequiredViewAsType(source, R.id.debug_check_memory_leak, "field 'mCheckMemoryLeakTv'", TextView.class);
    target.mNetworkDiagnosisTv = Utils.findRequiredViewAsType(source, R.id.debug_network_diagnosis, "field 'mNetworkDiagnosisTv'", TextView.class);
    target.mInstallTimeTv = Utils.findRequiredViewAsType(source, R.id.debug_install_time, "field 'mInstallTimeTv'", TextView.class);
    target.mBuildTimeTv = Utils.findRequiredViewAsType(source, R.id.debug_build_time, "field 'mBuildTimeTv'", TextView.class);
    target.mCpuArchTv = Utils.findRequiredViewAsType(source, R.id.debug_cpu_arch, "field 'mCpuArchTv'", TextView.class);
    target.mScreenInfov = Utils.findRequiredViewAsType(source, R.id.debug_screen_info, "field 'mScreenInfov'", TextView.class);
    target.mDevIdInfov = Utils.findRequiredViewAsType(source, R.id.debug_devId_info, "field 'mDevIdInfov'", TextView.class);
    // The view is looked up as a plain View first, so the same instance serves as the field, the
    // listener host and the stored reference. The description string appears in the error raised
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.debug_push_token, "field 'mXGTokenTv' and method 'onLongClick'");
    target.mXGTokenTv = Utils.castView(view, R.id.debug_push_token, "field 'mXGTokenTv'", TextView.class);
    pushTokenView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_mipush_regid, "field 'mMiRegIdTv' and method 'onLongClick'");
    target.mMiRegIdTv = Utils.castView(view, R.id.debug_mipush_regid, "field 'mMiRegIdTv'", TextView.class);
    miRegIdView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    // A cleared target marks the binding as spent, so a second unbind throws instead of detaching
    // the listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTestServerTv = null;
    target.mOnlineServerTv = null;
    target.mCheckMemoryLeakTv = null;
    target.mNetworkDiagnosisTv = null;
    target.mInstallTimeTv = null;
    target.mBuildTimeTv = null;
    target.mCpuArchTv = null;
    target.mScreenInfov = null;
    target.mDevIdInfov = null;
    target.mXGTokenTv = null;
    target.mMiRegIdTv = null;

    // The listeners capture the activity, so removing them drops those references from the views.
    pushTokenView.setOnLongClickListener(null);
    pushTokenView = null;
    miRegIdView.setOnLongClickListener(null);
    miRegIdView = null;
  }
}
