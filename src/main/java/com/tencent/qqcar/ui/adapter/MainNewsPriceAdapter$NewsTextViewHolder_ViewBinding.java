/*
 * Assigns the title, divider and image views of a price news row from the source view to a
 * MainNewsPriceAdapter.NewsTextViewHolder and clears them in unbind. All three lookups are
 * required.
 */
package com.tencent.qqcar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * 资讯ViewHolder视图绑定
 *
 */
public final class MainNewsPriceAdapter$NewsTextViewHolder_ViewBinding implements Unbinder {
  private MainNewsPriceAdapter.NewsTextViewHolder target;

  public MainNewsPriceAdapter$NewsTextViewHolder_ViewBinding(MainNewsPriceAdapter.NewsTextViewHolder target,
      View source) {
    this.target = target;

    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.item_news_price_title_tv, "field 'commonTitle'", TextView.class);
    // Taken as a plain View because only its visibility is changed.
    target.line = Utils.findRequiredView(source, R.id.item_news_price_line, "field 'line'");
    target.img = Utils.findRequiredViewAsType(source, R.id.item_news_price_aiv, "field 'img'", AsyncImageView.class);
  }

  @Override
  public void unbind() {
    MainNewsPriceAdapter.NewsTextViewHolder target = this.target;
    // A null target means unbind has already run, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.line = null;
    target.img = null;
  }
}
