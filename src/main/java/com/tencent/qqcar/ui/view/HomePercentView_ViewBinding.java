/*
 * Binds twelve image and text views of the source to the target's fields and attaches a click
 * listener to four tile layouts, each listener forwarding to onLayoutItemClick. The four layouts
 * are kept in fields so unbind can detach their listeners. unbind also nulls every bound field and
 * the target, and a second call throws.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class HomePercentView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private HomePercentView target;

  /**
   * This and the three fields below are kept only so unbind can remove each layout's listener and
   * drop the reference.
   */
  private View leftLayoutView;

  private View rightTopLayoutView;

  private View rightBottomFirstLayoutView;

  private View rightBottomSecondLayoutView;

  /**
   * Each required lookup fails when its id is missing from source, so the layout must contain all
   * twelve views and all four clickable layouts.
   */
  public HomePercentView_ViewBinding(final HomePercentView target, View source) {
    this.target = target;

    // Reused for each of the four clickable layouts in turn.
    View view;
    target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.home_percent_left_img, "field 'mLeftIv'", AsyncImageView.class);
    target.mLeftTitleTv = Utils.findRequiredViewAsType(source, R.id.home_percent_left_title, "field 'mLeftTitleTv'", TextView.class);
    target.mLeftContentTv = Utils.findRequiredViewAsType(source, R.id.home_precent_left_content, "field 'mLeftContentTv'", TextView.class);
    target.mRightTopIv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_top_img, "field 'mRightTopIv'", AsyncImageView.class);
    target.mRightTopTitleTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_top_title, "field 'mRightTopTitleTv'", TextView.class);
    target.mRightTopContentTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_top_content, "field 'mRightTopContentTv'", TextView.class);
    target.mRightBottomFirstIv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_first_img, "field 'mRightBottomFirstIv'", AsyncImageView.class);
    target.mRightBottomFirstTitleTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_first_title, "field 'mRightBottomFirstTitleTv'", TextView.class);
    target.mRightBottomFirstContentTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_first_content, "field 'mRightBottomFirstContentTv'", TextView.class);
    target.mRightBottomSecondIv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_second_img, "field 'mRightBottomSecondIv'", AsyncImageView.class);
    target.mRightBottomSecondTitleTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_second_title, "field 'mRightBottomSecondTitleTv'", TextView.class);
    target.mRightBottomSecondContentTv = Utils.findRequiredViewAsType(source, R.id.home_percent_right_bottom_second_content, "field 'mRightBottomSecondContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_percent_left_layout, "method 'onLayoutItemClick'");
    leftLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a fast
    // double tap reaches onLayoutItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can capture it; the listener keeps that
        // reference until unbind removes it from the layout.
        target.onLayoutItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_percent_right_top_ayout, "method 'onLayoutItemClick'");
    rightTopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_percent_right_bottom_first_ll, "method 'onLayoutItemClick'");
    rightBottomFirstLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_percent_right_bottom_second_ll, "method 'onLayoutItemClick'");
    rightBottomSecondLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutItemClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set: the twelve view fields, the four listeners and their
   * layouts, and the target.
   */
  @Override
  public void unbind() {
    HomePercentView target = this.target;
    // A second unbind throws here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftIv = null;
    target.mLeftTitleTv = null;
    target.mLeftContentTv = null;
    target.mRightTopIv = null;
    target.mRightTopTitleTv = null;
    target.mRightTopContentTv = null;
    target.mRightBottomFirstIv = null;
    target.mRightBottomFirstTitleTv = null;
    target.mRightBottomFirstContentTv = null;
    target.mRightBottomSecondIv = null;
    target.mRightBottomSecondTitleTv = null;
    target.mRightBottomSecondContentTv = null;

    // Listeners are removed before the layout references are dropped, since afterwards the layouts
    // can no longer be reached from here.
    leftLayoutView.setOnClickListener(null);
    leftLayoutView = null;
    rightTopLayoutView.setOnClickListener(null);
    rightTopLayoutView = null;
    rightBottomFirstLayoutView.setOnClickListener(null);
    rightBottomFirstLayoutView = null;
    rightBottomSecondLayoutView.setOnClickListener(null);
    rightBottomSecondLayoutView = null;
  }
}
