/*
 * Shows up to five discount entries as tappable rows inside a vertical LinearLayout. setData
 * inflates one row per entry and tags it with its index in the list, and a tap on a row goes to
 * onClick. onClick looks the entry up again from the stored list, records a stat event with its
 * title and starts DiscountToDetailsActivity with the parsed sid as "article_id". The view must be
 * created with an Activity context, because init casts to Activity and that Activity later starts
 * the detail screen.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Favorable;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.DiscountToDetailsActivity;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;
import java.util.Properties;

/**
 * 优惠活动
 */
public class DiscountInfoListView extends LinearLayout implements View.OnClickListener
{
    private Activity activity;

    private LayoutInflater layoutInflater;

    private List<Favorable> favorables;

    public DiscountInfoListView(Context context)
    {
        super(context);
        init(context);
    }

    public DiscountInfoListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        // A context that is not an Activity, such as an application context, makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        setOrientation(VERTICAL);
        layoutInflater = LayoutInflater.from(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the entry's index in the whole list, not the child position, so rows skipped
        // for empty titles do not shift the lookup; a tag that is out of range gives no entry
        // here, so nothing happens.
        Favorable favorable = ListUtils.getItem(favorables, ((Integer) v.getTag()).intValue());
        if (favorable != null)
        {
            Properties properties = new Properties();
            properties.put("newsTitle", favorable.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_discount_list", properties);

            Intent intent = new Intent(activity, DiscountToDetailsActivity.class);
            intent.putExtra("article_id", StringUtils.parseId(favorable.getSid()));
            activity.startActivity(intent);
        }
    }

    /**
     * 显示数据
     * @param favorables
     */
    public void setData(List<Favorable> favorables)
    {
        this.favorables = favorables;
        // A null or empty list replaces the stored list but leaves the rows from an earlier call
        // on screen.
        if (this.favorables != null && this.favorables.size() > 0)
        {
            removeAllViews();
            // At most five entries are shown: a list of 8 shows indices 0 to 4, and a list of 3
            // shows all three.
            int count = this.favorables.size() > 5 ? 5 : this.favorables.size();
            for (int i = 0; i < count; i++)
            {
                Favorable favorable = ListUtils.getItem(this.favorables, i);
                // Null entries and entries with an empty title get no row, so fewer than count
                // rows can appear.
                if (favorable != null && ! TextUtils.isEmpty(favorable.getTitle()))
                {
                    View view = layoutInflater.inflate(R.layout.view_dealer_home_discount_list_layout, null);
                    TextView title = (TextView) view.findViewById(R.id.view_dealer_home_discount_title);
                    title.setText(favorable.getTitle());
                    view.setTag(i);
                    view.setOnClickListener(this);
                    addView(view);
                }
            }

            // A divider one px_1 tall is always added after the rows, even when every entry was
            // skipped.
            View view = new View(activity);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.px_1)));
            view.setBackgroundResource(R.drawable.common_line);
            addView(view);
        }
    }
}
