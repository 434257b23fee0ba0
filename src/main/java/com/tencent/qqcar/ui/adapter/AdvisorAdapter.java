/*
 * Builds advisor rows from the list it is given and keeps that same list, so updateItem changes
 * the caller's list too. Each row shows the advisor's picture, name, dealer, rating and service
 * text. The comment button appears only when the activity is a MyAdvisorActivity and is disabled
 * once the advisor has been commented. The call button is handed to AdvisorClickTask. The serial
 * id and name read from the activity's intent at construction are kept in package fields for
 * AdvisorClickTask to use when it records a call.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.MyAdvisorActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.RatingBarLayout;

import java.util.List;

/**
 * 购车顾问列表：头像、姓名、经销商、评分，可点评和拨打电话
 */
public class AdvisorAdapter extends BaseAdapter {

    /**
     * Package-visible so AdvisorClickTask can reach the activity for dialogs, strings and
     * startActivity.
     */
    final Activity activity;
    private final LayoutInflater inflater;
    private final List<Advisor> advisors;
    /** 打开列表的车系(页面参数 serial_id、serial_name)，拨打电话时记到顾问上 */
    String sid;
    String sname;

    public AdvisorAdapter(Activity activity, List<Advisor> advisors) {
        // Uses the activity itself as the context for inflating rows.
        this(activity, activity, advisors);
    }

    /**
     * The context is only used to create the inflater. Strings, the intent and the comment and
     * call actions all go through activity.
     */
    public AdvisorAdapter(Context context, Activity activity, List<Advisor> advisors) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.advisors = advisors;
        // Without an intent, sid and sname stay null, which TextUtils.isEmpty in AdvisorClickTask
        // treats the same as an empty serial.
        if (activity.getIntent() != null) {
            sid = activity.getIntent().getStringExtra("serial_id");
            sname = activity.getIntent().getStringExtra("serial_name");
        }
    }

    /**
     * 替换某个位置的顾问并刷新
     */
    public void updateItem(Advisor advisor, int position) {
        // Positions outside the list are ignored, and no redraw is triggered for them.
        if (position >= 0 && position < advisors.size()) {
            advisors.set(position, advisor);
            notifyDataSetChanged();
        }
    }

    public void refreshItem(Advisor advisor, int position) {
        // Delegates unchanged to updateItem.
        updateItem(advisor, position);
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return advisors == null ? 0 : advisors.size();
    }

    @Override
    public Advisor getItem(int position) {
        return advisors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their child views looked up once. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_advisor_item, parent, false);
            holder = new ViewHolder();
            holder.head = (AsyncImageView) convertView.findViewById(R.id.advisor_item_head);
            holder.name = (TextView) convertView.findViewById(R.id.advisor_item_name);
            holder.dealer = (TextView) convertView.findViewById(R.id.advisor_item_dealer);
            holder.rating = (RatingBarLayout) convertView.findViewById(R.id.advisor_item_rating);
            holder.service = (TextView) convertView.findViewById(R.id.advisor_item_service);
            holder.comment = (TextView) convertView.findViewById(R.id.advisor_item_comment);
            holder.call = (TextView) convertView.findViewById(R.id.advisor_item_call);
            // Set only at inflation because it is the same for every row: five stars, a step of
            // 0.01 so fractional ratings show as partial stars, and indicator mode so the user
            // cannot change it.
            holder.rating.setNumStars(5);
            holder.rating.setStepSize(0.01f);
            holder.rating.setIsIndicator(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Advisor advisor = getItem(position);
        holder.head.loadImage(advisor.getHeadUrl(), R.drawable.advisor_avatar_default);
        holder.name.setText(advisor.getName());
        holder.dealer.setText(advisor.getDealerName());
        holder.rating.setRating(advisor.getRating());
        // The service string resource takes two format arguments, the service count and then the
        // ranking.
        holder.service.setText(activity.getString(R.string.advisor_item_service, advisor.getServiceNumber(),
                advisor.getRanking()));
        holder.comment.setText(advisor.isCommented() ? R.string.advisor_item_commented : R.string.advisor_item_comment);
        // Disabled as well as relabelled, so a commented advisor cannot be commented again from
        // the list.
        holder.comment.setEnabled(!advisor.isCommented());
        // The listener below casts activity to MyAdvisorActivity, and the button is shown only in
        // that activity.
        holder.comment.setVisibility(activity instanceof MyAdvisorActivity ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled row's button opens the comment for its
        // current position rather than the one it was first built for.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyAdvisorActivity) activity).openAdvisorComment(position);
            }
        });
        // Likewise, a fresh AdvisorClickTask ties the call button to this row's advisor each time
        // the row is bound.
        holder.call.setOnClickListener(new AdvisorClickTask(this, advisor));
        return convertView;
    }

    /**
     * Caches the row's child views; it is stored as the row view's tag.
     */
    static class ViewHolder {
        AsyncImageView head;
        TextView name;
        TextView dealer;
        RatingBarLayout rating;
        TextView service;
        TextView comment;
        TextView call;
    }
}
