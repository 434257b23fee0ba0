/*
 * A full-screen popup with a dark background that holds a centered row or column of text buttons,
 * one for each valid VideoPlayer.DefinitionItem. setOptions rebuilds the buttons and marks as
 * selected the one that is the same object as the given selection. A tap on a button marks only
 * that button selected, sends its item to the listener and closes the popup. A tap on the empty
 * background also closes it. toggle shows the popup centered over a parent view, or closes it if
 * it is already showing.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.VideoPlayer;

import java.util.List;

public class OptionPopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout container;
    private Context context;
    private OnOptionSelectedListener listener;
    private LinearLayout.LayoutParams itemParams;

    public OptionPopupWindow(Context context, boolean vertical) {
        this.context = context;
        container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setBackgroundColor(this.context.getResources().getColor(R.color.eighty_percent_black));
        container.setGravity(Gravity.CENTER);
        setContentView(container);
        // Taps on the background close the popup; button taps go to onClick instead.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focus, outside touch and a non-null background drawable together let PopupWindow close
        // on the back key and on outside touches. ColorDrawable(0) is fully transparent, so the
        // container's own color stays visible.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupWindowAnimation);
        // One params instance carries the same margin on all four sides of every option button.
        int margin = this.context.getResources().getDimensionPixelOffset(R.dimen.px_40);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
        itemParams.bottomMargin = margin;
        itemParams.topMargin = margin;
        itemParams.rightMargin = margin;
        itemParams.leftMargin = margin;
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(List<VideoPlayer.DefinitionItem> options, VideoPlayer.DefinitionItem selectedOption) {
        // A null or empty list returns early and leaves the old buttons in place. Null items and
        // items where isValid is false are skipped, so a list with no valid items leaves the
        // container empty.
        if (options != null && options.size() > 0) {
            container.removeAllViews();
            for (VideoPlayer.DefinitionItem option : options) {
                if (option != null && option.isValid()) {
                    TextView tv = new TextView(context);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px_66);
                    tv.setLayoutParams(layoutParams);
                    tv.setSingleLine(true);
                    tv.setTextColor(Color.WHITE);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tv.setBackgroundResource(R.drawable.common_blue_cicle_bg_selector);
                    tv.setText(option.displayName);
                    // The item is kept as the view tag so that onClick can recover it from the
                    // tapped view.
                    tv.setTag(option);
                    // This compares by reference, so an equal but separate DefinitionItem object
                    // is not marked selected.
                    tv.setSelected(selectedOption == option);
                    tv.setOnClickListener(this);
                    container.addView(tv, itemParams);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every child is cleared first, so exactly one button ends up selected before the listener
        // is told.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != null) {
                child.setSelected(false);
            }
        }
        v.setSelected(true);
        // Only buttons built in setOptions have this listener, so the tag is always the
        // DefinitionItem set there.
        VideoPlayer.DefinitionItem selectedOption = (VideoPlayer.DefinitionItem) v.getTag();
        if (listener != null) {
            listener.onOptionSelected(selectedOption);
        }
        dismiss();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(VideoPlayer.DefinitionItem definitionItem);
    }
}
