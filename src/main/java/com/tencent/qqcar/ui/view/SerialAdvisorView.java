/*
 * Lists a car serial's advisors as stacked rows, each with an avatar, name, dealer, star rating
 * and phone icon, followed by a divider and a gray spacer. setAdvisors stores the car, copies the
 * given advisors into its own list and rebuilds every row. Tapping a row opens the advisor detail
 * screen with the advisor, plus the serial id and name when a car is set. Tapping the phone icon
 * shows a confirm dialog. Both taps find their advisor through an index stored as the view's tag.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AdvisorDetailsActivity;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 车系页车系顾问View
 */
public class SerialAdvisorView extends LinearLayout implements View.OnClickListener {

    /**
     * The view's own list, refilled on each non-empty setAdvisors call; row tags are indices into
     * it, so it must stay in step with the rows on screen.
     */
    private List<Advisor> advisors = new ArrayList<Advisor>();
    Activity activity;
    /**
     * Updated on every setAdvisors call, even when the list is empty; null means the detail screen
     * gets no serial extras.
     */
    Car car;
    private LayoutInflater inflater;

    public SerialAdvisorView(Context context) {
        super(context);
        init(context);
    }

    public SerialAdvisorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        activity = (Activity) context;
        this.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(activity);

        LayoutParams selfParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(selfParams);
    }

    private void callAdvisor(final Advisor advisor) {
        // Returns without a dialog when there is no advisor or phone, or when the activity is
        // missing or finishing.
        if (advisor == null || TextUtils.isEmpty(advisor.getPhone()) || null == activity || activity.isFinishing())
            return;

        CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setTitle(activity.getString(R.string.confirm_call_title));
        // Commas in the number are shown as dashes; "123,456" is displayed as "123-456".
        dialog.setMessage(advisor.getPhone().replace(",", "-"));

        // Both listeners get this view and the dialog, and the confirm listener also gets the
        // advisor it is going to dial.
        dialog.setConfirmButton(activity.getString(R.string.dial_confirm),
                new DialConfirmListener(this, dialog, advisor));
        dialog.setCancelButton(activity.getString(R.string.btn_cancel),
                new DialCancelListener(this, dialog));

        dialog.show();
    }

    public void setAdvisors(List<Advisor> list, Car car) {
        this.car = car;
        // A null or empty list returns before anything is cleared, so the earlier rows stay on
        // screen and only the car changes.
        if (list == null || list.size() <= 0)
            return;
        this.advisors.clear();
        this.advisors.addAll(list);
        removeAllViews();
        AdvisorViewHolder holder;

        for (int i = 0; i < this.advisors.size(); i++) {
            // Null entries are skipped but keep their index, so tags still match positions in
            // advisors.
            if (this.advisors.get(i) == null)
                continue;
            holder = new AdvisorViewHolder(this);
            // Advisor view
            View view = inflater.inflate(R.layout.view_csd_advisor_layout, null);
            holder.layout = view.findViewById(R.id.csd_advisor_Layout);
            holder.headImg = (AsyncImageView) view.findViewById(R.id.csd_advisor_header_img);
            holder.nameText = (TextView) view.findViewById(R.id.csd_advisor_name);
            holder.dealerNameText = (TextView) view.findViewById(R.id.csd_advisor_dealer_name);
            holder.telIcon = (ImageView) view.findViewById(R.id.csd_advisor_tel);
            holder.ratingBar = (RatingBarLayout) view.findViewById(R.id.csd_advisor_dealer_rating);
            holder.lineView = (ImageView) view.findViewById(R.id.csd_advisor_line);

            holder.headImg.loadImage(advisors.get(i).getHeadUrl(), R.drawable.default_avatar_white);
            holder.nameText.setText(advisors.get(i).getName());
            holder.dealerNameText.setText(advisors.get(i).getDealerName());

            // The tag holds the index, not the advisor, and onClick reads it back to look the
            // advisor up in advisors.
            holder.layout.setTag(i);
            holder.telIcon.setTag(i);
            holder.layout.setOnClickListener(this);
            holder.telIcon.setOnClickListener(this);

            // Only the row at the last index hides its line, made INVISIBLE so it still takes
            // space; if that entry is null, every drawn row keeps its line.
            if (i == (this.advisors.size() - 1))
                holder.lineView.setVisibility(View.INVISIBLE);
            else
                holder.lineView.setVisibility(View.VISIBLE);

            holder.ratingBar.setNumStars(5);
            holder.ratingBar.setStepSize((float) 0.01);
            holder.ratingBar.setRating(advisors.get(i).getRating());
            addView(view);
        }

        // divider
        View divideView = new View(activity);
        // The rows are followed by a line px_1 high across the full width, then a 15 dp gray
        // spacer; at density 2.0 the spacer is 30 px tall.
        android.widget.LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) activity.getResources()
                .getDimension(R.dimen.px_1));
        divideView.setLayoutParams(params);
        divideView.setBackgroundResource(R.drawable.common_line);
        addView(divideView);

        // space
        TextView spaceView = new TextView(activity);
        LayoutParams spaceParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (

                        15

                                * AppConfig.getInstance().getDensity()));
        spaceView.setLayoutParams(spaceParams);
        spaceView.setBackgroundColor(activity
                .getResources().getColor(R.color.app_gray_bg_color));
        addView(spaceView);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry an Integer tag set in setAdvisors; a view without one would
        // make this unboxing throw.
        int pos = (Integer) v.getTag();
        Advisor advisor = ListUtils.getItem(advisors, pos);
        if (advisor == null || null == activity || activity.isFinishing())
            return;

        // Row taps and phone taps are told apart by view id, and each logs its own event first.
        if (v.getId() == R.id.csd_advisor_Layout) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_adviser_list_click");
            // 跳转到顾问详情页
            Intent intent = new Intent(activity, AdvisorDetailsActivity.class);
            intent.putExtra("serial_advisor", advisor);
            if (car != null) {
                intent.putExtra("serial_id", car.getSerialId());
                intent.putExtra("serial_name", car.getSerialName());
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.csd_advisor_tel) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_adviser_phone");
            callAdvisor(advisor);
        }
    }
}
