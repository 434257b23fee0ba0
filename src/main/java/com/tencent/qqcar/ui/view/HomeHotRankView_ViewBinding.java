/*
 * Looks up HomeHotRankView's views by id in source and assigns them to its fields: a tip text, an
 * "all" text, and three rank entries, each with a picture, a name and a layout. The "all" view and
 * the three layouts share one click listener that calls target.onClick, so onClick must tell them
 * apart by the view it receives. The four clickable views are also kept here so unbind can detach
 * their listeners. unbind clears every field and listener, and a second call throws.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

/**
 * Binds the fields of HomeHotRankView and sends clicks on the "all" view and the three rank
 * layouts to onClick; unbind clears both.
 */
public class HomeHotRankView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private HomeHotRankView target;

    private View allView;
    private View layout0View;
    private View layout1View;
    private View layout2View;

    public HomeHotRankView_ViewBinding(final HomeHotRankView target, View source) {
        this.target = target;

        // One shared Butter Knife debouncing listener. A click that follows another before the
        // main thread runs its re-enable step is dropped, so a double tap reaches onClick once.
        DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        };

        // Throws when the id is missing or the view has another type; the string names the field
        // in the error.
        target.mHomeHotRankTip = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_tip, "field 'mHomeHotRankTip'", TextView.class);
        // Found as a plain View so the listener can be set on it, then cast separately for the
        // typed field.
        allView = Utils.findRequiredView(source, R.id.home_hot_rank_all, "field 'mHomeHotRankAll' and method 'onClick'");
        target.mHomeHotRankAll = Utils.castView(allView, R.id.home_hot_rank_all, "field 'mHomeHotRankAll'", TextView.class);
        allView.setOnClickListener(clickListener);

        target.mHomeHotRankPicture0 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_picture0, "field 'mHomeHotRankPicture0'", AsyncImageView.class);
        target.mHomeHotRankName0 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_name0, "field 'mHomeHotRankName0'", TextView.class);
        // The ids, fields and views must stay paired by number, or clicks and images would go to
        // the wrong entry.
        layout0View = Utils.findRequiredView(source, R.id.home_hot_rank_layout0, "field 'mHomeHotRankLayout0' and method 'onClick'");
        target.mHomeHotRankLayout0 = Utils.castView(layout0View, R.id.home_hot_rank_layout0, "field 'mHomeHotRankLayout0'", RelativeLayout.class);
        layout0View.setOnClickListener(clickListener);

        target.mHomeHotRankPicture1 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_picture1, "field 'mHomeHotRankPicture1'", AsyncImageView.class);
        target.mHomeHotRankName1 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_name1, "field 'mHomeHotRankName1'", TextView.class);
        layout1View = Utils.findRequiredView(source, R.id.home_hot_rank_layout1, "field 'mHomeHotRankLayout1' and method 'onClick'");
        target.mHomeHotRankLayout1 = Utils.castView(layout1View, R.id.home_hot_rank_layout1, "field 'mHomeHotRankLayout1'", RelativeLayout.class);
        layout1View.setOnClickListener(clickListener);

        target.mHomeHotRankPicture2 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_picture2, "field 'mHomeHotRankPicture2'", AsyncImageView.class);
        target.mHomeHotRankName2 = Utils.findRequiredViewAsType(source, R.id.home_hot_rank_name2, "field 'mHomeHotRankName2'", TextView.class);
        layout2View = Utils.findRequiredView(source, R.id.home_hot_rank_layout2, "field 'mHomeHotRankLayout2' and method 'onClick'");
        target.mHomeHotRankLayout2 = Utils.castView(layout2View, R.id.home_hot_rank_layout2, "field 'mHomeHotRankLayout2'", RelativeLayout.class);
        layout2View.setOnClickListener(clickListener);
    }

    @Override
    public void unbind() {
        HomeHotRankView target = this.target;
        if (target == null) {
            // Unbinding a second time is an error.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call fails at the check above.
        this.target = null;

        target.mHomeHotRankTip = null;
        target.mHomeHotRankAll = null;
        target.mHomeHotRankPicture0 = null;
        target.mHomeHotRankName0 = null;
        target.mHomeHotRankLayout0 = null;
        target.mHomeHotRankPicture1 = null;
        target.mHomeHotRankName1 = null;
        target.mHomeHotRankLayout1 = null;
        target.mHomeHotRankPicture2 = null;
        target.mHomeHotRankName2 = null;
        target.mHomeHotRankLayout2 = null;

        // Detaching the listeners stops the views from reaching the target through it after
        // unbind.
        allView.setOnClickListener(null);
        allView = null;
        layout0View.setOnClickListener(null);
        layout0View = null;
        layout1View.setOnClickListener(null);
        layout1View = null;
        layout2View.setOnClickListener(null);
        layout2View = null;
    }
}
