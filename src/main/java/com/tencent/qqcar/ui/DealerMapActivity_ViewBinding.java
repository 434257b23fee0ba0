/*
 * Looks up the map view, back button and brand button by id in the given root view and stores them
 * in the activity's fields; unbind sets those fields back to null. The constructor must run before
 * the activity uses the fields.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.tencentmap.mapsdk.map.MapView;

public class DealerMapActivity_ViewBinding
  implements Unbinder {
  private DealerMapActivity target;

  public DealerMapActivity_ViewBinding(
    DealerMapActivity target, View source) {
    this.target = target;
    target.mMapView = Utils.findRequiredViewAsType(source,
      R.id.dealer_map_mapview, "field 'mMapView'", MapView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source,
      R.id.dealer_map_back_iv, "field 'mBackButton'", ImageView.class);
    target.mBrandButton = Utils.findRequiredViewAsType(source,
      R.id.dealer_map_brand_btn, "field 'mBrandButton'", TextView.class);
  }

  @Override
  public void unbind() {
    DealerMapActivity activity = target;
    if (activity == null) {
      // A second unbind call fails here because the first call already set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.mMapView = null;
    activity.mBackButton = null;
    activity.mBrandButton = null;
  }
}
