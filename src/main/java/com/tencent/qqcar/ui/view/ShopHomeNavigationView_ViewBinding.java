/*
 * Connects a ShopHomeNavigationView to its inflated views, in the form ButterKnife.bind uses for
 * the @BindView, @BindViews and @OnClick annotations. For each of the eight tile ids, the
 * constructor finds the required view, casts it into the target's field, keeps its own reference
 * and installs a debouncing click listener that calls the target's handler. It then builds the
 * target's tile list from the same ids. unbind reverses this once: it clears the target's fields,
 * removes the listeners and forgets the target, and a second call throws.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class ShopHomeNavigationView_ViewBinding implements Unbinder {
  /**
   * Held only from construction until unbind.
   */
  private ShopHomeNavigationView target;

  /**
   * Kept apart from the target's fields so unbind can still remove listeners after those fields
   * are cleared.
   */
  private View addProductView;
  private View orderQueryView;
  private View withdrawView;
  private View personalInfoView;
  private View shareShopView;
  private View shopPreviewView;
  private View verifyView;
  private View approvalView;

  /**
   * In this program source is the target view itself, returned by inflate in its constructor.
   */
  public ShopHomeNavigationView_ViewBinding(final ShopHomeNavigationView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this field and method if the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.show_navigation_add_product_ll, "field 'mAddProductLayout' and method 'startAddProductActivity'");
    // castView fails the same way if the view is not a LinearLayout.
    target.mAddProductLayout = Utils.castView(view, R.id.show_navigation_add_product_ll, "field 'mAddProductLayout'", LinearLayout.class);
    addProductView = view;
    // Debouncing listeners drop further taps until the next main-thread pass, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAddProductActivity();
      }
    });
    // The same pattern repeats for the remaining tiles, with each id mapped to one field and one
    // handler method.
    view = Utils.findRequiredView(source, R.id.show_navigation_order_query_ll, "field 'mOrderQueryLayout' and method 'startOrderQueryActivity'");
    target.mOrderQueryLayout = Utils.castView(view, R.id.show_navigation_order_query_ll, "field 'mOrderQueryLayout'", LinearLayout.class);
    orderQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOrderQueryActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_withdraw_ll, "field 'mWithdrawLayout' and method 'startWithdrawActivity'");
    target.mWithdrawLayout = Utils.castView(view, R.id.show_navigation_withdraw_ll, "field 'mWithdrawLayout'", LinearLayout.class);
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startWithdrawActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_personal_info_ll, "field 'mPersonalInfoLayout' and method 'startPersonalInfoActivity'");
    target.mPersonalInfoLayout = Utils.castView(view, R.id.show_navigation_personal_info_ll, "field 'mPersonalInfoLayout'", LinearLayout.class);
    personalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPersonalInfoActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_share_shop_ll, "field 'mShareShopLayout' and method 'shareShop'");
    target.mShareShopLayout = Utils.castView(view, R.id.show_navigation_share_shop_ll, "field 'mShareShopLayout'", LinearLayout.class);
    shareShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareShop();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_shop_preview_ll, "field 'mShopPreviewLayout' and method 'startShopPreviewActivity'");
    target.mShopPreviewLayout = Utils.castView(view, R.id.show_navigation_shop_preview_ll, "field 'mShopPreviewLayout'", LinearLayout.class);
    shopPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startShopPreviewActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_verify_ll, "field 'mVerifyLayout' and method 'startVerifyActivity'");
    target.mVerifyLayout = Utils.castView(view, R.id.show_navigation_verify_ll, "field 'mVerifyLayout'", LinearLayout.class);
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVerifyActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_navigation_approval_ll, "field 'mApprovalLayout' and method 'startApprovalActivity'");
    target.mApprovalLayout = Utils.castView(view, R.id.show_navigation_approval_ll, "field 'mApprovalLayout'", LinearLayout.class);
    approvalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startApprovalActivity();
      }
    });
    // Looks up the same ids again, so the list holds the same eight view objects as the single
    // fields, in the order the @BindViews annotation gives.
    target.mLayouts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.show_navigation_add_product_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_order_query_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_withdraw_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_personal_info_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_share_shop_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_shop_preview_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_verify_ll, "field 'mLayouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.show_navigation_approval_ll, "field 'mLayouts'", LinearLayout.class));
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared at once while the target's fields are still nulled
    // below.
    ShopHomeNavigationView target = this.target;
    // unbind can run only once, and this check comes before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields drops its references to the views, and mLayouts is cleared
    // as well.
    target.mAddProductLayout = null;
    target.mOrderQueryLayout = null;
    target.mWithdrawLayout = null;
    target.mPersonalInfoLayout = null;
    target.mShareShopLayout = null;
    target.mShopPreviewLayout = null;
    target.mVerifyLayout = null;
    target.mApprovalLayout = null;
    target.mLayouts = null;

    // Removing each listener ends the link from the view back to the target's handler.
    addProductView.setOnClickListener(null);
    addProductView = null;
    orderQueryView.setOnClickListener(null);
    orderQueryView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    personalInfoView.setOnClickListener(null);
    personalInfoView = null;
    shareShopView.setOnClickListener(null);
    shareShopView = null;
    shopPreviewView.setOnClickListener(null);
    shopPreviewView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
    approvalView.setOnClickListener(null);
    approvalView = null;
  }
}
