/*
 * Binds the three views of NewsPictureListFromTagActivity by id: the constructor looks each one up
 * in source and casts it to the field's type, and unbind clears those fields and the target
 * reference.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class NewsPictureListFromTagActivity_ViewBinding implements Unbinder {
  private NewsPictureListFromTagActivity target;

  public NewsPictureListFromTagActivity_ViewBinding(NewsPictureListFromTagActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or has another view
    // type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.news_picture_list_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.news_picture_list_view, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.news_picture_list_loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    NewsPictureListFromTagActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mLoadingView = null;
  }
}
