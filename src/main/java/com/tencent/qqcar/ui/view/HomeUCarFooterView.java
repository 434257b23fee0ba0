/*
 * Shows a used-car block with a header, a more button that opens the used-car result page, and a
 * grid of at most four recommendation cells. setData copies the given list into cars and rebuilds
 * the grid. Each cell keeps its UsedCar under the tag_obj key, and the grid's item callback,
 * onItemLongClick, opens that car's detail page and records a stat event. Butter Knife binds the
 * view fields in init, so each constructor calls init before bindListeners, which uses those
 * fields.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.UCarDetailActivity;
import com.tencent.qqcar.ui.UCarResultActivity;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HomeUCarFooterView extends LinearLayout implements View.OnClickListener, ItemLongClickListener {

    private Context context;

    @BindView(R.id.home_ucview_valuable_head_layout)
    RelativeLayout mValuableHeaderRl;

    @BindView(R.id.home_ucview_valuable_more_btn)
    TextView mValuableAllBtn;

    @BindView(R.id.home_ucview_recmd_ll)
    AverageGridLayout mReCommandView;

    /**
     * Owned copy of the last non-empty list given to setData; it is only cleared and refilled,
     * never reassigned, so it is never null.
     */
    private List<UsedCar> cars = new ArrayList<UsedCar>();

    public HomeUCarFooterView(Context context) {
        super(context);
        init(context);
        bindListeners();
    }

    public HomeUCarFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        bindListeners();
    }

    public HomeUCarFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        bindListeners();
    }

    /**
     * Must follow init, because the fields stay null until ButterKnife.bind has filled them.
     */
    private void bindListeners() {
        mValuableAllBtn.setOnClickListener(this);
        // Registers this view as the grid's item listener; its callback here is onItemLongClick.
        mReCommandView.setOnItemClickListener(this);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflation must come first, because bind looks the views up among the children it adds.
        LayoutInflater.from(this.context).inflate(R.layout.view_home_ucview, this, true);
        ButterKnife.bind(this);
    }

    private void fillRecommendViews() {
        if ((null != cars) && (cars.size() > 0)) {
            // Old cells are cleared only when there is data to replace them.
            mReCommandView.removeAllViews();

            int count = 0;
            // Null or invalid entries are skipped without counting, so the first four valid cars
            // are shown; for [invalid, A, B, null, C, D, E] the cells are A, B, C and D.
            for (int i = 0, size = cars.size(); i < size; i++) {
                final UsedCar uc = cars.get(i);
                if ((null != uc) && uc.isValid()) {
                    View item = LayoutInflater.from(context).inflate(R.layout.view_home_valuable_item, null);
                    AsyncImageView picImageView = (AsyncImageView) item.findViewById(R.id.home_uc_pic);
                    picImageView.setAspectRatio(1.4f);
                    picImageView.loadImage(uc.getPic(), R.drawable.small_default_car);
                    ((TextView) item.findViewById(R.id.home_uc_name)).setText(uc.getName());
                    ((TextView) item.findViewById(R.id.home_uc_date_mileage)).setText(context.getString(R.string.uchome_recmd_date_mileage,uc.getLicensedDate(),uc.getMileage()));
                    ((TextView) item.findViewById(R.id.home_uc_price)).setText(context.getString(R.string.uchome_prcie, uc.getPrice()));

                    // Keyed, because the grid sets the plain tag to the child's position.
                    item.setTag(R.string.tag_obj, uc);
                    item.setOnClickListener(this);
                    mReCommandView.addView(item);

                    // show at most four recommendations
                    count++;
                    // After the fourth cell the method returns; later cars stay in cars but get no
                    // cell.
                    if (count >= 4) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Opens the detail page for the used car shown in the tapped cell and records the click with
     * its id.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // The car comes from the keyed tag set in fillRecommendViews; position is not used.
        final UsedCar uc = (UsedCar) view.getTag(R.string.tag_obj);
        if (uc != null) {
            final Intent intent = new Intent(context, UCarDetailActivity.class);
            intent.putExtra("ucar_id", uc.getId());
            context.startActivity(intent);

            Properties properties = new Properties();
            properties.put("ucarId", uc.getId());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_home_usedcar_valuable_item_click", properties);
        }
    }

    /**
     * 所有View的整体点击操作
     */
    @Override
    public void onClick(View v) {
        // Only the more button's id triggers an action; clicks from other views do nothing here.
        if (null != context && v != null) {
            final int id = v.getId();
            if (R.id.home_ucview_valuable_more_btn == id) {
                final Intent intent = new Intent(context, UCarResultActivity.class);
                intent.putExtra("tag_value", "");
                context.startActivity(intent);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_home_usedcar_valuable_more_click");
            }
        }
    }

    public void setData(List<UsedCar> list) {
        try {
            // A null or empty list hides the block but leaves the previous cars and cells
            // untouched.
            if ((null != list) && (list.size() > 0)) {
                this.setVisibility(VISIBLE);
                cars.clear();
                cars.addAll(list);
                fillRecommendViews();
            } else {
                this.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any exception while rebuilding is logged and the block is hidden.
            LogUtil.handleException(e);
            this.setVisibility(GONE);
        }
    }
}
